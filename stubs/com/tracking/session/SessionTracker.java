/*
 * Stand-in for the analytics service's session tracking: no analytics service can be reached
 * here, so each session is written to the log with its length.
 */
package com.tracking.session;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class SessionTracker {

    private static long resumedAt;

    public static void onResume(Context context) {
        resumedAt = SystemClock.elapsedRealtime();
        Log.i("SessionTracker", "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i("SessionTracker", "pause " + context.getClass().getName() + " after "
                + (SystemClock.elapsedRealtime() - resumedAt) + " ms");
    }
}

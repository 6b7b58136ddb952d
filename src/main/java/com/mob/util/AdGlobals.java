package com.mob.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mob.ad.AdProvider;

/**
 * State shared by the ad layer, set by AdManager.init.
 */
public class AdGlobals {
    public static AdProvider adProvider;
    public static Context appContext;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void log(String message) {
        Log.i("MobAd", message);
    }
}

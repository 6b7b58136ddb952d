package com.zf.lobster.prank;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.example.mac.animation.AnimationService;
import com.example.mac.animation.Preferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric keeps the app's static fields from one test to the next; reset clears them as a new
 * process would, and grants the overlay permission, which a test can take back.
 */
public class AppState {
    public static void reset() {
        ReflectionHelpers.setStaticField(Preferences.class, "prefs", null);
        ReflectionHelpers.setStaticField(AnimationService.class, "overlayLayout", null);
        AnimationService.instance = null;
        ReflectionHelpers.setStaticField(MainActivity.class, "adInitialized", false);
        ShadowLog.clear();
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Opens the launcher's activity as the launcher does. */
    public static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    public static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }
}

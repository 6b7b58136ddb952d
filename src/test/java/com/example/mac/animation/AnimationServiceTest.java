/*
 * Runs the overlay service the way the app starts it and checks what it puts on screen.
 * showFromSettings launches MainActivity, clicks Show, takes the service intent Robolectric
 * recorded and drives create and startCommand on it by hand. The window manager's shadow lists the
 * overlay views, and the tests advance the paused main looper to follow the delay and the flights.
 * Flights are counted through log lines under the imageviewtest tag. Settings reach the service
 * through the RadishMobile preferences that MainActivity also uses.
 */
package com.example.mac.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zf.butterfly.prank.R;
import com.zf.lobster.prank.AppState;
import com.zf.lobster.prank.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimationServiceTest {

    private Application app;

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        // Frames only as the clock moves: the butterflies fly for as long as the overlay lasts.
        ShadowChoreographer.setPaused(true);
    }

    /** Opens the settings screen as the launcher does, taps Show and runs the service it starts. */
    private AnimationService showFromSettings() {
        MainActivity activity = AppState.launch().get();
        activity.findViewById(R.id.show_frame_layout).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric only records startService, so the service is built from the recorded intent;
        // startCommand(0, 1) passes flags 0 and start id 1.
        return Robolectric.buildService(AnimationService.class, started).create().startCommand(0, 1).get();
    }

    private List<View> overlays() {
        // Every view added to the window manager and not yet removed; the tests treat the last one
        // as the overlay just added.
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void showsTheChosenButterfliesAfterTheDelayAndKeepsThemFlying() {
        // With delay 10 seconds, size 1.2 and number 3, the overlay should hold three butterflies
        // scaled 1.2 and stay invisible until ten seconds have passed.
        app.getSharedPreferences("RadishMobile", 0).edit()
                .putInt("delay", 10).putFloat("size", 1.2f).putInt("number", 3).apply();
        AnimationService service = showFromSettings();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Animal On Screen", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        ViewGroup overlay = (ViewGroup) overlays().get(overlays().size() - 1);
        assertEquals(3, overlay.getChildCount());
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        // 9 s leaves the clock one second short of the delay, and the next idle of 1 s reaches
        // exactly 10 s, so the checks pin the delay to the second.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals("held back for the delay", View.INVISIBLE, overlay.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        for (int i = 0; i < 3; i++) {
            ImageView butterfly = (ImageView) overlay.getChildAt(i);
            assertEquals(1.2f, butterfly.getScaleX(), 0);
            assertTrue(((AnimationDrawable) butterfly.getDrawable()).isRunning());
        }
        ShadowLog.clear();
        // With three butterflies, six or more lines in 40 s means the flights ended and restarted
        // at least twice each on average; the paused choreographer lets them run only as the clock
        // advances.
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertTrue("each flight ends and starts anew", ShadowLog.getLogsForTag("imageviewtest").size() >= 6);
    }

    @Test
    public void theNotificationReopensSettingsWhichStopsTheOverlay() {
        AnimationService service = showFromSettings();
        ViewGroup overlay = (ViewGroup) overlays().get(overlays().size() - 1);
        // No delay was saved, so the overlay is visible straight after start.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        View butterfly = overlay.getChildAt(0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent tap = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertFalse(overlays().contains(overlay));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(AnimationService.instance);
        // Robolectric records the stop but does not call onDestroy, so the test calls it before
        // checking that the flights have stopped.
        service.onDestroy();
        // A frozen position and no flight log over 40 s show that no animation keeps running after
        // onDestroy.
        float x = butterfly.getTranslationX(), y = butterfly.getTranslationY();
        ShadowLog.clear();
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertEquals("the flights end with the service", x, butterfly.getTranslationX(), 0);
        assertEquals(y, butterfly.getTranslationY(), 0);
        assertTrue(ShadowLog.getLogsForTag("imageviewtest").isEmpty());

        // A new Show after the stop must give a fresh service that becomes the static instance and
        // posts its notification again.
        AnimationService again = showFromSettings();
        assertSame(again, AnimationService.instance);
        assertNotNull(shadowOf(again).getLastForegroundNotification());
    }

    @Test
    public void aSecondShowBeforeTheServiceRunsAddsNoSecondOverlay() {
        MainActivity activity = AppState.launch().get();
        activity.findViewById(R.id.show_frame_layout).performClick();
        // Two clicks before any service runs record two start intents for the same component; both
        // are then delivered to one service as start ids 1 and 2.
        activity.findViewById(R.id.show_frame_layout).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(started.getComponent(), shadowOf(app).getNextStartedService().getComponent());
        int before = overlays().size();
        AnimationService service = Robolectric.buildService(AnimationService.class, started)
                .create().startCommand(0, 1).startCommand(0, 2).get();
        // Two start commands still add only one overlay, with one butterfly since no number was
        // saved.
        assertEquals(before + 1, overlays().size());
        assertEquals(1, ((ViewGroup) overlays().get(before)).getChildCount());
        // Its settings live only in this process, so the system is not to restart it without them.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(started, 0, 3));
    }

    @Test
    public void hiddenNotificationIsNotPosted() {
        // notif is the key that MainActivity's hide checkbox writes, so hiding means the service
        // runs without a foreground notification.
        app.getSharedPreferences("RadishMobile", 0).edit().putBoolean("notif", true).apply();
        assertNull(shadowOf(showFromSettings()).getLastForegroundNotification());
    }
}

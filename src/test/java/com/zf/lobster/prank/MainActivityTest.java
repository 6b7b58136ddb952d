/*
 * Drives MainActivity through AppState.launch and checks its settings screen against the
 * RadishMobile preferences. It also covers the overlay-permission dialog, the Show, Rate and Share
 * buttons, the three-button back dialog and the session-tracking log lines. Each test starts from
 * AppState.reset, so the permission is granted and static state is cleared unless a test changes
 * it. Dialogs are reached through ShadowDialog.getLatestDialog, and started activities or services
 * through the intents the shadows record.
 */
package com.zf.lobster.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.mac.animation.AnimationService;
import com.zf.butterfly.prank.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    static void press(AlertDialog dialog, int button) {
        // A click only queues the dialog's work on the main looper; idling runs it, so dismissal
        // and any started activity can be checked right after.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private SharedPreferences prefs() {
        // AnimationServiceTest writes this same file, so the screen and the service share these
        // settings.
        return app.getSharedPreferences("RadishMobile", 0);
    }

    /**
     * Reads the five controls the settings screen restores; sizePosition is the spinner's index,
     * not the saved size.
     */
    private static void assertShown(MainActivity activity, String number, int delayId, int sizePosition,
                                    boolean hide, boolean sound) {
        assertEquals(number, ((TextView) activity.findViewById(R.id.number_text)).getText().toString());
        assertEquals(delayId, ((RadioGroup) activity.findViewById(R.id.radio_group_delay)).getCheckedRadioButtonId());
        assertEquals(sizePosition, ((Spinner) activity.findViewById(R.id.spinner_size)).getSelectedItemPosition());
        assertEquals(hide, ((CheckBox) activity.findViewById(R.id.checkbox_hide)).isChecked());
        assertEquals(sound, ((CheckBox) activity.findViewById(R.id.checkbox_sound)).isChecked());
    }

    @Test
    public void opensWithDefaultsThenShowsWhatWasSaved() {
        MainActivity activity = AppState.launch().get();
        // Fresh preferences give one butterfly, no delay, the first size, hide off and sound on;
        // with the permission granted, no dialog opens.
        assertShown(activity, "Butterfly Number : 1", R.id.radio_immediately, 0, false, true);
        assertNull(ShadowDialog.getLatestDialog());

        ((RadioGroup) activity.findViewById(R.id.radio_group_delay)).check(R.id.radio_fifteen_seconds);
        ((Spinner) activity.findViewById(R.id.spinner_size)).setSelection(1);
        ((CheckBox) activity.findViewById(R.id.checkbox_hide)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.checkbox_sound)).setChecked(false);
        ((SeekBar) activity.findViewById(R.id.number_progress)).setProgress(4);
        ShadowLooper.idleMainLooper();
        assertEquals(15, prefs().getInt("delay", -1));
        // Worked mapping: the fifteen-seconds radio saves delay 15, spinner position 1 saves size
        // 1.0, and checking hide saves notif as true.
        assertEquals(1.0f, prefs().getFloat("size", -1), 0);
        assertTrue(prefs().getBoolean("notif", false));
        assertFalse(prefs().getBoolean("sound", true));
        // Moving the seek bar changes only the screen; number is written when Show is pressed, as
        // showSavesTheNumberStartsTheServiceAndCloses checks.
        assertFalse("the number waits for Show", prefs().contains("number"));

        prefs().edit().putInt("number", 6).putInt("delay", 10).putFloat("size", 1.2f).apply();
        // The hide and sound values set above are still in the file, so the reopened screen shows
        // hide on and sound off next to the number 6, ten seconds and size 1.2 at spinner position
        // 2.
        assertShown(AppState.launch().get(), "Butterfly Number : 6", R.id.radio_ten_seconds, 2, true, false);
    }

    @Test
    public void withoutPermissionTheDialogLeadsToTheSystemPage() {
        // Takes back the permission that AppState.reset granted, so launching opens the permission
        // dialog at once.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = AppState.launch().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.string_dialog_title), shadowOf(dialog).getTitle().toString());
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.show_frame_layout).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With the dialog back on Show, no service may have been started.
        assertNull("no animation without the permission", shadowOf(app).getNextStartedService());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, page.getAction());
        // The URI holds the app's package name, com.zf.butterfly.prank, not com.zf.lobster.prank,
        // the Java package of the activity.
        assertEquals("package:com.zf.butterfly.prank", page.getDataString());
    }

    @Test
    public void showSavesTheNumberStartsTheServiceAndCloses() {
        MainActivity activity = AppState.launch().get();
        ((SeekBar) activity.findViewById(R.id.number_progress)).setProgress(3);
        activity.findViewById(R.id.show_frame_layout).performClick();
        // Seek bar progress 3 is saved as number 3 when Show is pressed, and the activity finishes
        // after starting the service.
        assertEquals(3, prefs().getInt("number", -1));
        assertEquals(AnimationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateAndShare() {
        MainActivity activity = AppState.launch().get();
        activity.findViewById(R.id.rate_frame_layout).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Robolectric reports no missing market app, so RateHelper.openStore's first intent is the
        // one recorded, not the web fallback.
        assertEquals("market://details?id=com.zf.butterfly.prank", store.getDataString());

        activity.findViewById(R.id.share_frame_layout).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser, and the real intent is its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("A Good Game", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backOffersRateCancelAndExit() {
        MainActivity activity = AppState.launch().get();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only closes the dialog: the activity stays open and nothing is
        // started.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEUTRAL);
        // The neutral button opens the same market URI as the Rate button.
        assertEquals("market://details?id=com.zf.butterfly.prank",
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onBackPressed();
        press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        // The positive button kills the app's own process, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void resumingAndPausingReachSessionTracking() {
        ActivityController<MainActivity> controller = AppState.launch();
        // MainActivity's lifecycle calls are logged under SessionTracker with the activity's class
        // name: resume on launch and pause on pause.
        assertTrue(AppState.logged("SessionTracker", "resume com.zf.lobster.prank.MainActivity"));
        controller.pause();
        assertTrue(AppState.logged("SessionTracker", "pause com.zf.lobster.prank.MainActivity"));
    }
}

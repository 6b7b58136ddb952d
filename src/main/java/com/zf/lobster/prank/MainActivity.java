/*
 * Settings screen for an overlay animation. It binds the controls, restores saved choices into
 * them, and writes each change straight back through Preferences under the keys delay, size,
 * number, notif and sound. The show button starts AnimationService and closes this screen when
 * overlay permission is held, and otherwise explains how to grant it. Once per process it
 * initialises the ad layer with an inline JSON configuration and NetworkAdProvider, then requests
 * the mobinter container. Back opens an exit dialog whose callbacks rate the app, do nothing, or
 * kill the process.
 */
package com.zf.lobster.prank;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mac.animation.AnimationService;
import com.example.mac.animation.Preferences;
import com.extra.dialog.ExitDialog;
import com.extra.dialog.ExitDialogListener;
import com.extra.dialog.RateHelper;
import com.mob.ad.AdCallback;
import com.mob.ad.AdManager;
import com.mob.ad.AdPresenter;
import com.mob.util.AdGlobals;
import com.overlay.window.permission.OverlayPermissionManager;
import com.zf.butterfly.prank.R;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        CheckBox.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener, ExitDialogListener {

    private FrameLayout showFrame;
    private FrameLayout rateFrame;
    private FrameLayout shareFrame;
    private CheckBox hideCheckBox;
    private CheckBox soundCheckBox;
    private RadioGroup delayGroup;
    private Spinner sizeSpinner;
    private TextView numberText;
    private SeekBar numberSeekBar;
    /**
     * Static, so it outlives this activity: when the screen is created again in the same process,
     * for example after launchAnimation finishes it, ad setup and the ad request are not repeated.
     */
    private static boolean adInitialized = false;

    /**
     * Called from onCreate so the user is prompted at start-up; when permission is already held,
     * nothing happens.
     */
    private void checkOverlayPermission() {
        if (!OverlayPermissionManager.getInstance().hasPermission(this)) {
            showPermissionDialog();
        }
    }

    /**
     * Shared by start-up and the show button. The positive button opens the system request, or
     * shows a toast asking for manual setup when the manager reports that it cannot request. The
     * negative button only dismisses the dialog.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.string_dialog_title);
        builder.setMessage(R.string.string_dialog_message);
        builder.setPositiveButton(R.string.string_dialog_setting_button,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (OverlayPermissionManager.getInstance().canRequestPermission()) {
                            OverlayPermissionManager.getInstance().requestPermission(MainActivity.this);
                        } else {
                            Toast.makeText(MainActivity.this,
                                    "请手动设置系统悬浮窗权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        builder.setNegativeButton(R.string.string_dialog_cancle_button, null);
        builder.show();
    }

    /**
     * Must run after bindViews, because it writes into the bound views. Listeners are already
     * attached, so a check, setSelection or setChecked call that changes a view can fire its
     * callback and store the same value again.
     */
    private void loadPreferences() {
        int delay = Preferences.get(this, "delay", 0);
        float size = Preferences.get(this, "size", 0.8f);
        // A stored delay of 0 or 10 selects its own button; any other value, including 15, selects
        // the fifteen-second button.
        if (delay == 0) {
            delayGroup.check(R.id.radio_immediately);
        } else if (delay == 10) {
            delayGroup.check(R.id.radio_ten_seconds);
        } else {
            delayGroup.check(R.id.radio_fifteen_seconds);
        }
        // Exact float comparison works because this class only writes the literals 0.8f, 1.0f and
        // 1.2f under size. 1.2f and any unexpected value fall to position 2.
        if (size == 0.8f) {
            sizeSpinner.setSelection(0);
        } else if (size == 1.0f) {
            sizeSpinner.setSelection(1);
        } else {
            sizeSpinner.setSelection(2);
        }
        // The count defaults to 1 when nothing is stored.
        numberSeekBar.setProgress(Preferences.get(this,
                "number", 1));
        hideCheckBox.setChecked(Preferences.get(this,
                "notif", false));
        soundCheckBox.setChecked(Preferences.get(this,
                "sound", true));
    }

    /**
     * Looks up each control and attaches this activity as the listener for clicks, check boxes,
     * the radio group and the seek bar. The spinner gets an anonymous listener because the
     * activity does not implement the item-selected interface.
     */
    private void bindViews() {
        numberSeekBar = findViewById(R.id.number_progress);
        numberText = findViewById(R.id.number_text);

        showFrame = findViewById(R.id.show_frame_layout);
        rateFrame = findViewById(R.id.rate_frame_layout);
        shareFrame = findViewById(R.id.share_frame_layout);

        hideCheckBox = findViewById(R.id.checkbox_hide);
        soundCheckBox = findViewById(R.id.checkbox_sound);

        delayGroup = findViewById(R.id.radio_group_delay);
        sizeSpinner = findViewById(R.id.spinner_size);

        shareFrame.setOnClickListener(this);
        showFrame.setOnClickListener(this);
        rateFrame.setOnClickListener(this);
        numberSeekBar.setOnSeekBarChangeListener(this);
        hideCheckBox.setOnCheckedChangeListener(this);
        soundCheckBox.setOnCheckedChangeListener(this);
        delayGroup.setOnCheckedChangeListener(this);

        // A progress change fires onProgressChanged, which writes the label text; loadPreferences
        // later replaces this value with the stored count.
        numberSeekBar.setProgress(1);

        sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Maps the adapter's item id to a scale: 0 stores 0.8f, 1 stores 1.0f, 2 stores
                // 1.2f, and any other id stores nothing. These are the three values
                // loadPreferences maps back to positions 0, 1 and 2.
                long itemId = parent.getAdapter().getItemId(position);
                if (itemId == 0) {
                    Preferences.put(MainActivity.this,
                            "size", 0.8f);
                } else if (itemId == 1) {
                    Preferences.put(MainActivity.this,
                            "size", 1.0f);
                } else if (itemId == 2) {
                    Preferences.put(MainActivity.this,
                            "size", 1.2f);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * The count is saved only here, not on each drag, so moving the slider and leaving without
     * pressing show keeps the old stored number. The service is then started with this activity's
     * class and three drawable resources, and the activity finishes.
     */
    private void launchAnimation() {
        Preferences.put(this, "number",
                numberSeekBar.getProgress());
        AnimationService.start(this,
                R.drawable.spin_animation,
                MainActivity.class,
                R.mipmap.butterfly128,
                R.drawable.hudie_right_1);
        finish();

    }

    /**
     * Opens the system chooser for a fixed plain-text message.
     */
    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "A Good Game");
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "share"));
    }

    @Override
    public void onRate() {
        RateHelper.openStore(this, getPackageName());
    }

    @Override
    public void onCancel() {
    }

    /**
     * Kills the whole process instead of finishing the activity, so everything running in this
     * process ends with it.
     */
    @Override
    public void onExit() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Back never closes the screen directly; the ExitDialog decides through onRate, onCancel or
     * onExit.
     */
    @Override
    public void onBackPressed() {
        ExitDialog dialog = new ExitDialog(this);
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * Both check boxes share this callback; the view id picks the key, notif for the hide box and
     * sound for the sound box.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.checkbox_hide) {
            Preferences.put(this, "notif",
                    isChecked);
        } else if (buttonView.getId() == R.id.checkbox_sound) {
            Preferences.put(this,
                    "sound",
                    isChecked);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Reads the group's current checked id rather than the checkedId argument. Each button
        // maps to 0, 10 or 15, the values loadPreferences reads back; an unknown id writes
        // nothing.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.radio_immediately:
                Preferences.put(this, "delay", 0);
                break;
            case R.id.radio_ten_seconds:
                Preferences.put(this, "delay", 10);
                break;
            case R.id.radio_fifteen_seconds:
                Preferences.put(this, "delay", 15);
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // Without permission, the show button re-opens the permission dialog instead of launching,
        // so the user can still grant it from here.
        switch (v.getId()) {
            case R.id.show_frame_layout:
                if (OverlayPermissionManager.getInstance().hasPermission(this)) {
                    launchAnimation();
                } else {
                    showPermissionDialog();
                }
                break;
            case R.id.rate_frame_layout:
                RateHelper.openStore(this, getPackageName());
                break;
            case R.id.share_frame_layout:
                shareApp();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();
        loadPreferences();
        checkOverlayPermission();
        // A running overlay is stopped whenever this screen is created, so coming back to the
        // settings clears the animation.
        if (AnimationService.instance != null) {
            AnimationService.instance.stopOverlay();
        }

        /**
         * 广告
         */
        if (!adInitialized) {
            // Set first, so this block runs at most once per process even if a later step throws.
            adInitialized = true;

            // Configuration keyed by container name. The mobinter entry lists two placements whose
            // cate letters F and A are the same letters NetworkAdProvider switches on; dpa, dpf
            // and pdg are empty strings.
            String configureStr = "{\n" + "    \"mobinter\": {\n" + "        \"dpa\": \"\", \n"
                    + "        \"dpf\": \"\", \n" + "        \"pdg\": \"\", \n"
                    + "        \"pl\": [\n" + "            {\n"
                    + "                \"cate\": \"F\", \n"
                    + "                \"pub\": \"YOUR_FACEBOOK_PLACEMENT_ID\"\n"
                    + "            }, \n" + "            {\n"
                    + "                \"cate\": \"A\", \n"
                    + "                \"pub\": \"YOUR_ADMOB_AD_UNIT_ID\"\n"
                    + "            }\n" + "        ]\n" + "    } \n" + "}";
            // init must come before show, because it stores the provider and application context
            // and gives this JSON to ConfigStore, and show then asks for the mobinter container.
            AdManager.getInstance().init(this, configureStr, new NetworkAdProvider());
            // 载入并且显示间歇广告
            AdManager.getInstance().show(this, "mobinter", new AdCallback() {

                @Override
                public void onSuccess(AdPresenter adPresenter) {

                    adPresenter.close();
                    AdGlobals.log("成功拿到广告");
                }

                @Override
                public void onFailure() {
                    // A failure is only logged; with adInitialized already true, no other request
                    // is made in this process.
                    AdGlobals.log("广告轮询失败");
                }

            });

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded so that DefaultAdManager can pass the pause to SessionTracker.
        AdManager.getInstance().pause(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // The label joins the animal name string with the progress; for example, progress 3 shows
        // the name followed by " Number : 3".
        numberText.setText(getResources().getString(R.string.animal_name) + " Number : " + progress);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so that DefaultAdManager can pass the resume to SessionTracker.
        AdManager.getInstance().resume(this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}

/*
 * Checks AdController's walk through a container's network list, reached through AdManager.init
 * and show with a NetworkAdProvider building each network's ad. The shared callback collects
 * loaded ads and counts failures, so each test can tell how many requests ended and how. The
 * local-version test also follows the wait in AdController.show until the parameters arrive on the
 * main looper.
 */
package com.mob.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.extra.admob.AdMobAd;
import com.extra.facebook.FacebookAd;
import com.mob.ad.AdCallback;
import com.mob.ad.AdManager;
import com.mob.ad.AdPresenter;
import com.mob.settings.ConfigStore;
import com.zf.lobster.prank.AppState;
import com.zf.lobster.prank.NetworkAdProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    /**
     * One container, mobinter, with three networks: the first %s is F's pub and the second is A's,
     * so String.format(BOTH, "", "unit") leaves F's pub empty and gives A the pub unit.
     */
    private static final String BOTH = "{\"mobinter\": {\"pdg\": \"\", \"pl\": ["
            + "{\"cate\": \"F\", \"pub\": \"%s\"}, {\"cate\": \"G\", \"pub\": \"g\"}, {\"cate\": \"A\", \"pub\": \"%s\"}]}}";

    private Activity activity;
    private final List<AdPresenter> loaded = new ArrayList<>();
    private int failures;
    /**
     * Records each outcome that AdController reports back.
     */
    private final AdCallback callback = new AdCallback() {
        @Override
        public void onSuccess(AdPresenter adPresenter) {
            loaded.add(adPresenter);
        }

        @Override
        public void onFailure() {
            failures++;
        }
    };

    @Before
    public void setUp() {
        AppState.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void show(String config, String container) {
        AdManager.getInstance().init(activity, config, new NetworkAdProvider());
        AdManager.getInstance().show(activity, container, callback);
    }

    @Test
    public void onlyTheFirstOpeningTriesTheConfiguredNetworksInOrder() {
        AppState.launch();
        // Launching the app requests an ad by itself; F is tried first and loads, so the walk
        // stops before it reaches A.
        assertTrue(AppState.logged("MobAd", "trying network F"));
        assertFalse("F loads, so A is not tried", AppState.logged("MobAd", "trying network A"));
        assertTrue(AppState.logged("MobAd", "成功拿到广告"));
        ShadowLog.clear();
        AppState.launch();
        // The second launch follows without AppState.reset, which is what clears adInitialized,
        // and the test expects no MobAd line at all from it.
        assertTrue(ShadowLog.getLogsForTag("MobAd").isEmpty());
    }

    @Test
    public void anEmptyPlacementOrAnUnknownNetworkFallsThroughToTheNext() {
        // F gets an empty pub and A gets unit; with no failure and an AdMobAd loaded, the walk
        // must have passed the earlier entries on to the one that fills.
        show(String.format(BOTH, "", "unit"), "mobinter");
        assertEquals(0, failures);
        assertTrue(loaded.get(0) instanceof AdMobAd);
    }

    @Test
    public void aMissingContainerOrOnlyRefusalsFail() {
        // Three requests, three failures: with both pubs empty no entry fills, mobbanner is not a
        // key of the config, and an entry without pl makes getJSONArray in AdController.load
        // throw, which reports a failure before any network is tried.
        show(String.format(BOTH, "", ""), "mobinter");
        show(String.format(BOTH, "p", "unit"), "mobbanner");
        show("{\"mobinter\": {\"pdg\": \"\"}}", "mobinter");
        assertEquals(3, failures);
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void theLocalVersionTakesTheOnlineParametersOnceTheyCome() throws Exception {
        // Setting this meta-data flag before init makes ConfigStore.localVersion true, as the
        // assertion after show checks.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("UMENG_LOCAL_VERSION", true);
        final List<JSONObject> received = new ArrayList<>();
        ConfigStore.ResultListener listener = new ConfigStore.ResultListener() {
            @Override
            public void onResult(JSONObject json) {
                // Listeners must be called on the main thread.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                received.add(json);
            }
        };
        ConfigStore.getInstance().addListener(listener);
        // While localVersion is set and the parameters lack mobinter, AdController.show registers
        // a listener and waits instead of failing.
        show(String.format(BOTH, "p", "unit"), "mobinter");
        assertTrue(ConfigStore.localVersion);
        assertNull("the parameters lack it, so the ad waits", ConfigStore.getInstance().getValue("mobinter"));
        assertTrue(received.isEmpty());

        String entry = new JSONObject(String.format(BOTH, "", "unit")).getString("mobinter");
        // The entry written to the default preferences reaches the store once the main looper
        // runs; the store then calls its listeners, including the one show registered, which loads
        // an entry with an empty F pub and A set to unit.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("mobinter", entry).apply();
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
        assertEquals(entry, ConfigStore.getInstance().getValue("mobinter"));
        assertTrue(loaded.get(0) instanceof AdMobAd);

        // A later init must not call the same listener again, and once the value is stored, show
        // loads it at once without waiting.
        AdManager.getInstance().init(activity, "{}", new NetworkAdProvider());
        ShadowLooper.idleMainLooper();
        assertEquals("a listener gets the data once", 1, received.size());
        AdManager.getInstance().show(activity, "mobinter", callback);
        assertEquals("the stored entry is tried at once", 2, loaded.size());
        assertEquals(0, failures);
    }
}

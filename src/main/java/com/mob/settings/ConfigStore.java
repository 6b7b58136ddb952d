/*
 * Holds the ad configuration and answers key lookups from one of two sources, chosen by a manifest
 * meta-data flag. init stores the JSON string and reads the flag; when the flag is set it starts
 * OnlineConfig and registers a listener, otherwise getValue parses the stored string. Listeners
 * added through addListener are called once on the main handler when online data arrives, and are
 * then dropped.
 */
package com.mob.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.mob.util.AdGlobals;
import com.tracking.config.OnlineConfig;
import com.tracking.config.OnlineConfigListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConfigStore {
    private static ConfigStore instance = new ConfigStore();
    /**
     * Static and written by loadLocalVersion; it decides which source getValue reads.
     */
    public static boolean localVersion = false;
    public static String config = "";
    private List<String> keys = new ArrayList<String>();
    private List<SoftReference<ResultListener>> listeners = new ArrayList<SoftReference<ResultListener>>();

    private ConfigStore() {
    }

    public static ConfigStore getInstance() {
        return instance;
    }

    public List<String> getKeys() {
        return keys;
    }

    /**
     * 读取是否为中国版
     */
    public void loadLocalVersion(Context context) {
        // A missing package entry or a missing meta-data bundle lands in the catch and leaves the
        // flag false.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            localVersion = info.metaData.getBoolean("UMENG_LOCAL_VERSION");
        } catch (Exception e) {
            e.printStackTrace();
            localVersion = false;
        }
        AdGlobals.log("version chinese " + localVersion);
    }

    public void addListener(ResultListener listener) {
        boolean have = false;
        // Duplicates are detected by identity, and cleared references are skipped. Soft references
        // let the garbage collector reclaim a listener that nothing else holds.
        for (SoftReference<ResultListener> ref : listeners) {
            if (ref != null && ref.get() != null && ref.get() == listener) {
                have = true;
            }
        }
        if (!have) {
            SoftReference<ResultListener> ref = new SoftReference<ResultListener>(
                    listener);
            listeners.add(ref);
        }
    }

    public void init(String json) {
        config = json;
        // Needs AdGlobals.appContext to be set first, which DefaultAdManager.init does just before
        // calling this.
        loadLocalVersion(AdGlobals.appContext);
        // 中国版才需要请求
        if (localVersion) {
            OnlineConfig.getInstance().init(AdGlobals.appContext);

            OnlineConfig.getInstance().setListener(new OnlineConfigListener() {
                @Override
                public void onDataReceived(final JSONObject json) {
                    // Posted to the main handler, so listeners run on the UI thread.
                    AdGlobals.mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            for (SoftReference<ResultListener> ref : listeners) {
                                if (ref.get() != null) {
                                    ref.get().onResult(json);
                                }
                            }
                            // Clearing makes each registration one-shot; a listener that wants
                            // later data must be added again.
                            listeners.clear();
                        }
                    });

                }
            });
        }
    }

    public String getValue(String key) {
        String result = null;
        if (localVersion) {
            result = OnlineConfig.getInstance().getValue(AdGlobals.appContext, key);
        } else {
            try {
                // The string is parsed on every call. For a missing key, opt returns null,
                // toString throws, and the catch leaves the result null; an empty or invalid
                // config string also ends with null.
                result = new JSONObject(config).opt(key).toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    public interface ResultListener {
        void onResult(JSONObject json);
    }

}

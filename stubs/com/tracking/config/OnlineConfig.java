/*
 * Stand-in for the online-parameter service: no such server can be reached here, so the
 * parameters are kept in the app's SharedPreferences. init loads them and delivers them, on the
 * main thread, to the listener set right after it; getValue reads one.
 */
package com.tracking.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.json.JSONObject;

public class OnlineConfig {

    private static OnlineConfig instance = new OnlineConfig();
    private OnlineConfigListener listener;

    public static OnlineConfig getInstance() {
        return instance;
    }

    public void init(Context context) {
        final JSONObject data = new JSONObject(
                PreferenceManager.getDefaultSharedPreferences(context).getAll());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDataReceived(data);
                }
            }
        });
    }

    public void setListener(OnlineConfigListener listener) {
        this.listener = listener;
    }

    public String getValue(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }
}

package com.mob.core;

import android.app.Activity;
import android.content.Context;

import com.mob.ad.AdCallback;
import com.mob.ad.AdPresenter;
import com.mob.settings.ConfigStore;
import com.mob.util.AdGlobals;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the ad of one container: tries the networks of its config entry in their order until
 * one loads.
 */
public class AdController {

    private Context context;

    public AdController(Context context) {
        this.context = context;
    }

    /**
     * The entry is a JSON object with pdg and the list pl of {cate, pub}. For the local version
     * the online parameters may not have come yet; then it waits for them.
     */
    public void show(final Activity activity, final String container, final AdCallback callback) {
        if (ConfigStore.localVersion && ConfigStore.getInstance().getValue(container) == null) {
            ConfigStore.getInstance().addListener(new ConfigStore.ResultListener() {
                @Override
                public void onResult(JSONObject json) {
                    load(activity, container, callback);
                }
            });
        } else {
            load(activity, container, callback);
        }
    }

    private void load(Activity activity, String container, AdCallback callback) {
        JSONObject entry;
        JSONArray list;
        try {
            entry = new JSONObject(ConfigStore.getInstance().getValue(container));
            list = entry.getJSONArray("pl");
        } catch (Exception e) {
            AdGlobals.log("no ad config for " + container);
            callback.onFailure();
            return;
        }
        tryNetwork(activity, container, entry.optString("pdg"), list, 0, callback);
    }

    /**
     * Shows the first network from index on that the provider builds; its failure goes on with
     * the next one.
     */
    private void tryNetwork(final Activity activity, final String container, final String pdg,
                            final JSONArray list, int index, final AdCallback callback) {
        for (int i = index; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            NetworkAd ad = item == null ? null : AdGlobals.adProvider.create(context,
                    item.optString("cate"), item.optString("pub"), pdg);
            if (ad == null) {
                continue;
            }
            final int next = i + 1;
            AdGlobals.log("trying network " + item.optString("cate"));
            ad.show(activity, container, new AdCallback() {
                @Override
                public void onSuccess(AdPresenter adPresenter) {
                    callback.onSuccess(adPresenter);
                }

                @Override
                public void onFailure() {
                    tryNetwork(activity, container, pdg, list, next, callback);
                }
            });
            return;
        }
        callback.onFailure();
    }
}

/*
 * Stand-in for the AdMob interstitial ad network: no ad service can be reached here. It fills a
 * request that names an ad unit, refuses one whose ad unit id is empty, and shows nothing.
 */
package com.extra.admob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mob.ad.AdCallback;
import com.mob.core.NetworkAd;

public class AdMobAd implements NetworkAd {

    private String adUnitId;

    public AdMobAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public void show(Activity activity, String container, AdCallback callback) {
        if (TextUtils.isEmpty(adUnitId)) {
            callback.onFailure();
        } else {
            callback.onSuccess(this);
        }
    }

    @Override
    public void close() {
        adUnitId = null;
    }
}

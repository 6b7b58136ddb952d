/*
 * Stand-in for the Facebook interstitial ad network: no ad service can be reached here. It fills a
 * request that names a placement, refuses one whose placement id is empty, and shows nothing.
 */
package com.extra.facebook;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mob.ad.AdCallback;
import com.mob.core.NetworkAd;

public class FacebookAd implements NetworkAd {

    private String placementId;

    public FacebookAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void show(Activity activity, String container, AdCallback callback) {
        if (TextUtils.isEmpty(placementId)) {
            callback.onFailure();
        } else {
            callback.onSuccess(this);
        }
    }

    @Override
    public void close() {
        placementId = null;
    }
}

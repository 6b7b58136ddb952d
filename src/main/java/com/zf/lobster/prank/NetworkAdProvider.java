/*
 * Turns a provider tag into an ad object: "F" builds a FacebookAd and "A" builds an AdMobAd, each
 * from the given context and pub value. The ad callbacks are the same whichever type is built.
 */
package com.zf.lobster.prank;

import android.content.Context;

import com.extra.admob.AdMobAd;
import com.extra.facebook.FacebookAd;
import com.mob.ad.AdProvider;
import com.mob.core.NetworkAd;

/**
 * 广告平台的供应商，根据 "平台标识" 来创建对应的平台广告对象， 回调接口都一样。
 */
public class NetworkAdProvider implements AdProvider{
    @Override
    public NetworkAd create(Context context, String adProviderTag, String pub,
                    String pdg) {

        NetworkAd networkAd = null;

        switch (adProviderTag) {
            case "F":
                networkAd = new FacebookAd(context, pub);

                break;
            case "A":
                networkAd = new AdMobAd(context, pub);

                break;
            // "G" and any unknown tag leave networkAd null, which is what the caller receives.
            case "G":
            default:
                break;
        }
        return networkAd;
    }
}

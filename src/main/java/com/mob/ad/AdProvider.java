/*
 * Factory passed to AdManager.init that builds a NetworkAd for a provider tag.
 */
package com.mob.ad;

import android.content.Context;

import com.mob.core.NetworkAd;

/**
 * 广告供应商信息
 */
public interface AdProvider {

    NetworkAd create(Context context, String adProviderTag, String pub, String pdg);
}

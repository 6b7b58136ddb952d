package com.mob.core;

import com.mob.ad.AdPresenter;

/**
 * One network's ad, as AdProvider.create builds it; once it loads it is handed to
 * AdCallback.onSuccess.
 */
public interface NetworkAd extends AdPresenter {
}

/*
 * A loaded ad, passed to AdCallback.onSuccess, that can be shown in an activity container or
 * closed.
 */
package com.mob.ad;

import android.app.Activity;

public interface AdPresenter {
    void close();

    /**
     * @param adEventListener 广告相关事件的回调
     */
    void show(Activity activity, String container, AdCallback adEventListener);
}

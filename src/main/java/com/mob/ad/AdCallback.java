package com.mob.ad;

/**
 * 广告相关事件的回调
 */
public interface AdCallback {
    /**
     * 广告载入成功时调用该方法
     *
     * @param adPresenter 获取到的广告
     */
    void onSuccess(AdPresenter adPresenter);

    /**
     * 广告载入失败时调用该方法
     */
    void onFailure();
}

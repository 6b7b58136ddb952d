/*
 * Entry point for the ad layer. getInstance hands back the single DefaultAdManager created when
 * the class loads. Callers call init before show and forward activity pause and resume.
 */
package com.mob.ad;

import android.content.Context;

/**
 * 广告加载管理器
 */
public abstract class AdManager {

    private static AdManager instance = new DefaultAdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * 方法概述： 初始化方法，配置SDK
     */

    public abstract void init(Context context, String config,
                              AdProvider provider);

    /**
     * 方法概述：暂停SDK
     */
    public abstract void pause(Context context);

    /**
     * 打开广告
     */
    public abstract void show(Context context, String container,
                              AdCallback eventListener);

    public abstract void resume(Context context);
}

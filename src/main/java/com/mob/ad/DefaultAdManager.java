/*
 * Concrete manager behind AdManager.getInstance. init stores the provider and application context
 * in AdGlobals and hands the JSON to ConfigStore, show builds a fresh AdController on every call,
 * and pause and resume go to SessionTracker.
 */
package com.mob.ad;

import android.app.Activity;
import android.content.Context;

import com.mob.core.AdController;
import com.mob.settings.ConfigStore;
import com.mob.util.AdGlobals;
import com.tracking.session.SessionTracker;

public class DefaultAdManager extends AdManager {

    @Override
    public void pause(Context context) {
        SessionTracker.onPause(context);
    }

    @Override
    public void init(Context context, String config, AdProvider provider) {

        // A null context skips every step, so the provider, app context and config all stay unset.
        if (context != null) {
            AdGlobals.adProvider = provider;
            AdGlobals.appContext = context.getApplicationContext();
            ConfigStore.getInstance().init(config);
        }
    }

    @Override
    public void show(Context context, String container, AdCallback callback) {

        // The context must be an Activity, because it is cast for AdController.show.
        AdController ad = new AdController(context);
        ad.show((Activity) context, container, callback);
    }

    @Override
    public void resume(Context context) {
        SessionTracker.onResume(context);
    }
}

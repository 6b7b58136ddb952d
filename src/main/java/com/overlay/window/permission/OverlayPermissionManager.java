package com.overlay.window.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether this app may draw over other apps, and the system page that grants it.
 */
public class OverlayPermissionManager {

    private static OverlayPermissionManager instance = new OverlayPermissionManager();

    public static OverlayPermissionManager getInstance() {
        return instance;
    }

    /**
     * Systems older than Marshmallow grant the permission with the install.
     */
    public boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Only Marshmallow and later have a page that grants the permission.
     */
    public boolean canRequestPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public void requestPermission(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}

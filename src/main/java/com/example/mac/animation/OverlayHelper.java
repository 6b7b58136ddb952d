/*
 * Adds views to the window manager as full-screen translucent system-overlay windows laid out over
 * the whole screen. addOverlay adds a single view with fresh parameters and returns the window
 * manager it used. showViews adds each view of a list as its own window, keeping that manager, one
 * shared parameter object and the list in static fields.
 */
package com.example.mac.animation;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class OverlayHelper {

    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;
    private static List<ImageView> views = new ArrayList<>();

    public static WindowManager addOverlay(Context context,View view){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Windows of this type take no input focus, and adding one requires the overlay permission
        // or addView throws.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.FILL_PARENT;
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.format = PixelFormat.TRANSLUCENT;
        wm.addView(view,params);
        return wm;
    }

    public static void showViews(Context context,List<ImageView> imageViews){
        // Replaces any earlier list, and the same parameter object is then reused for every view
        // added below.
        views = imageViews;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        for(ImageView imageView:views){
            windowManager.addView(imageView,layoutParams);
        }
    }
}

/*
 * Draws a set number of animated images over the whole screen, each flying in from one edge and
 * then being sent in again from a newly drawn edge until the service is stopped. start copies the
 * delay, count, scale and notification settings from Preferences into static fields and starts the
 * service. onCreate measures the screen and a reference bitmap, and onStartCommand then builds the
 * overlay through showImages. placeImage and animateMove call each other in a loop through the
 * animator's end listener, which stops as soon as instance no longer points to this service.
 */
package com.example.mac.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zf.butterfly.prank.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AnimationService extends Service {

    /**
     * Static, so it outlives one service object; showImages inflates it only while null and
     * otherwise reuses the same layout.
     */
    private static RelativeLayout overlayLayout;
    /**
     * These settings are filled by start before the service starts, and onCreate and
     * onStartCommand read them from there.
     */
    private static int imageResId;
    private static Class targetActivity;
    private static float imageScale;
    private static int sizeImageResId;
    private static int imageCount;
    private static int notificationIcon;
    private static int delaySeconds = 0;
    private static boolean notificationDisabled;
    /**
     * Set in onStartCommand and cleared in stopOverlay and onDestroy; start acts only while it is
     * null, and end listeners compare against it to end their loop.
     */
    public static AnimationService instance;
    private int screenWidth;
    private int screenHeight;
    private Random random;
    /**
     * Measured in onCreate from the bitmap at sizeImageResId, not from the animated drawable the
     * views show.
     */
    private int imageHeight;
    private int imageWidth;
    /**
     * Shared by all views and last written by placeImage; its negation is the rotation applied
     * when a flight ends.
     */
    private int rotation;
    /**
     * Holds every view added by showImages, so onDestroy can cancel the animator kept in each
     * view's tag.
     */
    private List<ImageView> views = new ArrayList<ImageView>();

    /**
     * Adds the overlay window, adds count views each started on its animation and placed at an
     * edge, then shows the overlay at once or after delaySeconds.
     */
    private void showImages(int resId,float scale,int count){
        if(overlayLayout==null)
            overlayLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.image_window,null);
        // Hidden until the chosen delay has passed; stopOverlay removes it either way.
        overlayLayout.setVisibility(View.INVISIBLE);
        OverlayHelper.addOverlay(getApplicationContext(),overlayLayout);
        for(int k = 0; k<count;k++){
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(resId);
            imageView.setScaleX(scale);
            imageView.setScaleY(scale);
            ((AnimationDrawable)imageView.getDrawable()).start();
            // nextInt(5) gives 0 to 4, so the first flight lasts 12500 to 22500 ms; a draw of 2
            // gives (2+5)*2500 = 17500 ms.
            int delay = (random.nextInt(5)+5)*2500;
            placeImage(imageView,delay);
            overlayLayout.addView(imageView);
            views.add(imageView);
        }
        if(delaySeconds>0) {
            // The delay is in milliseconds, so a stored delay of 3 shows the overlay after 3000
            // ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    overlayLayout.setVisibility(View.VISIBLE);
                }
            }, delaySeconds * 1000);
        }else {
            overlayLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Preferences.get picks its overload from the boxed default: 0 reads an Integer, 1.0f a Float
     * and false a Boolean, so without stored values this shows one image at scale 1.0 with no
     * delay and with the notification.
     */
    public static void start(Context context,int animationResId, Class activity,int notificationIconResId,int sizeImageResId){
        if(instance==null){
            delaySeconds = Preferences.get(context,"delay",0);
            imageResId = animationResId;
            imageCount = Preferences.get(context,"number",1);
            notificationIcon = notificationIconResId;
            imageScale = Preferences.get(context,"size", 1.0f );
            notificationDisabled = Preferences.get(context,"notif",false);
            targetActivity = activity;
            AnimationService.sizeImageResId = sizeImageResId;
            context.startService(new Intent(context,AnimationService.class));
        }

    }

    /**
     * Plays just one axis: X when offsetX is non-zero, otherwise Y, each animating the translation
     * property from its current value to the given one over duration ms at a constant speed.
     */
    private void animateMove(final ImageView imageView, float offsetX,float offsetY, int duration,final int rotationDegrees){
        LinearInterpolator interpolator = new LinearInterpolator();
        final ObjectAnimator animationX = ObjectAnimator.ofFloat(imageView, "TranslationX",offsetX);
        final ObjectAnimator animationY = ObjectAnimator.ofFloat(imageView, "TranslationY",offsetY);
        animationX.setDuration(duration);
        animationY.setDuration(duration);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(interpolator);
        if(offsetX!=0)
            animatorSet.play(animationX);
        else if(offsetY!=0)
            animatorSet.play(animationY);
        animatorSet.start();
        // onDestroy cancels the flight in the view's tag.
        imageView.setTag(animatorSet);
        // On end the view is placed again with 10000 to 18000 ms, so it keeps moving until the
        // overlay is stopped.
        animatorSet.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                // Without this check a stopped or replaced service would keep placing views
                // forever.
                if(instance!=AnimationService.this)
                    return;
                Log.i("imageviewtest", "anmation end");
                // The end rotation is applied before placeImage chooses a new edge, which may set
                // its own rotation again.
                imageView.setRotation(rotationDegrees);
                int duration = (random.nextInt(5)+5)*2000;
                placeImage(imageView,duration);
            }
        });
    }

    /**
     * Draws an edge from 0 to 19; only 0 to 3 are handled, and any other draw calls this method
     * again, so on average five draws are needed, e.g. 7 then 12 then 2 settles on the top edge.
     */
    private void placeImage(ImageView imageView,int duration){
        int edge = random.nextInt(20);
        // nextInt needs a positive bound, so onCreate must have set the screen size first; a 1080
        // wide screen gives offX from 0 to 539.
        int offX = random.nextInt(screenWidth/2);
        int offY = random.nextInt(screenHeight/2+imageHeight/2);
        switch (edge){
            case 0:
                rotation = 180;
                imageView.setRotation(rotation);
                // Starts one screen width left of the screen and moves right horizontally.
                imageView.setX(-screenWidth);
                imageView.setY(offY);
                Log.i("animtest","offY:"+offY);
                animateMove(imageView,screenWidth+imageWidth,0,duration,-rotation);
                break;
            case 1:
                // the rotation field keeps its previous value here
                imageView.setRotation(0);
                imageView.setX(imageWidth+screenWidth);
                imageView.setY(offY);
                animateMove(imageView,-screenWidth,0,duration,-rotation);
                break;
            case 2:
                rotation = 270;
                imageView.setRotation(rotation);
                imageView.setX(offX);
                // Starts one image height above the top edge and moves downward.
                imageView.setY(-imageHeight);
                animateMove(imageView,0,screenHeight+imageHeight,duration,-rotation);
                break;
            case 3:
                rotation = 90;
                imageView.setRotation(rotation);
                imageView.setX(offX);
                // Starts below the bottom edge and moves upward.
                imageView.setY(screenHeight+imageHeight);
                animateMove(imageView,0,-imageHeight,duration,-rotation);
                break;
            default:
                placeImage(imageView,duration);
                break;

        }

    }


    /**
     * Removes the children before the overlay window, then leaves the foreground and stops.
     * instance is cleared so that start can start the service again. Any exception is only
     * printed.
     */
    public void stopOverlay() {
        try{
            overlayLayout.removeAllViews();
            ((WindowManager) instance.getSystemService(WINDOW_SERVICE)).removeViewImmediate(overlayLayout);
            stopForeground(true);
            stopSelf();
            instance = null;
            System.gc();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showNotification(){
        // Tapping the notification opens targetActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0, new Intent(this, targetActivity),0);
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(notificationIcon).setContentTitle("Animal On Screen")
                .setContentText("Animal on  screen Active").setOngoing(true)
                .setContentIntent(pendingIntent).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_HIGH).build();

        // Makes the service foreground; this happens only when the notif preference is false.
        startForeground(1337, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs before onStartCommand, so the screen size, image size and random are ready before
     * showImages places anything.
     */
    @Override
    public void onCreate() {
        Log.i("AnimationService", "start command");
        super.onCreate();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        // sizeImageResId must name a decodable bitmap, since decodeResource returns null otherwise
        // and the next line would throw.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),sizeImageResId);
        imageHeight = bitmap.getHeight();
        imageWidth = bitmap.getWidth();
        Log.i("animtest","image height:"+imageHeight+"image width:"+imageWidth);
        if(random==null)
            random = new Random();
        if(!notificationDisabled)
            showNotification();
    }

    @Override
    public void onDestroy() {
        // Cleared before cancelling, because cancel also fires onAnimationEnd and the listeners
        // must see the mismatch and return instead of placing the view again.
        instance = null;
        for(ImageView imageView:views)
            ((Animator)imageView.getTag()).cancel();
        super.onDestroy();
        Log.d("AnimationService","onDestroy");
        System.gc();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("AnimationService", "start command");
        // instance is set only here, so start still sees null until the first start command
        // arrives.
        // A second start command finds the overlay already added.
        if(instance!=this){
            instance = this;
            showImages(imageResId,imageScale,imageCount);
        }
        // Not sticky: the settings above live only in statics, which a restarted process lacks.
        return START_NOT_STICKY;
    }
}

/*
 * Typed get and put wrappers around one private SharedPreferences store, for boolean, float and
 * int values. Overloads are chosen by the boxed type of the default or value, so a literal 0
 * selects Integer and 1.0f selects Float.
 */
package com.example.mac.animation;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private static SharedPreferences prefs = null;

    /**
     * The first call caches the store from the application context, and every later call returns
     * that same instance.
     */
    private static SharedPreferences getPrefs(Context context){
        if(prefs==null){
            prefs = context.getApplicationContext().getSharedPreferences("RadishMobile", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException from
     * SharedPreferences.
     */
    public static Boolean get(Context context, String key, Boolean defaultValue){
        return getPrefs(context).getBoolean(key,defaultValue);
    }

    public static Float get(Context context, String key,Float defaultValue){
        return getPrefs(context).getFloat(key,defaultValue);
    }

    public static Integer get(Context context, String key,Integer defaultValue){
        return getPrefs(context).getInt(key,defaultValue);
    }

    /**
     * apply writes to disk in the background, but the change is visible at once to get, since both
     * use the cached store.
     */
    public static void put(Context context,String key, Boolean value){
        getPrefs(context).edit().putBoolean(key,value).apply();
    }

    public static void put(Context context,String key, Float value){
       getPrefs(context).edit().putFloat(key, value).apply();
    }

    public static void put(Context context,String key, Integer value){
        getPrefs(context).edit().putInt(key, value).apply();
    }

}

/*
 * Stores two on/off preferences in a private SharedPreferences file. Each getInstance call makes a
 * new wrapper over the same file, so all wrappers share the same values.
 */
package com.zendedor.animewallpapers2.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

    private final static String BASE_NAME = "animewallpapers_settings_db",
        REMEMBER_PAGE_NAME = "page",
        ANIMATE_WALLPAPER_NAME = "animate";

    private SharedPreferences pref;

    private Settings(Context c) {
        pref = c.getSharedPreferences(BASE_NAME, Context.MODE_PRIVATE);
    }

    public static Settings getInstance(Context c){
        return new Settings(c);
    }

    private boolean getBoolean(String name, boolean defaultValue){
        return pref.getBoolean(name, defaultValue);
    }

    private void setBoolean(String name, boolean value){
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(name, value);
        // apply updates memory at once and writes to disk in the background, so a read right after
        // a write sees the new value.
        editor.apply();
    }

    public boolean isRememberLastPage(){
        // Both settings read as true until a value is saved.
        return getBoolean(REMEMBER_PAGE_NAME, true);
    }

    public void isRememberLastPage(boolean value){
        setBoolean(REMEMBER_PAGE_NAME, value);
    }

    public boolean isAnimateWallpapers(){
        return getBoolean(ANIMATE_WALLPAPER_NAME, true);
    }

    public void isAnimateWallpapers(boolean value){
        setBoolean(ANIMATE_WALLPAPER_NAME, value);
    }

}

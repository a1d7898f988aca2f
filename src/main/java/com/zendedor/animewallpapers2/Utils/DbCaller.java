/*
 * Persists small app state in one private SharedPreferences file: a last-page number per screen
 * name and a set of favourite wallpapers stored as Gson JSON strings. Each favourite change reads
 * the set, edits a copy and writes it back with apply, so the write to disk is asynchronous. A
 * favourite is found or removed by exact JSON text, so it matches only when thumbnail, title and
 * webUrl all serialize identically.
 */
package com.zendedor.animewallpapers2.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zendedor.animewallpapers2.Models.Wallpaper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This is a helper class that is responsible for saving data to SharedPref to make them permanent.
 */
public class DbCaller {
    private static final String BASE_NAME = "animewallpapers_db";
    private static final String LAST_PAGE_NAME = "last_page_";
    private static final String FAVORITE_WALLPAPERS_NAME = "favorite_wallpapers";
    private SharedPreferences pref;
    private Gson gson;

    private DbCaller(Context context) {
        this.pref = context.getSharedPreferences(BASE_NAME, Context.MODE_PRIVATE);
        this.gson = new Gson();
    }

    /**
     * Builds a new instance on every call; all instances open the same preferences file, so they
     * see the same data.
     */
    public static DbCaller getInstance(Context context) {
        return new DbCaller(context);
    }

    private int getInt(String key, int defaultVal) {
        return pref.getInt(key, defaultVal);
    }

    private void setInt(String key, int val) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, val);
        editor.apply();
    }

    public int getLastPage(String fragmentName) {
        // Key is the prefix plus the screen name, e.g. "last_page_PopularFragment"; a screen with
        // nothing saved gets page 1.
        return getInt(LAST_PAGE_NAME + fragmentName, 1);
    }

    public void setLastPage(String fragmentName, int new_page) {
        setInt(LAST_PAGE_NAME + fragmentName, new_page);
    }

    public List<Wallpaper> getFavorisWallpapers() {
        // The result follows the set's iteration order, not the order favourites were added.
        Set<String> favorisSet = pref.getStringSet(FAVORITE_WALLPAPERS_NAME, new HashSet<String>());
        List<Wallpaper> wallpaperList = new ArrayList<>();

        for (String wallpaperJSON : favorisSet) {
            Wallpaper wallpaper = gson.fromJson(wallpaperJSON, Wallpaper.class);
            wallpaperList.add(wallpaper);
        }
        return wallpaperList;
    }

    public void addWallpaperToFavorite(Wallpaper wallpaper) {
        // Copies the stored set, since SharedPreferences does not allow editing the instance
        // getStringSet returns; adding the same JSON twice leaves the set unchanged.
        Set<String> wallpapersSet = new HashSet<>(pref.getStringSet(FAVORITE_WALLPAPERS_NAME, new HashSet<String>()));
        String wallpaperJSON = gson.toJson(wallpaper);
        wallpapersSet.add(wallpaperJSON);

        SharedPreferences.Editor editor = pref.edit();
        editor.putStringSet(FAVORITE_WALLPAPERS_NAME, wallpapersSet);
        editor.apply();
    }

    public void removeWallpaperFromFavorite(Wallpaper wallpaper) {
        Set<String> wallpapersSet = new HashSet<>(pref.getStringSet(FAVORITE_WALLPAPERS_NAME, new HashSet<String>()));
        String wallpaperJSON = gson.toJson(wallpaper);
        // Removal needs the same JSON text that was stored; a wallpaper whose title or thumbnail
        // changed since then is not found.
        wallpapersSet.remove(wallpaperJSON);

        SharedPreferences.Editor editor = pref.edit();
        editor.putStringSet(FAVORITE_WALLPAPERS_NAME, wallpapersSet);
        editor.apply();
    }

    public boolean isWallpaperFavorite(Wallpaper wallpaper) {
        Set<String> wallpapersSet = pref.getStringSet(FAVORITE_WALLPAPERS_NAME, new HashSet<String>());
        String wallpaperJSON = gson.toJson(wallpaper);

        // Exact text comparison, the same rule removeWallpaperFromFavorite relies on.
        for (String s : wallpapersSet) {
            if (s.equals(wallpaperJSON)) {
                return true;
            }
        }
        return false;
    }
}

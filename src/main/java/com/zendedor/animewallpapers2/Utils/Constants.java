package com.zendedor.animewallpapers2.Utils;

/**
 * This class contains shared constants, including keys used to pass data from an Activity to other
 */
public class Constants {
    /**
     * Not final, unlike CATEGORY, so it can be reassigned at runtime.
     */
    public static String HOST = "https://hdqwalls.com/";
    public static final String CATEGORY = "anime";
    public static String WALLPAPER_PARCELABLE = "wallpaper";
    public static String RESOLUTION_INTENT = "resolution";
}

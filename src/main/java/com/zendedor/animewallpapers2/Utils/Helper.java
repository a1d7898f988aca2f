package com.zendedor.animewallpapers2.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;

import androidx.core.app.ActivityCompat;

import com.zendedor.animewallpapers2.Models.Resolution;
import com.zendedor.animewallpapers2.R;

/**
 * Static helpers: the screen's resolution, the storage permission, wallpaper links and the
 * drawer's outside pages.
 */
public class Helper {

    public static final int STORAGE_PERMISSION_REQUEST = 1;

    /**
     * The entry of resolutions ("WIDTHxHEIGHT") whose width and height lie nearest to the screen's
     * size in pixels.
     */
    public static String getPhoneSimilarResolution(Context context, String[] resolutions) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String nearest = resolutions[0];
        long nearestDistance = Long.MAX_VALUE;
        for (String entry : resolutions) {
            Resolution resolution = Resolution.extract(entry);
            long dw = resolution.getWidth() - metrics.widthPixels;
            long dh = resolution.getHeight() - metrics.heightPixels;
            long distance = dw * dw + dh * dh;
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = entry;
            }
        }
        return nearest;
    }

    /**
     * True when writing to storage is granted; otherwise asks for it and returns false, and the
     * activity's onRequestPermissionsResult takes the answer.
     */
    public static boolean requestPermissions(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return true;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
        return false;
    }

    /**
     * The full image at a resolution sits beside the thumbnail: ".../walls/thumb/name.png" gives
     * ".../download/name-1080x1920.png".
     */
    public static String getFullLink(String thumbnail, String resolution) {
        int dot = thumbnail.lastIndexOf('.');
        return thumbnail.substring(0, dot).replace("/walls/thumb/", "/download/")
                + "-" + resolution + thumbnail.substring(dot);
    }

    public static void RateApp(Activity activity) {
        openLink(activity, R.string.store_link);
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_message, activity.getString(R.string.store_link)));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_app)));
    }

    public static void privacyPolicy(Activity activity) {
        openLink(activity, R.string.privacy_policy_link);
    }

    public static void instagram(Activity activity) {
        openLink(activity, R.string.instagram_link);
    }

    public static void moreApps(Activity activity) {
        openLink(activity, R.string.more_apps_link);
    }

    private static void openLink(Activity activity, int link) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(link))));
    }
}

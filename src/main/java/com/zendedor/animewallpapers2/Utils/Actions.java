/*
 * Carries out actions on a wallpaper: setting it as the device wallpaper from a URL, offering a
 * local image to the system's set-as chooser, and saving it to storage. The two URL-based paths
 * first turn the URL into a Bitmap through BitmapCreator, then set or save it, show a toast and
 * call the shared onFinishListener. One instance is shared through getInstance, so the latest
 * setOnFinishListener call decides who is told when any action ends.
 */
package com.zendedor.animewallpapers2.Utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.zendedor.animewallpapers2.R;

/**
 * This Class is responsible to the operations done on a given wallpaper : setting as wallpaper and downloading it
 */
public class Actions {
    private static final String TAG = "Actions";
    private static Actions instance;
    /**
     * Single listener for every action; setting it replaces the previous one.
     */
    private OnFinishListener onFinishListener;

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public static synchronized Actions getInstance() {
        if (instance == null) {
            instance = new Actions();
        }
        return instance;
    }

    /**
     * The result comes back through the BitmapCreator callback; whether setBitmap succeeds or
     * throws, only the toast text differs and CallOnFinish runs once either way.
     */
    public void setWallpaper(final Context context, String image_webUrl) {
        BitmapCreator.getInstance().create(image_webUrl, new BitmapCreator.OnCompleteListener() {
            @Override
            public void onComplete(Bitmap bitmap) {
                try {
                    WallpaperManager.getInstance(context).setBitmap(bitmap);
                    Toast.makeText(context, context.getResources().getString(R.string.wallpaper_changed), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    Toast.makeText(context, context.getResources().getString(R.string.error) + ": " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
                CallOnFinish();
            }

            @Override
            public void onError(String errorMessage) {
                Toast.makeText(context, context.getResources().getString(R.string.failed) + ": " + errorMessage, Toast.LENGTH_SHORT).show();
                CallOnFinish();
            }
        });

    }

    /**
     * Does no work itself: it offers the Uri to any app that handles ACTION_ATTACH_DATA for
     * images, granting it read access to that Uri.
     */
    public void setWallpaper(Context context, Uri selectedImage) {
        Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setDataAndType(selectedImage, "image/*");
        i.putExtra("mimeType", "image/*");
        context.startActivity(Intent.createChooser(i, "Set as:"));
    }

    public void download(final Context context, String image_webUrl, final String filename) {
        BitmapCreator.getInstance().create(image_webUrl, new BitmapCreator.OnCompleteListener() {
            @Override
            public void onComplete(Bitmap bitmap) {
                // The finish callback waits for Downloader to report, so listeners hear about a
                // download only once the file step has ended, in success or failure.
                Downloader.getInstance().download(context, bitmap, filename, new Downloader.OnDownloadCompleteListener() {
                    @Override
                    public void onComplete(boolean success, String message) {
                        // The message comes from Downloader and already says whether the save
                        // worked.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        CallOnFinish();
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                Toast.makeText(context, context.getResources().getString(R.string.error) + ": " + errorMessage, Toast.LENGTH_SHORT).show();
                CallOnFinish();
            }
        });
    }

    /**
     * Cancel any ongoing task
     */
    public void cancel(Context context) {
        BitmapCreator.getInstance().cancel();
        Downloader.getInstance().cancel(context);
        CallOnFinish();
    }

    /**
     * Skipped quietly when no listener has been set.
     */
    private void CallOnFinish() {
        if (onFinishListener != null) {
            onFinishListener.onFinish();
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }
}

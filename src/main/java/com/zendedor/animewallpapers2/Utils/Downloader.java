/*
 * Saves a Bitmap as a PNG in an "Anime Wallpapers" folder under the public Downloads directory, on
 * a background thread. The image is compressed into memory, copied to the file in 1 KB chunks and
 * then announced to the media scanner; the outcome reaches the listener on the main thread. One
 * shared instance holds the latest thread and listener, each download call replaces them, and
 * cancel interrupts that thread.
 */
package com.zendedor.animewallpapers2.Utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zendedor.animewallpapers2.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Downloader class : we download the given bitmap and save it to the externalStorage/Download
 */
public class Downloader {
    private static final String TAG = "Downloader";
    private static Downloader instance;
    /**
     * Only the most recent download thread is kept, so cancel reaches only that one.
     */
    private Thread thread;
    /**
     * Read when the worker thread finishes, so a listener set later replaces the one given at
     * download time.
     */
    private OnDownloadCompleteListener onDownloadCompleteListener;

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    public void setOnDownloadCompleteListener(OnDownloadCompleteListener onDownloadCompleteListener) {
        this.onDownloadCompleteListener = onDownloadCompleteListener;
    }

    public void download(final Context context, final Bitmap bitmap, final String filename, OnDownloadCompleteListener onDownloadCompleteListener) {
        // Stores the listener before the thread starts, so the thread reports to it.
        this.onDownloadCompleteListener = onDownloadCompleteListener;
        download(context, bitmap, filename);
    }

    public void download(final Context context, final Bitmap bitmap, final String filename) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Anime Wallpapers");

                    if (!myDir.exists()) {
                        myDir.mkdirs();
                    }

                    // For a filename of "sunset" the file is "sunset.png"; if it already exists
                    // createNewFile leaves it and FileOutputStream then overwrites its contents.
                    File file = new File(myDir, filename + ".png");
                    file.createNewFile();

                    ByteArrayOutputStream baout = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 0 does not reduce the image.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, baout);

                    byte[] buffer = baout.toByteArray();
                    ByteArrayInputStream bain = new ByteArrayInputStream(buffer);

                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        byte[] temp = new byte[1024];
                        int i;
                        // read returns -1 at the end of the buffer, which ends the loop.
                        while ((i = bain.read(temp)) > 0) {
                            fos.write(temp, 0, i);
                        }
                        fos.flush();
                    }

                    // Asks the media scanner to index the new file so gallery apps can find it.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(file);
                    intent.setData(contentUri);
                    context.sendBroadcast(intent);

                    // Posted to the main looper because listeners such as the one in Actions show
                    // toasts.
                    if (onDownloadCompleteListener != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                onDownloadCompleteListener.onComplete(true, context.getResources().getString(R.string.downloaded_successfully));
                            }
                        });
                    }
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    // On failure the listener gets false and the exception message after the error
                    // text.
                    if (onDownloadCompleteListener != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                onDownloadCompleteListener.onComplete(false, context.getResources().getString(R.string.error) + ": " + ex.getMessage());
                            }
                        });
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Cancel any ongoing task
     */
    public void cancel(Context context) {
        // The cancelled toast is shown only while the latest download thread is still alive.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            Toast.makeText(context, context.getResources().getString(R.string.download_cancelled), Toast.LENGTH_SHORT).show();
        }
    }

    public interface OnDownloadCompleteListener {
        void onComplete(boolean success, String message);
    }
}

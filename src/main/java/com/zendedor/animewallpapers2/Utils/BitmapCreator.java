/*
 * A single shared instance starts one new thread per create call. That thread opens the
 * connection, stores it in a field, decodes the body, and then posts one callback to the main
 * thread unless it has been interrupted. cancel uses the same two fields: it interrupts the stored
 * thread and disconnects the stored connection.
 */
package com.zendedor.animewallpapers2.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches and decodes an image on a worker thread and reports the result on the main looper.
 * Only the latest fetch is kept, so cancel stops the most recent one.
 */
public class BitmapCreator {
    private static BitmapCreator instance;
    private Thread thread;
    /**
     * Set on the worker thread as soon as the connection opens, and read by cancel on the caller's
     * thread.
     */
    private HttpURLConnection connection;

    /**
     * Lazy and synchronized, so callers on any thread get the same instance and share the same
     * latest-fetch fields.
     */
    public static synchronized BitmapCreator getInstance() {
        if (instance == null) {
            instance = new BitmapCreator();
        }
        return instance;
    }

    public void create(final String url, final OnCompleteListener onCompleteListener) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error;
                try {
                    HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                    // Stored before any reading so that cancel can disconnect this connection
                    // while the body is still being read.
                    connection = http;
                    try (InputStream in = http.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // Runs after decoding or after a failure, so the connection is released on
                        // both paths.
                        http.disconnect();
                    }
                    // Used only when decodeStream returned null, meaning the body was read but
                    // could not be decoded as an image.
                    error = "No image at " + url;
                } catch (Exception ex) {
                    // Covers every failure, including a malformed URL and an error status thrown
                    // by getInputStream; the exception's toString becomes the message.
                    error = ex.toString();
                }
                // A cancelled fetch reports nothing.
                if (Thread.currentThread().isInterrupted()) return;
                final Bitmap result = bitmap;
                final String errorMessage = error;
                // Posting to the main looper means both listener methods always run on the main
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap always selects onError, with either the exception text or
                        // the no-image message.
                        if (result != null) onCompleteListener.onComplete(result);
                        else onCompleteListener.onError(errorMessage);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Cancel any ongoing task
     */
    public void cancel() {
        // A thread that has finished is left alone, because it has already posted its result or
        // returned.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            if (connection != null) connection.disconnect();
        }
    }

    public interface OnCompleteListener {
        void onComplete(Bitmap bitmap);

        void onError(String errorMessage);
    }
}

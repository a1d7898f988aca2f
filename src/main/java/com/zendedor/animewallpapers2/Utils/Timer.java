/*
 * Counts seconds on a Handler and calls the listener once the count reaches timeout, passing it
 * the dialog given to start. start resets the count and ticks at once, and each tick reposts
 * itself a second later until stop removes it.
 */
package com.zendedor.animewallpapers2.Utils;

import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

public class Timer {

    public static final int DEFAULT_TIMEOUT = 15;

    public interface OnTimeoutListener {
        void onTimeout(AlertDialog dialog);
    }
    private OnTimeoutListener onTimeoutListener;

    private int timeout;
    private boolean isRunning;
    private Handler timerHandler;
    private int counter;
    private Runnable timerRunnable;
    private AlertDialog dialog;

    public Timer(int timeout) {
        this.timeout = timeout;
        init();
    }

    public void setOnTimeoutListener(OnTimeoutListener onTimeoutListener) {
        this.onTimeoutListener = onTimeoutListener;
    }

    private void init(){
        isRunning = false;
        // The Handler is bound to the looper of the thread that builds the Timer, so ticks and the
        // listener run on that thread.
        timerHandler = new Handler();
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                timer();
            }
        };
    }

    private void timer(){
        counter();
        timerHandler.postDelayed(timerRunnable, 1000);
    }

    private void counter() {
        // The first tick happens inside start, so with timeout 15 the listener fires about 14
        // seconds later. After that the count stays at timeout, so the listener fires once per
        // start.
        if (counter < timeout) {
            counter++;
            if (counter == timeout) {
                if (onTimeoutListener != null)
                    onTimeoutListener.onTimeout(dialog);
            }
        }
    }

    public boolean isRunning(){
        return isRunning;
    }

    public void start(AlertDialog dialog){
        this.dialog = dialog;
        isRunning = true;
        counter = 0;
        timer();
    }

    public void stop(){
        isRunning = false;
        dialog = null;
        timerHandler.removeCallbacks(timerRunnable);
    }

}

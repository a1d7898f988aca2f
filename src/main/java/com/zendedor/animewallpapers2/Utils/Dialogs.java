/*
 * Builds the app's two dialogs from layouts: a non-cancellable progress dialog with a message, and
 * a download dialog that shows the wallpaper thumbnail and reveals its download button once a
 * reward ad loads. Each show method keeps the dialog it created in a field so the matching dismiss
 * method can close it later; a second show replaces that field. An optional Timer starts with the
 * dialog and is stopped when the dialog is dismissed or, for downloads, when the ad arrives.
 */
package com.zendedor.animewallpapers2.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.zendedor.animewallpapers2.Models.Wallpaper;
import com.zendedor.animewallpapers2.R;
import com.zendedor.animewallpapers2.Utils.Ads.RewardAdHandler;

/**
 * Dialogs class : The class responsible for showing the differents dialogs in our application.
 */
public class Dialogs {
    private Context context;
    private AlertDialog progDialog, downloadDialog;

    public Dialogs(Context context) {
        this.context = context;
    }

    /**
     * A null timer is allowed; on dismissal the timer is stopped only if it is still running,
     * since the ad callback may have stopped it already.
     */
    private void timer(AlertDialog dialog, Timer timer) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timer != null && timer.isRunning()) {
                    timer.stop();
                }
            }
        });
        // The dismiss listener is attached before the timer starts, so every started timer has a
        // way to be stopped.
        if (timer != null) {
            timer.start(dialog);
        }
    }

    public AlertDialog showProgress(String message, Timer timer) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_progress, null);
        dialogBuilder.setView(dialogView);
        progDialog = dialogBuilder.create();
        TextView messageTV = dialogView.findViewById(R.id.dialog_message);
        messageTV.setText(message);
        // Back and outside taps cannot close this dialog; callers must call dismissProgress.
        progDialog.setCancelable(false);
        progDialog.show();
        timer(progDialog, timer);
        return progDialog;
    }

    public AlertDialog showDownload(Wallpaper wallpaper, Timer timer, View.OnClickListener onDownloadClick, RewardAdHandler rewardAdHandler) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_download_wallpaper, null);
        dialogBuilder.setView(dialogView);
        downloadDialog = dialogBuilder.create();
        ImageView imageView = dialogView.findViewById(R.id.imageView);
        final TextView messageTV = dialogView.findViewById(R.id.messageTV);
        // Message and button stay hidden, with the progress bar showing, until the reward ad has
        // loaded.
        messageTV.setVisibility(View.GONE);
        final Button downloadBTN = dialogView.findViewById(R.id.downloadBTN);
        downloadBTN.setVisibility(View.GONE);
        final ProgressBar progress = dialogView.findViewById(R.id.progress);
        Glide.with(context).load(wallpaper.getThumbnail()).into(imageView);
        downloadBTN.setOnClickListener(onDownloadClick);

        // Once the ad loads, the timer is stopped and the download button replaces the progress
        // bar.
        rewardAdHandler.loadAd(new RewardAdHandler.OnAdLoadedListener() {
            @Override
            public void onAdLoaded() {
                if (timer != null && timer.isRunning()) {
                    timer.stop();
                }
                messageTV.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                downloadBTN.setVisibility(View.VISIBLE);
            }
        });
        // Outside taps are ignored but back closes the dialog, which fires the dismiss listener
        // set in timer.
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(true);
        downloadDialog.show();
        timer(downloadDialog, timer);
        return downloadDialog;
    }

    public void dismissDownload() {
        // Does nothing when no download dialog was made or it is already closed.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    public void dismissProgress() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
    }
}

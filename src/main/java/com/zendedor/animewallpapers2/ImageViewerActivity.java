/*
 * Shows one wallpaper full screen and lets the user set it as the device wallpaper, download it
 * after a rewarded ad, or mark it as a favorite. onCreate reads the Wallpaper and the resolution
 * from the launching intent and builds directLink from them. That one link feeds the Glide
 * preview, the set-wallpaper action and the download. Long actions open a progress dialog tied to
 * the shared timer, and it closes either through onFinishListener, which is registered with
 * Actions at the end of onCreate, or through onTimeoutListener. A download runs as a chain:
 * permission check, download dialog, rewarded ad, then the file save in onRewardListener.
 */
package com.zendedor.animewallpapers2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.zendedor.animewallpapers2.Models.Wallpaper;
import com.zendedor.animewallpapers2.Utils.Actions;
import com.zendedor.animewallpapers2.Utils.Ads.AdmobHandler;
import com.zendedor.animewallpapers2.Utils.Ads.RewardAdHandler;
import com.zendedor.animewallpapers2.Utils.Constants;
import com.zendedor.animewallpapers2.Utils.DbCaller;
import com.zendedor.animewallpapers2.Utils.Dialogs;
import com.zendedor.animewallpapers2.Utils.Helper;
import com.zendedor.animewallpapers2.Utils.Timer;
import com.zendedor.animewallpapers2.Utils.Web.WallpaperInfoExtractor;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageViewerActivity extends AppCompatActivity {

    private PhotoView imageView;
    private TextView downloadsTV, authorTV;
    private Button downloadBTN, wallpaperBTN;
    private Wallpaper wallpaper;
    private String resolution;
    private String directLink;
    private AdmobHandler admobHandler;
    private Dialogs dialogs;
    private Timer timer;
    /**
     * Runs when the timer reports a timeout for a progress dialog. The dialog may be null or
     * already closed, hence the check. It then stops the shared timer and tells the user with a
     * long toast.
     */
    private Timer.OnTimeoutListener onTimeoutListener = new Timer.OnTimeoutListener() {
        @Override
        public void onTimeout(AlertDialog dialog) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            timer.stop();
            Toast.makeText(ImageViewerActivity.this, getResources().getString(R.string.timeout_message), Toast.LENGTH_LONG).show();
        }
    };
    private RewardAdHandler rewardAdHandler;
    /**
     * Closes the progress dialog opened for a wallpaper change or a download once Actions reports
     * that it is done.
     */
    private Actions.OnFinishListener onFinishListener = new Actions.OnFinishListener() {
        @Override
        public void onFinish() {
            dialogs.dismissProgress();
        }
    };
    private ProgressBar progressBar;
    private ImageView favoriteIV;
    private DbCaller dbCaller;

    private View.OnClickListener onFavoriteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeWallpaperFavoriteState();
        }
    };
    /**
     * The progress dialog opens before the interstitial and the wallpaper change, so it stays up
     * until onFinishListener or a timeout closes it.
     */
    private View.OnClickListener onChangeWallpaperClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogs.showProgress(getResources().getString(R.string.setting_wallpaper), timer);
            admobHandler.showInterstitial();
            Actions.getInstance().setWallpaper(ImageViewerActivity.this, directLink);
        }
    };
    /**
     * The download dialog opens here only when Helper.requestPermissions returns true; otherwise
     * onRequestPermissionsResult opens it after the user answers.
     */
    private View.OnClickListener onDownloadClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Helper.requestPermissions(ImageViewerActivity.this))
                dialogs.showDownload(wallpaper, timer, onDialogDownloadClick, rewardAdHandler);
        }
    };
    /**
     * Starts the rewarded ad and closes the download dialog; the file is saved only in
     * onRewardListener, so no reward means no download.
     */
    private View.OnClickListener onDialogDownloadClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            rewardAdHandler.showAd(onRewardListener);
            dialogs.dismissDownload();
        }
    };
    private RewardAdHandler.OnRewardListener onRewardListener = new RewardAdHandler.OnRewardListener() {
        @Override
        public void onReward(RewardItem rewardItem) {
            dialogs.showProgress(getResources().getString(R.string.downloading), timer);

            // The name holds day, month, year, hour, minute, second and milliseconds, so downloads
            // started in different milliseconds get different names. SS pads the milliseconds to
            // at least two digits: 7 ms gives 07 and 123 ms gives 123.
            String currentTime = new SimpleDateFormat("ddMMyyyy_HHmmssSS").format(new Date());
            String fileName = "Wallpaper - " + currentTime;
            Actions.getInstance().download(ImageViewerActivity.this, directLink, fileName);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        // The timer and its timeout listener are ready before any click can pass the timer to
        // showProgress or showDownload.
        rewardAdHandler = new RewardAdHandler(this);
        timer = new Timer(Timer.DEFAULT_TIMEOUT);
        timer.setOnTimeoutListener(onTimeoutListener);
        dbCaller = DbCaller.getInstance(this);
        downloadBTN = findViewById(R.id.downloadBTN);
        downloadBTN.setOnClickListener(onDownloadClick);
        wallpaperBTN = findViewById(R.id.wallpaperBTN);
        wallpaperBTN.setOnClickListener(onChangeWallpaperClick);
        downloadsTV = findViewById(R.id.downloadsTV);
        authorTV = findViewById(R.id.authorTV);
        imageView = findViewById(R.id.imageView);
        progressBar = findViewById(R.id.progress);
        favoriteIV = findViewById(R.id.favoriteIV);
        favoriteIV.setOnClickListener(onFavoriteClick);

        admobHandler = new AdmobHandler(this);
        admobHandler.init();
        admobHandler.banner();
        admobHandler.loadInterstitial();
        dialogs = new Dialogs(this);
        // The intent must carry a Wallpaper extra, since getThumbnail and getWebUrl below are
        // called on it without a null check.
        wallpaper = getIntent().getParcelableExtra(Constants.WALLPAPER_PARCELABLE);
        resolution = getIntent().getStringExtra(Constants.RESOLUTION_INTENT);
        // Built once from the thumbnail and the chosen resolution; the preview, the wallpaper
        // change and the download all use this same link.
        directLink = Helper.getFullLink(wallpaper.getThumbnail(), resolution);
        checkWallpaperFavorite(dbCaller.isWallpaperFavorite(wallpaper));
        // No disk or memory cache, so each opening loads the image again at the chosen resolution.
        // Both callbacks hide the progress bar and return false, so Glide still puts the image, or
        // its error state, into imageView.
        Glide.with(this)
                .load(directLink)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);
        // The downloads count and the author arrive in this callback, which fills the two text
        // views.
        WallpaperInfoExtractor.getInstance().getWallpaperInfo(wallpaper.getWebUrl(), new WallpaperInfoExtractor.OnWallpaperInfoListener() {
            @Override
            public void onWallpaperInfo(WallpaperInfoExtractor.WallpaperInfo wallpaperInfo) {
                downloadsTV.setText(wallpaperInfo.getDownloads() + "");
                authorTV.setText(getResources().getString(R.string.author) + ": " + wallpaperInfo.getAuthor());
            }
        });
        // Registered on the shared Actions instance, so finish events from setWallpaper and
        // download close this activity's progress dialog.
        Actions.getInstance().setOnFinishListener(onFinishListener);
    }

    private void checkWallpaperFavorite(boolean state) {
        if (state) favoriteIV.setImageResource(R.drawable.ic_favorite_pink);
        else favoriteIV.setImageResource(R.drawable.ic_favorite_border_white);
    }

    /**
     * Reads the stored state rather than the icon, flips it in the database, then sets the icon
     * from the flipped value without reading the database again.
     */
    private void changeWallpaperFavoriteState() {
        boolean isFavorite = dbCaller.isWallpaperFavorite(wallpaper);
        if (isFavorite) dbCaller.removeWallpaperFromFavorite(wallpaper);
        else dbCaller.addWallpaperToFavorite(wallpaper);
        checkWallpaperFavorite(!isFavorite);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores requestCode and grantResults and checks the storage permission directly, so the
        // download dialog opens after any permission answer that leaves the permission granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            dialogs.showDownload(wallpaper, timer, onDialogDownloadClick, rewardAdHandler);
    }
}

/*
 * Rules for the parts behind the viewer: favourites and last pages in DbCaller, the two Settings
 * flags, the dialog Timer, the finish callback of Actions, and when AdmobHandler starts the viewer
 * intent. The tests use the Robolectric application and idle the main looper by hand. Only the
 * download test needs the local site.
 */
package com.zendedor.animewallpapers2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.zendedor.animewallpapers2.Models.Wallpaper;
import com.zendedor.animewallpapers2.Utils.Actions;
import com.zendedor.animewallpapers2.Utils.Ads.AdmobHandler;
import com.zendedor.animewallpapers2.Utils.DbCaller;
import com.zendedor.animewallpapers2.Utils.Settings;
import com.zendedor.animewallpapers2.Utils.Timer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewerRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void favouritesAreAddedRemovedAndFoundByTheirSavedCopy() {
        DbCaller db = DbCaller.getInstance(context);
        Wallpaper a = new Wallpaper("t/a.png", "A", "wallpaper/a"), b = new Wallpaper("t/b.png", "B", "wallpaper/b");
        assertTrue(db.getFavorisWallpapers().isEmpty());
        db.addWallpaperToFavorite(a);
        // Adding a a second time keeps a single entry, so the count below is 2, not 3.
        db.addWallpaperToFavorite(a);
        db.addWallpaperToFavorite(b);
        // A fresh getInstance call sees the same favourites.
        assertEquals(2, DbCaller.getInstance(context).getFavorisWallpapers().size());
        assertTrue(db.isWallpaperFavorite(a));
        // Same title and page path but a different thumbnail is not a favourite, so the thumbnail
        // takes part in the match.
        assertFalse(db.isWallpaperFavorite(new Wallpaper("t/other.png", "A", "wallpaper/a")));
        db.removeWallpaperFromFavorite(a);
        assertFalse(db.isWallpaperFavorite(a));
        // Only b is left.
        assertEquals(List.of(b), db.getFavorisWallpapers());
    }

    @Test
    public void lastPageIsKeptPerTabAndStartsAtOne() {
        DbCaller db = DbCaller.getInstance(context);
        // A tab that was never saved reads as page 1.
        assertEquals(1, db.getLastPage("NewFragment"));
        db.setLastPage("NewFragment", 3);
        assertEquals(3, DbCaller.getInstance(context).getLastPage("NewFragment"));
        // Pages are kept by tab name: saving NewFragment leaves PopularFragment at 1.
        assertEquals(1, db.getLastPage("PopularFragment"));
    }

    @Test
    public void animationAndPageMemoryAreSeparateSettings() {
        Settings settings = Settings.getInstance(context);
        settings.isAnimateWallpapers(false);
        assertFalse(settings.isAnimateWallpapers());
        // Turning animation off leaves page memory at its default, true.
        assertTrue(settings.isRememberLastPage());
        settings.isRememberLastPage(false);
        settings.isAnimateWallpapers(true);
        // Turning animation back on does not switch page memory back on.
        assertFalse(settings.isRememberLastPage());
    }

    @Test
    public void timerFiresOnceAtItsTimeoutUnlessStopped() {
        List<AlertDialog> fired = new ArrayList<>();
        Timer timer = new Timer(Timer.DEFAULT_TIMEOUT);
        // fired collects each dialog that a timeout hands to the listener.
        timer.setOnTimeoutListener(fired::add);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        timer.start(dialog);
        assertTrue(timer.isRunning());
        // Nothing fires by 13.9 s, and the next 200 ms cross the timeout, so DEFAULT_TIMEOUT falls
        // between 13900 and 14100 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(13900));
        assertTrue(fired.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of(dialog), fired);
        // 30 more seconds add nothing: a start fires at most once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, fired.size());

        // Stopping after the timeout has fired clears isRunning.
        timer.stop();
        assertFalse(timer.isRunning());
        timer.start(dialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Stopped at 10 s, before the timeout, this start never fires.
        timer.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, fired.size());
    }

    @Test
    public void actionsFinishWhenADownloadFailsOrIsCancelled() {
        // An array, so the lambda can change the count.
        int[] finished = {0};
        Actions.getInstance().setOnFinishListener(() -> finished[0]++);
        // A path the site does not serve, so the download fails.
        Actions.getInstance().download(context, Screen.site().url() + "download/missing-720x1280.png", "never");
        assertTrue(Screen.idleUntil(() -> finished[0] == 1, 20));
        // The failure toast begins with the error string and a colon.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(context.getString(R.string.error) + ": "));
        // cancel calls the finish listener too, even though the failed download has already ended.
        Actions.getInstance().cancel(context);
        assertEquals(2, finished[0]);
    }

    @Test
    public void interstitialNotReadyAtItsTurnShowsAtTheNextOpening() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The about screen only serves as the activity that starts intents.
        AdmobHandler ads = new AdmobHandler(activity);
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        ads.loadInterstitial();
        ads.interstitialEvent(intent);
        ads.showInterstitial(intent);
        ads.showInterstitial(intent);
        // Before the looper runs, the intent is started at once, and two starts are already
        // queued.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // Lets the pending ad work posted to the main looper run.
        shadowOf(Looper.getMainLooper()).idle();
        ads.showInterstitial(intent);
        // This opening starts nothing right away.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        // The intent starts only after the looper runs again.
        assertEquals(intent, shadowOf(activity).getNextStartedActivity());
    }
}

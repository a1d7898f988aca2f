/*
 * End-to-end viewer tests against the local site: opening from each grid tab, the full image and
 * page details, favourites, setting the wallpaper, and downloading to storage. Test wallpapers are
 * built from the site's newest list using a chosen thumbnail base. open starts ImageViewerActivity
 * directly with 720x1280, while grid taps pass the resolution the screen picked. Image and page
 * fetches finish on worker threads, so each check idles with Screen.idleUntil until the view shows
 * the result.
 */
package com.zendedor.animewallpapers2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.zendedor.animewallpapers2.Models.Wallpaper;
import com.zendedor.animewallpapers2.Utils.Constants;
import com.zendedor.animewallpapers2.Utils.DbCaller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import wallsite.WallpaperSite;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    private WallpaperSite site;

    @Before
    public void pointAtSite() {
        site = Screen.site();
    }

    /**
     * Follows the site's paths: the thumbnail under walls/thumb/ at the given base and the page
     * under wallpaper/. getFullLink turns base/walls/thumb/name.png into
     * base/download/name-720x1280.png, so the base also decides which server serves the full
     * image.
     */
    private Wallpaper wallpaper(String thumbnailBase, int index) {
        WallpaperSite.Wallpaper w = site.newest().get(index);
        return new Wallpaper(thumbnailBase + "walls/thumb/" + w.name + ".png", w.title, "wallpaper/" + w.name);
    }

    private ImageViewerActivity open(Wallpaper wallpaper) {
        // Bypasses the grid, so the resolution is fixed at 720x1280.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class)
                .putExtra(Constants.WALLPAPER_PARCELABLE, wallpaper).putExtra(Constants.RESOLUTION_INTENT, "720x1280");
        return Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
    }

    /** Taps the grid's item and returns the viewer intent started before the looper runs again. */
    private Intent tap(WallpapersActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // The item must be bound before it can be clicked, and the grid fills only after its page
        // loads.
        assertTrue(Screen.idleUntil(() -> grid.findViewHolderForAdapterPosition(position) != null, 20));
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView).performClick();
        // Read right after the click, so it is null when the tap started nothing yet.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertOpens(Intent intent, Wallpaper wallpaper, String resolution) {
        assertEquals(ImageViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(wallpaper, intent.getParcelableExtra(Constants.WALLPAPER_PARCELABLE));
        assertEquals(resolution, intent.getStringExtra(Constants.RESOLUTION_INTENT));
    }

    @Test
    public void gridsOpenTheViewerWithAnInterstitialEverySecondTime() {
        // Saved before the screen opens, so the favourites tab holds exactly this wallpaper.
        DbCaller.getInstance(RuntimeEnvironment.getApplication()).addWallpaperToFavorite(wallpaper(site.url(), 5));
        WallpapersActivity activity = Screen.start();
        List<Wallpaper> grid = Screen.grid(activity);
        // The first tap opens at once, with 320x480, the entry the screen picked for the test
        // display.
        assertOpens(tap(activity, 0), grid.get(0), "320x480");
        // The second tap starts nothing right away.
        assertNull(tap(activity, 1));
        // A one-second idle that never ends early, so the delayed start can be posted.
        Screen.idleUntil(() -> false, 1);
        assertOpens(shadowOf(activity).getNextStartedActivity(), grid.get(1), "320x480");

        // Switches to the popular tab, which is loaded once it shows the site's most viewed title.
        activity.findViewById(R.id.nav_popular_wallpaper).performClick();
        assertTrue(Screen.idleUntil(() -> Screen.titles(activity).contains(site.byViews().get(0).title), 20));
        assertOpens(tap(activity, 0), Screen.grid(activity).get(0), "320x480");

        activity.findViewById(R.id.nav_favoris_wallpaper).performClick();
        assertTrue(Screen.idleUntil(() -> Screen.grid(activity).size() == 1, 20));
        // The favourite opens exactly as it was saved, thumbnail URL included.
        assertOpens(tap(activity, 0), wallpaper(site.url(), 5), "320x480");
    }

    @Test
    public void viewerShowsTheFullImageDownloadsAndAuthor() {
        WallpaperSite.Wallpaper w = site.newest().get(2);
        // Taken before the viewer fetches anything; the check below allows this value or one more.
        int downloads = w.downloads;
        ImageViewerActivity activity = open(wallpaper(site.url(), 2));
        TextView authorTV = activity.findViewById(R.id.authorTV);
        // The image (progress gone) and the page details (author set) arrive separately, so both
        // are awaited.
        assertTrue(Screen.idleUntil(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE
                && authorTV.getText().length() > 0, 20));
        // The full image was requested under download/ at the intent's 720x1280 resolution.
        assertTrue(site.requests().contains("/download/" + w.name + "-720x1280.png"));
        assertEquals("author: " + w.author, authorTV.getText().toString());
        int shown = Integer.parseInt(((TextView) activity.findViewById(R.id.downloadsTV)).getText().toString());
        assertTrue(shown == downloads || shown == downloads + 1);
    }

    @Test
    public void viewerWithoutItsWallpaperPageShowsNoDownloadsAndAnUnknownAuthor() {
        ImageViewerActivity activity = open(new Wallpaper(site.url() + "walls/thumb/missing.png", "Missing", "wallpaper/missing"));
        TextView authorTV = activity.findViewById(R.id.authorTV);
        assertTrue(Screen.idleUntil(() -> authorTV.getText().length() > 0, 20));
        // Without a page, the author reads ???? and the download count is 0.
        assertEquals("author: ????", authorTV.getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.downloadsTV)).getText().toString());
    }

    @Test
    public void heartTogglesFavouritesThatTheFavoritesTabLists() {
        ImageViewerActivity first = open(wallpaper(site.url(), 0));
        ImageView heart = first.findViewById(R.id.favoriteIV);
        // Starts unfavourited, with the border icon.
        assertEquals(R.drawable.ic_favorite_border_white, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertEquals(R.drawable.ic_favorite_pink, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertEquals(R.drawable.ic_favorite_border_white, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // A third click leaves wallpaper 0 a favourite.
        heart.performClick();
        open(wallpaper(site.url(), 3)).findViewById(R.id.favoriteIV).performClick();
        // A new viewer for wallpaper 3 starts with the pink heart, so the state is read back from
        // storage.
        assertEquals(R.drawable.ic_favorite_pink, shadowOf(((ImageView) open(wallpaper(site.url(), 3)).findViewById(R.id.favoriteIV)).getDrawable()).getCreatedFromResId());

        WallpapersActivity activity = Robolectric.buildActivity(WallpapersActivity.class).setup().get();
        activity.findViewById(R.id.nav_favoris_wallpaper).performClick();
        assertTrue(Screen.idleUntil(() -> Screen.grid(activity).size() == 2, 20));
        // Compared as sets, since the order is not checked.
        assertEquals(new HashSet<>(List.of(site.newest().get(0).title, site.newest().get(3).title)), new HashSet<>(Screen.titles(activity)));
    }

    @Test
    public void setAsWallpaperAppliesTheImageOrTellsWhyNot() throws Exception {
        ImageViewerActivity activity = open(wallpaper(site.url(), 1));
        activity.findViewById(R.id.wallpaperBTN).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog shows as soon as the button is clicked.
        assertTrue(progress.isShowing());
        assertTrue(Screen.idleUntil(() -> !progress.isShowing(), 20));
        // The shadow wallpaper manager keeps the bitmap, whose size matches the 720x1280 request.
        Bitmap set = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(720, set.getWidth());
        assertEquals(1280, set.getHeight());
        assertEquals(activity.getString(R.string.wallpaper_changed), ShadowToast.getTextOfLatestToast());

        // Its thumbnail maps to a full image the site does not serve, so setting fails with the
        // failed toast.
        ImageViewerActivity missing = open(new Wallpaper(site.url() + "walls/thumb/missing.png", "Missing", "wallpaper/sakura-girl-1"));
        missing.findViewById(R.id.wallpaperBTN).performClick();
        Dialog failing = ShadowDialog.getLatestDialog();
        assertTrue(Screen.idleUntil(() -> !failing.isShowing(), 20));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.failed) + ": "));

        // A listening socket that never answers, so the fetch hangs until the timer ends it;
        // closing the resource frees the port.
        try (ServerSocket silent = new ServerSocket(0)) {
            ImageViewerActivity waiting = open(wallpaper("http://127.0.0.1:" + silent.getLocalPort() + "/", 1));
            waiting.findViewById(R.id.wallpaperBTN).performClick();
            Dialog stuck = ShadowDialog.getLatestDialog();
            // At 13 s the dialog is still up; 2 s more pass the timer's timeout, which closes it
            // with the timeout toast.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
            assertTrue(stuck.isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(stuck.isShowing());
            assertEquals(activity.getString(R.string.timeout_message), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void downloadAsksForStorageThenSavesTheImageAfterTheRewardAd() throws Exception {
        ImageViewerActivity activity = open(wallpaper(site.url(), 4));
        activity.findViewById(R.id.downloadBTN).performClick();
        // Without storage permission, the click only asks for it and opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivers the answer by hand: request code 1 is Helper.STORAGE_PERMISSION_REQUEST, and
        // result 0 is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        Dialog download = ShadowDialog.getLatestDialog();
        View button = download.findViewById(R.id.downloadBTN);
        assertEquals(View.GONE, button.getVisibility());
        // The dialog's download button stays hidden at first and must appear within 5 s.
        assertTrue(Screen.idleUntil(() -> button.getVisibility() == View.VISIBLE, 5));

        button.performClick();
        // Clicking closes this dialog and opens a progress dialog for the download.
        assertFalse(download.isShowing());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(Screen.idleUntil(() -> !progress.isShowing(), 20));
        assertEquals(activity.getString(R.string.downloaded_successfully), ShadowToast.getTextOfLatestToast());

        // Saved under the public Downloads folder in an Anime Wallpapers subfolder.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Anime Wallpapers").listFiles();
        assertEquals(1, saved.length);
        // A timestamped name: 8 digits, an underscore, then 8 or 9 digits.
        assertTrue(saved[0].getName().matches("Wallpaper - \\d{8}_\\d{8,9}\\.png"));
        // Decoded with ImageIO to check that the file is a real 720x1280 image.
        BufferedImage image = ImageIO.read(saved[0]);
        assertEquals(720, image.getWidth());
        assertEquals(1280, image.getHeight());
    }
}

/*
 * Robolectric tests that drive WallpapersActivity against the WallpaperSite returned by
 * Screen.site() and check what the screen shows: the resolution spinner's first choice, paging
 * through the New and Popular tabs, the go-to-page sheet, the Favorites tab, taps made while a
 * page loads, activity recreation, and a load that fails after its tab is left. Expected titles
 * are never hard-coded; titles() slices the site's own newest() or byViews() list. The "/ 4"
 * labels therefore depend on the catalogue giving the site four pages, which with PER_PAGE at 6
 * means 19 to 24 entries.
 */
package com.zendedor.animewallpapers2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zendedor.animewallpapers2.Utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import wallsite.WallpaperSite;

@RunWith(RobolectricTestRunner.class)
public class WallpapersTest {
    private WallpaperSite site;

    @Before
    public void pointAtSite() {
        site = Screen.site();
    }

    /**
     * Cuts one page out of a list the way the site pages it. For page 2 with PER_PAGE 6 it takes
     * indices 6 to 11, and Math.min keeps a short last page in range.
     */
    private List<String> titles(List<WallpaperSite.Wallpaper> wallpapers, int page) {
        List<String> titles = new ArrayList<>();
        for (WallpaperSite.Wallpaper w : wallpapers.subList((page - 1) * WallpaperSite.PER_PAGE, Math.min(wallpapers.size(), page * WallpaperSite.PER_PAGE)))
            titles.add(w.title);
        return titles;
    }

    /**
     * Clicks a paging button and then waits until the label reads the expected "n / m" and the
     * grid is filled again, so the next assertion sees the new page and not the old one.
     */
    private void click(WallpapersActivity activity, int id, String label) {
        activity.findViewById(id).performClick();
        assertTrue(Screen.idleUntil(() -> Screen.pageLabel(activity).equals(label) && !Screen.grid(activity).isEmpty(), 20));
    }

    private int visibility(WallpapersActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void resolutionStartsNearestToTheScreenAndReloadsTheNewTab() {
        // Only requests made after this count come from this start, so older paths in the shared
        // request log cannot make the check pass.
        int before = site.requests().size();
        WallpapersActivity activity = Screen.start();
        Spinner spinner = activity.findViewById(R.id.spinner);
        // At 360dp by 640dp and xxhdpi (3x), the screen is 1080 by 1920 pixels, so that entry is
        // an exact match.
        assertEquals("1080x1920", spinner.getSelectedItem());
        assertTrue(site.requests().subList(before, site.requests().size()).contains("/category/anime-wallpapers/1080x1920/page/1"));

        activity.findViewById(R.id.bottom_nav_view).findViewById(R.id.nav_popular_wallpaper).performClick();
        // Index 7 is the 720x1280 entry, as the assertion below confirms.
        spinner.setSelection(7);
        assertTrue(Screen.idleUntil(() -> site.requests().contains("/category/anime-wallpapers/720x1280/page/1")
                && !Screen.grid(activity).isEmpty(), 20));
        assertEquals("720x1280", spinner.getSelectedItem());
        // Changing the resolution while on Popular sends the screen back to New, and it reloads
        // page 1 of the newest list without the sort/views path.
        assertEquals("New", Screen.selectedTab(activity).toString());
        assertEquals(titles(site.newest(), 1), Screen.titles(activity));
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp-mdpi")
    public void smallScreenStartsAtTheSmallestNearEntry() {
        Spinner spinner = Screen.start().findViewById(R.id.spinner);
        // At mdpi (1x), the 320dp by 480dp screen is 320 by 480 pixels.
        assertEquals("320x480", spinner.getSelectedItem());
    }

    @Test
    public void newTabPagesThroughTheNewestAndRemembersThePage() {
        WallpapersActivity activity = Screen.start();
        assertEquals(titles(site.newest(), 1), Screen.titles(activity));
        assertEquals("1 / 4", Screen.pageLabel(activity));
        // Previous is hidden on the first page and Next on the last, by INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.previousBTN));

        click(activity, R.id.nextBTN, "2 / 4");
        assertEquals(titles(site.newest(), 2), Screen.titles(activity));
        assertEquals(View.VISIBLE, visibility(activity, R.id.previousBTN));
        click(activity, R.id.nextBTN, "3 / 4");
        click(activity, R.id.nextBTN, "4 / 4");
        assertEquals(titles(site.newest(), 4), Screen.titles(activity));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.nextBTN));
        click(activity, R.id.previousBTN, "3 / 4");

        // A second start of the activity opens on page 3, the last page shown before it, so the
        // page is kept beyond the activity instance.
        WallpapersActivity again = Screen.start();
        assertEquals("3 / 4", Screen.pageLabel(again));
        assertEquals(titles(site.newest(), 3), Screen.titles(again));
    }

    @Test
    public void popularTabListsByViews() {
        WallpapersActivity activity = Screen.start();
        activity.findViewById(R.id.bottom_nav_view).findViewById(R.id.nav_popular_wallpaper).performClick();
        assertTrue(Screen.idleUntil(() -> Screen.titles(activity).equals(titles(site.byViews(), 1)), 20));
        assertEquals("1 / 4", Screen.pageLabel(activity));
        click(activity, R.id.nextBTN, "2 / 4");
        assertEquals(titles(site.byViews(), 2), Screen.titles(activity));
    }

    @Test
    public void goToPageLoadsTheTypedPageWithinRange() {
        WallpapersActivity activity = Screen.start();
        activity.findViewById(R.id.pagingTV).performClick();
        assertTrue(Screen.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("GoToPageBottomSheet") != null, 5));
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("GoToPageBottomSheet");
        assertTrue(sheet.getDialog().isShowing());
        View view = sheet.getView();
        assertEquals(activity.getString(R.string.max_page) + ": 4", ((TextView) view.findViewById(R.id.maxPageTV)).getText().toString());
        EditText pageET = view.findViewById(R.id.pageET);

        // With the field empty, Go leaves the sheet open.
        view.findViewById(R.id.goBTN).performClick();
        assertTrue(sheet.getDialog().isShowing());
        // A value above the maximum of 4, or 0, does not stay in the field, so only pages 1 to 4
        // can be typed.
        pageET.setText("5");
        assertEquals("", pageET.getText().toString());
        pageET.setText("0");
        assertEquals("", pageET.getText().toString());

        pageET.setText("3");
        view.findViewById(R.id.goBTN).performClick();
        assertTrue(Screen.idleUntil(() -> Screen.pageLabel(activity).equals("3 / 4"), 20));
        // The dialog is gone once Go has loaded the page.
        assertNull(sheet.getDialog());
        assertEquals(titles(site.newest(), 3), Screen.titles(activity));
    }

    @Test
    public void favoritesTabHidesThePagingRowAndShowsItsEmptyView() {
        WallpapersActivity activity = Screen.start();
        assertEquals(View.VISIBLE, visibility(activity, R.id.pagingContainer));
        activity.findViewById(R.id.bottom_nav_view).findViewById(R.id.nav_favoris_wallpaper).performClick();
        // The condition is never true, so this call only lets the loop run for a while and its
        // result is not checked.
        Screen.idleUntil(() -> false, 1);
        assertEquals(View.GONE, visibility(activity, R.id.pagingContainer));
        assertEquals(View.VISIBLE, visibility(activity, R.id.emptyView));
    }

    @Test
    public void tappingAWallpaperWhileTheNextPageLoadsOpensNothing() {
        WallpapersActivity activity = Screen.start();
        for (int tab : new int[]{R.id.nav_popular_wallpaper, R.id.nav_new_wallpaper}) {
            activity.findViewById(tab).performClick();
            assertTrue(Screen.idleUntil(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildCount() > 0, 20));
            // The tap follows the Next click with no idling in between, so it lands while page 2
            // is still loading and must start no activity.
            activity.findViewById(R.id.nextBTN).performClick();
            ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.imageView).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(Screen.idleUntil(() -> Screen.pageLabel(activity).equals("2 / 4") && !Screen.grid(activity).isEmpty(), 20));
        }
    }

    /**
     * Recreates the activity as a rotation would and checks that it comes back on the New tab with
     * paging visible. The test calls it after New, after Popular with the sheet open and after
     * Favorites, so each of those cases must land on New.
     */
    private void rotate(ActivityController<WallpapersActivity> controller) {
        controller.recreate();
        assertTrue(Screen.idleUntil(() -> !Screen.grid(controller.get()).isEmpty(), 20));
        assertEquals("New", Screen.selectedTab(controller.get()).toString());
        assertEquals(View.VISIBLE, visibility(controller.get(), R.id.pagingContainer));
    }

    @Test
    public void rotatingRebuildsTheTabsAndAnOpenGoToPageSheet() {
        ActivityController<WallpapersActivity> controller = Robolectric.buildActivity(WallpapersActivity.class).setup();
        assertTrue(Screen.idleUntil(() -> !Screen.grid(controller.get()).isEmpty(), 20));
        rotate(controller);
        controller.get().findViewById(R.id.nav_popular_wallpaper).performClick();
        assertTrue(Screen.idleUntil(() -> Screen.titles(controller.get()).equals(titles(site.byViews(), 1)), 20));
        controller.get().findViewById(R.id.pagingTV).performClick();
        assertTrue(Screen.idleUntil(() -> controller.get().getSupportFragmentManager().findFragmentByTag("GoToPageBottomSheet") != null, 5));
        rotate(controller);
        controller.get().findViewById(R.id.nav_favoris_wallpaper).performClick();
        Screen.idleUntil(() -> false, 1);
        rotate(controller);
    }

    @Test
    public void aPageThatFailsAfterItsTabIsLeftShowsTheError() throws Exception {
        WallpapersActivity activity;
        // The socket is bound to a free port but never accepts a request, so the load has no
        // answer while Favorites is chosen. Closing it when the try block ends makes that load
        // fail.
        try (ServerSocket silent = new ServerSocket(0)) {
            // HOST is static, so this value applies to every load made by the activity built next.
            Constants.HOST = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            activity = Robolectric.buildActivity(WallpapersActivity.class).setup().get();
            activity.findViewById(R.id.nav_favoris_wallpaper).performClick();
            Screen.idleUntil(() -> false, 1);
        }
        // The error toast must appear even though the failed page belongs to a tab that is no
        // longer shown, and the paging row must stay hidden.
        assertTrue(Screen.idleUntil(() -> activity.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()), 20));
        assertEquals(View.GONE, visibility(activity, R.id.pagingContainer));
    }
}

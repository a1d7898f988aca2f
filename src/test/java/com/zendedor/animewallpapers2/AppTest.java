/*
 * Robolectric tests of the app's navigation: the splash hands over to WallpapersActivity at the
 * three-second mark, and each drawer entry closes the drawer and starts its page or link. Both
 * tests first point Constants.HOST at the local site started by Screen.site.
 */
package com.zendedor.animewallpapers2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Before
    public void pointAtSite() {
        Screen.site();
    }

    @Test
    public void splashOpensTheMainScreenAfterThreeSeconds() {
        // The idle below is measured from this instant, so time spent in setup and the animation
        // counts toward the 2900 ms. For example, if they move the clock 400 ms, the idle lasts
        // 2500 ms.
        long created = SystemClock.uptimeMillis();
        SplaashActivity splash = Robolectric.buildActivity(SplaashActivity.class).setup().get();
        // Showing the splash plays its text animation, which moves the clock on by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 2900 - SystemClock.uptimeMillis()));
        // At 2900 ms nothing has started and the splash is still alive.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // 200 ms more reaches 3100 ms, so the hand-over must fall between 2900 and 3100 ms after
        // creation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WallpapersActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void drawerItemsStartTheirPagesAndCloseTheDrawer() {
        WallpapersActivity activity = Robolectric.buildActivity(WallpapersActivity.class).setup().get();
        NavigationView navView = activity.findViewById(R.id.navView);
        // Paired by index with links. The last entry is a view found by id rather than a menu
        // item, so it is clicked instead of being performed through the menu.
        int[] items = {R.id.nav_rate_app, R.id.nav_privacy_policy, R.id.nav_instagram, R.id.nav_more_apps, R.id.nav_share_app, R.id.nav_about_us, R.id.navRateBTN};
        // 0 marks the entry that opens AboutUsActivity rather than a link. Share and the rate
        // button both carry the store link.
        int[] links = {R.string.store_link, R.string.privacy_policy_link, R.string.instagram_link, R.string.more_apps_link, R.string.store_link, 0, R.string.store_link};
        for (int i = 0; i < items.length; i++) {
            DrawerLayout drawer = activity.findViewById(R.id.drawer);
            // Opened without animation so the drawer is open at once, and only the item's action
            // can close it.
            drawer.openDrawer(GravityCompat.START, false);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            if (items[i] == R.id.navRateBTN) activity.findViewById(R.id.navRateBTN).performClick();
            else navView.getMenu().performIdentifierAction(items[i], 0);
            // Robolectric draws no frames: each frame's scroll step is run by hand.
            for (int frame = 0; frame < 60; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                drawer.computeScroll();
            }
            // 60 frames of 16 ms give the close animation about 960 ms of looper time to settle.
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));

            // getNextStartedActivity removes the intent it returns, so each pass sees only what
            // its own item started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (links[i] == 0) {
                assertEquals(AboutUsActivity.class.getName(), started.getComponent().getClassName());
                // Also builds the about page from the started intent, to check that it sets up.
                Robolectric.buildActivity(AboutUsActivity.class, started).setup();
            } else if (items[i] == R.id.nav_share_app) {
                assertEquals(Intent.ACTION_CHOOSER, started.getAction());
                Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, shared.getAction());
                assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(links[i])));
            } else {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(activity.getString(links[i]), started.getDataString());
            }
        }
    }
}

package com.zendedor.animewallpapers2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zendedor.animewallpapers2.Models.Wallpaper;
import com.zendedor.animewallpapers2.Utils.Constants;

import org.robolectric.Robolectric;

import wallsite.WallpaperSite;

import java.io.IOException;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start read off a screen, and the idling that lets worker threads and
 * Glide post their results to the main looper.
 */
public class Screen {
    private static WallpaperSite site;

    /** The site stand-in, started once on a free port; Constants.HOST points at it. */
    public static WallpaperSite site() {
        try {
            if (site == null) site = WallpaperSite.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        Constants.HOST = site.url();
        return site;
    }

    /** Idles the main looper in short real-time steps until done holds; false after the limit. */
    public static boolean idleUntil(BooleanSupplier done, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Opens the main screen and waits for its first page. */
    public static WallpapersActivity start() {
        WallpapersActivity activity = Robolectric.buildActivity(WallpapersActivity.class).setup().get();
        if (!idleUntil(() -> !grid(activity).isEmpty(), 20)) throw new AssertionError("no first page");
        return activity;
    }

    /** The wallpapers that the shown grid holds. */
    @SuppressWarnings("unchecked")
    public static List<Wallpaper> grid(Activity activity) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        if (recyclerView == null || recyclerView.getAdapter() == null) return new ArrayList<>();
        try {
            Field field = recyclerView.getAdapter().getClass().getDeclaredField("wallpapers");
            field.setAccessible(true);
            return new ArrayList<>((List<Wallpaper>) field.get(recyclerView.getAdapter()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (Wallpaper wallpaper : grid(activity)) titles.add(wallpaper.getTitle());
        return titles;
    }

    public static String pageLabel(Activity activity) {
        return ((TextView) activity.findViewById(R.id.pagingTV)).getText().toString();
    }

    public static CharSequence selectedTab(Activity activity) {
        BottomNavigationView navView = activity.findViewById(R.id.bottom_nav_view);
        return navView.getMenu().findItem(navView.getSelectedItemId()).getTitle();
    }
}

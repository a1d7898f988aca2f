/*
 * Runs the splash for three seconds and follows the intent it starts into WallpapersActivity. It
 * waits up to 20 seconds for the grid, then prints the spinner's resolution, the selected tab, the
 * page label, the drawer titles and the wallpaper titles. Nothing is asserted, so only an
 * exception fails it.
 */
package com.zendedor.animewallpapers2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;
import com.zendedor.animewallpapers2.Utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here, from its launcher, and prints what the main
 * screen shows. Outside the default test set: mvn test -Dtest=StartApp [-Dhost=http://127.0.0.1:PORT/]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Without the property, Constants.HOST keeps its current value.
        if (System.getProperty("host") != null) Constants.HOST = System.getProperty("host");
        SplaashActivity splash = Robolectric.buildActivity(SplaashActivity.class).setup().get();
        // Three seconds of looper time let the splash start its next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent started = shadowOf(splash).getNextStartedActivity();
        // Built from the splash's own intent, so the main screen receives exactly what the splash
        // passed.
        WallpapersActivity main = Robolectric.buildActivity(WallpapersActivity.class, started).setup().get();
        // The result is ignored: an empty grid still prints, just with no titles.
        Screen.idleUntil(() -> !Screen.grid(main).isEmpty(), 20);
        System.out.println("Screen:     " + main.getClass().getSimpleName());
        System.out.println("Resolution: " + ((Spinner) main.findViewById(R.id.spinner)).getSelectedItem());
        System.out.println("Tab:        " + Screen.selectedTab(main));
        System.out.println("Page:       " + Screen.pageLabel(main));
        Menu drawer = ((NavigationView) main.findViewById(R.id.navView)).getMenu();
        StringBuilder items = new StringBuilder();
        // Separators go only between titles, never before the first.
        for (int i = 0; i < drawer.size(); i++) items.append(i == 0 ? "" : ", ").append(drawer.getItem(i).getTitle());
        System.out.println("Drawer:     " + items);
        System.out.println("Wallpapers: " + String.join(", ", Screen.titles(main)));
    }
}

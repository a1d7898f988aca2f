/*
 * Main screen, with a resolution spinner, a bottom bar with New, Popular and Favorite tabs, and a
 * navigation drawer. Each tab shows a fragment built with the current resolution and the shared
 * paging container. Picking a resolution rebuilds all three fragments and switches to the New tab.
 * The bottom bar listener then swaps the chosen fragment into R.id.container. Toolbar menu items
 * go to NavigationDrawer.
 */
package com.zendedor.animewallpapers2;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zendedor.animewallpapers2.Fragments.FavoriteFragment;
import com.zendedor.animewallpapers2.Fragments.NewFragment;
import com.zendedor.animewallpapers2.Fragments.PopularFragment;
import com.zendedor.animewallpapers2.Models.Resolution;
import com.zendedor.animewallpapers2.Utils.Helper;
import com.zendedor.animewallpapers2.Utils.NavigationDrawer;

import java.util.Arrays;

public class WallpapersActivity extends AppCompatActivity {

    private NavigationDrawer navigationDrawer;
    private BottomNavigationView navView;
    private PopularFragment popularFragment;
    private NewFragment newFragment;
    private FavoriteFragment favoriteFragment;
    private Spinner spinner;
    private LinearLayout pagingContainer;
    /**
     * Set only by the spinner listener, so it is null until the first selection is reported.
     */
    private String resolution;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpapers);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        spinner = findViewById(R.id.spinner);
        navigationDrawer = new NavigationDrawer(this);
        navigationDrawer.Init(R.id.drawer, R.id.navView);
        pagingContainer = findViewById(R.id.pagingContainer);
        // Built while resolution is still unset; the spinner listener replaces all three with
        // fragments built for the chosen resolution.
        newFragment = new NewFragment(this, resolution, pagingContainer);
        popularFragment = new PopularFragment(this, resolution, pagingContainer);
        favoriteFragment = new FavoriteFragment(this, resolution, pagingContainer);

        navView = findViewById(R.id.bottom_nav_view);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Selecting the New tab runs mOnNavigationItemSelectedListener, which puts newFragment
        // into the container.
        navView.setSelectedItemId(R.id.nav_new_wallpaper);
        // Runs after navView is wired, because the spinner listener calls
        // navView.setSelectedItemId.
        resolutions();
    }

    private void resolutions() {
        // Ordered from the smallest to the largest screen; a spinner position is an index into
        // this array.
        String[] resolutions = {"240x320", "240x400", "320x480", "360x640", "480x800", "480x854", "540x960", "720x1280", "800x1280", "1080x1920", "1080x2160", "1080x2280", "1440x2560", "1440x2960", "2160x3840"};
        String phoneResolution = Helper.getPhoneSimilarResolution(this, resolutions);
        // If Helper returns "1080x1920", position is 9; indexOf gives -1 when the returned string
        // is not in the array.
        int position = Arrays.asList(resolutions).indexOf(phoneResolution);
        // simple_list_item_1 draws the closed spinner, and spinner_item draws the rows of the open
        // list.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, resolutions);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(arrayAdapter);
        // Attached before setSelection so that the preselected resolution is reported to the
        // listener and the fragments get built for it.
        spinner.setOnItemSelectedListener(onItemSelectedListener);
        spinner.setSelection(position);
    }

    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Child 0 is the view showing the current choice in the closed spinner; its text is
            // recoloured white. After a rotation the restored choice is reported before the first
            // layout, when there is no child yet.
            TextView tv = (TextView) parent.getChildAt(0);
            if (tv != null) tv.setTextColor(getResources().getColor(R.color.white));
            // Taken from the spinner's selected item, which matches the reported position.
            resolution = spinner.getSelectedItem().toString();
            // New instances each time, so fragments built for the previous resolution are dropped.
            // Reselecting the New tab then puts the fresh newFragment on screen.
            newFragment = new NewFragment(WallpapersActivity.this, resolution, pagingContainer);
            popularFragment = new PopularFragment(WallpapersActivity.this, resolution, pagingContainer);
            favoriteFragment = new FavoriteFragment(WallpapersActivity.this, resolution, pagingContainer);
            navView.setSelectedItemId(R.id.nav_new_wallpaper);

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Falls back to the default resolution and rebuilds the fragments the same way as a
            // real selection.
            resolution = Resolution.DEFAULT_RESOLUTION;
            newFragment = new NewFragment(WallpapersActivity.this, resolution, pagingContainer);
            popularFragment = new PopularFragment(WallpapersActivity.this, resolution, pagingContainer);
            favoriteFragment = new FavoriteFragment(WallpapersActivity.this, resolution, pagingContainer);
            navView.setSelectedItemId(R.id.nav_new_wallpaper);

        }
    };

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            // Stays null for an item id other than the three tabs.
            Fragment selectedFragment = null;
            switch (item.getItemId()) {
                case R.id.nav_new_wallpaper:
                    selectedFragment = newFragment;
                    break;
                case R.id.nav_popular_wallpaper:
                    selectedFragment = popularFragment;
                    break;
                case R.id.nav_favoris_wallpaper:
                    selectedFragment = favoriteFragment;
                    break;
            }

            // replace swaps out whatever fragment the container holds, at once, so a fragment
            // restored after a rotation goes before it builds its view; returning true marks the
            // tapped item as selected.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, selectedFragment).commitNow();
            return true;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every option item goes to the drawer and is reported as handled, so none reaches the
        // superclass.
        navigationDrawer.onOptionsItemSelected(item);

        return true;
    }
}

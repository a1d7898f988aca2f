/*
 * Connects an activity's drawer layout, action-bar toggle and navigation menu, and sends menu
 * picks and the rate button to Helper actions or the about screen. Init must run after the
 * activity's layout is set and before onOptionsItemSelected, because it finds the views and
 * creates the toggle. The activity must be an AppCompatActivity with a support action bar.
 */
package com.zendedor.animewallpapers2.Utils;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.zendedor.animewallpapers2.AboutUsActivity;
import com.zendedor.animewallpapers2.R;

public class NavigationDrawer {

    private Activity activity;
    private NavigationView navigationView;
    private Button rateBTN;

    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;

    public NavigationDrawer(Activity activity) {
        this.activity = activity;
    }

    public void Init(int drawerLayoutId, int navigationViewId) {
        mDrawerLayout = activity.findViewById(drawerLayoutId);
        mToggle = new ActionBarDrawerToggle(activity, mDrawerLayout, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mToggle);
        // syncState sets the toggle icon to match whether the drawer is currently open or closed.
        mToggle.syncState();
        AppCompatActivity app = (AppCompatActivity) activity;
        app.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        navigationView = activity.findViewById(navigationViewId);
        navigationView.setNavigationItemSelectedListener(onNavigationItemSelected);
        // The rate button is looked up inside the navigation view, so its layout must contain
        // navRateBTN.
        rateBTN = navigationView.findViewById(R.id.navRateBTN);
        rateBTN.setOnClickListener(onClickListener);
    }

    /**
     * Forward the activity's onOptionsItemSelected calls here. A result of true means the toggle
     * handled the home button by opening or closing the drawer.
     */
    public boolean onOptionsItemSelected(MenuItem item){
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Helper.RateApp(activity);
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    };

    private NavigationView.OnNavigationItemSelectedListener onNavigationItemSelected = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()){
                case R.id.nav_share_app:
                    Helper.shareApp(activity);
                    break;
                case R.id.nav_rate_app:
                    Helper.RateApp(activity);
                    break;
                case R.id.nav_privacy_policy:
                    Helper.privacyPolicy(activity);
                    break;
                case R.id.nav_instagram:
                    Helper.instagram(activity);
                    break;
                case R.id.nav_more_apps:
                    Helper.moreApps(activity);
                    break;
                case R.id.nav_about_us:
                    activity.startActivity(new Intent(activity, AboutUsActivity.class));
                    break;
            }
            // Every pick closes the drawer afterwards, including ids not listed above, and
            // returning true shows the item as selected.
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
    };

}

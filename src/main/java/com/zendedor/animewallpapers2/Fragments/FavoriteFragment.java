/*
 * Shows the locally stored favourite wallpapers in a two-column grid with no paging. The list is
 * read from DbCaller once, when the view is created, and copied into the adapter. An empty-state
 * view is shown if there are no favourites. The host's shared paging controls are hidden. A tap
 * puts the wallpaper and the resolution into one reused Intent for ImageViewerActivity and passes
 * it to AdmobHandler.showInterstitial instead of starting the activity directly.
 */
package com.zendedor.animewallpapers2.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendedor.animewallpapers2.Adapters.ImagesAdapter;
import com.zendedor.animewallpapers2.ImageViewerActivity;
import com.zendedor.animewallpapers2.Models.Wallpaper;
import com.zendedor.animewallpapers2.R;
import com.zendedor.animewallpapers2.Utils.Ads.AdmobHandler;
import com.zendedor.animewallpapers2.Utils.Constants;
import com.zendedor.animewallpapers2.Utils.DbCaller;

import java.util.ArrayList;

public class FavoriteFragment extends Fragment {

    private static final String TAG = "FavoriteFragment";
    private Context context;
    private String resolution;
    private Intent intent;
    private AdmobHandler admobHandler;
    /**
     * The intent field is assigned later in onCreateView, before the view is returned, so it
     * exists by the time any item can be tapped. Each tap overwrites the extras from the previous
     * one.
     */
    private ImagesAdapter.OnRecyclerViewItemClickListener onRecyclerViewItemClickListener = new ImagesAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onClick(int position, Wallpaper wallpaper) {
            intent.putExtra(Constants.WALLPAPER_PARCELABLE, wallpaper);
            intent.putExtra(Constants.RESOLUTION_INTENT, resolution);
            admobHandler.showInterstitial(intent);
        }
    };
    private LinearLayout pagingContainer;

    public FavoriteFragment() {
    }

    public FavoriteFragment(Context context, String resolution, LinearLayout pagingContainer) {
        this.context = context;
        this.resolution = resolution;
        this.pagingContainer = pagingContainer;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's layout params do not come from the container.
        View view = inflater.inflate(R.layout.recyclerview_fragment, null);
        ProgressBar progressBar = view.findViewById(R.id.bigProgress);
        // Nothing is fetched from the network here, and the list is read synchronously, so the
        // spinner is hidden at once.
        progressBar.setVisibility(View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);

        DbCaller dbCaller = DbCaller.getInstance(getContext());
        // A new list is built, so later database changes appear only when this view is created
        // again.
        ArrayList<Wallpaper> wallpapers = new ArrayList<>(dbCaller.getFavorisWallpapers());

        // Only switched on here. Nothing in this file hides it again.
        if (wallpapers.isEmpty()) {
            View emptyView = view.findViewById(R.id.emptyView);
            emptyView.setVisibility(View.VISIBLE);
        }

        recyclerView.setLayoutManager(gridLayoutManager);

        ImagesAdapter adapter = new ImagesAdapter(context, wallpapers);
        adapter.setOnRecyclerViewItemClickListener(onRecyclerViewItemClickListener);
        recyclerView.setAdapter(adapter);

        intent = new Intent(context, ImageViewerActivity.class);

        admobHandler = new AdmobHandler(getActivity(), view);
        admobHandler.init();
        admobHandler.banner();
        admobHandler.loadInterstitial();
        // Receives the same Intent object that the tap handler fills.
        admobHandler.interstitialEvent(intent);

        // The paging bar belongs to the host and is shared with NewFragment, which makes it
        // visible again.
        pagingContainer.setVisibility(View.GONE);

        return view;
    }
}

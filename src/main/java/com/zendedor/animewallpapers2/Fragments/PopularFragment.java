/*
 * Shows one page of popular wallpapers at a time in a two-column grid, with next, previous and
 * go-to-page controls that live in a layout passed in by the host. onCreateView builds the grid,
 * the loader and the ads, starts the first load, then wires the paging controls. The loader
 * reports back through wallpapersLoadedListener, which fills the shared wallpapers list, updates
 * the page label and shows or hides the buttons. Every paging action clears the list and shows the
 * big progress bar before asking for a page, so the grid holds one page at a time.
 */
package com.zendedor.animewallpapers2.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendedor.animewallpapers2.Adapters.ImagesAdapter;
import com.zendedor.animewallpapers2.BottomSheets.GoToPageBottomsheet;
import com.zendedor.animewallpapers2.ImageViewerActivity;
import com.zendedor.animewallpapers2.Models.Wallpaper;
import com.zendedor.animewallpapers2.R;
import com.zendedor.animewallpapers2.Utils.Ads.AdmobHandler;
import com.zendedor.animewallpapers2.Utils.Constants;
import com.zendedor.animewallpapers2.Utils.DbCaller;
import com.zendedor.animewallpapers2.Utils.Settings;
import com.zendedor.animewallpapers2.Utils.Web.WallpapersLoader;

import java.util.ArrayList;

public class PopularFragment extends Fragment {
    private static final String TAG = "PopularFragment";
    private Context context;
    private String resolution;
    /**
     * Paging bar owned by the host layout, not by this fragment's view; initPaging makes it
     * visible and looks up its controls inside it.
     */
    private LinearLayout pagingContainer;
    private Settings settings;
    private DbCaller dbCaller;
    private WallpapersLoader wallpapersLoader;
    /**
     * Backing list handed to the adapter by reference; it is cleared and refilled in place, so the
     * adapter sees each change after notifyDataSetChanged.
     */
    private ArrayList<Wallpaper> wallpapers;
    private ImagesAdapter adapter;
    private AdmobHandler admobHandler;
    /**
     * One intent reused for every tile click; each click overwrites its extras before the intent
     * is passed on.
     */
    private Intent intent;
    private TextView pagingTV;
    private ProgressBar bigProgress;
    private ImageView nextBTN, previousBTN;

    public PopularFragment() {
    }

    /**
     * Supplies the context, resolution and paging container that onCreateView and initPaging read.
     */
    public PopularFragment(Context context, String resolution, LinearLayout pagingContainer) {
        this.context = context;
        this.resolution = resolution;
        this.pagingContainer = pagingContainer;
    }

    /**
     * Initialize paging
     */
    private void initPaging() {
        // onSuccess writes to pagingTV and both buttons, so these lookups have to be done before a
        // load result arrives.
        pagingContainer.setVisibility(View.VISIBLE);
        nextBTN = pagingContainer.findViewById(R.id.nextBTN);
        previousBTN = pagingContainer.findViewById(R.id.previousBTN);
        pagingTV = pagingContainer.findViewById(R.id.pagingTV);

        nextBTN.setOnClickListener(onNextClick);
        previousBTN.setOnClickListener(onPreviousClick);
        pagingTV.setOnClickListener(onCustomPageClick);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.recyclerview_fragment, null);
        bigProgress = root.findViewById(R.id.bigProgress);
        //initializing recycler view
        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        // Two tiles per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));

        wallpapers = new ArrayList<>();
        adapter = new ImagesAdapter(context, wallpapers);
        adapter.setOnRecyclerViewItemClickListener(onRecyclerViewItemClickListener);
        recyclerView.setAdapter(adapter);

        settings = Settings.getInstance(getContext());
        dbCaller = DbCaller.getInstance(getContext());

        //init wallpaper loader
        wallpapersLoader = new WallpapersLoader(Constants.CATEGORY, resolution, WallpapersLoader.SORT_POPULAR);
        wallpapersLoader.setOnWallpapersLoadedListener(wallpapersLoadedListener);
        // When remembering is on, resumes at the page onSuccess saved under the key
        // "last_page_PopularFragment", or page 1 if none was stored.
        if (settings.isRememberLastPage()) {
            wallpapersLoader.loadWithoutVerification(dbCaller.getLastPage("PopularFragment"));
        } else {
            // Otherwise asks the loader for its next page.
            wallpapersLoader.loadNext();
        }

        //init admob
        intent = new Intent(context, ImageViewerActivity.class);
        admobHandler = new AdmobHandler(getActivity(), root);
        admobHandler.init();
        admobHandler.banner();
        admobHandler.loadInterstitial();
        admobHandler.interstitialEvent(intent);

        initPaging();
        return root;
    }

    /**
     * on recyclerview item click
     */
    private ImagesAdapter.OnRecyclerViewItemClickListener onRecyclerViewItemClickListener = new ImagesAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onClick(int pos, Wallpaper wallpaper) {
            // The viewer receives both the chosen wallpaper and the resolution this fragment was
            // built with.
            intent.putExtra(Constants.WALLPAPER_PARCELABLE, wallpaper);
            intent.putExtra(Constants.RESOLUTION_INTENT, resolution);
            admobHandler.showInterstitial(intent);
        }
    };


    /**
     * Listen to wallpapers have been loaded from our Data source
     */
    private WallpapersLoader.OnWallpapersLoadedListener wallpapersLoadedListener = new WallpapersLoader.OnWallpapersLoadedListener() {
        @Override
        public void onSuccess(int currentPage, int maxPages, ArrayList<Wallpaper> wallpapers_loaded) {
            // Appends rather than replaces; the paging handlers clear the list first, so after a
            // page change the grid holds only this page.
            wallpapers.addAll(wallpapers_loaded);
            adapter.notifyDataSetChanged();

            // For example, page 3 of 40 shows "3 / 40".
            pagingTV.setText(currentPage + " / " + maxPages);
            bigProgress.setVisibility(View.GONE);

            // Saves the page that actually loaded, so a later start resumes there.
            if (settings.isRememberLastPage())
                dbCaller.setLastPage("PopularFragment", currentPage);

            // Each button is disabled and hidden together: on the first page the previous button
            // disappears, on the last page the next button does.
            if (!wallpapersLoader.isCanGoFOrward()) {
                nextBTN.setEnabled(false);
                nextBTN.setVisibility(View.INVISIBLE);
            } else {
                nextBTN.setEnabled(true);
                nextBTN.setVisibility(View.VISIBLE);
            }
            if (!wallpapersLoader.isCanGoBack()) {
                previousBTN.setEnabled(false);
                previousBTN.setVisibility(View.INVISIBLE);
            } else {
                previousBTN.setEnabled(true);
                previousBTN.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(int page, String message) {
            // The list keeps whatever the handler left, which is empty after a page change; only
            // the spinner is hidden and a short error toast shown.
            bigProgress.setVisibility(View.GONE);
            Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * on clicking the pageTV will show to the user a bottomsheet where he can enter the of the wanted page
     */
    private View.OnClickListener onCustomPageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showGoToPageBottomsheet();
        }
    };

    private View.OnClickListener onNextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored when the loader reports no further page, so the list is not
            // cleared for nothing.
            if (wallpapersLoader.isCanGoFOrward()) {
                bigProgress.setVisibility(View.VISIBLE);
                wallpapers.clear();
                adapter.notifyDataSetChanged();
                wallpapersLoader.loadNext();
            }
        }
    };

    private View.OnClickListener onPreviousClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (wallpapersLoader.isCanGoBack()) {
                bigProgress.setVisibility(View.VISIBLE);
                wallpapers.clear();
                adapter.notifyDataSetChanged();
                wallpapersLoader.loadPrevious();
            }
        }
    };

    /**
     * show a bottomSheet with the a numberpicker , this will allow the user to pick a page that he wants to display.
     */
    private void showGoToPageBottomsheet() {
        //show bottom sheet to switch to the choosen page
        GoToPageBottomsheet bottomsheet = new GoToPageBottomsheet(wallpapersLoader.getMaxPage());
        // The bottom sheet gets the loader's max page; the page it reports comes back through
        // onGoToPageListener.
        bottomsheet.setOnGoToPageClickListener(onGoToPageListener);
        bottomsheet.show(getFragmentManager(), "GoToPageBottomSheet");
    }

    /**
     * callback from GoToPageBottomsheet ( contains the choosen page)
     */
    private GoToPageBottomsheet.OnGoToPageListener onGoToPageListener = new GoToPageBottomsheet.OnGoToPageListener() {
        @Override
        public void goToPage(int page) {
            bigProgress.setVisibility(View.VISIBLE);
            wallpapers.clear();
            adapter.notifyDataSetChanged();
            // Same clear-then-load order as the next and previous buttons.
            wallpapersLoader.loadPage(page);
        }
    };
}

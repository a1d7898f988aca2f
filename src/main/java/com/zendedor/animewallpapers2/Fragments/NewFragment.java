/*
 * Paged browser for one category of wallpapers. WallpapersLoader returns pages through a listener.
 * Every navigation (next, previous, or a page chosen in the bottom sheet) shows the spinner,
 * clears the shared list and notifies the adapter before asking the loader for the page. onSuccess
 * then appends the results, updates the "page / max" label, hides the spinner, optionally stores
 * the page, and shows or hides each arrow from the loader's flags. The first page is either the
 * stored last page or the loader's next page. Taps open ImageViewerActivity through AdmobHandler,
 * the same way FavoriteFragment does.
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

public class NewFragment extends Fragment {

    private static final String TAG = "NewFragment";
    private Context context;
    private String resolution;
    /**
     * The same object is handed to the adapter, so it must be changed in place with clear and
     * addAll. If it were reassigned, the adapter would keep showing the old list.
     */
    private ArrayList<Wallpaper> wallpapers;
    private TextView pagingTV;
    private ProgressBar bigProgress;
    private ImagesAdapter adapter;
    private ImageView nextBTN;
    private ImageView previousBTN;
    private WallpapersLoader wallpapersLoader;
    private AdmobHandler admobHandler;
    private Settings settings;
    private DbCaller dbCaller;
    private Intent intent;
    private LinearLayout pagingContainer;
    /**
     * Called by the bottom sheet with a page number the input filter allowed.
     */
    private GoToPageBottomsheet.OnGoToPageListener onGoToPageListener = new GoToPageBottomsheet.OnGoToPageListener() {
        @Override
        public void goToPage(int page) {
            bigProgress.setVisibility(View.VISIBLE);
            wallpapers.clear();
            adapter.notifyDataSetChanged();
            wallpapersLoader.loadPage(page);
        }
    };
    private ImagesAdapter.OnRecyclerViewItemClickListener onRecyclerViewItemClickListener = new ImagesAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onClick(int position, Wallpaper wallpaper) {
            intent.putExtra(Constants.WALLPAPER_PARCELABLE, wallpaper);
            intent.putExtra(Constants.RESOLUTION_INTENT, resolution);
            admobHandler.showInterstitial(intent);
        }
    };

    public NewFragment() {
    }

    public NewFragment(Context context, String resolution, LinearLayout pagingContainer) {
        this.context = context;
        this.resolution = resolution;
        this.pagingContainer = pagingContainer;
    }

    private WallpapersLoader.OnWallpapersLoadedListener wallpapersLoadedListener = new WallpapersLoader.OnWallpapersLoadedListener() {
        @Override
        public void onSuccess(int page, int maxPage, ArrayList<Wallpaper> wallpapers) {
            // NewFragment.this is needed because the parameter shadows the field. Appending gives
            // exactly one page because each load path clears the list first.
            NewFragment.this.wallpapers.addAll(wallpapers);
            adapter.notifyDataSetChanged();
            // For page 3 of 10 the label reads "3 / 10".
            pagingTV.setText(page + " / " + maxPage);
            bigProgress.setVisibility(View.GONE);
            // Saved under the same key that onCreateView reads, so the next launch resumes here.
            if (settings.isRememberLastPage()) {
                dbCaller.setLastPage("NewFragment", page);
            }

            // INVISIBLE rather than GONE keeps the arrow's space in the layout, so the label does
            // not shift when an arrow is hidden.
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
        public void onError(int page, String errorMessage) {
            bigProgress.setVisibility(View.GONE);
            Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    };
    private View.OnClickListener onCustomPageClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showGoToPageBottomsheet();
        }
    };

    private View.OnClickListener onNextClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The flag is checked again here, not only through the button's enabled state, before
            // the current page is cleared.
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
     * Makes the host's shared paging bar visible again, undoing FavoriteFragment's hide, and wires
     * its arrows and label. Clicking the label opens the page picker.
     */
    private void initPaging() {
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
        View view = inflater.inflate(R.layout.recyclerview_fragment, null);
        bigProgress = view.findViewById(R.id.bigProgress);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        wallpapers = new ArrayList<>();
        adapter = new ImagesAdapter(context, wallpapers);
        adapter.setOnRecyclerViewItemClickListener(onRecyclerViewItemClickListener);
        recyclerView.setAdapter(adapter);

        settings = Settings.getInstance(getContext());

        dbCaller = DbCaller.getInstance(getContext());

        // The loader is set to Constants.CATEGORY and the resolution passed by the host.
        wallpapersLoader = new WallpapersLoader(Constants.CATEGORY, resolution);

        // Must be set before the first load below so that its result reaches this fragment.
        wallpapersLoader.setOnWallpapersLoadedListener(wallpapersLoadedListener);

        // The restore path loads the stored page through loadWithoutVerification. Otherwise
        // loadNext starts from the loader's initial position.
        if (settings.isRememberLastPage()) {
            int lastPage = dbCaller.getLastPage("NewFragment");
            wallpapersLoader.loadWithoutVerification(lastPage);
        } else {
            wallpapersLoader.loadNext();
        }

        intent = new Intent(context, ImageViewerActivity.class);

        admobHandler = new AdmobHandler(getActivity(), view);
        admobHandler.init();
        admobHandler.banner();
        admobHandler.loadInterstitial();
        admobHandler.interstitialEvent(intent);

        initPaging();

        return view;
    }

    private void showGoToPageBottomsheet() {
        // The page limit is read from the loader at the moment the sheet opens.
        GoToPageBottomsheet goToPageBottomsheet = new GoToPageBottomsheet(wallpapersLoader.getMaxPage());
        goToPageBottomsheet.setOnGoToPageClickListener(onGoToPageListener);
        goToPageBottomsheet.show(getFragmentManager(), "GoToPageBottomSheet");
    }
}

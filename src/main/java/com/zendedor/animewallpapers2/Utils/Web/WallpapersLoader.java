/*
 * Loads one page of a category's wallpaper listing at a time, scraping thumbnail entries into
 * Wallpaper objects and reporting them to a listener on the main thread. Navigation methods check
 * the busy flag and page bounds, move page, then call loadWallpapers, which builds the URL from
 * category, resolution, sort and page, fetches it on a new thread and ends in onSuccess or
 * onError. The last page number is scraped from the pagination list on the first successful load
 * and kept, so the forward and range checks depend on that result.
 */
package com.zendedor.animewallpapers2.Utils.Web;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zendedor.animewallpapers2.Models.Wallpaper;
import com.zendedor.animewallpapers2.Utils.Constants;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WallpapersLoader {

    private static final String TAG = "WallpapersLoader";
    /**
     * Fixed for the life of the loader; only page changes between loads.
     */
    private String category, resolution, sort;
    /**
     * page starts at 0, which urlBuilder maps to the unnumbered listing URL; maxPage stays -1
     * until a loaded page yields a pagination count.
     */
    private int page, maxPage;
    private OnWallpapersLoadedListener onWallpapersLoadedListener;
    private HTMLParser parser;
    /**
     * Set on the caller's thread before the worker starts and cleared on the worker just before
     * the result is posted.
     */
    private boolean busy;

    public static final String SORT_POPULAR = "/sort/views";
    public static final String SORT_NEW = "";

    public WallpapersLoader(String category, String resolution, String sort) {
        this.category = category;
        this.resolution = resolution;
        this.page = 0;
        this.maxPage = -1;
        this.sort = sort;
        parser = new HTMLParser();
    }

    public WallpapersLoader(String category, String resolution) {
        this(category, resolution, SORT_NEW);
    }


    public void setOnWallpapersLoadedListener(OnWallpapersLoadedListener onWallpapersLoadedListener) {
        this.onWallpapersLoadedListener = onWallpapersLoadedListener;
    }

    public int getPage() {
        return page;
    }

    public int getMaxPage() {
        return maxPage;
    }

    /**
     * While maxPage is -1, any page other than -1 passes, so from page 0 this allows a move to
     * page 1.
     */
    public boolean isCanGoFOrward() {
        return !isBusy() && page != maxPage;
    }


    /**
     * Only page 1 blocks going back; from page 0 this allows a step to -1, which urlBuilder still
     * maps to the unnumbered URL.
     */
    public boolean isCanGoBack() {
        return !isBusy() && page != 1;
    }


    /**
     * Always false until maxPage is known, since no sPage of at least 1 is at most -1.
     */
    public boolean isCanGoToPage(int sPage) {
        return !isBusy() && sPage >= 1 && sPage <= maxPage;
    }

    public void loadNext() {
        if (isCanGoFOrward()) {
            page += 1;
            loadWallpapers();
        }
    }

    public void loadPrevious() {
        if (isCanGoBack()) {
            page -= 1;
            loadWallpapers();
        }
    }

    public void loadPage(int sPage) {
        if (isCanGoToPage(sPage)) {
           loadWithoutVerification(sPage);
        }
    }

    /**
     * Skips both the busy check and the bounds check, so it can start a load while another is
     * running or target a page past maxPage.
     */
    public void loadWithoutVerification(int sPage) {
        this.page = sPage;
        loadWallpapers();
    }

    public boolean isBusy() {
        return busy;
    }


    private void loadWallpapers() {
        busy = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = urlBuilder(page);
                Log.d(TAG, "wallpapers loader url: " + url);
                ArrayList<Wallpaper> wallpapers;
                Document doc = parser.getDocument(url);
                if (doc != null) {
                    wallpapers = new ArrayList<>();
                    Elements elements = parser.select(doc, "img", "class", "thumbnail");
                    for (Element e : elements) {
                        String title, img, link;
                        img = parser.getAttributeValue(e, "src");
                        // The img gives the thumbnail source, while title and link come from the
                        // alt and href attributes of its parent element.
                        e = e.parent();
                        title = parser.getAttributeValue(e, "alt");
                        link = parser.getAttributeValue(e, "href");
                        wallpapers.add(new Wallpaper(img, title, link));
                    }
                    // Only the first successful load sets maxPage; later loads reuse the stored
                    // value.
                    if (maxPage == -1) {
                        // The third-from-last pagination item holds the last page number
                        Element pagesElem = parser.selectSingle(doc, "ul", "class", "pagination", true);
                        Elements pageItems = parser.childs(pagesElem, "li");
                        // With seven li items the index is 4; with fewer than three items maxPage
                        // stays at -1.
                        int lastPageIndex = pageItems.size() - 3;
                        if (lastPageIndex >= 0) {
                            Element maxElement = pageItems.get(lastPageIndex);
                            maxPage = Integer.parseInt(maxElement.text());
                        }
                    }
                    onSuccess(page, wallpapers);
                } else {
                    onError(page, "No Result");
                }
            }
        }).start();
    }

    /**
     * maxPage is read when the posted runnable runs on the main thread, not when this method is
     * called.
     */
    private void onSuccess(final int finalPage, final ArrayList<Wallpaper> wallpapers) {
        busy = false;
        Log.d(TAG, "wallpapers loader: success");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onWallpapersLoadedListener != null) {
                    onWallpapersLoadedListener.onSuccess(finalPage, maxPage, wallpapers);
                }
            }
        });
    }

    private void onError(final int finalPage, final String message) {
        busy = false;
        Log.d(TAG, "wallpapers loader: error => " + message);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onWallpapersLoadedListener != null) onWallpapersLoadedListener.onError(finalPage, message);
            }
        });

    }

    /**
     * Page 0 or below gives the listing without a page segment; page 3 appends "/page/3" after the
     * sort segment.
     */
    private String urlBuilder(int pageNumber) {
        if (pageNumber <= 0) {
            return Constants.HOST + "category/" + category + "-wallpapers/" + resolution + sort;
        } else {
            return Constants.HOST + "category/" + category + "-wallpapers/" + resolution + sort + "/page/" + pageNumber;
        }
    }

    public interface OnWallpapersLoadedListener {
        void onSuccess(int page, int maxPage, ArrayList<Wallpaper> wallpapers);

        void onError(int page, String error);
    }
}

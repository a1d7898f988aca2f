/*
 * Fetches a wallpaper's page on a background thread, reads its download count and author from the
 * HTML through HTMLParser, and hands the result to a listener on the Android main thread. One
 * shared instance owns one parser; each getWallpaperInfo call starts its own thread, so concurrent
 * calls run independently and their callbacks may arrive in any order.
 */
package com.zendedor.animewallpapers2.Utils.Web;

import android.os.Handler;
import android.os.Looper;

import com.zendedor.animewallpapers2.Utils.Constants;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class WallpaperInfoExtractor {

    /**
     * Non-static inner class, so each instance is tied to the extractor; both values are fixed at
     * construction and only read afterwards.
     */
    public class WallpaperInfo {
        private int downloads;
        private String author;

        public WallpaperInfo(int downloads, String author) {
            this.downloads = downloads;
            this.author = author;
        }

        public String getAuthor() {
            return author;
        }

        public int getDownloads() {
            return downloads;
        }
    }

    public interface OnWallpaperInfoListener {
        void onWallpaperInfo(WallpaperInfo info);
    }

    private HTMLParser parser;
    private static WallpaperInfoExtractor instance;


    private WallpaperInfoExtractor() {
        parser = new HTMLParser();
    }


    /**
     * Synchronized so that threads racing on the first call still end up sharing one instance.
     */
    public static synchronized WallpaperInfoExtractor getInstance() {
        if (instance == null) instance = new WallpaperInfoExtractor();
        return instance;
    }

    /**
     * url is a path appended to Constants.HOST; the listener gets a result even when the fetch
     * fails, filled with the fallback values below.
     */
    public void getWallpaperInfo(final String url, final WallpaperInfoExtractor.OnWallpaperInfoListener onWallpaperInfoListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Document document = parser.getDocument(Constants.HOST + url);
                // Quotes and surrounding whitespace are stripped before parsing, and empty text, a
                // missing icon or a failed fetch counts as zero downloads.
                Element downloadElement = (document != null) ? parser.selectSingle(document, "i", "class", "fa-download", false) : null;
                String downloadText = (downloadElement != null) ? downloadElement.text().replace("\"", "").trim() : "";
                int downloadCount = downloadText.isEmpty() ? 0 : Integer.parseInt(downloadText);
                // The author name sits in the first <i> tag without attributes
                Element element = (document != null) ? parser.selectSingle(document, "i", HTMLParser.NONE) : null;
                // "????" is used when no attribute-less <i> exists or the fetch failed.
                String author = (element != null) ? element.text().trim() : "????";
                WallpaperInfo info = new WallpaperInfo(downloadCount, author);
                onFinish(info, onWallpaperInfoListener);
            }
        }).start();
    }

    /**
     * Posts to the main looper so listeners can update UI; a null listener makes the post a no-op.
     */
    private void onFinish(final WallpaperInfo info, final WallpaperInfoExtractor.OnWallpaperInfoListener onWallpaperInfoListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onWallpaperInfoListener != null) onWallpaperInfoListener.onWallpaperInfo(info);
            }
        });
    }
}

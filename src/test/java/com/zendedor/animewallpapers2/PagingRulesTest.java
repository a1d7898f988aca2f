/*
 * Checks WallpapersLoader's page bounds against the local site, HTMLParser's selection helpers on
 * an inline document, and InputFilterMinMax's range rule. Every loader report is appended as a
 * string to loaded. next runs one load and idles the main looper until a new entry appears or time
 * runs out, so a refused load reads as "nothing".
 */
package com.zendedor.animewallpapers2;

import static org.junit.Assert.*;

import android.text.SpannedString;

import com.zendedor.animewallpapers2.Models.Wallpaper;
import com.zendedor.animewallpapers2.Utils.Constants;
import com.zendedor.animewallpapers2.Utils.InputFilterMinMax;
import com.zendedor.animewallpapers2.Utils.Web.HTMLParser;
import com.zendedor.animewallpapers2.Utils.Web.WallpapersLoader;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import wallsite.WallpaperSite;

@RunWith(RobolectricTestRunner.class)
public class PagingRulesTest {
    /**
     * Reports in arrival order: "page/maxPage firstTitle" on success, "page error" on failure.
     */
    private final List<String> loaded = new ArrayList<>();

    @Before
    public void pointAtSite() {
        Screen.site();
    }

    private WallpapersLoader loader(String sort) {
        // Category, resolution and sort feed the request path; for SORT_POPULAR the second test
        // expects /category/anime-wallpapers/1080x1920/sort/views/page/2.
        WallpapersLoader loader = new WallpapersLoader("anime", "1080x1920", sort);
        loader.setOnWallpapersLoadedListener(new WallpapersLoader.OnWallpapersLoadedListener() {
            @Override
            public void onSuccess(int page, int maxPage, ArrayList<Wallpaper> wallpapers) {
                loaded.add(page + "/" + maxPage + " " + wallpapers.get(0).getTitle());
            }

            @Override
            public void onError(int page, String error) {
                loaded.add(page + " " + error);
            }
        });
        return loader;
    }

    /** What the load reports, or "nothing" once the given seconds pass without a report. */
    private String next(Runnable load, int seconds) {
        // Counted before the load starts, so only a report from this load can end the wait.
        int before = loaded.size();
        load.run();
        Screen.idleUntil(() -> loaded.size() > before, seconds);
        // A refused load never adds an entry, so a short limit such as 2 seconds is enough to show
        // the refusal.
        return loaded.size() > before ? loaded.get(before) : "nothing";
    }

    private String next(Runnable load) {
        return next(load, 20);
    }

    @Test
    public void loaderKeepsToThePageBounds() {
        WallpapersLoader loader = loader(WallpapersLoader.SORT_NEW);
        // Before any page has loaded, page 2 counts as out of bounds.
        assertFalse(loader.isCanGoToPage(2));
        // The first loadNext fetches page 1, and its report gives 4 pages for the newest sort.
        assertEquals("1/4 Sakura Girl", next(loader::loadNext));
        // Page 1 has no previous page, so nothing is requested.
        assertEquals("nothing", next(loader::loadPrevious, 2));
        // 5 is past the 4 known pages.
        assertEquals("nothing", next(() -> loader.loadPage(5), 2));
        // 0 is below the first page.
        assertEquals("nothing", next(() -> loader.loadPage(0), 2));
        // A jump inside 1..4 goes straight to the last page.
        assertEquals("4/4 River Hero", next(() -> loader.loadPage(4)));
        // From the last page, loadNext is refused.
        assertEquals("nothing", next(loader::loadNext, 2));
        // loadPrevious steps from 4 down to 3.
        assertEquals("3/4 Ember City", next(loader::loadPrevious));
        // loadWithoutVerification skips the bounds check, so page 5 is requested and fails with No
        // Result.
        assertEquals("5 No Result", next(() -> loader.loadWithoutVerification(5)));
    }

    @Test
    public void loaderReadsThePageCountOnceFromThePagination() throws Exception {
        Path catalogue = Files.createTempFile("catalogue", ".tsv");
        List<String> lines = Files.readAllLines(Paths.get("stubs/site/wallsite/catalogue.tsv"));
        // The catalogue is cut to its first 8 lines, which the assertions below expect to fill
        // exactly 2 popular pages.
        Files.write(catalogue, lines.subList(0, 8));
        WallpaperSite small = new WallpaperSite(0, catalogue);
        try {
            // Replaces the shared site that @Before set; the next test's @Before points
            // Constants.HOST back at it.
            Constants.HOST = small.url();
            WallpapersLoader loader = loader(WallpapersLoader.SORT_POPULAR);
            assertEquals("1/2 Ocean Guardian", next(loader::loadNext));
            // The second page still reports 2 as the page count.
            assertEquals("2/2 Dragon Rooftop", next(loader::loadNext));
            assertTrue(small.requests().contains("/category/anime-wallpapers/1080x1920/sort/views/page/2"));
        } finally {
            // Stopped in finally, so a failed assertion does not leave this second site running.
            small.stop();
        }
    }

    @Test
    public void parserSelectsByAttributeSubstringAndByNoAttributes() {
        HTMLParser parser = new HTMLParser();
        // Two pagination lists, one of them also classed big; two i elements with classes; two i
        // elements without attributes.
        Document doc = Jsoup.parse("<ul class='pagination'><li>1</li></ul><ul class='pagination big'><li>7</li><li>8</li></ul>"
                + "<i class='fa fa-eye'>9</i><i class='fa fa-download'>12</i><i>aiko</i><i>ren</i>");
        // The class value is matched by substring, so "pagination big" counts as well.
        assertEquals(2, parser.select(doc, "ul", "class", "pagination").size());
        // true picks the last match, the big list, and child with false gives its first li, 7.
        assertEquals("7", parser.child(parser.selectSingle(doc, "ul", "class", "pagination", true), "li", false).text());
        // false picks the first match, whose text is 1.
        assertEquals("1", parser.selectSingle(doc, "ul", "class", "pagination", false).text());
        assertNull(parser.selectSingle(doc, "ul", "class", "menu", false));
        // fa-download is found inside "fa fa-download".
        assertEquals("12", parser.selectSingle(doc, "i", "class", "fa-download", false).text());
        // NONE selects the i elements with no attributes; the first of them is aiko.
        assertEquals("aiko", parser.selectSingle(doc, "i", HTMLParser.NONE).text());
        // With only an attribute name given, the two i elements that carry class are found.
        assertEquals(2, parser.select(doc, "i", "class").size());
        // The three li sit inside the lists rather than directly under body, so childs searches
        // all descendants.
        assertEquals(3, parser.childs(doc.body(), "li").size());
        // For a category the site lacks, getDocument returns null.
        assertNull(parser.getDocument(Screen.site().url() + "category/none-wallpapers/1080x1920"));
    }

    @Test
    public void pageFieldTakesOnlyNumbersWithinItsRange() {
        InputFilterMinMax filter = new InputFilterMinMax("1", "40");
        // null accepts the edit and "" rejects it. Typing 4 into an empty field gives 4, which
        // lies in 1..40.
        assertNull(filter.filter("4", 0, 1, new SpannedString(""), 0, 0));
        // Appending 0 to 4 gives 40, the upper bound, which is accepted.
        assertNull(filter.filter("0", 0, 1, new SpannedString("4"), 1, 1));
        // 41 exceeds 40.
        assertEquals("", filter.filter("1", 0, 1, new SpannedString("4"), 1, 1));
        // 0 is below 1.
        assertEquals("", filter.filter("0", 0, 1, new SpannedString(""), 0, 0));
        // Non-digits are rejected.
        assertEquals("", filter.filter("x", 0, 1, new SpannedString(""), 0, 0));
        // Inserting 1 before 5 gives 15.
        assertNull(filter.filter("1", 0, 1, new SpannedString("5"), 0, 0));
        // Inserting 5 before 9 gives 59.
        assertEquals("", filter.filter("5", 0, 1, new SpannedString("9"), 0, 0));
        // Replacing all of 45 with 3 gives 3.
        assertNull(filter.filter("3", 0, 1, new SpannedString("45"), 0, 2));
        // With the bounds passed the other way round, 1 is still accepted.
        assertNull(new InputFilterMinMax(40, 1).filter("1", 0, 1, new SpannedString(""), 0, 0));
    }
}

/*
 * Checks how sections render and load. Each test starts RootActivity for a section index and
 * asserts on the title, the selector views, the list rows, the pager dots and the StatsManager log
 * lines. A local feed server, started once for the class, serves the feeds, and TestSupport.HITS
 * counts requests per path, so a test can tell a cached page from a fetched one. The section
 * indices mean fixed layouts, listed in the table in selectorFollowsTemplateAndSubsections: 0
 * circle-band list, 1 pager, 2 dropdown, 3 icon-band pager, 4 subsections off, 5 dropdown with one
 * subsection.
 */
package com.obvizo.v2.core.common.fragments;

import static com.obvizo.v2.TestSupport.HITS;
import static com.obvizo.v2.TestSupport.assertAwait;
import static com.obvizo.v2.TestSupport.content;
import static com.obvizo.v2.TestSupport.idle;
import static com.obvizo.v2.TestSupport.list;
import static com.obvizo.v2.TestSupport.rows;
import static com.obvizo.v2.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.antennereunion.R;
import com.obvizo.v2.TestSupport;
import com.obvizo.v2.core.common.activities.RootActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

    /**
     * The rows of section 0's first page, served from /s0-0.json; the tests wait for these rows
     * before treating the list as loaded.
     */
    private static final List<String> TOP_NEWS = List.of("Route du littoral rouverte", "Budget regional vote",
            "Nouveau college a Saint-Pierre");

    /**
     * The server binds a fixed port, so it is started once for all the tests, since a second bind
     * of that port while it is held would fail.
     */
    @BeforeClass
    public static void startFeeds() throws Exception {
        TestSupport.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        TestSupport.stopFeeds();
    }

    private static String title(RootActivity activity) {
        return ((TextView) activity.findViewById(R.id.navbarTitle)).getText().toString();
    }

    /**
     * Matches the whole message exactly, so "category / Did Appear / Sport" does not match a log
     * line that only contains it.
     */
    private static boolean logged(String event) {
        return ShadowLog.getLogsForTag("StatsManager").stream().anyMatch(log -> log.msg.equals(event));
    }

    /** Pulls the list down from its top, then does what the spinner's animation end does on a device. */
    private static void pullDown(RootActivity activity) {
        // The cast holds only for list sections, whose content is the pull-to-refresh layout.
        SwipeRefreshLayout layout = (SwipeRefreshLayout) content(activity);
        long time = SystemClock.uptimeMillis();
        // Starts the touch near the top and drags in 60-pixel steps down to 900, far enough that
        // the layout is refreshing on release, as the assert below requires.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 900; y += 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 900, 0));
        assertTrue(layout.isRefreshing());
        // Robolectric ends no view animation, so the refresh listener is called here.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    @Test
    public void listSectionShowsTitleSelectorAndFirstPage() throws Exception {
        // Section 0 starts on its first subsection: the first band entry is selected and its rows
        // fill in once the feed arrives.
        RootActivity activity = start(0).get();
        assertEquals("Actualite", title(activity));
        ViewGroup band = activity.findViewById(R.id.circleBand);
        assertEquals(View.VISIBLE, band.getVisibility());
        assertEquals(3, band.getChildCount());
        assertEquals("Culture", ((TextView) band.getChildAt(2)).getText().toString());
        assertTrue(band.getChildAt(0).isSelected());
        assertFalse(band.getChildAt(1).isSelected());
        assertAwait(() -> rows(list(activity)).equals(TOP_NEWS));
    }

    /**
     * Each table row is indexed by section, and its columns follow the order of ids, so
     * shown[3][3] means that section 3 shows the navbar arrow.
     */
    @Test
    public void selectorFollowsTemplateAndSubsections() {
        // Section: circle band, icon band, dropdown, navbar arrow shown.
        boolean[][] shown = {
            {true, false, false, false},  // CIRCLEBAND list
            {false, false, false, false}, // PAGER: dots instead
            {false, false, true, false},  // DROPDOWN list
            {false, false, false, true},  // ICON_CIRCLEBAND pager: the band waits for the logo
            {false, false, false, false}, // subsections off
            {false, false, false, false}, // DROPDOWN with one subsection
        };
        int[] ids = {R.id.circleBand, R.id.iconCircleBand, R.id.categorieDropdown, R.id.navbarArrow};
        for (int section = 0; section < shown.length; section++) {
            RootActivity activity = start(section).get();
            for (int i = 0; i < ids.length; i++) {
                // The message names the section and the column, so a failure points to one cell of
                // the table.
                assertEquals("section " + section + " view " + i, shown[section][i], activity.findViewById(ids[i]).isShown());
            }
        }
        // A fresh start of the dropdown section, whose first entry is selected on start.
        RootActivity dropdown = start(2).get();
        Spinner spinner = dropdown.findViewById(R.id.categorieDropdown);
        assertEquals("Sud", spinner.getAdapter().getItem(1));
        assertEquals(0, spinner.getSelectedItemPosition());
        // With subsections off, the navbar still carries the section's title.
        assertEquals("Meteo", title(start(4).get()));
    }

    @Test
    public void subsectionChangeLoadsItsItemsMoreAndCachedFirstPages() throws Exception {
        RootActivity activity = start(0).get();
        ViewGroup band = activity.findViewById(R.id.circleBand);
        assertAwait(() -> rows(list(activity)).equals(TOP_NEWS));
        // Kept to prove later that returning to this subsection costs no new request.
        int topNewsHits = HITS.get("/s0-0.json");

        // Selecting an entry marks it, logs its appearance and loads that subsection's feed.
        band.getChildAt(1).performClick();
        assertTrue(band.getChildAt(1).isSelected());
        assertTrue(logged("category / Did Appear / Sport"));
        // The first page ends on screen, so the list loads its next page, and that page has none.
        assertAwait(() -> rows(list(activity)).size() == 5);
        assertEquals(List.of("Grand Raid: les inscrits", "Handball: match nul"),
                List.of(rows(list(activity)).get(0), rows(list(activity)).get(4)));
        // Gives any repeated or further page request time to arrive; a count of 1 shows page 2 was
        // asked for exactly once.
        Thread.sleep(200);
        idle();
        assertEquals(1, (int) HITS.get("/s0-1-p2.json"));

        // No await here: the first page is shown at once and its hit count is unchanged, so it
        // came from the cache rather than the server.
        band.getChildAt(0).performClick();
        assertEquals(TOP_NEWS, rows(list(activity)));
        assertEquals(topNewsHits, (int) HITS.get("/s0-0.json"));
    }

    @Test
    public void pullDownReloadsAndAnUnreadableFeedKeepsTheList() throws Exception {
        RootActivity activity = start(0).get();
        assertAwait(() -> rows(list(activity)).equals(TOP_NEWS));
        int hits = HITS.get("/s0-0.json");
        // A first pull with the server up must log the refresh and cause one more request to the
        // same feed, after which the layout stops refreshing.
        pullDown(activity);
        assertTrue(logged("section / Refreshed / A la une"));
        assertAwait(() -> HITS.get("/s0-0.json") == hits + 1 && !((SwipeRefreshLayout) content(activity)).isRefreshing());

        // With the server stopped, the second refresh cannot get its feed, and the rows already
        // shown must stay.
        TestSupport.stopFeeds();
        try {
            pullDown(activity);
            Thread.sleep(300);
            idle();
            assertEquals(TOP_NEWS, rows(list(activity)));
        } finally {
            // Restarted in finally so that the later tests and the class teardown still find a
            // running server.
            TestSupport.startFeeds();
        }
    }

    @Test
    public void pagerSectionHasAPagePerSubsectionAndDots() throws Exception {
        // Section 1 is a pager: one page and one dot per subsection, and the first page's list
        // loads like a list section.
        RootActivity activity = start(1).get();
        ViewPager pager = (ViewPager) content(activity);
        ViewGroup dots = activity.findViewById(R.id.pagerIndicatorDots);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(0x80FFFFFF, ((android.graphics.drawable.ColorDrawable) dots.getBackground()).getColor());
        assertAwait(() -> rows(list(activity)).equals(List.of("Journal de 12h30", "Journal de 19h")));

        // Moving the pager updates the navbar title and gives the current dot and the others two
        // different colours.
        pager.setCurrentItem(1);
        idle();
        assertEquals("Emissions", title(activity));
        assertEquals(0xFF0D47A1, ((GradientDrawable) dots.getChildAt(1).getBackground()).getColor().getDefaultColor());
        assertEquals(0xFF90A4AE, ((GradientDrawable) dots.getChildAt(0).getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void iconBandFollowsTheLogoAndMovesThePager() {
        // Section 3 keeps its icon band hidden until the logo is tapped; a second tap hides it
        // again.
        RootActivity activity = start(3).get();
        ViewGroup band = activity.findViewById(R.id.iconCircleBand);
        View logo = activity.findViewById(R.id.navbarLogo);
        logo.performClick();
        assertTrue(band.isShown());
        band.getChildAt(1).performClick();
        // Lets the pager move and the title change before they are read.
        idle();
        assertEquals(1, ((ViewPager) content(activity)).getCurrentItem());
        assertEquals("Voyage", title(activity));
        assertTrue(logged("category / Did Appear / Voyage"));
        logo.performClick();
        assertFalse(band.isShown());
    }
}

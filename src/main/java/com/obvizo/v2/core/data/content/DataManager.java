/*
 * Loads feed pages on one background thread and hands the results to listeners on the main thread,
 * keeping the last parsed page of each URL in a map. Both getItems overloads end in load, which
 * answers from that map when the call allows it and otherwise queues fetch on the executor. fetch
 * parses the JSON into a Page, which is stored and then posted to the listener; any failure is
 * logged and posted as onItemsFailed.
 */
package com.obvizo.v2.core.data.content;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads feed pages, {"items":[{"title":...}],"next":url-or-null}, off the main thread and keeps
 * the last page of each URL for the calls that allow the cache.
 */
public final class DataManager implements IDataManager {

    private static final String TAG = DataManager.class.getSimpleName();

    private static DataManager sInstance;

    /**
     * One worker thread, so fetches run one at a time in the order they are queued.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A concurrent map, because the worker writes it while the calling thread reads it.
     */
    private final Map<String, Page> mPages = new ConcurrentHashMap<>();

    public static synchronized DataManager instance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }
        return sInstance;
    }

    @Override
    public void getItems(ItemsListener listener, int sectionId, int subsectionIndex, boolean useCache) {
        // Loads the first page of a subsection, at the URL given in the settings, always with
        // append false so it replaces the shown items.
        load(listener, Settings.getGbsettingsSectionsSubsectionsUrl(sectionId, subsectionIndex), useCache, false);
    }

    @Override
    public void getItems(ItemsListener listener, String nextPage, int sectionId, int subsectionIndex, String sortingName,
                         boolean useCache, boolean append, boolean option1, boolean option2, boolean option3) {
        // With no next page, the listener is never called.
        if (nextPage != null) {
            load(listener, nextPage, useCache, append);
        }
    }

    private void load(final ItemsListener listener, final String url, boolean useCache, final boolean append) {
        // A cached page is handed over at once on the caller's thread, inside this call, and is
        // not posted. A null URL skips the map, whose get would reject it.
        Page cached = useCache && url != null ? mPages.get(url) : null;
        if (cached != null) {
            listener.onItemsLoaded(cached.items, cached.next, append);
            return;
        }
        mExecutor.execute(() -> {
            try {
                Page page = fetch(url);
                // The page is stored even when useCache was false, so a forced reload refreshes
                // the cache for later calls.
                mPages.put(url, page);
                mMainHandler.post(() -> listener.onItemsLoaded(page.items, page.next, append));
            } catch (IOException | RuntimeException e) {
                GBLog.e(TAG, "Cannot load the feed " + url, e);
                mMainHandler.post(listener::onItemsFailed);
            }
        });
    }

    private static Page fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            JsonNode feed = new ObjectMapper().readTree(in);
            if (!feed.path("items").isArray()) {
                // An empty or cut-off body reads as no JSON at all: not a feed, so not an empty page.
                throw new IOException("Not a feed: " + url);
            }
            List<GBItem> items = new ArrayList<>();
            for (JsonNode item : feed.path("items")) {
                items.add(new GBItem(item.path("title").asText()));
            }
            // A missing title gives an empty string, and a missing or non-text next gives null,
            // which ends the paging.
            return new Page(items, feed.path("next").textValue());
        } finally {
            connection.disconnect();
        }
    }

    private static final class Page {
        final List<GBItem> items;
        final String next;

        Page(List<GBItem> items, String next) {
            this.items = items;
            this.next = next;
        }
    }
}

package com.obvizo.v2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.obvizo.antennereunion.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** What the tests and the launcher share: the app started, the feed files served, loads waited for. */
public final class TestSupport {

    /** Requests the feed server got, by path. */
    public static final Map<String, Integer> HITS = new ConcurrentHashMap<>();

    private static HttpServer sFeedServer;

    private TestSupport() {
    }

    /** RootActivity created, started and resumed for the section, as the launcher intent with that extra does. */
    public static ActivityController<RootActivity> start(int sectionId) {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(RootActivity.EXTRA_SECTION_ID, sectionId);
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class, intent).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for 5 s at the most; returns whether it holds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        return condition.getAsBoolean();
    }

    /** The section fragment that RootActivity shows. */
    public static Fragment section(Activity activity) {
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The WebView of the banner that the banner manager, or the section fragment's, asked for; null when none. */
    public static WebView bannerWebView(Object owner) {
        Object manager = owner instanceof Fragment ? ReflectionHelpers.getField(owner, "bannerManager") : owner;
        Object handler = ReflectionHelpers.getField(manager, "mHandler");
        return handler == null ? null : (WebView) ((FrameLayout) ReflectionHelpers.getField(handler, "mBanner")).getChildAt(0);
    }

    /** What the section shows under its selectors: the pull-to-refresh layout or the pager. */
    public static ViewGroup content(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sectionContent)).getChildAt(0);
    }

    /** The list of a list section, or the first page's of a pager section; null before there is one. */
    public static ListView list(Activity activity) {
        ViewGroup content = content(activity);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ListView) {
                return (ListView) content.getChildAt(i);
            }
        }
        return null;
    }

    public static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(String.valueOf(adapter.getItem(i)));
        }
        return rows;
    }

    /** Serves stubs/feeds on 127.0.0.1:8765, where the settings point, as stubs/start-feed-server.sh does. */
    public static void startFeeds() throws IOException {
        sFeedServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        sFeedServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            HITS.merge(path, 1, Integer::sum);
            File feed = new File("stubs/feeds", path);
            byte[] body = feed.isFile() ? Files.readAllBytes(feed.toPath()) : new byte[0];
            exchange.sendResponseHeaders(feed.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        sFeedServer.start();
    }

    public static void stopFeeds() {
        sFeedServer.stop(0);
    }

    public static void assertAwait(BooleanSupplier condition) throws InterruptedException {
        assertTrue(await(condition));
    }
}

/*
 * Checks the ad layer without an ad server: Robolectric's WebView records which URLs were loaded,
 * and the tests call each WebView's client by hand to mimic page starts, resource loads, finishes,
 * errors and SSL prompts. The banner container stays hidden until its page finishes and hides
 * again on main-frame errors, and its links leave the app as view intents. The interstitial dialog
 * shows only after a page that loaded an image and closes on its close button, on an mraid close,
 * on a page without an image or on an error. A handler built from an ads object without poolId
 * shows no dialog.
 */
package com.obvizo.v2.data.ads;

import static com.obvizo.v2.TestSupport.bannerWebView;
import static com.obvizo.v2.TestSupport.idle;
import static com.obvizo.v2.TestSupport.section;
import static com.obvizo.v2.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.antennereunion.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.data.ads.cheetah.CheetahAdHandler;
import com.obvizo.v2.data.ads.cheetah.CheetahAdInterstitialDialog;
import com.obvizo.v2.data.ads.cheetah.CheetahAdItem;
import com.obvizo.v2.data.ads.cheetah.CheetahInterstitialJSHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheetahAdsTest {

    /**
     * The banner address with section 0's pool id appended as the poolid query parameter, as
     * CheetahUtils.buildUri builds it.
     */
    private static final String BANNER_URL = "http://banner.mobpartner.mobi?poolid=1111";

    private static WebViewClient client(WebView web) {
        return shadowOf(web).getWebViewClient();
    }

    /**
     * Every method of the proxy returns the given boolean, so it only fits callers that read
     * isForMainFrame or another boolean method.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    /**
     * Enough for a banner, which needs no resource loads before it shows.
     */
    private static void finishPage(WebView web) {
        client(web).onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        client(web).onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    /** The interstitial that a handler with this ads object shows, with the handler's calls of the listener. */
    private static Dialog splash(RootActivity activity, String ads, List<String> calls) throws Exception {
        // Builds the ads item from the JSON text and records, in order, the splash and close calls
        // the handler makes on its listener; the other listener methods keep the manager's own
        // behaviour.
        new CheetahAdHandler(new CheetahAdItem(new ObjectMapper().readTree(ads)), new AdsBannerManager(activity, (AdsManagerListener) section(activity), false, 1) {
            @Override
            public void didGetSplash(View splash, boolean isNative, boolean isVideo, AbstractAdHandler handler) {
                calls.add("splash");
            }

            @Override
            public void didClosed() {
                calls.add("closed");
            }
        }).getSplash(activity);
        // Lets the dialog show. getLatestDialog still returns the earlier dialog when the handler
        // opened none, which the last test relies on.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void sectionBannerShowsRefreshesAndOpensLinks() {
        ActivityController<RootActivity> controller = start(0);
        RootActivity activity = controller.get();
        WebView web = bannerWebView(section(activity));
        ViewGroup ads = activity.findViewById(R.id.adContainer);
        // The page is requested at once, but the container stays hidden until that page finishes.
        assertEquals(BANNER_URL, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, ads.getVisibility());
        finishPage(web);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(View.VISIBLE, ads.getChildAt(0).getVisibility());

        // A later resume loads the same WebView again; its new page replaces the shown banner.
        web.loadUrl("about:blank");
        // The about:blank load just before means that finding the banner URL again proves the
        // resume loaded it anew, into the same WebView.
        controller.pause().resume();
        idle();
        assertSame(web, bannerWebView(section(activity)));
        assertEquals(BANNER_URL, shadowOf(web).getLastLoadedUrl());
        finishPage(web);
        // One child afterwards: the new page replaces the shown banner instead of being added
        // beside it.
        assertEquals(1, ads.getChildCount());

        // The client takes over the link and opens it as a view intent instead of loading it in
        // the banner.
        assertTrue(client(web).shouldOverrideUrlLoading(web, "http://ads.test/offer"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://ads.test/offer", opened.getDataString());

        // From here Robolectric throws when no activity resolves an intent, and the client still
        // returns true, so the failed open does not escape.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client(web).shouldOverrideUrlLoading(web, "http://ads.test/offer"));
        // An error on a sub-resource keeps the banner, while the older four-argument callback and
        // a main-frame error both hide it; a finished page shows it again in between.
        client(web).onReceivedError(web, request(false), null);
        assertEquals(View.VISIBLE, ads.getVisibility());
        client(web).onReceivedError(web, -2, "host lookup", BANNER_URL);
        assertEquals(View.GONE, ads.getVisibility());
        finishPage(web);
        assertEquals(View.VISIBLE, ads.getVisibility());
        client(web).onReceivedError(web, request(true), null);
        assertEquals(View.GONE, ads.getVisibility());
    }

    @Test
    public void homeBannerUsesTheHomePoolAndNoAdsObjectNone() {
        // Section 1 asks for no banner and opens no interstitial.
        RootActivity activity = start(1).get();
        assertNull(bannerWebView(section(activity)));
        assertEquals(View.GONE, activity.findViewById(R.id.adContainer).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // A manager built with true and 0 loads the banner with pool 2222 instead of section 0's
        // 1111.
        Object home = new AdsBannerManager(activity, (AdsManagerListener) section(activity), true, 0);
        idle();
        assertEquals("http://banner.mobpartner.mobi?poolid=2222", shadowOf(bannerWebView(home)).getLastLoadedUrl());
    }

    @Test
    public void sslPromptProceedsOrFailsTheBanner() {
        RootActivity activity = start(0).get();
        WebView web = bannerWebView(section(activity));
        finishPage(web);
        List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // Each pass raises a new prompt and presses one button, positive first, so the answers
        // arrive in the order proceed, cancel.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            client(web).onReceivedSslError(web, handler, null);
            assertEquals(activity.getString(R.string.ssl_error_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            idle();
        }
        assertEquals(List.of("proceed", "cancel"), answers);
        // The container is hidden once both prompts are answered.
        assertEquals(View.GONE, activity.findViewById(R.id.adContainer).getVisibility());
    }

    @Test
    public void interstitialShowsOnceItsPageLoadedAnImage() {
        // Starting section 0 opens the interstitial dialog; its URL carries the pool id after the
        // query already in its base URL.
        start(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CheetahAdInterstitialDialog);
        WebView web = dialog.findViewById(R.id.wvAdsCheetahInterstitialWebview);
        View close = dialog.findViewById(R.id.ivAdsCheetahInterstitialCloseBtn);
        View progress = dialog.findViewById(R.id.progressAdsCheetahInterstitialLoading);
        assertEquals("http://interstitial.mobpartner.mobi?disp_interstitial=1&poolid=1111", shadowOf(web).getLastLoadedUrl());

        client(web).onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        // While the page loads, only the progress view is visible.
        assertEquals(List.of(View.VISIBLE, View.GONE, View.GONE), List.of(progress.getVisibility(), close.getVisibility(), web.getVisibility()));
        // An image resource, a finished page and then a sub-resource error: the error does not
        // close the dialog, and the page replaces the progress view.
        client(web).onLoadResource(web, "http://cdn.test/ad.png");
        client(web).onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        client(web).onReceivedError(web, request(false), null);
        assertTrue(dialog.isShowing());
        assertEquals(List.of(View.GONE, View.VISIBLE, View.VISIBLE), List.of(progress.getVisibility(), close.getVisibility(), web.getVisibility()));

        // The close button dismisses the dialog and destroys its WebView.
        close.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void interstitialClosesOnMraidCloseWithoutImageOnErrorAndNeedsAPool() throws Exception {
        RootActivity activity = start(1).get();
        List<String> calls = new ArrayList<>();
        // Each ending gets a new handler with pool 42. A page with a .gif shows and then closes
        // through the mraid JavaScript object, a page with only a .js closes on finish, and an
        // error closes before any finish.
        for (String ending : new String[] {"mraid", "no image", "error"}) {
            Dialog dialog = splash(activity, "{\"poolId\":\"42\"}", calls);
            WebView web = dialog.findViewById(R.id.wvAdsCheetahInterstitialWebview);
            if (ending.equals("error")) {
                client(web).onReceivedError(web, -6, "refused", shadowOf(web).getLastLoadedUrl());
            } else {
                client(web).onLoadResource(web, ending.equals("mraid") ? "http://cdn.test/ad.gif" : "http://cdn.test/ad.js");
                client(web).onPageFinished(web, shadowOf(web).getLastLoadedUrl());
                if (ending.equals("mraid")) {
                    assertTrue(dialog.isShowing());
                    ((CheetahInterstitialJSHandler) shadowOf(web).getJavascriptInterface("mraid")).close();
                }
            }
            idle();
            assertFalse(ending, dialog.isShowing());
        }
        // The splash is reported once, for the only dialog that showed, and the close three times,
        // once per ending.
        assertEquals(List.of("splash", "closed", "closed", "closed"), calls);
        Dialog last = ShadowDialog.getLatestDialog();
        // An ads object with only homePoolId opens no dialog, so the latest dialog is still the
        // one from the loop.
        assertSame(last, splash(activity, "{\"homePoolId\":\"7\"}", calls));
    }
}

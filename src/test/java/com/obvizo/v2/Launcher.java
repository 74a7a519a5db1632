/*
 * Starts the app in Robolectric on one section, plays its ad pages by calling the ad WebViews'
 * clients directly, then prints what the screen shows: titles, selector bands, dropdown, pager and
 * dots, list rows, and whether the banner and interstitial are shown. TestSupport supplies the
 * start, the reflective lookup of the banner WebView and the wait. The ad pages are played before
 * the banner and interstitial lines are printed, since those views only show after their page
 * finishes. No feed server is started here, so rows appear only when one is already listening.
 */
package com.obvizo.v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.antennereunion.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start, not run by the suite: RootActivity for the section given by -Dsection (0 by
 * default), its ad pages played as loaded (there is no ad server), and what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Calls the client in the order a real load would, with the URL last given to loadUrl. The
     * interstitial, as CheetahAdsTest checks, only shows once its page has loaded an image, so its
     * call passes one; the banner needs only the finish.
     */
    private static void play(WebView web, String image) {
        String url = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        if (image != null) {
            client.onLoadResource(web, image);
        }
        client.onPageFinished(web, url);
        System.out.println("ad page started and finished: " + url + (image != null ? ", with the image " + image : ""));
    }

    @Test
    public void start() throws Exception {
        // Reads the system property section; when it is absent or not a number the value is 0, so
        // -Dsection=3 starts section 3.
        int sectionId = Integer.getInteger("section", 0);
        RootActivity activity = TestSupport.start(sectionId).get();
        // The latest dialog Robolectric recorded; null for a section that opens no interstitial,
        // such as section 1 in CheetahAdsTest.
        Dialog interstitial = ShadowDialog.getLatestDialog();
        if (interstitial != null) {
            play(interstitial.findViewById(R.id.wvAdsCheetahInterstitialWebview), "http://interstitial.mobpartner.mobi/ad.png");
        }
        // Null when the section's banner manager has no handler, that is, when it asked for no
        // banner.
        WebView banner = TestSupport.bannerWebView(TestSupport.section(activity));
        if (banner != null) {
            play(banner, null);
        }

        System.out.println("\nsection " + sectionId + ": " + Settings.getGbsettingsSectionsTitle(sectionId));
        System.out.println("navbar title: " + ((TextView) activity.findViewById(R.id.navbarTitle)).getText());
        // Each band prints its entries with the selected one in brackets, so a three-entry band
        // with the first selected prints " [first] second third" after its name; an empty band
        // prints nothing.
        for (int id : new int[] {R.id.circleBand, R.id.iconCircleBand}) {
            ViewGroup band = activity.findViewById(id);
            StringBuilder entries = new StringBuilder();
            for (int j = 0; j < band.getChildCount(); j++) {
                String title = ((TextView) band.getChildAt(j)).getText().toString();
                entries.append(band.getChildAt(j).isSelected() ? " [" + title + "]" : " " + title);
            }
            if (band.getChildCount() > 0) {
                // isShown is false when the band or any parent is hidden, which is how the icon
                // band looks before the logo is tapped.
                System.out.println(activity.getResources().getResourceEntryName(id) + (band.isShown() ? "" : " (hidden until the logo is tapped)") + ":" + entries);
            }
        }
        Spinner dropdown = activity.findViewById(R.id.categorieDropdown);
        if (dropdown.isShown()) {
            System.out.println("dropdown: " + TestSupport.rows(dropdown) + ", selected " + dropdown.getSelectedItem());
        }

        View content = TestSupport.content(activity);
        ListView list = TestSupport.list(activity);
        if (content instanceof ViewPager) {
            ViewPager pager = (ViewPager) content;
            System.out.println("pages: " + pager.getAdapter().getCount() + ", current " + pager.getCurrentItem());
            ViewGroup dots = activity.findViewById(R.id.pagerIndicatorDots);
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < dots.getChildCount(); i++) {
                // A dot counts as on only when its colour equals the section's pager on colour
                // from Settings; any other colour prints off.
                int colour = ((GradientDrawable) dots.getChildAt(i).getBackground()).getColor().getDefaultColor();
                shown.append(colour == Settings.getGbsettingsSectionsCategoriesPagerOncolor(sectionId) ? " on" : " off");
            }
            if (dots.isShown()) {
                System.out.println("dots:" + shown);
            }
        }
        // Waits about 5 s at the most and ignores the result, so an empty list falls through to
        // the hint on the next line.
        TestSupport.await(() -> list.getCount() > 0);
        System.out.println("rows" + (list.getCount() > 0 ? ":" : ": none (is the feed stub running?)"));
        for (String row : TestSupport.rows(list)) {
            System.out.println("  " + row);
        }
        System.out.println("banner: " + (activity.findViewById(R.id.adContainer).isShown() ? "shown" : "not shown"));
        // Reported as shown only when a dialog exists and is still up; the close button or a
        // failed ad page would already have dismissed it.
        System.out.println("interstitial: " + (interstitial != null && interstitial.isShowing() ? "shown" : "not shown"));
    }
}

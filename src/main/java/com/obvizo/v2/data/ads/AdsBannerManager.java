/*
 * Chooses and drives a section's banner. The constructor reads the section's ads object and either
 * reports failure at once or starts a CheetahAdHandler with itself as listener, and it forwards
 * that handler's banner callbacks to the AdsManagerListener. refreshBanner and stopBanner do
 * nothing when no handler was made.
 */
package com.obvizo.v2.data.ads;

import android.app.Activity;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.cheetah.CheetahAdHandler;
import com.obvizo.v2.data.ads.cheetah.CheetahAdItem;

/** Gets a section's banner from the ad network that the section's ads object names. */
public class AdsBannerManager implements AdsHandlerListener {

    private static final String TAG = AdsBannerManager.class.getSimpleName();

    private final AdsManagerListener mListener;

    /** Null when the section has no banner. */
    private AbstractAdHandler mHandler;

    /**
     * The listener can be called before the constructor returns, since a missing ads object fails
     * synchronously.
     */
    public AdsBannerManager(Activity activity, AdsManagerListener listener, boolean isHome, int sectionId) {
        mListener = listener;
        JsonNode ads = Settings.getGbsettingsSectionsAds(sectionId);
        // The type must equal the enum name MOBPARTNER exactly; any other type, or none, counts as
        // no banner.
        if (ads == null || !SettingsConstants.AdType.MOBPARTNER.name().equals(ads.path("type").asText())) {
            GBLog.i(TAG, "No banner for section " + sectionId);
            listener.onAdFailed();
            return;
        }
        CheetahAdHandler handler = new CheetahAdHandler(new CheetahAdItem(ads), this);
        mHandler = handler;
        // The home screen gets the widget banner with no ad unit; other sections get the normal
        // banner.
        if (isHome) {
            handler.getWidgetAdContent(activity, null);
        } else {
            handler.getBanner(activity);
        }
    }

    public void refreshBanner(Activity activity) {
        if (mHandler != null) {
            mHandler.refreshAdViewBanner(activity);
        }
    }

    public void stopBanner() {
        if (mHandler != null) {
            mHandler.stop();
        }
    }

    @Override
    public void didGetBanner(View banner) {
        mListener.onAdExists(banner);
    }

    @Override
    public void didFailGetBanner() {
        mListener.onAdFailed();
    }

    @Override
    public void didGetSplash(View splash, boolean isNative, boolean isVideo, AbstractAdHandler handler) {
        // Banners only.
    }

    @Override
    public void didClosed() {
        // Banners only.
    }
}

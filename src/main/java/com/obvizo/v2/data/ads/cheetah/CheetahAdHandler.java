/*
 * Connects the banner view and the interstitial dialog to the app's generic ad handler, forwarding
 * their callbacks to an AdsHandlerListener. getBanner and getWidgetAdContent build a new banner on
 * the UI thread for the main or home pool id of the ad item, and refreshAdViewBanner reloads
 * whichever banner was built last. getSplash shows the interstitial dialog, whose display and
 * close events become didGetSplash and didClosed.
 */
package com.obvizo.v2.data.ads.cheetah;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;

public class CheetahAdHandler extends AbstractAdHandler implements
		CheetahAdBannerView.CheetahAdBannerLitener,
		CheetahAdInterstitialDialog.OnCheetahAdInterstitialCallback {
	/** TAG for log. **/
	private static final String TAG = CheetahAdHandler.class.getSimpleName();

	/** The banner view to show. **/
	private CheetahAdBannerView mBanner;

	/** AdsHandlerListener used for banner events. **/
	private AdsHandlerListener mAdsHandlerListener;

	/**
	 * CheetahAd item containing a few informations about campaign, type, and others.
	 */
	private CheetahAdItem mCheetahAdItem;

	public CheetahAdHandler(CheetahAdItem cheetahAdItem, AdsHandlerListener listener) {
		this.mCheetahAdItem = cheetahAdItem;
		this.mAdsHandlerListener = listener;
	}

	@Override
	public void stop() {
		if (this.mBanner != null) {
			this.mBanner.stopAdBanner();
		}
	}

	@Override
	public void getWidgetAdContent(final Activity activity, String adUnit) {
		// Widget banners use the home pool id; if it is null, the banner reports onAdLoadFailed at
		// once.
		getCheetahBanner(activity, this.mCheetahAdItem.getHomePoolId());
	}

	public void getBanner(final Activity activity) {
		getCheetahBanner(activity, this.mCheetahAdItem.getPoolId());
	}

	/**
	 * Create a new AdBanner for the given poolId on the UI thread and start loading it.
	 *
	 * @param activity
	 */
	private void getCheetahBanner(final Activity activity, final String poolId) {
		// Runs on the UI thread because it creates views. Each call replaces mBanner, so stop and
		// refresh act only on the most recent banner, which is attached nowhere here and reaches
		// the listener through didGetBanner.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBanner = new CheetahAdBannerView(activity);
				mBanner.setPoolId(poolId);
				// Replaces the fixed-height params from the banner's init with WRAP_CONTENT
				// height.
				mBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				mBanner.setCheetahAdBannerLitener(CheetahAdHandler.this);
				// show() must come after setPoolId and the listener, since it builds the URL and
				// may report failure straight away.
				mBanner.show();
			}
		});
	}

	public void getSplash(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// showInterstitial does nothing when the item's pool id is null or empty, so
				// neither interstitial callback fires in that case.
				CheetahAdInterstitialDialog.showInterstitial(activity,mCheetahAdItem,CheetahAdHandler.this);
			}
		});
	}

	@Override
	protected void refreshAdViewBanner(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBanner != null) {
					mBanner.refreshBanner();
				}
				else {
					GBLog.e(TAG, "Try to refresh AdBanner but the AdBanner View is null");
				}
			}
		});
	}

	@Override
	public void onAdDisplayed() {
		GBLog.d(TAG, "AdBanner Displayed");
		if (this.mAdsHandlerListener != null) {
			// Fires on every successful load, refreshes included, passing the same banner view
			// each time.
			this.mAdsHandlerListener.didGetBanner(this.mBanner);
		}
	}

	@Override
	public void onAdLoadFailed() {
		// Also hides the banner when no URL could be built, a path on which the banner view leaves
		// its own visibility unchanged.
		if (this.mBanner != null) {
			this.mBanner.setVisibility(View.GONE);
		}
		if (this.mAdsHandlerListener != null) {
			this.mAdsHandlerListener.didFailGetBanner();
		}
	}

	@Override
	public void onAdClicked(String redirectionurl) {
		GBLog.d(TAG, "Trying to open url: " + redirectionurl);
		//Intentionally info only
	}

	@Override
	public void onAdInterstitialDisplayed() {
		if (this.mAdsHandlerListener != null) {
			this.mAdsHandlerListener.didGetSplash(null, false, false, this);
		}
	}

	@Override
	public void onAdInterstitialClosed() {
		if (mAdsHandlerListener != null){
			mAdsHandlerListener.didClosed();
		}
	}
}

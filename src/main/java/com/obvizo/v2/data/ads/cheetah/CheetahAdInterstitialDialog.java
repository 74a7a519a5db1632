/*
 * Shows a full-screen translucent interstitial ad as a dialog whose WebView loads a URL built from
 * the ad item's pool id. showInterstitial creates and shows the dialog, and onCreate inflates the
 * layout and starts the load; while a page loads, the dialog window is hidden, and it is shown
 * again only if the finished page loaded at least one .png, .jpg or .gif resource. Errors, a page
 * without such an image, the close button or a close() call from page JavaScript all dismiss the
 * dialog, and onDismiss destroys the WebView and tells the listener.
 */
package com.obvizo.v2.data.ads.cheetah;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvizo.antennereunion.R;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

public class CheetahAdInterstitialDialog extends Dialog implements CheetahInterstitialJSHandler.OnJavaScriptInterstitialListener,
																	DialogInterface.OnDismissListener {
	/** TAG for the log **/
	private static final String TAG = CheetahAdInterstitialDialog.class.getSimpleName();

	/** The component with the html rendering **/
	private WebView mWebView;

	/** Progress to display when we are waiting for ad **/
	private ProgressBar mProgressBar;

	/** CheetahAd item containing a few informations about campaign, type, and others **/
	private CheetahAdItem mCheetahAdItem;

	/** CheetahAdView listener for callback purposes **/
	private OnCheetahAdInterstitialCallback mListener;

	/** AdVisibilityStateType **/
	public enum AdVisibilityStateType{ ON_LOADING, ON_ERROR, ON_DISPLAYED }

	/**
	 * Close button; it is visible only in the ON_DISPLAYED state.
	 */
	private ImageView mIvCloseBtn;

	public CheetahAdInterstitialDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up only here, so every method that touches them depends on onCreate
		// having run, which Dialog.show() triggers the first time.
		setContentView(R.layout.ads_cheetah_insterstitial_layout);

		mIvCloseBtn 		= findViewById(R.id.ivAdsCheetahInterstitialCloseBtn);
		mWebView 			= findViewById(R.id.wvAdsCheetahInterstitialWebview);
		mProgressBar 		= findViewById(R.id.progressAdsCheetahInterstitialLoading);

		initAdInterstitial();
	}

	/** Init Basic WebView Properties **/
	private void initAdInterstitial() {
		mWebView.clearCache(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setOnTouchListener(null);
		mWebView.setVisibility(View.GONE);

		if (Utils.hasLollipop_API21()) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new CustomWebViewClient() {
			@Override
			protected String[] getJavascriptInterfaceNames() { return new String[] { "mraid" }; }

			// Per-page flag, set when a loaded resource URL ends in .png, .jpg or .gif. Example: a
			// page that loads only ad.js and style.css ends in ON_ERROR, and a URL such as
			// x.png?v=2 does not match because only the string's end is checked.
			private boolean foundImageResource = false;

			@Override
			public void onLoadResource(WebView view, String url) {
				if (foundImageResource == false && (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".gif"))) {
					foundImageResource = true;
				}
				super.onLoadResource(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException ex) {
					GBLog.e(TAG, ex.getMessage(), ex);
				}
				// Every navigation opens externally and is kept out of the WebView; unlike the
				// banner, no click callback is reported.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				updateAdViewStateVisibility(AdVisibilityStateType.ON_LOADING);
				// Reset on each page start so only resources of the current page count.
				foundImageResource = false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// A finished page counts as displayed only if it loaded an image; otherwise it is
				// treated as an error and the dialog is dismissed.
				if (foundImageResource == true) {
					updateAdViewStateVisibility(AdVisibilityStateType.ON_DISPLAYED);
				}
				else {
					updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				// Proceeding lets the page callbacks decide; cancelling dismisses the dialog
				// through ON_ERROR.
				displayAlertDialogForSslError(view.getContext(), new OnSslErrorDialogClickCallback() {
					@Override
					public void onSslDialogPositiveButtonPressed() {
						handler.proceed();
					}
					@Override
					public void onSslDialogNegativeButtonPressed() {
						handler.cancel();
						updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
					}
				});
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Only main-frame failures dismiss the dialog; failed subresources are ignored.
				if (request.isForMainFrame()) updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
			}
		});

		//Add the Javascript Handler for Interstitial
		mWebView.addJavascriptInterface(new CheetahInterstitialJSHandler(this), "mraid");
		// The bridge is added before loadUrl so the loaded page can reach mraid. On a null URL the
		// dialog is dismissed before the close button or dismiss listener is wired, so onDismiss
		// does not run and the callback hears neither event.
		final String loadUrl = generateLoadUrl();
		if ( loadUrl != null){
			mWebView.loadUrl(loadUrl);

			mIvCloseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});

			this.setOnDismissListener(this);
		}
		else
			dismiss();
	}

	/** Update Current AdInterstitial View Visibility according to AdLoad Status */
	private void updateAdViewStateVisibility(AdVisibilityStateType stateType){
		// Exceptions thrown by any of these calls, including show(), hide() and dismiss(), are
		// logged and not rethrown.
		try{
			switch (stateType) {
				case ON_DISPLAYED:
					mProgressBar.setVisibility(View.GONE);
					mIvCloseBtn.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.VISIBLE);
					if (mListener != null) mListener.onAdInterstitialDisplayed();
					// Shows again the window that ON_LOADING hid, after the listener has heard
					// onAdInterstitialDisplayed.
					show();
					break;
				case ON_LOADING:
					// hide() keeps the dialog alive but invisible while the page loads.
					hide();
					mProgressBar.setVisibility(View.VISIBLE);
					mIvCloseBtn.setVisibility(View.GONE);
					mWebView.setVisibility(View.GONE);
					break;
				case ON_ERROR:
					mProgressBar.setVisibility(View.GONE);
					mIvCloseBtn.setVisibility(View.GONE);
					mWebView.setVisibility(View.GONE);
					// Dismissing runs onDismiss, which destroys the WebView and notifies the
					// listener.
					dismiss();
					break;
			}
		}
		catch (Exception ex){
			GBLog.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Generate the loadURL from the interstitial poolId
	 * @return
	 */
	private String generateLoadUrl() {
		String loadURL;
		// Requires both an item and a pool id; showInterstitial has already rejected null and
		// empty ids before the dialog is built.
		if (mCheetahAdItem != null && mCheetahAdItem.getPoolId() != null) {
			loadURL = CheetahUtils.buildUri(getContext(), "http://interstitial.mobpartner.mobi?disp_interstitial=1", mCheetahAdItem.getPoolId());
		} else {
			loadURL = null;
			GBLog.e(TAG, "The PoolId on Cheetah Banner is invalid");
		}
		return loadURL;
	}

	/** Show the adInterstitial **/
	public static void showInterstitial(Context context, CheetahAdItem adItem, OnCheetahAdInterstitialCallback listener){
		try{
			// Only a non-null, non-empty pool id creates a dialog; otherwise nothing is shown and
			// no callback fires.
			if (adItem != null && adItem.getPoolId() != null && !adItem.getPoolId().isEmpty()){
				CheetahAdInterstitialDialog adDialog = new CheetahAdInterstitialDialog(context);
				adDialog.setCheetahAdItem(adItem);
				adDialog.setOnCheetahAdInterstitialCallback(listener);
				// show() runs onCreate, which starts the load; the window is hidden again once the
				// page starts loading.
				adDialog.show();
			}
		} catch (Exception ex){
			GBLog.e(TAG, ex.getMessage(), ex);
		}
	}

	@Override
	public void onCloseInterstitial() {
		// Reached from page JavaScript through the bridge's close() method.
		dismiss();
	}

	public void setCheetahAdItem(CheetahAdItem cheetahAdItem) {
		this.mCheetahAdItem = cheetahAdItem;
	}

	/** Callback for the adInterstitial **/
	public interface OnCheetahAdInterstitialCallback{
		void onAdInterstitialDisplayed();
		void onAdInterstitialClosed();
	}

	/**
	 * Set the callback OnCheetahAdInterstitialCallback to handle OnCheetahAdInterstitialCallback.
	 */
	public void setOnCheetahAdInterstitialCallback(OnCheetahAdInterstitialCallback mListener) {
		this.mListener = mListener;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// Detaches the WebView from its parent, stops and destroys it, then clears the field so a
		// later dismiss skips this block.
		if (mWebView != null) {
			if (mWebView.getParent() != null && mWebView.getParent() instanceof ViewGroup) {
				((ViewGroup) mWebView.getParent()).removeView(mWebView);
			}

			mWebView.stopLoading();
			mWebView.destroy();
			mWebView = null;

		}
		// The listener hears onAdInterstitialClosed on each dismiss once the dismiss listener is
		// set, including error dismissals before the ad was ever displayed.
		if (mListener != null) {
			mListener.onAdInterstitialClosed();
		}
	}
}

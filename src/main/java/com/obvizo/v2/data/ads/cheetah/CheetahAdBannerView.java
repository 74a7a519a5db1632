/*
 * Shows a fixed-height HTML ad banner inside a FrameLayout by loading a URL built from the pool id
 * into a WebView that starts hidden. The caller sets the pool id and listener, then calls show(),
 * which installs the WebView clients and starts the load; refreshBanner() only reloads the URL, so
 * it relies on an earlier show() having set those clients. Page callbacks feed
 * updateAdViewStateVisibility, which keeps the whole view GONE while loading or after an error and
 * makes it VISIBLE when a page finishes cleanly, reporting each outcome to the listener. Link taps
 * are handed to an external ACTION_VIEW activity instead of navigating inside the banner.
 */
package com.obvizo.v2.data.ads.cheetah;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.antennereunion.R;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

public class CheetahAdBannerView extends FrameLayout {
    /** TAG for the log **/
    private static final String TAG = CheetahAdBannerView.class.getSimpleName();
    /** Banner PoolId **/
    private String mPoolId;

    /** If the AdView has Already Fit the Parent Layout (only for first display) **/
    private boolean mAlreadyFitParent = false;
    /** The component with the html rendering **/
    private WebView mWebView;

    /** AdBanner callback **/
    private CheetahAdBannerLitener mListener;

    /** AdVisibilityStateType **/
    public enum AdVisibilityStateType{ ON_LOADING, ON_ERROR, ON_DISPLAYED }

    /**
     * Last state passed to updateAdViewStateVisibility; onPageFinished reads it so that a load
     * that already hit an error is not promoted to ON_DISPLAYED.
     */
    private AdVisibilityStateType currentAdVisibilityStateType = AdVisibilityStateType.ON_LOADING;

    /**
     * Default Constuctor
     * @param context
     */
    public CheetahAdBannerView(Context context) {
        super(context);
        // Every constructor ends in initAdBanner, so the WebView exists however the view is
        // created or inflated.
        initAdBanner();
    }

    /**
     * Standard Constructor
     * @param context
     * @param attrs
     */
    public CheetahAdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdBanner();
    }

    /**
     * Standard Constructor
     * @param context
     * @param attrs
     * @param defStyle
     */
    public CheetahAdBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAdBanner();
    }

    /** Init Basic WebView Properties **/
    private void initAdBanner() {
        // The container and the WebView both take the banner height resource as a fixed height at
        // full width; a caller may still replace the container's params afterwards, as
        // CheetahAdHandler does with WRAP_CONTENT height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.ads_cheetah_banner_height)));

        mWebView = new WebView(getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.ads_cheetah_banner_height));
        mWebView.setLayoutParams(params);
        mWebView.clearCache(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setOnTouchListener(null);
        // The WebView stays hidden until the ON_DISPLAYED state, the only place in this class that
        // makes it visible.
        mWebView.setVisibility(GONE);

        // setMixedContentMode exists only from API 21, hence the version check.
        if (Utils.hasLollipop_API21()) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        addView(mWebView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The flag is set only after a RelativeLayout parent has been fitted, so later attaches
        // keep their params; a parent of any other type leaves it false, and a later attach into a
        // RelativeLayout still gets the bottom alignment.
        if (!mAlreadyFitParent) {
            View parent = (View) getParent();
            if (parent != null){
                if (parent instanceof RelativeLayout){
                    //Set the parent to fill the AdBanner
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelSize(R.dimen.ads_cheetah_banner_height));
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    setLayoutParams(params);

                    //mark that the Banner has already Fit Parent for future display
                    mAlreadyFitParent = true;
                }
            }
        }
    }

    /**
     * Start the AdBanner Loading
     */
    public void show(){
        if (mWebView == null) {
            initAdBanner();
        }

        // A null URL means no usable pool id, so the listener hears onAdLoadFailed at once and no
        // WebView client is installed.
        final String loadUrl = generateLoadUrl();
        if (loadUrl == null){
            if (mListener != null) mListener.onAdLoadFailed();
            GBLog.e(TAG, "Impossible to generate a valid loadURL to Cheetah Banner");
            return;
        }

        // A fresh client pair is installed on every call, so calling show() again replaces the
        // previous handlers.
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            protected String[] getJavascriptInterfaceNames() { return new String[0]; }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the page asks for is opened by an external activity and kept
                // out of the WebView by returning true; a missing handler app is only logged, and
                // onAdClicked still fires with the URL.
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException ex) {
                    GBLog.e(TAG, ex.getMessage(), ex);
                }
                if (mListener != null) mListener.onAdClicked(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start hides the banner until the page finishes or fails.
                updateAdViewStateVisibility(AdVisibilityStateType.ON_LOADING);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only a load still in ON_LOADING becomes displayed. Example: onPageStarted sets
                // ON_LOADING, onReceivedError sets ON_ERROR, and a following onPageFinished leaves
                // the banner hidden.
                if (currentAdVisibilityStateType == AdVisibilityStateType.ON_LOADING)
                    updateAdViewStateVisibility(AdVisibilityStateType.ON_DISPLAYED);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This callback carries no frame information, so any error it reports moves the
                // banner to ON_ERROR.
                updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The load waits for the user's choice in the SSL dialog; proceeding lets the
                // usual page callbacks decide the state, while cancelling marks the banner failed.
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
                // Only main-frame failures count; a failed image or script inside the ad page
                // leaves the state unchanged.
                if (request.isForMainFrame()) updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
            }
        });
        mWebView.loadUrl(loadUrl);
    }

    /** Update Current AdBanner View Visibility according to AdLoad Status */
    private void updateAdViewStateVisibility(AdVisibilityStateType stateType){
        // The container and the WebView always change visibility together. ON_ERROR notifies the
        // listener before hiding, ON_DISPLAYED notifies after showing, and ON_LOADING is silent.
        switch (stateType) {
            case ON_DISPLAYED:
                setVisibility(VISIBLE);
                mWebView.setVisibility(VISIBLE);
                if (mListener != null) mListener.onAdDisplayed();
                break;
            case ON_LOADING:
                setVisibility(GONE);
                mWebView.setVisibility(GONE);
                break;
            case ON_ERROR:
                if (mListener != null) mListener.onAdLoadFailed();
                setVisibility(GONE);
                mWebView.setVisibility(GONE);
                break;
        }

        // Stored after the switch whatever the branch, so onPageFinished sees the result of the
        // latest callback.
        currentAdVisibilityStateType = stateType;
    }

    /** Refresh the AdBanner Content without rebuild the view ! */
    public void refreshBanner() {
        if (mWebView == null) {
            initAdBanner();
        }

        final String loadUrl = generateLoadUrl();
        if (loadUrl == null){
            if (mListener != null) mListener.onAdLoadFailed();
            GBLog.e(TAG, "Impossible to generate a valid loadURL to Cheetah Banner");
            return;
        }
        // No clients are set here; the reload goes through whichever clients the last show()
        // installed, so the same state handling and listener calls apply.
        mWebView.loadUrl(loadUrl);
    }

    /**
     * Generate the loadURL from the banner poolId
     * @return
     */
    private String generateLoadUrl(){
        String loadURL;
        // Only a null pool id is rejected here; any other value goes to CheetahUtils.buildUri, and
        // callers treat a null result from it the same as a missing pool id.
        if (mPoolId != null){
            loadURL = CheetahUtils.buildUri(getContext(), "http://banner.mobpartner.mobi", mPoolId);
        } else {
            loadURL = null;
            GBLog.e(TAG, "The PoolId on Cheetah Banner is invalid");
        }
        return loadURL;
    }

    /** Stop the AdBanner Loading **/
    public void stopAdBanner(){
        if (mWebView != null){
            // Halts the current load only; the WebView, its clients and the current state are
            // kept, so show() or refreshBanner() can load again.
            mWebView.stopLoading();
        }
    }

    /**
     * Set the callback CheetahAdBannerLitener to handle banner events.
     */
    public void setCheetahAdBannerLitener(CheetahAdBannerLitener Listener) {
        this.mListener = Listener;
    }

    public String getPoolId() {
        return mPoolId;
    }

    public void setPoolId(String poolId) {
        this.mPoolId = poolId;
    }

    /** AdBanner Callbacks **/
    public interface CheetahAdBannerLitener {
        /**
         * Called when an user click in the AdBanner Redirection URL
         * @param redirectionurl
         */
        void onAdClicked(String redirectionurl);

        /**
         * Called each time a page finishes while still ON_LOADING, so once per successful load or
         * refresh.
         */
        void onAdDisplayed();

        /**
         * Called when no URL can be built and on each move to ON_ERROR, whether from a load error
         * or a cancelled SSL check.
         */
        void onAdLoadFailed();
    }
}

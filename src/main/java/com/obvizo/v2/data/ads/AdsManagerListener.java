package com.obvizo.v2.data.ads;

import android.view.View;

/** What the ads layer tells the screen that shows the ad. */
public interface AdsManagerListener {

    void onAdExists(View adView);

    void onAdExists(GBNativeAd ad);

    void onAdFailed();
}

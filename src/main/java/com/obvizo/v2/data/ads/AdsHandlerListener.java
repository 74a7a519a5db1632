package com.obvizo.v2.data.ads;

import android.view.View;

/** What an ad handler tells the ads layer. */
public interface AdsHandlerListener {

    void didGetBanner(View banner);

    void didFailGetBanner();

    void didGetSplash(View splash, boolean isNative, boolean isVideo, AbstractAdHandler handler);

    void didClosed();
}

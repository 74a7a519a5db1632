package com.obvizo.v2.data.ads;

import android.app.Activity;

/** Drives one ad network's banners for the app's ads layer. */
public abstract class AbstractAdHandler {

    /** Stops the banner loading. */
    public abstract void stop();

    /** Loads the banner of the home widget. */
    public abstract void getWidgetAdContent(Activity activity, String adUnit);

    /** Loads the banner again in the same view. */
    protected abstract void refreshAdViewBanner(Activity activity);
}

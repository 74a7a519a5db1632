package com.obvizo.v2.data.ads.cheetah;

import android.content.Context;
import android.net.Uri;

public final class CheetahUtils {

    private CheetahUtils() {
    }

    /** The base URL, which may already carry a query, with the pool id added as the query parameter poolid. */
    public static String buildUri(Context context, String baseUrl, String poolId) {
        return Uri.parse(baseUrl).buildUpon().appendQueryParameter("poolid", poolId).build().toString();
    }
}

/*
 * Static helper that tells whether the device runs Android API level 21 (Lollipop) or later.
 */
package com.obvizo.v2.core.common.utils;

import android.os.Build;

public final class Utils {

    private Utils() {
    }

    public static boolean hasLollipop_API21() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}

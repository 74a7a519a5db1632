package com.obvizo.v2.core.data.stats;

import com.obvizo.v2.core.common.utils.GBLog;

/**
 * Stand-in for the analytics service, which is not rebuilt here: each tracked event goes to the
 * log, as "category / action / label" under the tag StatsManager.
 */
public final class StatsManager {

    private static final StatsManager INSTANCE = new StatsManager();

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String category, String action, String label) {
        GBLog.i("StatsManager", category + " / " + action + " / " + label);
    }
}

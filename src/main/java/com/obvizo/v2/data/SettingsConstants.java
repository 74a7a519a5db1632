package com.obvizo.v2.data;

public final class SettingsConstants {

    private SettingsConstants() {
    }

    /** The ad networks an ads object of the settings can name. */
    public enum AdType { MOBPARTNER }
}

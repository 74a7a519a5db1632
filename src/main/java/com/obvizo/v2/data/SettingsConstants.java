package com.obvizo.v2.data;

public final class SettingsConstants {

    private SettingsConstants() {
    }

    /** The ad networks an ads object of the settings can name. */
    public enum AdType { MOBPARTNER }

    /** How a section lets the user choose among its subsections. */
    public enum CategoryTemplate { NONE, CIRCLEBAND, ICON_CIRCLEBAND, PAGER, DROPDOWN }
}

package com.obvizo.v2.data;

/** How a section lets the user choose among its subsections. */
public enum SettingsConstants$CategoryTemplate { NONE, CIRCLEBAND, ICON_CIRCLEBAND, PAGER, DROPDOWN }

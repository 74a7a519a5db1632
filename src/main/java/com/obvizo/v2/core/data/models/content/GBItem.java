package com.obvizo.v2.core.data.models.content;

/** One item of a feed. */
public class GBItem {

    private final String mTitle;

    public GBItem(String title) {
        mTitle = title;
    }

    /** The title, which is what the lists show. */
    @Override
    public String toString() {
        return mTitle;
    }
}

package com.obvizo.v2.data.ads;

import com.obvizo.v2.data.SettingsConstants;

/** Base of the ad items read from a section's ads object. */
public abstract class AdItem {

    protected SettingsConstants.AdType mType;

    public SettingsConstants.AdType getType() {
        return mType;
    }
}

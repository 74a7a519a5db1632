package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.antennereunion.R;
import com.obvizo.v2.data.Settings;

/** The bar at the top of a section: the logo, the title and the arrow of the icon band. */
public class Navbar extends LinearLayout {

    public Navbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The subsection's title when the section's subsections are enabled, else the section's. */
    public void refreshNavbarTitle(int sectionId, int subsectionIndex) {
        ((TextView) findViewById(R.id.navbarTitle)).setText(Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)
                ? Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex)
                : Settings.getGbsettingsSectionsTitle(sectionId));
    }

    /** Shows the navbar in the given state, a View visibility such as VISIBLE. */
    public void refreshNavbarState(int state) {
        setVisibility(state);
    }

    public void showCircleBandArrow(boolean show) {
        findViewById(R.id.navbarArrow).setVisibility(show ? VISIBLE : GONE);
    }

    public void setLogoClickListener(OnClickListener listener) {
        findViewById(R.id.navbarLogo).setOnClickListener(listener);
    }
}

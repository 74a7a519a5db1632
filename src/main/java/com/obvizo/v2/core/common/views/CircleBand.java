/*
 * Horizontal row of tappable subsection titles that initUI builds from the settings. A tap marks
 * its entry through selectSubsection and then tells the listener the index.
 */
package com.obvizo.v2.core.common.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.antennereunion.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.data.Settings;

/** A row of a section's subsection titles; a tap on one selects it and changes the subsection. */
public class CircleBand extends LinearLayout {

    private boolean mInitialized;

    public CircleBand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initUI(Activity activity, int sectionId, final RootActivity.SubsectionChangeListener listener) {
        // Clears earlier entries, so calling initUI again rebuilds the row instead of doubling it.
        removeAllViews();
        // 8 dp in pixels, for example 16 px at density 2.0 or 12 px at 1.5.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < Settings.getGbsettingsSectionsSubsectionsCount(sectionId); i++) {
            // Copied into a final local for the click lambda; child i is subsection i.
            final int index = i;
            TextView entry = new TextView(activity);
            entry.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i));
            entry.setBackgroundResource(R.drawable.circle_band_entry);
            entry.setTextColor(Color.BLACK);
            entry.setPadding(padding, padding, padding, padding);
            entry.setOnClickListener(v -> {
                selectSubsection(index);
                listener.notifyChangeSubsection(index);
            });
            addView(entry);
        }
        mInitialized = true;
    }

    /** Marks the entry of the given subsection as the selected one. */
    public void selectSubsection(int subsectionIndex) {
        for (int i = 0; i < getChildCount(); i++) {
            // An index in range selects exactly one child; an index outside the range, such as -1,
            // clears them all.
            getChildAt(i).setSelected(i == subsectionIndex);
        }
    }

    public boolean hasBeenInitialized() {
        return mInitialized;
    }
}

/*
 * Spinner of a section's subsection titles in index order. initUI fills it and wires the listener,
 * and selectSubsection moves it without notifying. Both share mSelected, which tells selections
 * made in code apart from the user's.
 */
package com.obvizo.v2.core.common.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/** A dropdown of a section's subsection titles; choosing another one changes the subsection. */
public class CategorieDropdown extends Spinner {

    private boolean mInitialized;

    /** The entry selected last, so that the spinner's own selection callbacks change nothing. */
    private int mSelected;

    public CategorieDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initUI(Activity activity, int sectionId, final RootActivity.SubsectionChangeListener listener) {
        List<String> titles = new ArrayList<>();
        // Entry i is subsection i, so a spinner position is a subsection index.
        for (int i = 0; i < Settings.getGbsettingsSectionsSubsectionsCount(sectionId); i++) {
            titles.add(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i));
        }
        setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, titles));
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also calls this for selections it makes itself, such as position 0
                // on first layout. Since mSelected starts at 0, that call is skipped, while a
                // user's pick of 2 sets mSelected to 2 and notifies once.
                if (position != mSelected) {
                    mSelected = position;
                    listener.notifyChangeSubsection(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mInitialized = true;
    }

    public void selectSubsection(int subsectionIndex) {
        // This is set before setSelection so the callback that setSelection raises sees an equal
        // position and stays silent.
        mSelected = subsectionIndex;
        setSelection(subsectionIndex);
    }

    public boolean hasBeenInitialized() {
        return mInitialized;
    }
}

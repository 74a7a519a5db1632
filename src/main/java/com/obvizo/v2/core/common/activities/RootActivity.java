package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.fragments.ListSectionFragment;
import com.obvizo.v2.core.common.fragments.PagerSectionFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.cheetah.CheetahAdHandler;
import com.obvizo.v2.data.ads.cheetah.CheetahAdItem;

/** The launcher: shows the section that the intent names (the first one by default). */
public class RootActivity extends Activity {

    public static final String EXTRA_SECTION_ID = "sectionId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings.init(this);
        if (savedInstanceState != null) {
            // The fragment manager restores the section, and the interstitial was shown already.
            return;
        }
        int sectionId = getIntent().getIntExtra(EXTRA_SECTION_ID, 0);
        Fragment section = "pager".equals(Settings.getGbsettingsSectionsType(sectionId))
                ? new PagerSectionFragment() : new ListSectionFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(SimpleNavbarFragment.ARG_SECTION_ID, sectionId);
        arguments.putInt(SimpleNavbarFragment.ARG_SUBSECTION_INDEX, 0);
        section.setArguments(arguments);
        getFragmentManager().beginTransaction().add(android.R.id.content, section).commit();

        JsonNode ads = Settings.getGbsettingsSectionsAds(sectionId);
        if (ads != null) {
            new CheetahAdHandler(new CheetahAdItem(ads), null).getSplash(this);
        }
    }

    /** Told when the user chooses another subsection of the section. */
    public interface SubsectionChangeListener {
        void notifyChangeSubsection(int subsectionIndex);
    }
}

package com.obvizo.v2.core.common.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.antennereunion.R;
import com.obvizo.v2.core.common.views.CategorieDropdown;
import com.obvizo.v2.core.common.views.CircleBand;
import com.obvizo.v2.core.common.views.Navbar;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Base of the sections: a navbar, the subsection selectors (all hidden until a subclass shows
 * the one its template names), the section's content and a banner ad at the bottom.
 */
public abstract class SimpleNavbarFragment extends Fragment {

    public static final String ARG_SECTION_ID = "sectionId";
    public static final String ARG_SUBSECTION_INDEX = "subsectionIndex";

    protected int mSectionId;
    protected int mSubsectionIndex;
    protected SettingsConstants.CategoryTemplate mCategoryTemplate;
    protected String mSortingName;
    protected boolean mIsIconCircleShown;

    protected Navbar mNavbar;
    protected CircleBand mCircleBand;
    protected CircleBand mCategorieIconCircleBand;
    protected CategorieDropdown mCategorieDropdown;
    protected PagerBaseIndicatorDots mViewPagerIndicatorDots;
    /** Where the subclass puts the section's content. */
    protected ViewGroup mContentContainer;
    /** Holds the banner. */
    protected ViewGroup mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getArguments().getInt(ARG_SECTION_ID);
        mSubsectionIndex = getArguments().getInt(ARG_SUBSECTION_INDEX);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCategoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
        View result = inflater.inflate(R.layout.simple_navbar_fragment, container, false);
        mNavbar = result.findViewById(R.id.navbar);
        mCircleBand = result.findViewById(R.id.circleBand);
        mCategorieIconCircleBand = result.findViewById(R.id.iconCircleBand);
        mCategorieDropdown = result.findViewById(R.id.categorieDropdown);
        mViewPagerIndicatorDots = result.findViewById(R.id.pagerIndicatorDots);
        mContentContainer = result.findViewById(R.id.sectionContent);
        mAdView = result.findViewById(R.id.adContainer);
        mNavbar.refreshNavbarTitle(mSectionId, mSubsectionIndex);
        return result;
    }

    /** The height that the navbar and the selectors shown under it take above the content, once laid out. */
    protected int computeUnderNavbarHeight() {
        return mContentContainer.getTop();
    }

    protected void collapseIconCircle() {
        mCategorieIconCircleBand.setVisibility(View.GONE);
        mIsIconCircleShown = false;
    }

    protected void expandIconCircle() {
        mCategorieIconCircleBand.setVisibility(View.VISIBLE);
        mIsIconCircleShown = true;
    }
}

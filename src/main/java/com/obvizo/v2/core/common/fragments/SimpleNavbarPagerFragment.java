/*
 * Configures the subsection selector for a section whose subsections live in a ViewPager, and
 * keeps the pager, the selector and the navbar title in step. onCreateView reads the section's
 * category template and sets up a circle band, an icon circle band, a dot indicator or a dropdown.
 * setPager must supply the pager before initPagerBehaviour, notifyChangeSubsection or
 * onViewStateRestored run, since each of them dereferences it. Page swipes flow through the page
 * listener into setSelection, while selector taps arrive through notifyChangeSubsection and move
 * the pager. A banner ad manager is created on the first onResume, refreshed on later resumes and
 * stopped in onStop.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

/**
 * Class to be used by sections which behave like a viewpager.
 * It manages the subsections of the section (top navigation and viewpager dots)
 */
public abstract class SimpleNavbarPagerFragment extends SimpleNavbarFragment
        implements RootActivity.SubsectionChangeListener, AdsManagerListener {

    private static final String TAG = SimpleNavbarPagerFragment.class.getSimpleName();
    /**
     * The viewpager showing the subsections.
     */
    private ViewPager mPager;

    /**
     * Index applied by the last initPagerBehaviour, or -1 before it runs; read only by the
     * onViewStateRestored log.
     */
    private int mSubsectionIndexInInitBehaviour = -1;

    /**
     * Null until the first onResume; kept afterwards, so later resumes refresh the same manager.
     */
    @Nullable
    private AdsBannerManager bannerManager;

    /**
     * Set in onCreateView from the section settings, and forced to NONE when subsections are
     * disabled or fewer than two.
     */
    public SettingsConstants.CategoryTemplate mCategoryTemplate;

    public SimpleNavbarPagerFragment(){
    }

    @NonNull
    @Override
    @SuppressWarnings("deprecation")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);

        mCategoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
        if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
                && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            if(mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
                mCircleBand.setVisibility(View.VISIBLE);
                mCircleBand.initUI(getActivity(), mSectionId, this);
                mCircleBand.selectSubsection(mSubsectionIndex);
            }else if(mCategoryTemplate == SettingsConstants.CategoryTemplate.ICON_CIRCLEBAND) {
                // Unlike the other selectors, this band is not made visible here; the navbar logo
                // toggles it open and closed based on the inherited mIsIconCircleShown flag.
                mCategorieIconCircleBand.initUI(getActivity(), mSectionId, this);
                mCategorieIconCircleBand.selectSubsection(mSubsectionIndex);
                mNavbar.setLogoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mIsIconCircleShown) {
                            collapseIconCircle();
                        }else{
                            expandIconCircle();
                        }
                    }
                });
                mNavbar.showCircleBandArrow(true);
            }else if(mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER){
                mViewPagerIndicatorDots.setVisibility(View.VISIBLE);
                // Binds the dots to whatever pager has been set so far; setPager repeats this
                // binding with the same off/on colours when a pager is supplied.
                mViewPagerIndicatorDots.setViewPager(mPager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE,
                        Settings.getGbsettingsSectionsCategoriesPagerOffcolor(mSectionId),
                        Settings.getGbsettingsSectionsCategoriesPagerOncolor
                                (mSectionId));
                // The strip background takes both a colour and a separate opacity from the
                // section's pager settings.
                mViewPagerIndicatorDots
                        .setBackgroundColor
                                (Settings.getGbsettingsSectionsCategoriesPagerBackgroundcolor(mSectionId),
                                        Settings.getGbsettingsSectionsCategoriesPagerBackgroundopacity(mSectionId));
            }else if(mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN){
                mCategorieDropdown.setVisibility(View.VISIBLE);
                mCategorieDropdown.initUI(getActivity(), mSectionId, this);
                mCategorieDropdown.selectSubsection(mSubsectionIndex);
            }
        } else {
            // With a single subsection, or with subsections disabled, the template is treated as
            // NONE, so setPager will not bind the dots.
            mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(bannerManager == null){
            bannerManager = new AdsBannerManager(getActivity(), this,  false, mSectionId);
        }else{
            bannerManager.refreshBanner(getActivity());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void notifyChangeSubsection(int subsectionIndex){
        mSubsectionIndex = subsectionIndex;
        // Animates to the chosen page; when the page actually changes, ViewPager reports it to the
        // page listener, which calls setSelection to update the selector and the navbar title.
        mPager.setCurrentItem(subsectionIndex, true);
        StatsManager.getInstance().trackEvent("category", "Did Appear", Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, subsectionIndex));
    }

    /**
     * Configure the pager behaviour.
     * To use as long as the fragment needs a viewpager
     */
    protected void initPagerBehaviour(){
        // A disabled or empty subsection setting counts as one page; for example, a count of 0
        // gives 1, and a count of 4 with subsections enabled gives 4.
        int subsectionCount = Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) == 0 || !Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
                ? 1 : Settings.getGbsettingsSectionsSubsectionsCount(mSectionId);

        // min(count, 1) gives a limit of 1 for any count of at least one; for example, 4
        // subsections give 1 and a single subsection also gives 1.
        mPager.setOffscreenPageLimit(Math.min(subsectionCount, 1));
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page the pager lands on, whether swiped or set in code, goes through
                // setSelection.
                setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //Scroll pager to the current subsection
        if(mSubsectionIndex >  0){
            // The pager starts on page 0, so only a non-zero index needs a scroll.
            mPager.setCurrentItem(mSubsectionIndex, true);
        }
        GBLog.i("onViewCreated initBehaviour", "subections index = " + mSubsectionIndex);

        // Called directly because index 0 causes no page change, so the listener would not fire
        // for it.
        setSelection(mSubsectionIndex);
        mSubsectionIndexInInitBehaviour = mSubsectionIndex;
    }

    /**
     * Updates at most one selector: the circle band if it is on screen, otherwise the icon band,
     * otherwise the dropdown once initialised, checked in that order. The navbar title and
     * visibility are refreshed in every case.
     */
    public void setSelection(int position) {
        mSubsectionIndex = position;
        if (mCircleBand.isShown()) {
            mCircleBand.selectSubsection(position);
        } else if (mCategorieIconCircleBand.hasBeenInitialized()) {
            mCategorieIconCircleBand.selectSubsection(position);
        } else if (mCategorieDropdown.hasBeenInitialized()) {
            mCategorieDropdown.selectSubsection(position);
        }
        mNavbar.refreshNavbarTitle(mSectionId, mSubsectionIndex);
        mNavbar.refreshNavbarState(View.VISIBLE);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Diagnostic only: logs the current index, whether state was saved, the index applied by
        // initPagerBehaviour and the pager's current item.
        GBLog.i("onViewStateRestored",
                "subections index = " + mSubsectionIndex + " and savedInstance = null ?" + (savedInstanceState == null)
                + " init subsection index = " + mSubsectionIndexInInitBehaviour + " pager current item " + mPager.getCurrentItem());
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onAdExists(View adView) {
        // Clearing first keeps at most one banner in the container when a new ad arrives.
        mAdView.removeAllViews();
        mAdView.addView(adView);
        GBLog.w(TAG, "ad height = " + mAdView.getHeight());
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdExists(GBNativeAd ad) {
        // Useless for ViewPager. This method should be declared in a more specific interface.
    }

    @Override
    public void onAdFailed() {
        // A failed ad hides the container entirely, so it takes no space.
        mAdView.setVisibility(View.GONE);
    }

    @SuppressWarnings("WeakerAccess")
    public void onCloseAd() {
        if (bannerManager != null) {
            bannerManager.stopBanner();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the banner on every stop pairs with refreshBanner on the next resume.
        onCloseAd();
    }

    public void setPager(@NonNull ViewPager mPager) {
        this.mPager = mPager;
        // mCategoryTemplate is only set in onCreateView, so this rebinding happens only when
        // setPager runs after it on a PAGER section.
        if(mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER){
            mViewPagerIndicatorDots.setViewPager(mPager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE,
                    Settings.getGbsettingsSectionsCategoriesPagerOffcolor(mSectionId),
                    Settings.getGbsettingsSectionsCategoriesPagerOncolor
                            (mSectionId));
        }
    }

    public ViewPager getPager() {
        return mPager;
    }
}

/*
 * Base for list sections under a navbar. When the section has more than one enabled subsection, it
 * shows the configured subsection selector: a circle band, an icon circle band or a dropdown. It
 * turns subsection changes, pull-to-refresh and load-more into item requests to the DataManager
 * singleton, with itself as the listener. It also owns a banner ad manager tied to the fragment
 * lifecycle: created on the first onResume, refreshed on later ones and stopped in onStop, with
 * results arriving through the ad callbacks into the inherited ad container.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

import java.util.ArrayList;

public abstract class SimpleNavbarListFragment extends SimpleNavbarFragment implements IDataManager.ItemsListener,
        RootActivity.SubsectionChangeListener, AdsManagerListener, SwipeRefreshLayout.Callbacks {

    private static final String TAG = SimpleNavbarListFragment.class.getSimpleName();

    /**
     * Paging cursor passed to load-more requests; this class only reads it, so it stays null until
     * something else assigns it.
     */
    protected String nextPage;

    @Nullable
    private AdsBannerManager bannerManager;

    /**
     * getmItemsList returns this same list object, so callers share it and see any later changes
     * to it.
     */
    private ArrayList<GBItem> mItemsList = new ArrayList<>();

    @Override
    @NonNull
    @SuppressWarnings("deprecation")
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);

        // Selectors are set up only when subsections are enabled and there are at least two of
        // them; with one or none, no selector is initialised here.
        if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            if(mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
                mCircleBand.setVisibility(View.VISIBLE);
                mCircleBand.initUI(getActivity(), mSectionId, this);
                mCircleBand.selectSubsection(mSubsectionIndex);
            }
            if(mCategoryTemplate == SettingsConstants.CategoryTemplate.ICON_CIRCLEBAND) {
                mCategorieIconCircleBand.setVisibility(View.VISIBLE);
                mCategorieIconCircleBand.initUI(getActivity(), mSectionId, this);
                mCategorieIconCircleBand.selectSubsection(mSubsectionIndex);
                // Of the three selectors, only the icon band also switches on the navbar arrow.
                mNavbar.showCircleBandArrow(true);
            }
            if(mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
                mCategorieDropdown.setVisibility(View.VISIBLE);
                mCategorieDropdown.initUI(getActivity(), mSectionId, this);
                mCategorieDropdown.selectSubsection(mSubsectionIndex);
            }
        }

        // Runs after the selector widgets have been made visible, so it sees their final
        // visibility.
        computeUnderNavbarHeight();
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(bannerManager == null){
            bannerManager = new AdsBannerManager(getActivity(), this, false, mSectionId);
        }else{
            bannerManager.refreshBanner(getActivity());
        }
    }

    @Override
    public void notifyChangeSubsection(int subsectionIndex){
        mSubsectionIndex = subsectionIndex;
        // Reloads items for the newly chosen subsection, then logs the view under that
        // subsection's configured title.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
        StatsManager.getInstance().trackEvent("category", "Did Appear", Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, subsectionIndex));
    }

    @Override
    public void onRefresh() {
        StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
    }

    @Override
    public void onLoadMore() {
        // Requests the page at nextPage for the current subsection and sort name, with fixed flag
        // values.
        DataManager.instance().getItems(this, nextPage, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false, false);
    }

    @Override
    public void onAdExists(View adView) {
        // Clearing first keeps at most one banner in the container when a new ad replaces an
        // earlier one.
        mAdView.removeAllViews();
        mAdView.addView(adView);
        // The height is read right after addView, before the next layout pass.
        GBLog.w(TAG, "ad height = " + mAdView.getHeight());
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdExists(GBNativeAd ad) {
        // Useless for ListFragment. This method should be declared in a more specific interface.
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

    public ArrayList<GBItem> getmItemsList() {
        return mItemsList;
    }
}

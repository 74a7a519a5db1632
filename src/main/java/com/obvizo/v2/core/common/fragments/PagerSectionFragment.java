/*
 * Shows a section as a ViewPager with one page per subsection, each page a plain list filled from
 * that subsection's feed. The pager gets its adapter and a place in the content area before it
 * goes to the base class's setPager and initPagerBehaviour. Each page starts its own first-page
 * load when the pager creates it, and it shows only that first page.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;

import java.util.List;

/** A section shown as a pager with one page per subsection, each a list of the subsection's items. */
public class PagerSectionFragment extends SimpleNavbarPagerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        ViewPager pager = new ViewPager(getActivity());
        pager.setAdapter(new SubsectionsAdapter());
        mContentContainer.addView(pager);
        setPager(pager);
        initPagerBehaviour();
        return result;
    }

    private class SubsectionsAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page when subsections are off or there are none, as initPagerBehaviour counts.
            int count = Settings.getGbsettingsSectionsSubsectionsCount(mSectionId);
            // For example, three enabled subsections give three pages; disabled subsections, or
            // zero items, give one page, and that page shows subsection 0.
            return count == 0 || !Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) ? 1 : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ListView page = new ListView(container.getContext());
            // Each page gets a fresh adapter. The pager may create a position again after
            // destroying it; the load then runs again and is served from DataManager's cache.
            final ArrayAdapter<GBItem> items = new ArrayAdapter<>(container.getContext(), android.R.layout.simple_list_item_1);
            page.setAdapter(items);
            container.addView(page);
            DataManager.instance().getItems(new IDataManager.ItemsListener() {
                @Override
                public void onItemsLoaded(List<GBItem> loaded, String nextPage, boolean append) {
                    // ArrayAdapter.addAll refreshes the page's list by itself.
                    items.addAll(loaded);
                }

                @Override
                public void onItemsFailed() {
                }
            }, mSectionId, position, true);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view is the object that instantiateItem returned, which is also why
            // isViewFromObject compares the two directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}

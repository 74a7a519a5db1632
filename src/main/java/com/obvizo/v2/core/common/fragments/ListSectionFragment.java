/*
 * Shows a section as one list of its subsection's feed items, wrapped in pull-to-refresh, in the
 * base fragment's content area. DataManager answers the load started in onCreateView through
 * onItemsLoaded or onItemsFailed, and both stop the refresh spinner.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.List;

/** A section shown as one list of its current subsection's items, with pull-to-refresh and load-more. */
public class ListSectionFragment extends SimpleNavbarListFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ArrayAdapter<GBItem> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        ListView list = new ListView(getActivity());
        // The adapter shows the list returned by getmItemsList() itself, so the callbacks change
        // that list and then only notify the adapter.
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, getmItemsList());
        list.setAdapter(mAdapter);
        mSwipeRefreshLayout = new SwipeRefreshLayout(getActivity());
        mSwipeRefreshLayout.setList(list, this);
        mContentContainer.addView(mSwipeRefreshLayout);
        // This comes last because a cached page is delivered inside this call, and onItemsLoaded
        // needs the adapter and the refresh layout already set.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
        return result;
    }

    @Override
    public void onItemsLoaded(List<GBItem> items, String nextPage, boolean append) {
        // A first page or a refresh replaces the shown items; a next page (append true) goes after
        // them.
        if (!append) {
            getmItemsList().clear();
        }
        getmItemsList().addAll(items);
        this.nextPage = nextPage;
        // This also clears the refresh layout's load-more flag through its data set observer, so
        // the next scroll to the end loads again.
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemsFailed() {
        mSwipeRefreshLayout.setRefreshing(false);
    }
}

package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.widget.AbsListView;

/** Pull-to-refresh around a list, which also tells when the list has been scrolled to its end. */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    /** Set when onLoadMore is called, cleared when the list's items change. */
    private boolean mLoadingMore;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    /** Adds the list, whose adapter is set, and tells the callbacks of its pulls and of its end. */
    public void setList(AbsListView list, final Callbacks callbacks) {
        addView(list);
        setOnRefreshListener(callbacks::onRefresh);
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                mLoadingMore = false;
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!mLoadingMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    mLoadingMore = true;
                    callbacks.onLoadMore();
                }
            }
        });
    }

    public interface Callbacks {
        void onRefresh();

        void onLoadMore();
    }
}

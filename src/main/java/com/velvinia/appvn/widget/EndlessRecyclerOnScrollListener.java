package com.velvinia.appvn.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page once the list is scrolled to within {@link #VISIBLE_THRESHOLD} items of its end. After asking
 * it waits until the list has grown before it can ask again; {@link #refresh()} starts over from page 1 when the list
 * is reloaded.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager mLayoutManager;
    private int mPreviousTotal = 0;
    private boolean mLoading = true;
    private int mCurrentPage = 1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLayoutManager.getItemCount();
        int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
        if (totalItemCount == 0 && mPreviousTotal > 0) {
            // the list was cleared to be reloaded without refresh()
            refresh();
        }
        if (mLoading && totalItemCount > mPreviousTotal) {
            mLoading = false;
            mPreviousTotal = totalItemCount;
        }
        if (!mLoading && totalItemCount - visibleItemCount <= firstVisibleItem + VISIBLE_THRESHOLD) {
            mCurrentPage++;
            mLoading = true;
            onLoadMore(mCurrentPage);
        }
    }

    /** Forgets the pages loaded so far; call it when the list is emptied to be loaded again. */
    public void refresh() {
        mPreviousTotal = 0;
        mLoading = true;
        mCurrentPage = 1;
    }

    public abstract void onLoadMore(int current_page);
}

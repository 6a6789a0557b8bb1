package com.velvinia.appvn.widget;

import android.widget.AbsListView;

/**
 * Load-more for a ListView/GridView: tells its {@link OnLoadMoreListener} to load the next page once the list is
 * scrolled to within {@link #VISIBLE_THRESHOLD} items of its end, and not again until the list has grown.
 */
public class EndlessScrollListener implements AbsListView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    private final OnLoadMoreListener mListener;
    private int mPreviousTotal = 0;
    private boolean mLoading = true;
    private int mCurrentPage = 1;

    public EndlessScrollListener(OnLoadMoreListener listener) {
        mListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount < mPreviousTotal) {
            mPreviousTotal = 0;
            mLoading = true;
            mCurrentPage = 1;
        }
        if (mLoading && totalItemCount > mPreviousTotal) {
            mLoading = false;
            mPreviousTotal = totalItemCount;
        }
        if (!mLoading && totalItemCount - visibleItemCount <= firstVisibleItem + VISIBLE_THRESHOLD) {
            mCurrentPage++;
            mLoading = true;
            mListener.onLoadMore(mCurrentPage, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}

package com.velvinia.appvn.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for the download lists (a grid of {@code spanCount} columns, one on phones): every row is separated by
 * {@code space} pixels, with the same gap above the first and below the last row; columns are {@code space} apart
 * and touch the sides of the list.
 */
public class DividerListView extends RecyclerView.ItemDecoration {

    private final int mSpace;
    private final int mSpanCount;

    public DividerListView(int space, int spanCount) {
        mSpace = space;
        mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int[] cell = SpacesItemDecoration.locate(view, parent, mSpanCount);
        if (cell == null) {
            return;
        }
        outRect.left = cell[0] * mSpace / mSpanCount;
        outRect.right = mSpace - (cell[0] + cell[1]) * mSpace / mSpanCount;
        outRect.top = cell[2] == 0 ? mSpace : 0;
        outRect.bottom = mSpace;
    }
}

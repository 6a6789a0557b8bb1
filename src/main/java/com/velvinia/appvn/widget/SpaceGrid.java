package com.velvinia.appvn.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for a grid: {@code space} pixels between neighbouring cells only, nothing along the grid's outer edges.
 */
public class SpaceGrid extends RecyclerView.ItemDecoration {

    private final int mSpace;
    private final int mSpanCount;

    public SpaceGrid(int space, int spanCount) {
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
        outRect.top = cell[2] == 0 ? 0 : mSpace;
    }
}

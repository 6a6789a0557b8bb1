package com.velvinia.appvn.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing for a grid (or a list, spanCount 1): {@code space} pixels between the cells and around the grid's
 * outer edges. Cells spanning several columns (full-width ad rows) are handled through the grid's span lookup.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;
    private final int mSpanCount;

    public SpacesItemDecoration(int space, int spanCount) {
        mSpace = space;
        mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int[] cell = locate(view, parent, mSpanCount);
        if (cell == null) {
            return;
        }
        outRect.left = mSpace - cell[0] * mSpace / mSpanCount;
        outRect.right = (cell[0] + cell[1]) * mSpace / mSpanCount;
        outRect.top = cell[2] == 0 ? mSpace : 0;
        outRect.bottom = mSpace;
    }

    /**
     * Where the item of {@code view} sits: {column, span size, row}, or null when it has no adapter position.
     */
    static int[] locate(View view, RecyclerView parent, int spanCount) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) layoutManager).getSpanSizeLookup();
            return new int[]{lookup.getSpanIndex(position, spanCount),
                    Math.min(lookup.getSpanSize(position), spanCount), lookup.getSpanGroupIndex(position, spanCount)};
        }
        return new int[]{position % spanCount, 1, position / spanCount};
    }
}

/*
 * Reserves space for dividers in getItemOffsets() and paints the divider drawable into that space
 * in onDraw(), so both must agree on which positions get one. hasDividerBefore() and
 * hasDividerAfter() make that choice for both methods. isHorizontal() picks whether the gap is
 * left/right or top/bottom, and which intrinsic dimension of the drawable sets its thickness.
 */
package com.velvinia.appvn.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider drawable between the items of a list laid out by a LinearLayoutManager (vertical or horizontal),
 * optionally also before the first and after the last item.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final boolean mShowFirstDivider;
    private final boolean mShowLastDivider;

    public DividerItemDecoration(Drawable divider) {
        this(divider, false, false);
    }

    public DividerItemDecoration(Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        mDivider = divider;
        mShowFirstDivider = showFirstDivider;
        mShowLastDivider = showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position, such as ones being removed, get no offset and no
        // divider.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int size = dividerSize(parent);
        // Example with three items, the first divider off and the last on: item 0 gets none, item
        // 1 gets one before, and item 2 gets one before and one after.
        int before = hasDividerBefore(position) ? size : 0;
        int after = hasDividerAfter(position, state) ? size : 0;
        if (isHorizontal(parent)) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int size = dividerSize(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            boolean horizontal = isHorizontal(parent);
            if (hasDividerBefore(position)) {
                // The before-divider fills the gap reserved above or to the left of the child,
                // ending where the child starts.
                draw(canvas, parent, (horizontal ? child.getLeft() : child.getTop()) - size, size);
            }
            if (hasDividerAfter(position, state)) {
                draw(canvas, parent, horizontal ? child.getRight() : child.getBottom(), size);
            }
        }
    }

    private boolean hasDividerBefore(int position) {
        // Every item but the first has a divider before it, so the gap between two items comes
        // from the later item and is not doubled.
        return position > 0 || mShowFirstDivider;
    }

    private boolean hasDividerAfter(int position, RecyclerView.State state) {
        // Only the last item can get an after-divider, and only when one was asked for.
        return mShowLastDivider && position == state.getItemCount() - 1;
    }

    /** Draws the divider across the list, starting at {@code start} along the scrolling direction. */
    private void draw(Canvas canvas, RecyclerView parent, int start, int size) {
        if (isHorizontal(parent)) {
            mDivider.setBounds(start, parent.getPaddingTop(), start + size, parent.getHeight() - parent.getPaddingBottom());
        } else {
            mDivider.setBounds(parent.getPaddingLeft(), start, parent.getWidth() - parent.getPaddingRight(), start + size);
        }
        mDivider.draw(canvas);
    }

    private int dividerSize(RecyclerView parent) {
        return isHorizontal(parent) ? mDivider.getIntrinsicWidth() : mDivider.getIntrinsicHeight();
    }

    private static boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Any other layout manager, or none, counts as vertical.
        return layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }
}

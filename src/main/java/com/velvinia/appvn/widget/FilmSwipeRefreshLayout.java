package com.velvinia.appvn.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A SwipeRefreshLayout that asks its screen whether the content can still scroll up, for content (a grid inside
 * other views) the layout cannot judge by itself.
 */
public class FilmSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface CanChildScrollUp {
        boolean canChildScrollUp();
    }

    private CanChildScrollUp mCanChildScrollUp;

    public FilmSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanChildScrollUp(CanChildScrollUp canChildScrollUp) {
        mCanChildScrollUp = canChildScrollUp;
    }

    @Override
    public boolean canChildScrollUp() {
        return mCanChildScrollUp != null ? mCanChildScrollUp.canChildScrollUp() : super.canChildScrollUp();
    }
}

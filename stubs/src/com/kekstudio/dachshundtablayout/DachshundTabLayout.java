// Stand-in for DachshundTabLayout (com.kekstudio.dachshundtablayout, Andy671/Dachshund-Tab-Layout): a TabLayout whose
// selected-tab indicator is drawn by an animated indicator (LineMoveIndicator) instead of the built-in one.
package com.kekstudio.dachshundtablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.kekstudio.dachshundtablayout.indicators.LineMoveIndicator;

public class DachshundTabLayout extends TabLayout {
    private LineMoveIndicator mAnimatedIndicator;
    private int mIndicatorHeight;

    public DachshundTabLayout(Context context) {
        super(context);
    }

    public DachshundTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DachshundTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimatedIndicator(LineMoveIndicator animatedIndicator) {
        mAnimatedIndicator = animatedIndicator;
        // the built-in indicator gives way to the animated one
        super.setSelectedTabIndicatorHeight(0);
        invalidate();
    }

    @Override
    public void setSelectedTabIndicatorHeight(int height) {
        mIndicatorHeight = height;
        super.setSelectedTabIndicatorHeight(mAnimatedIndicator == null ? height : 0);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View selectedTab = getSelectedTabView();
        if (mAnimatedIndicator != null && selectedTab != null) {
            mAnimatedIndicator.draw(canvas, selectedTab.getLeft(), selectedTab.getRight(),
                    getHeight() - mIndicatorHeight, getHeight());
        }
    }

    private View getSelectedTabView() {
        int position = getSelectedTabPosition();
        if (position < 0 || getChildCount() == 0) {
            return null;
        }
        return ((ViewGroup) getChildAt(0)).getChildAt(position);
    }
}

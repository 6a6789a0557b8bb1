// Stand-in for LineMoveIndicator (com.kekstudio.dachshundtablayout.indicators, Andy671/Dachshund-Tab-Layout): a line
// under the selected tab that slides to the newly selected tab.
package com.kekstudio.dachshundtablayout.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.kekstudio.dachshundtablayout.DachshundTabLayout;

public class LineMoveIndicator {
    private static final long DURATION = 300;

    private final DachshundTabLayout mTabLayout;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);
    private float mFromLeft, mFromRight;
    private float mToLeft = -1, mToRight = -1;

    public LineMoveIndicator(DachshundTabLayout tabLayout) {
        mTabLayout = tabLayout;
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTabLayout.invalidate();
            }
        });
    }

    public void setSelectedTabIndicatorColor(int color) {
        mPaint.setColor(color);
        mTabLayout.invalidate();
    }

    /** Draws the line, sliding it from where it is to [left, right] when the selected tab changed. */
    public void draw(Canvas canvas, float left, float right, float top, float bottom) {
        if (left != mToLeft || right != mToRight) {
            if (mToLeft < 0) {
                mFromLeft = left;
                mFromRight = right;
            } else {
                mFromLeft = currentLeft();
                mFromRight = currentRight();
                mAnimator.start();
            }
            mToLeft = left;
            mToRight = right;
        }
        canvas.drawRect(currentLeft(), top, currentRight(), bottom, mPaint);
    }

    private float currentLeft() {
        return mFromLeft + (mToLeft - mFromLeft) * fraction();
    }

    private float currentRight() {
        return mFromRight + (mToRight - mFromRight) * fraction();
    }

    private float fraction() {
        return mAnimator.isStarted() ? mAnimator.getAnimatedFraction() : 1f;
    }
}

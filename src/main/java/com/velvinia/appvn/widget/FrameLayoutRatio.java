/*
 * Derives its height from its measured width. The first measure pass settles the width from the
 * parent's constraints, and a second pass forces that width and width × ratio as exact sizes, so
 * the children are measured within them. A ratio of 0 or less, the default when the layout gives
 * none, keeps the first measurement.
 */
package com.velvinia.appvn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import vn.dradalix.R;

/**
 * A FrameLayout (native ad units) whose height follows its width by the layout's app:heightRatio; the children are
 * measured within that height.
 */
public class FrameLayoutRatio extends FrameLayout {

    private final float mHeightRatio;

    public FrameLayoutRatio(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FrameLayoutRatio);
        mHeightRatio = a.getFloat(R.styleable.FrameLayoutRatio_heightRatio, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeightRatio > 0) {
            int width = getMeasuredWidth();
            // Example: a width of 300 and a ratio of 0.5625 give 168.75, rounded to a height of
            // 169 pixels.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(width * mHeightRatio), MeasureSpec.EXACTLY));
        }
    }
}

/*
 * Overrides only the measured height, setting it to the measured width times the layout's ratio,
 * rounded. A ratio of 0 or less, the default when none is given, keeps the ImageView's own
 * measurement.
 */
package com.velvinia.appvn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import vn.dradalix.R;

/**
 * An ImageView (posters, covers, ad pictures) whose height follows its width by the layout's app:heightRatio.
 */
public class ImageViewRatio extends ImageView {

    private final float mHeightRatio;

    public ImageViewRatio(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageViewRatio);
        mHeightRatio = a.getFloat(R.styleable.ImageViewRatio_heightRatio, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeightRatio > 0) {
            int width = getMeasuredWidth();
            // Example: a width of 200 and a ratio of 1.5 give a height of 300.
            setMeasuredDimension(width, Math.round(width * mHeightRatio));
        }
    }
}

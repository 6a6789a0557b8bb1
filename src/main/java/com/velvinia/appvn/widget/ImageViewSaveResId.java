package com.velvinia.appvn.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that remembers the resource it shows, so setting the same resource again (list rows rebound on every
 * download progress) keeps the current drawable, and a running download animation, instead of reloading it.
 */
public class ImageViewSaveResId extends ImageView {

    private int mResId;

    public ImageViewSaveResId(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageResource(int resId) {
        if (resId != mResId || getDrawable() == null) {
            super.setImageResource(resId);
            mResId = resId;
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        mResId = 0;
        super.setImageDrawable(drawable);
    }
}

/*
 * Clips the image's drawing to a circle centered in the padded content area, with a radius of half
 * the smaller side, so a 100×60 content area gets a circle of radius 30.
 */
package com.velvinia.appvn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture (avatars) is drawn inside the largest circle that fits the view.
 */
public class CircleImageView extends ImageView {

    /**
     * Reset and reused on each draw instead of being allocated every frame.
     */
    private final Path mClipPath = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        mClipPath.reset();
        mClipPath.addCircle(getPaddingLeft() + width / 2, getPaddingTop() + height / 2,
                Math.min(width, height) / 2, Path.Direction.CW);
        // save() and restore() keep the circular clip limited to this view's own image drawing.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}

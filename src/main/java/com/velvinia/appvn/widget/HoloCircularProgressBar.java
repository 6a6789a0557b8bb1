/*
 * Draws a grey full ring and, over it, a colored arc whose sweep is the progress times 360
 * degrees, starting at 12 o'clock. setProgress() clamps and stores the fraction, then invalidates.
 * onDraw() fits the ring into the largest square centered in the padded area.
 */
package com.velvinia.appvn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as the progress goes from 0 to 1 (download progress of an episode).
 */
public class HoloCircularProgressBar extends View {

    private static final int PROGRESS_COLOR = 0xff33b5e5;
    private static final int BACKGROUND_COLOR = 0xff666666;
    private static final float STROKE_WIDTH_DP = 2.5f;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mProgress;

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke width in dp is converted to pixels: 2.5 dp on a density-2 screen is 5 pixels.
        float strokeWidth = STROKE_WIDTH_DP * getResources().getDisplayMetrics().density;
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(strokeWidth);
        mBackgroundPaint.setColor(BACKGROUND_COLOR);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setColor(PROGRESS_COLOR);
    }

    /** @param progress the part done, from 0 to 1 */
    public void setProgress(float progress) {
        // Values outside 0..1 are clamped instead of rejected, so 1.3 draws a full ring.
        mProgress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are inset by half the stroke because the stroke is centered on the arc's
        // path; without the inset it would be cut off at the square's edges.
        float inset = mProgressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(mBounds, 0, 360, false, mBackgroundPaint);
        // -90 degrees is the top, so a progress of 0.25 sweeps 90 degrees clockwise to the right
        // side.
        canvas.drawArc(mBounds, -90, 360 * mProgress, false, mProgressPaint);
    }
}

/*
 * Draws five star paths across the padded width and maps touches to a mark. onTouchEvent() updates
 * the mark as the finger moves, restores the previous mark on cancel, and reports the mark with a
 * label only on release. The label language comes from FilmPreferences. setMark() clamps every
 * mark to 0..5 and redraws, so touches and code share one path into mMark.
 */
package com.velvinia.appvn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.Language;

/**
 * Five stars showing a mark from 0 (none) to 5. While clickable and listened to, the user picks a mark by touching
 * or sliding over the stars; on release the listener gets the mark and its label ("Good", ...). Without a listener
 * (marks shown in comments) the bar only displays. It is clickable unless the layout says android:clickable="false".
 */
public class RateBar extends View {

    public interface OnRateBarChangedListener {
        void onRateBarChanged(int mark, String label);
    }

    private static final int MAX_MARK = 5;
    private static final float STAR_SIZE_DP = 24;
    private static final int MARKED_COLOR = 0xffffc107;
    private static final int UNMARKED_COLOR = 0xff9e9e9e;
    private static final String[] LABELS_VI = {"Rất tệ", "Tệ", "Bình thường", "Hay", "Rất hay"};
    private static final String[] LABELS_EN = {"Very bad", "Bad", "Average", "Good", "Excellent"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private int mMark;
    /**
     * The mark from before the current gesture, put back if the gesture is cancelled.
     */
    private int mMarkBeforeTouch;
    private OnRateBarChangedListener mListener;

    public RateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without attributes the bar is clickable; otherwise the layout's android:clickable
        // decides, defaulting to true.
        setClickable(attrs == null
                || attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "clickable", true));
    }

    public void setMark(int mark) {
        mMark = Math.max(0, Math.min(MAX_MARK, mark));
        invalidate();
    }

    public int getMark() {
        return mMark;
    }

    public void setOnRateBarChangedListener(OnRateBarChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to parent views, so a bar with no listener only
        // displays.
        if (!isClickable() || !isEnabled() || mListener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMarkBeforeTouch = mMark;
                setMark(markAt(event.getX()));
                break;
            case MotionEvent.ACTION_MOVE:
                setMark(markAt(event.getX()));
                break;
            case MotionEvent.ACTION_UP:
                setMark(markAt(event.getX()));
                // Only the release calls the listener; moves just redraw.
                mListener.onRateBarChanged(mMark, getLabel(mMark));
                break;
            case MotionEvent.ACTION_CANCEL:
                setMark(mMarkBeforeTouch);
                break;
        }
        return true;
    }

    private int markAt(float x) {
        float starWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / MAX_MARK;
        // Example: 120 px of content gives 24 px per star, and a touch at x = 50 gives 50 / 24 =
        // 2.08, truncated to 2, plus 1 is mark 3. Touches left of the stars clamp to 1 and right
        // of them to 5, so a touch cannot give 0.
        return Math.max(1, Math.min(MAX_MARK, (int) ((x - getPaddingLeft()) / starWidth) + 1));
    }

    private String getLabel(int mark) {
        String[] labels = FilmPreferences.getInstance(getContext()).getLanguage() == Language.VI ? LABELS_VI : LABELS_EN;
        // Marks that reach here come from markAt() and are 1 to 5, so the index stays within the
        // five labels.
        return labels[mark - 1];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for one square star cell per mark: at density 2 that is 48 px each, 240 px wide
        // plus padding, before resolveSize() applies the parent's limits.
        int starSize = Math.round(STAR_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(
                resolveSize(starSize * MAX_MARK + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float starWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / MAX_MARK;
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Taking 0.45 of the cell leaves a small gap between and around the stars.
        float radius = Math.min(starWidth, height) * 0.45f;
        float centerY = getPaddingTop() + height / 2;
        for (int i = 0; i < MAX_MARK; i++) {
            // The first mMark stars are colored, so a mark of 0 leaves all five grey.
            mPaint.setColor(i < mMark ? MARKED_COLOR : UNMARKED_COLOR);
            buildStar(getPaddingLeft() + starWidth * (i + 0.5f), centerY, radius);
            canvas.drawPath(mStar, mPaint);
        }
    }

    /** A five-pointed star, point up, with its outer points on a circle of {@code radius} around (cx, cy). */
    private void buildStar(float cx, float cy, float radius) {
        mStar.reset();
        for (int i = 0; i < 10; i++) {
            // Ten vertices 36 degrees apart, starting at -90 degrees (straight up), alternating
            // between the outer radius and 0.4 of it for the inner corners.
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }
}

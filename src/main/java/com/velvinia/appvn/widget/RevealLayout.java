package com.velvinia.appvn.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose content is seen only inside a circle around a point (the search button): {@link #show} grows the
 * circle until it covers the whole layout, {@link #hide} shrinks it back to nothing.
 */
public class RevealLayout extends FrameLayout {

    public interface EndAnimationListener {
        /** @param percent how much of the layout is revealed, from 0 (nothing) to 1 (all) */
        void progress(float percent);

        void end();
    }

    private final Path mClipPath = new Path();
    private int mCenterX;
    private int mCenterY;
    private float mRevealed = 1;
    private ValueAnimator mAnimator;

    public RevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // draw() clips the background as well as the children, so it must run even without a background
        setWillNotDraw(false);
    }

    /** Shows the whole content; (x, y) is where later reveals start from. */
    public void init(int x, int y) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mCenterX = x;
        mCenterY = y;
        setRevealed(1);
    }

    /** Reveals the content from nothing. */
    public void show(int x, int y, int duration, EndAnimationListener listener) {
        setRevealed(0);
        animateReveal(x, y, 1, duration, listener);
    }

    public void hide(int x, int y, int duration, EndAnimationListener listener) {
        animateReveal(x, y, 0, duration, listener);
    }

    private void animateReveal(int x, int y, float to, int duration, final EndAnimationListener listener) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mCenterX = x;
        mCenterY = y;
        mAnimator = ValueAnimator.ofFloat(mRevealed, to);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRevealed((Float) animation.getAnimatedValue());
                listener.progress(mRevealed);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled) {
                    listener.end();
                }
            }
        });
        mAnimator.start();
    }

    private void setRevealed(float revealed) {
        mRevealed = revealed;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mRevealed >= 1) {
            super.draw(canvas);
            return;
        }
        // the radius that reaches the farthest corner from the centre
        float dx = Math.max(mCenterX, getWidth() - mCenterX);
        float dy = Math.max(mCenterY, getHeight() - mCenterY);
        mClipPath.reset();
        mClipPath.addCircle(mCenterX, mCenterY, (float) Math.hypot(dx, dy) * mRevealed, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        super.draw(canvas);
        canvas.restore();
    }
}

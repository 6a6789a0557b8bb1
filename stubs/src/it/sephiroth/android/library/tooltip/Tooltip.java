// Stand-in for android-target-tooltip 1.3.x (it.sephiroth.android.library.tooltip, sephiroth74/android-target-tooltip):
// a plain text tooltip shown in a PopupWindow under its anchor. The arrow, the overlay and the floating animation of
// the library are not drawn.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    private Tooltip() {
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView(context, builder);
    }

    /**
     * This stub has only BOTTOM, unlike the library, whose Gravity also offers LEFT, RIGHT, TOP
     * and CENTER.
     */
    public enum Gravity {
        BOTTOM
    }

    public static final class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
    }

    /** Which touches close the tooltip: inside it and/or outside it. */
    public static final class ClosePolicy {
        private boolean mInside;
        private boolean mOutside;

        /**
         * The consume flag is ignored in this stub, unlike the library, where it decides whether
         * the touch is consumed or passed on; here the touch interceptor consumes every touch.
         */
        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            mInside = close;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            mOutside = close;
            return this;
        }
    }

    public static final class Builder {
        private View mAnchor;
        private ClosePolicy mClosePolicy = new ClosePolicy();
        private long mCloseTimeout;
        private long mActivateDelay;
        private long mShowDelay;
        private int mStyleId;
        private CharSequence mText;
        private int mMaxWidth;

        public Builder(int id) {
        }

        /**
         * The gravity is ignored in this stub, unlike the library, which places the tooltip on the
         * chosen side of the anchor; show() always opens the popup below the anchor with
         * showAsDropDown.
         */
        public Builder anchor(View view, Gravity gravity) {
            mAnchor = view;
            return this;
        }

        /** @param timeout milliseconds after which the tooltip hides by itself, 0 for never */
        public Builder closePolicy(ClosePolicy policy, long timeout) {
            mClosePolicy = policy;
            mCloseTimeout = timeout;
            return this;
        }

        /** Touches close the tooltip only this many milliseconds after it is shown. */
        public Builder activateDelay(long delay) {
            mActivateDelay = delay;
            return this;
        }

        public Builder showDelay(long delay) {
            mShowDelay = delay;
            return this;
        }

        /** A style whose text appearance the tooltip's text takes. */
        public Builder withStyleId(int styleId) {
            mStyleId = styleId;
            return this;
        }

        public Builder text(CharSequence text) {
            mText = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            mMaxWidth = maxWidth;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static final class TooltipView {
        private final Builder mBuilder;
        private final PopupWindow mPopup;
        private boolean mActive;

        TooltipView(Context context, Builder builder) {
            mBuilder = builder;
            TextView textView = new TextView(context);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(Color.WHITE);
            if (builder.mStyleId != 0) {
                textView.setTextAppearance(context, builder.mStyleId);
            }
            if (builder.mMaxWidth > 0) {
                textView.setMaxWidth(builder.mMaxWidth);
            }
            textView.setText(builder.mText);
            mPopup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopup.setBackgroundDrawable(new ColorDrawable(0xE6333333));
            mPopup.setOutsideTouchable(true);
            mPopup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE;
                    if (mActive && (outside ? mBuilder.mClosePolicy.mOutside : mBuilder.mClosePolicy.mInside)) {
                        hide();
                    }
                    // Every touch is consumed whether or not it closes the tooltip, because this
                    // stub ignores the consume flags passed to insidePolicy and outsidePolicy.
                    return true;
                }
            });
        }

        public void show() {
            final View anchor = mBuilder.mAnchor;
            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (anchor.getWindowToken() == null) {
                        return;
                    }
                    mPopup.showAsDropDown(anchor);
                    anchor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mActive = true;
                        }
                    }, mBuilder.mActivateDelay);
                    if (mBuilder.mCloseTimeout > 0) {
                        anchor.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hide();
                            }
                        }, mBuilder.mCloseTimeout);
                    }
                }
            }, mBuilder.mShowDelay);
        }

        private void hide() {
            // the window is already gone when the activity was closed first
            if (mPopup.isShowing() && mPopup.getContentView().getWindowToken() != null) {
                mPopup.dismiss();
            }
        }
    }
}

package com.velvinia.appvn.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text (film description, comment) shown folded to a few lines with an ellipsis; a tap unfolds it, another tap
 * folds it again. The folded height is android:maxLines of the layout, 4 lines if it sets none.
 */
public class ExpandTextView extends TextView implements View.OnClickListener {

    private static final int DEFAULT_COLLAPSED_LINES = 4;

    private final int mCollapsedLines;
    private boolean mExpanded;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int maxLines = getMaxLines();
        mCollapsedLines = maxLines > 0 && maxLines < Integer.MAX_VALUE ? maxLines : DEFAULT_COLLAPSED_LINES;
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(this);
        collapse();
    }

    /** Shows {@code text} (styled text such as Html.fromHtml output) folded. */
    public void setTextSpand(CharSequence text) {
        collapse();
        setText(text);
    }

    /** Shows the plain {@code text} folded. */
    public void setTextContent(String text) {
        setTextSpand(text);
    }

    @Override
    public void onClick(View view) {
        if (mExpanded) {
            collapse();
        } else {
            mExpanded = true;
            setMaxLines(Integer.MAX_VALUE);
        }
    }

    private void collapse() {
        mExpanded = false;
        setMaxLines(mCollapsedLines);
    }
}

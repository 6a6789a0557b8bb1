// Stand-in for AnyTextView (com.ctrlplusz.anytextview, hanspeide/anytextview): a plain EditText usable in layouts.
package com.ctrlplusz.anytextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AnyEditTextView extends EditText {

    public AnyEditTextView(Context context) {
        super(context);
    }

    /**
     * The library reads a font attribute here; this stub ignores it.
     */
    public AnyEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnyEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

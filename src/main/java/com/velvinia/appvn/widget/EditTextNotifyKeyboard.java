/*
 * Catches the back key before the input method sees it and calls each registered listener once per
 * key release. It then lets the default handling go on, so the keyboard still closes.
 */
package com.velvinia.appvn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.ctrlplusz.anytextview.AnyEditTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An edit text that tells its listeners when the user dismisses the soft keyboard with the back key.
 */
public class EditTextNotifyKeyboard extends AnyEditTextView {

    public interface HideKeyboardListener {
        void onHideKeyboard();
    }

    /**
     * Adding the same listener twice makes it get called twice, and listeners cannot be removed.
     */
    private final List<HideKeyboardListener> mHideKeyboardListeners = new ArrayList<>();

    public EditTextNotifyKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHideKeyboardListener(HideKeyboardListener listener) {
        mHideKeyboardListeners.add(listener);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Both the down and the up event arrive here, and reacting only on up calls the listeners
        // once per press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            for (HideKeyboardListener listener : mHideKeyboardListeners) {
                listener.onHideKeyboard();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}

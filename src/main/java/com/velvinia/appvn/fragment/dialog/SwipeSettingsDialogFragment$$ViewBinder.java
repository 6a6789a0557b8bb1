/*
 * Binds the three gesture switches of SwipeSettingsDialogFragment from its layout into the
 * fragment's fields. Each lookup fails with the quoted description if the id is absent, and unbind
 * clears the fields again.
 */
package com.velvinia.appvn.fragment.dialog;

import android.view.View;

import butterknife.ButterKnife;

import vn.dradalix.R;

public class SwipeSettingsDialogFragment$$ViewBinder<T extends SwipeSettingsDialogFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.gesture_to_change_volumn, "field 'mSwipeChangeVolumn'");
        target.mSwipeChangeVolumn = finder.castView(view, R.id.gesture_to_change_volumn, "field 'mSwipeChangeVolumn'");
        view = (View) finder.findRequiredView(source, R.id.gesture_to_change_brightness, "field 'mSwipeChangeBrightness'");
        target.mSwipeChangeBrightness = finder.castView(view, R.id.gesture_to_change_brightness, "field 'mSwipeChangeBrightness'");
        view = (View) finder.findRequiredView(source, R.id.gesture_to_seek, "field 'mSwipeSeek'");
        target.mSwipeSeek = finder.castView(view, R.id.gesture_to_seek, "field 'mSwipeSeek'");
    }

    @Override
    public void unbind(T target) {
        // After unbind the three switch fields are null, so the fragment must not touch them
        // afterwards.
        target.mSwipeChangeVolumn = null;
        target.mSwipeChangeBrightness = null;
        target.mSwipeSeek = null;
    }
}

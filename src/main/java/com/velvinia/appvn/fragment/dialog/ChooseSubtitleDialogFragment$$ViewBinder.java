/*
 * Connects ChooseSubtitleDialogFragment to its inflated layout. bind fills the fragment's radio
 * group and its two subtitle radio buttons, and routes the cancel and ok buttons to cancel() and
 * apply(). unbind later drops the three field references.
 */
package com.velvinia.appvn.fragment.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import vn.dradalix.R;

public class ChooseSubtitleDialogFragment$$ViewBinder<T extends ChooseSubtitleDialogFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the id is missing from the layout,
        // so a renamed id shows up as soon as the view is bound.
        view = (View) finder.findRequiredView(source, R.id.radio_group, "field 'mGroup'");
        target.mGroup = finder.castView(view, R.id.radio_group, "field 'mGroup'");
        view = (View) finder.findRequiredView(source, R.id.radio_viet, "field 'mSubViet'");
        target.mSubViet = finder.castView(view, R.id.radio_viet, "field 'mSubViet'");
        view = (View) finder.findRequiredView(source, R.id.radio_english, "field 'mSubEng'");
        target.mSubEng = finder.castView(view, R.id.radio_english, "field 'mSubEng'");
        view = (View) finder.findRequiredView(source, R.id.cancel, "method 'cancel'");
        // The debouncing listener ignores a tap that arrives before the previous one has been
        // reset on the main thread, so a quick double tap runs the action only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ok, "method 'apply'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.apply();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared. The click listeners stay attached to the buttons.
        target.mGroup = null;
        target.mSubViet = null;
        target.mSubEng = null;
    }
}

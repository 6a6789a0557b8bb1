/*
 * Binds the feedback screen's avatar, title and content fields, progress bar, done icon, submit
 * label and submit frame onto the activity. It sends clicks on the frame to submit and clears the
 * references on unbind.
 */
package com.velvinia.appvn;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import vn.dradalix.R;

public class RequestActivity$$ViewBinder<T extends RequestActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with an error naming the quoted field if the id is absent from source;
    // castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.done, "field 'mDone'");
    target.mDone = finder.castView(view, R.id.done, "field 'mDone'");
    view = finder.findRequiredView(source, R.id.text_submit, "field 'mTextSubmit'");
    target.mTextSubmit = finder.castView(view, R.id.text_submit, "field 'mTextSubmit'");
    view = finder.findRequiredView(source, R.id.submit, "field 'mSubmit' and method 'submit'");
    target.mSubmit = finder.castView(view, R.id.submit, "field 'mSubmit'");
    // Clicks anywhere on the submit frame, not just its label, reach submit, and rapid repeat taps
    // are debounced.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.submit();
      }
    });
  }

  /**
   * Nulls all seven bound fields so the activity no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.mAvatar = null;
    target.mTitle = null;
    target.mContent = null;
    target.mProgress = null;
    target.mDone = null;
    target.mTextSubmit = null;
    target.mSubmit = null;
  }
}

/*
 * Binds the password-reset screen's two text fields and two buttons onto the activity's fields. It
 * routes the buttons' clicks to the activity's cancel and accept methods, and clears the
 * references on unbind.
 */
package com.velvinia.appvn;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import vn.dradalix.R;

public class RepeatPasswordActivity$$ViewBinder<T extends RepeatPasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id in source and cast to the field's type. The quoted text names the
   * field in the error raised when a required view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edtPass, "field 'edtPass'");
    target.edtPass = finder.castView(view, R.id.edtPass, "field 'edtPass'");
    view = finder.findRequiredView(source, R.id.edtRepeatPass, "field 'edtRepeatPass'");
    target.edtRepeatPass = finder.castView(view, R.id.edtRepeatPass, "field 'edtRepeatPass'");
    view = finder.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'cancel'");
    target.btnCancel = finder.castView(view, R.id.btnCancel, "field 'btnCancel'");
    // A debounced listener, so rapid repeat taps on Cancel do not call cancel more than once per
    // pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.cancel();
      }
    });
    view = finder.findRequiredView(source, R.id.btnAccept, "field 'btnAccept' and method 'accept'");
    target.btnAccept = finder.castView(view, R.id.btnAccept, "field 'btnAccept'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.accept();
      }
    });
  }

  /**
   * Nulls every bound field so the activity no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.edtPass = null;
    target.edtRepeatPass = null;
    target.btnCancel = null;
    target.btnAccept = null;
  }
}

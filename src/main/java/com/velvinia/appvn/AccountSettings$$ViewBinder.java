/*
 * Connects an AccountSettings screen's views to its fields and its two buttons to its methods, and
 * clears those fields again. bind looks up each id in the given source and casts the view to the
 * field's type; the quoted text names the field or method in the error raised when a view is
 * missing. unbind nulls the same five view fields but leaves the click listeners on the views.
 */
package com.velvinia.appvn;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ctrlplusz.anytextview.AnyEditTextView;
import com.ctrlplusz.anytextview.AnyTextView;

import vn.dradalix.R;

public class AccountSettings$$ViewBinder<T extends AccountSettings> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not in the source, so a layout without any of these
    // views fails here at bind time rather than later with a null field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.edtFullName, "field 'edtFullName'");
    target.edtFullName = finder.castView(view, R.id.edtFullName, "field 'edtFullName'");
    view = finder.findRequiredView(source, R.id.edtEmail, "field 'edtEmail'");
    target.edtEmail = finder.castView(view, R.id.edtEmail, "field 'edtEmail'");
    view = finder.findRequiredView(source, R.id.edtPhone, "field 'edtPhone'");
    target.edtPhone = finder.castView(view, R.id.edtPhone, "field 'edtPhone'");
    view = finder.findRequiredView(source, R.id.btnCancel, "method 'cancel'");
    // DebouncingOnClickListener ignores further clicks on debounced views until its posted
    // re-enable runs, so a fast double tap reaches cancel or accept once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancel();
      }
    });
    view = finder.findRequiredView(source, R.id.btnAccept, "method 'accept'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.accept();
      }
    });
  }

  /**
   * Only the fields are cleared; the button listeners still hold target until the views themselves
   * go away.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.mTitle = null;
    target.edtFullName = null;
    target.edtEmail = null;
    target.edtPhone = null;
  }
}

/*
 * Binds SmsFragment's message text view by id, with a type check. It wires the OK and cancel
 * buttons to sendSms and cancel through debounced listeners, and unbind clears only the text view
 * field.
 */
package com.velvinia.appvn.fragment.payment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import vn.dradalix.R;

public class SmsFragment$$ViewBinder<T extends SmsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with the quoted description if the id is missing; castView then checks that the view
    // is an AnyTextView.
    view = finder.findRequiredView(source, R.id.tvContentSms, "field 'tvContentSms'");
    target.tvContentSms = finder.castView(view, R.id.tvContentSms, "field 'tvContentSms'");
    view = finder.findRequiredView(source, R.id.btnOk, "method 'sendSms'");
    // Debouncing means a quick double tap opens the messaging app only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendSms();
      }
    });
    view = finder.findRequiredView(source, R.id.btnCancel, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvContentSms = null;
  }
}

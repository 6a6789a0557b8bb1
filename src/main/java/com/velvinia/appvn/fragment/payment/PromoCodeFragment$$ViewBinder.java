/*
 * Binds PromoCodeFragment's code field by id, with a type check. It routes the send and cancel
 * buttons to the fragment's handlers through debounced click listeners, and unbind clears only the
 * field.
 */
package com.velvinia.appvn.fragment.payment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import vn.dradalix.R;

public class PromoCodeFragment$$ViewBinder<T extends PromoCodeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with the quoted description if the layout lacks this id; castView then checks that the
    // view is an AnyEditTextView.
    view = finder.findRequiredView(source, R.id.edtpromoCode, "field 'edtPromoCode'");
    target.edtPromoCode = finder.castView(view, R.id.edtpromoCode, "field 'edtPromoCode'");
    view = finder.findRequiredView(source, R.id.btnSenPro, "method 'sendPromocode'");
    // Debouncing filters rapid repeat taps, so one tap sends the code once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendPromocode();
      }
    });
    view = finder.findRequiredView(source, R.id.btnCancelPro, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.edtPromoCode = null;
  }
}

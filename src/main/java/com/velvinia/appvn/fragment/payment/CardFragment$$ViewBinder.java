/*
 * Connects a CardFragment to its inflated layout. bind looks up each required view by id and
 * stores three plain views and three cast text views in the target's package-private fields. It
 * also attaches click listeners that forward to the target's handler methods. unbind clears only
 * those field references, so it belongs after bind and before the target is reused.
 */
package com.velvinia.appvn.fragment.payment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import vn.dradalix.R;

public class CardFragment$$ViewBinder<T extends CardFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so the
    // layout must contain every id listed here.
    view = finder.findRequiredView(source, R.id.check_mobiphone, "field 'mobiphone'");
    target.mobiphone = view;
    view = finder.findRequiredView(source, R.id.check_viettel, "field 'viettel'");
    target.viettel = view;
    view = finder.findRequiredView(source, R.id.check_vinaphone, "field 'vinaphone'");
    target.vinaphone = view;
    view = finder.findRequiredView(source, R.id.edtInputCode, "field 'edtInputCode'");
    // castView converts the view to the field's declared type and fails with the same description
    // if the view found has a different class.
    target.edtInputCode = finder.castView(view, R.id.edtInputCode, "field 'edtInputCode'");
    view = finder.findRequiredView(source, R.id.tvSupport, "field 'tvSupport'");
    target.tvSupport = finder.castView(view, R.id.tvSupport, "field 'tvSupport'");
    view = finder.findRequiredView(source, R.id.edtInputSeri, "field 'edtInputSerial'");
    target.edtInputSerial = finder.castView(view, R.id.edtInputSeri, "field 'edtInputSerial'");
    view = finder.findRequiredView(source, R.id.rl_mobiphone, "method 'checkMobile'");
    // The debouncing listener filters rapid repeated clicks, so a double tap on a row runs the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkMobile();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_vinaphone, "method 'checkVinaPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkVinaPhone();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_viettel, "method 'checkViettel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkViettel();
      }
    });
    view = finder.findRequiredView(source, R.id.btnCancel, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    // Each tap on this button can start a payment request in payCard, so debouncing keeps a double
    // tap from sending two.
    view = finder.findRequiredView(source, R.id.btnOk, "method 'payCard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payCard();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are cleared; the listeners set in bind stay attached to their views.
    target.mobiphone = null;
    target.viettel = null;
    target.vinaphone = null;
    target.edtInputCode = null;
    target.tvSupport = null;
    target.edtInputSerial = null;
  }
}

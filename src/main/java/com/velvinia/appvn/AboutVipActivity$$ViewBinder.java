/*
 * Butter Knife binder for AboutVipActivity that finds the toolbar, title and description views by
 * resource id, casts them into the activity's fields, and nulls those fields on unbind. It uses
 * the same ids as the About screen's binder, since both activities inflate the same layout, and a
 * missing id makes bind throw.
 */
package com.velvinia.appvn;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.ctrlplusz.anytextview.AnyTextView;

import vn.dradalix.R;

// Generated code from Butter Knife. Do not modify!
public class AboutVipActivity$$ViewBinder<T extends AboutVipActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description appears only in the error raised when the view is absent.
    view = finder.findRequiredView(source, R.id.toolbar_payhub, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar_payhub, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tvTitlepay, "field 'tvTitlePay'");
    target.tvTitlePay = finder.castView(view, R.id.tvTitlepay, "field 'tvTitlePay'");
    view = finder.findRequiredView(source, R.id.tvDesc, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.tvDesc, "field 'tvDescription'");
  }

  /**
   * Clearing the fields releases the activity's references to the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tvTitlePay = null;
    target.tvDescription = null;
  }
}

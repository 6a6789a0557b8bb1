/*
 * Butter Knife binder for ChangePassActivity: it binds the toolbar, three password fields and
 * three clear icons into the activity's fields, and wires the accept and cancel buttons to the
 * activity's accept and cancel methods. bind needs the inflated layout, because each lookup is
 * required and throws if the id is missing. unbind nulls only the fields.
 */
package com.velvinia.appvn;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ctrlplusz.anytextview.AnyEditTextView;

import vn.dradalix.R;

// Generated code from Butter Knife. Do not modify!
public class ChangePassActivity$$ViewBinder<T extends ChangePassActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tvMatkhau1, "field 'edtMatkhau1'");
    target.edtMatkhau1 = finder.castView(view, R.id.tvMatkhau1, "field 'edtMatkhau1'");
    view = finder.findRequiredView(source, R.id.tvMatkhau2, "field 'edtMatkhau2'");
    target.edtMatkhau2 = finder.castView(view, R.id.tvMatkhau2, "field 'edtMatkhau2'");
    view = finder.findRequiredView(source, R.id.tvMatkhau3, "field 'edtMatkhau3'");
    target.edtMatkhau3 = finder.castView(view, R.id.tvMatkhau3, "field 'edtMatkhau3'");
    view = finder.findRequiredView(source, R.id.imgDelete1, "field 'imgDelete1'");
    target.imgDelete1 = finder.castView(view, R.id.imgDelete1, "field 'imgDelete1'");
    view = finder.findRequiredView(source, R.id.imgDelete2, "field 'imgDelete2'");
    target.imgDelete2 = finder.castView(view, R.id.imgDelete2, "field 'imgDelete2'");
    view = finder.findRequiredView(source, R.id.imgDelete3, "field 'imgDelete3'");
    target.imgDelete3 = finder.castView(view, R.id.imgDelete3, "field 'imgDelete3'");
    // The button itself is not stored; the found view is used only to attach the click listener.
    view = finder.findRequiredView(source, R.id.btnAccept, "method 'accept'");
    // DebouncingOnClickListener drops a further click that arrives before the previous one has
    // finished dispatching, so a quick double tap calls accept once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.accept();
      }
    });
    view = finder.findRequiredView(source, R.id.btnCancel, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the buttons.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.edtMatkhau1 = null;
    target.edtMatkhau2 = null;
    target.edtMatkhau3 = null;
    target.imgDelete1 = null;
    target.imgDelete2 = null;
    target.imgDelete3 = null;
  }
}

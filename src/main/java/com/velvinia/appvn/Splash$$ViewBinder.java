/*
 * Binds and releases the Splash activity's mRoot field: bind finds the required root view in the
 * source and casts it onto the target, and unbind sets the reference back to null.
 */
package com.velvinia.appvn;

import android.view.View;

import butterknife.ButterKnife;

public class Splash$$ViewBinder<T extends Splash> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, vn.dradalix.R.id.root, "field 'mRoot'");
    target.mRoot = finder.castView(view, vn.dradalix.R.id.root, "field 'mRoot'");
  }

  @Override
  public void unbind(T target) {
    target.mRoot = null;
  }
}

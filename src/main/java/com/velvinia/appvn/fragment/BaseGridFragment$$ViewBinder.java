/*
 * Connects the grid and its pull-to-refresh layout to the fragment's fields through ButterKnife.
 * findRequiredView throws if the inflated layout lacks either id, and unbind sets both fields back
 * to null.
 */
package com.velvinia.appvn.fragment;

import android.view.View;

import butterknife.ButterKnife;

import vn.dradalix.R;

public class BaseGridFragment$$ViewBinder<T extends com.velvinia.appvn.fragment.BaseGridFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grid, "field 'mGrid'");
    target.mGrid = finder.castView(view, R.id.grid, "field 'mGrid'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'mRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.mGrid = null;
    target.mRefreshLayout = null;
  }
}

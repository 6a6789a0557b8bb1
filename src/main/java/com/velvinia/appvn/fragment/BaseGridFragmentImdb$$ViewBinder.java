/*
 * Binds the grid and pull-to-refresh views of a BaseGridFragmentImdb from its inflated layout by
 * id, and clears both fields again on unbind.
 */
package com.velvinia.appvn.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.velvinia.appvn.widget.FilmSwipeRefreshLayout;

import vn.dradalix.R;

public class BaseGridFragmentImdb$$ViewBinder<T extends com.velvinia.appvn.fragment.BaseGridFragmentImdb> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout has no view with this id, naming the field in the
    // message, so the layout must carry both ids.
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

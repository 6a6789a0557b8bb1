/*
 * Binds the grid, swipe-refresh layout and empty-message text of a FavoriteFragment layout to its
 * fields, casting each to the field's type, and clears those fields again on unbind.
 */
package com.velvinia.appvn.fragment;

import android.view.View;

import butterknife.ButterKnife;
import vn.dradalix.R;

public class FavoriteFragment$$ViewBinder<T extends FavoriteFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout, and the string names the field
    // in that error message.
    view = finder.findRequiredView(source, R.id.grid, "field 'mGrid'");
    target.mGrid = finder.castView(view, R.id.grid, "field 'mGrid'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    view = finder.findRequiredView(source, R.id.no_favourite, "field 'mNoFavourite'");
    target.mNoFavourite = finder.castView(view, R.id.no_favourite, "field 'mNoFavourite'");
  }

  /**
   * After these fields are nulled, they must not be used again until bind runs.
   */
  @Override public void unbind(T target) {
    target.mGrid = null;
    target.mSwipeRefresh = null;
    target.mNoFavourite = null;
  }
}

/*
 * Binds ListFilmNotification's toolbar, grid and empty-text fields to views looked up by ID in the
 * given source, and clears them on unbind. A missing ID makes findRequiredView fail.
 */
package com.velvinia.appvn;

import android.view.View;

import vn.dradalix.R;

public class ListFilmNotification$$ViewBinder<T extends com.velvinia.appvn.ListFilmNotification> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
  }

  /**
   * Nulls the fields so the fragment no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.recyclerView = null;
    target.tvEmpty = null;
  }
}

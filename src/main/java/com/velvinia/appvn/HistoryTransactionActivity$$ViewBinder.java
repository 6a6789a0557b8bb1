/*
 * Binds HistoryTransactionActivity's toolbar, list and empty-text fields to views looked up by ID
 * in the given source, and clears them again on unbind. findRequiredView fails when an ID is not
 * found in the layout.
 */
package com.velvinia.appvn;

import android.view.View;

import vn.dradalix.R;

public class HistoryTransactionActivity$$ViewBinder<T extends com.velvinia.appvn.HistoryTransactionActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_transaction, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar_transaction, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recyclerview_transac, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerview_transac, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tvNohistory, "field 'tvNohistory'");
    target.tvNohistory = finder.castView(view, R.id.tvNohistory, "field 'tvNohistory'");
  }

  /**
   * Nulls the fields so the target no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.recyclerView = null;
    target.tvNohistory = null;
  }
}

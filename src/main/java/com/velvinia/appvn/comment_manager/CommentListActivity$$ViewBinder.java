/*
 * Finds the toolbar, comment list and swipe-refresh views by id in the source and assigns them to
 * the activity's fields. Each lookup carries the field's name, which ButterKnife uses in its error
 * if that required view is missing.
 */
package com.velvinia.appvn.comment_manager;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import vn.dradalix.R;

public class CommentListActivity$$ViewBinder<T extends com.velvinia.appvn.comment_manager.CommentListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.listComment, "field 'rcComment'");
    target.rcComment = finder.castView(view, R.id.listComment, "field 'rcComment'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'refreshLayout'");
  }

  /**
   * Clears the same three fields that bind set, so the activity no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.rcComment = null;
    target.refreshLayout = null;
  }
}

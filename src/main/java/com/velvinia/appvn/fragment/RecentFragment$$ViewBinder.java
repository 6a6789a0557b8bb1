/*
 * Looks up the swipe-refresh layout, the recycler grid and the empty-list text of a RecentFragment
 * by id in the given source, and casts each into the matching field. unbind sets the same three
 * fields back to null, so they hold views only between bind and unbind. The quoted field names
 * label each lookup.
 */
package com.velvinia.appvn.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velvinia.appvn.widget.FilmSwipeRefreshLayout;

import vn.dradalix.R;

public class RecentFragment$$ViewBinder<T extends com.velvinia.appvn.fragment.RecentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.grid, "field 'mGrid'");
    target.mGrid = finder.castView(view, R.id.grid, "field 'mGrid'");
    view = finder.findRequiredView(source, R.id.no_recent, "field 'mNoRecent'");
    target.mNoRecent = finder.castView(view, R.id.no_recent, "field 'mNoRecent'");
  }

  @Override public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.mGrid = null;
    target.mNoRecent = null;
  }
}

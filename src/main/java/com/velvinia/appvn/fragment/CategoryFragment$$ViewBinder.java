/*
 * Binds the category RecyclerView and progress bar of a CategoryFragment by id, and clears both on
 * unbind; a missing id makes findRequiredView throw with the field named.
 */
package com.velvinia.appvn.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.velvinia.appvn.widget.ProgressBarCircularIndetermininate;

import vn.dradalix.R;

public class CategoryFragment$$ViewBinder<T extends com.velvinia.appvn.fragment.CategoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.progress, "field 'mProgress'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mProgress = null;
  }
}

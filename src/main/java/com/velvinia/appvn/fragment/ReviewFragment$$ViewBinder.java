/*
 * Binds the fragment's list field to the view with id R.id.list when bind runs, and sets it back
 * to null in unbind so the view is not held after unbinding.
 */
package com.velvinia.appvn.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import vn.dradalix.R;

public class ReviewFragment$$ViewBinder<T extends com.velvinia.appvn.fragment.ReviewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.list, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}

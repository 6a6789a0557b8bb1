/*
 * Binds the view with id list into NavigationFragment.mListView through the ButterKnife finder,
 * casting it to the field's type, and clears that field again in unbind.
 */
package com.velvinia.appvn.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import vn.dradalix.R;

public class NavigationFragment$$ViewBinder<T extends com.velvinia.appvn.fragment.NavigationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // As a required view, binding fails if the inflated layout has no view with this id.
    view = finder.findRequiredView(source, vn.dradalix.R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, vn.dradalix.R.id.list, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}

/*
 * Binds the season RecyclerView of a ChooseSeasonDialogFragmentVer2 by id and clears it on unbind.
 */
package com.velvinia.appvn.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import vn.dradalix.R;

public class ChooseSeasonDialogFragmentVer2$$ViewBinder<T extends com.velvinia.appvn.fragment.ChooseSeasonDialogFragmentVer2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = finder.castView(view, R.id.list, "field 'mList'");
  }

  @Override public void unbind(T target) {
    target.mList = null;
  }
}

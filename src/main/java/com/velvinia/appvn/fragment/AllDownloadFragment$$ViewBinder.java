/*
 * Looks up the fragment's download grid and empty-state text in the inflated view by id, stores
 * them in its fields, and sets those fields back to null on unbind.
 */
package com.velvinia.appvn.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import vn.dradalix.R;

public class AllDownloadFragment$$ViewBinder<T extends AllDownloadFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field text when the id is absent, so both views must
    // exist in the bound layout.
    view = finder.findRequiredView(source, R.id.recyclerview_download, "field 'rcDownload'");
    target.rcDownload = finder.castView(view, R.id.recyclerview_download, "field 'rcDownload'");
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
  }

  @Override public void unbind(T target) {
    target.rcDownload = null;
    target.tvEmpty = null;
  }
}

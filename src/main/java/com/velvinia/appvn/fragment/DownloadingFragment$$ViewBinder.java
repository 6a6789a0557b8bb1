/*
 * Binds DownloadingFragment's list and progress views by id through the finder, casting each one
 * to its field's type, and nulls both fields on unbind; the finder fails if either required view
 * is missing from source.
 */
package com.velvinia.appvn.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.velvinia.appvn.widget.ProgressBarCircularIndetermininate;

import vn.dradalix.R;

public class DownloadingFragment$$ViewBinder<T extends com.velvinia.appvn.fragment.DownloadingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = finder.castView(view, R.id.list, "field 'mList'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.progress, "field 'mProgress'");
  }

  @Override public void unbind(T target) {
    target.mList = null;
    target.mProgress = null;
  }
}

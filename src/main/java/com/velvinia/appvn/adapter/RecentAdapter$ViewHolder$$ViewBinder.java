/*
 * Attaches RecentAdapter.ViewHolder's six fields to the root, alpha, thumbnail, name, progress and
 * play views in item_recent, and nulls them again on unbind.
 */
package com.velvinia.appvn.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import vn.dradalix.R;

public class RecentAdapter$ViewHolder$$ViewBinder<T extends RecentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // root and alpha are plain View fields, so they take the found view directly with no castView
    // step. The other four are cast to ImageView, TextView, ProgressBar and ImageButton. All six
    // ids are required; a missing one fails with the quoted field name.
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = view;
    view = finder.findRequiredView(source, R.id.alpha, "field 'alpha'");
    target.alpha = view;
    view = finder.findRequiredView(source, R.id.thumbnail, "field 'thumbnail'");
    target.thumbnail = finder.castView(view, R.id.thumbnail, "field 'thumbnail'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.play, "field 'play'");
    target.play = finder.castView(view, R.id.play, "field 'play'");
  }

  /**
   * Clears every bound field so the holder no longer keeps its row's views.
   */
  @Override
  public void unbind(T target) {
    target.root = null;
    target.alpha = null;
    target.thumbnail = null;
    target.name = null;
    target.progress = null;
    target.play = null;
  }
}

/*
 * Fills the four view fields of a RecentFeatureViewHolder from its item view, and clears them
 * again. bind looks up each id under source and casts the view to the field's widget type.
 * ButterKnife's finder throws an exception that quotes the field description if an id is missing
 * or the view has the wrong type. unbind nulls the same four fields so the holder stops
 * referencing the views.
 */
package com.velvinia.appvn.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import vn.dradalix.R;

public class RecentFeatureAdapter$RecentFeatureViewHolder$$ViewBinder<T extends RecentFeatureAdapter.RecentFeatureViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup and its cast use the same id, so a field and its layout id must change together.
    view = (View) finder.findRequiredView(source, R.id.thumbnail, "field 'thumbnail'");
    target.thumbnail = (ImageView) finder.castView(view, R.id.thumbnail, "field 'thumbnail'");
    view = (View) finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.name, "field 'name'");
    view = (View) finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = (ProgressBar) finder.castView(view, R.id.progress, "field 'progress'");
    view = (View) finder.findRequiredView(source, R.id.play, "field 'play'");
    target.play = (ImageButton) finder.castView(view, R.id.play, "field 'play'");
  }

  @Override public void unbind(T target) {
    target.thumbnail = null;
    target.name = null;
    target.progress = null;
    target.play = null;
  }
}

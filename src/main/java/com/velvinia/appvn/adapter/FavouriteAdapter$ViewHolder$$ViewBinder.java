/*
 * Assigns the five row views of a FavouriteAdapter holder in bind, casting name and thumbnail to
 * their field types, and nulls all five in unbind. Each id must be present in the row layout, or
 * bind fails.
 */
package com.velvinia.appvn.adapter;

import android.view.View;

import butterknife.ButterKnife;

import vn.dradalix.R;

public class FavouriteAdapter$ViewHolder$$ViewBinder<T extends FavouriteAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = view;
    view = finder.findRequiredView(source, R.id.alpha, "field 'alpha'");
    target.alpha = view;
    view = finder.findRequiredView(source, R.id.selected, "field 'iconSelected'");
    target.iconSelected = view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.thumbnail, "field 'thumbnail'");
    target.thumbnail = finder.castView(view, R.id.thumbnail, "field 'thumbnail'");
  }

  /**
   * Dropping these references keeps the holder from holding on to the row views after release.
   */
  @Override public void unbind(T target) {
    target.root = null;
    target.alpha = null;
    target.iconSelected = null;
    target.name = null;
    target.thumbnail = null;
  }
}

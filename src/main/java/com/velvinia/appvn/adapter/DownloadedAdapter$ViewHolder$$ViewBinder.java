/*
 * Connects DownloadedAdapter.ViewHolder fields to the views of a downloaded-item row by id. Typed
 * fields are cast to ImageView or TextView, and missing views stop binding with an error that
 * names the field. unbind sets all seven fields back to null so the holder stops keeping the row's
 * views.
 */
package com.velvinia.appvn.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import vn.dradalix.R;

public class DownloadedAdapter$ViewHolder$$ViewBinder<T extends DownloadedAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // root, menu and play are plain View fields, so they are assigned directly without a castView
    // check.
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = view;
    view = finder.findRequiredView(source, R.id.thumbnail, "field 'thumbnail'");
    target.thumbnail = (ImageView) finder.castView(view, R.id.thumbnail, "field 'thumbnail'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.year, "field 'year'");
    target.year = (TextView) finder.castView(view, R.id.year, "field 'year'");
    view = finder.findRequiredView(source, R.id.episode, "field 'episode'");
    target.episode = (TextView) finder.castView(view, R.id.episode, "field 'episode'");
    view = finder.findRequiredView(source, R.id.menu, "field 'menu'");
    target.menu = view;
    view = finder.findRequiredView(source, R.id.play, "field 'play'");
    target.play = view;
  }

  /**
   * The order of nulling does not matter; after this the holder's fields must not be used until
   * bind runs again.
   */
  @Override
  public void unbind(T target) {
    target.root = null;
    target.thumbnail = null;
    target.name = null;
    target.year = null;
    target.episode = null;
    target.menu = null;
    target.play = null;
  }
}

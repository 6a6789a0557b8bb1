/*
 * Binds SuggestFilmAdapter.ViewHolder's name and thumbnail fields to the views with those ids,
 * throwing with the quoted field name if a view is missing or has another type. unbind nulls both
 * fields.
 */
package com.velvinia.appvn.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import vn.dradalix.R;

public class SuggestFilmAdapter$ViewHolder$$ViewBinder<T extends SuggestFilmAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = (TextView) finder.castView(view, R.id.name, "field 'mName'");
    view = (View) finder.findRequiredView(source, R.id.thumbnail, "field 'mThumbnail'");
    target.mThumbnail = (ImageView) finder.castView(view, R.id.thumbnail, "field 'mThumbnail'");
  }

  @Override public void unbind(T target) {
    target.mName = null;
    target.mThumbnail = null;
  }
}

/*
 * Fills the name, thumbnail and tvNumberEpi fields of a FilmAdapterImdb.ViewHolder from its row
 * view, and clears them again on unbind.
 */
package com.velvinia.appvn.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ctrlplusz.anytextview.AnyTextView;

import vn.dradalix.R;

public class FilmAdapterImdb$ViewHolder$$ViewBinder<T extends FilmAdapterImdb.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    // The thumbnail is cast to the plain ImageView type declared on this holder; if the id is
    // missing from the layout, findRequiredView fails and names the field.
    view = finder.findRequiredView(source, R.id.thumbnail, "field 'mThumbnail'");
    target.mThumbnail = finder.castView(view, R.id.thumbnail, "field 'mThumbnail'");
    view = finder.findRequiredView(source, R.id.tvNumberEpi, "field 'tvNumberEpi'");
    target.tvNumberEpi = finder.castView(view, R.id.tvNumberEpi, "field 'tvNumberEpi'");
  }

  @Override public void unbind(T target) {
    target.mName = null;
    target.mThumbnail = null;
    target.tvNumberEpi = null;
  }
}

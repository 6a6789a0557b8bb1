/*
 * Binds the holder's mThumbnail field to the R.id.thumbnail view found in the source, and
 * ButterKnife stops with an error if that view is missing. On unbind the field is set back to
 * null, so the holder no longer keeps the view.
 */
package com.velvinia.appvn.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import vn.dradalix.R;

public class CollectionFeatureAdapter$CategoryFeatureViewHolder$$ViewBinder<T extends CollectionFeatureAdapter.CategoryFeatureViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thumbnail, "field 'mThumbnail'");
    target.mThumbnail = (ImageView) finder.castView(view, R.id.thumbnail, "field 'mThumbnail'");
  }

  @Override
  public void unbind(T target) {
    target.mThumbnail = null;
  }
}

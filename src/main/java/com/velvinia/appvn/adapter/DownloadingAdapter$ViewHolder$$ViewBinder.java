/*
 * Fills the view fields of a DownloadingAdapter row holder from an inflated row in bind, and
 * clears them again in unbind. bind looks up each of the seven ids in the source view and assigns
 * the result. If a row layout lacks any of these ids, bind fails instead of leaving a field null.
 */
package com.velvinia.appvn.adapter;

import android.view.View;

import butterknife.ButterKnife;

import vn.dradalix.R;

public class DownloadingAdapter$ViewHolder$$ViewBinder<T extends DownloadingAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = view;
    view = finder.findRequiredView(source, R.id.thumbnail, "field 'thumbnail'");
    // castView converts the found view to the field's declared type, so an id that points at a
    // different widget type is reported at bind time.
    target.thumbnail = finder.castView(view, R.id.thumbnail, "field 'thumbnail'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.download_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.download_progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.size_download, "field 'sizeDownload'");
    target.sizeDownload = finder.castView(view, R.id.size_download, "field 'sizeDownload'");
    view = finder.findRequiredView(source, R.id.menu, "field 'menu'");
    target.menu = view;
    view = finder.findRequiredView(source, R.id.icon_downloading, "field 'iconDownloading'");
    target.iconDownloading = finder.castView(view, R.id.icon_downloading, "field 'iconDownloading'");
  }

  /**
   * Nulling all seven references lets the row views be collected once the holder is released.
   */
  @Override public void unbind(T target) {
    target.root = null;
    target.thumbnail = null;
    target.name = null;
    target.progressBar = null;
    target.sizeDownload = null;
    target.menu = null;
    target.iconDownloading = null;
  }
}

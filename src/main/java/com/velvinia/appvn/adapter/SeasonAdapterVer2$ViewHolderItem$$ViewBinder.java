/*
 * Copies the row's views into the fields of a SeasonAdapterVer2.ViewHolderItem. bind looks up each
 * view by resource id through the finder, which requires the view to exist, and casts it to the
 * field's type; the download and play layouts are stored as plain View and skip the cast. The
 * quoted field names only label the error raised when a view is missing or has the wrong type.
 * unbind clears the same seven fields.
 */
package com.velvinia.appvn.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velvinia.appvn.widget.HoloCircularProgressBar;
import com.velvinia.appvn.widget.ImageViewSaveResId;

import vn.dradalix.R;

public class SeasonAdapterVer2$ViewHolderItem$$ViewBinder<T extends SeasonAdapterVer2.ViewHolderItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.name, "field 'episodeName'");
    target.episodeName = finder.castView(view, R.id.name, "field 'episodeName'");
    view = finder.findRequiredView(source, R.id.download, "field 'download'");
    target.download = finder.castView(view, R.id.download, "field 'download'");
    view = finder.findRequiredView(source, R.id.progress_download, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress_download, "field 'progress'");
    view = finder.findRequiredView(source, R.id.download_layout, "field 'downloadLayout'");
    target.downloadLayout = view;
    view = finder.findRequiredView(source, R.id.play_layout, "field 'playLayout'");
    target.playLayout = view;
    view = finder.findRequiredView(source, R.id.imgFocus, "field 'imgFocus'");
    target.imgFocus = finder.castView(view, R.id.imgFocus, "field 'imgFocus'");
  }

  /**
   * Must clear every field that bind sets, so the holder stops referencing the row's views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.root = null;
    target.episodeName = null;
    target.download = null;
    target.progress = null;
    target.downloadLayout = null;
    target.playLayout = null;
    target.imgFocus = null;
  }
}

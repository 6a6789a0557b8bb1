/*
 * Wires the eight views of a comment row (avatar, name, RateBar mark, comment text, time, like
 * icon, like count and reply count) into a CommentAdapter.ViewHolder. Each view is looked up by
 * its id in the source and cast to its field's type. ButterKnife stops with an error that names
 * the field if a view is missing or has the wrong type. unbind sets every field back to null so
 * the holder releases the row's views.
 */
package com.velvinia.appvn.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ctrlplusz.anytextview.AnyTextView;
import com.velvinia.appvn.widget.RateBar;

import vn.dradalix.R;

public class CommentAdapter$ViewHolder$$ViewBinder<T extends CommentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = (ImageView) finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.mark, "field 'mark'");
    target.mark = (RateBar) finder.castView(view, R.id.mark, "field 'mark'");
    view = finder.findRequiredView(source, R.id.comment, "field 'comment'");
    target.comment = (TextView) finder.castView(view, R.id.comment, "field 'comment'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = (TextView) finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.img_like, "field 'imgLike'");
    target.imgLike = (ImageView) finder.castView(view, R.id.img_like, "field 'imgLike'");
    view = finder.findRequiredView(source, R.id.tvCountLike, "field 'tvCountLike'");
    target.tvCountLike = (AnyTextView) finder.castView(view, R.id.tvCountLike, "field 'tvCountLike'");
    view = finder.findRequiredView(source, R.id.tvCountComment, "field 'tvCountComment'");
    target.tvCountComment = (AnyTextView) finder.castView(view, R.id.tvCountComment, "field 'tvCountComment'");
  }

  /**
   * Set the fields to null only after the row will no longer be bound; any later access to them
   * throws NullPointerException.
   */
  @Override
  public void unbind(T target) {
    target.avatar = null;
    target.name = null;
    target.mark = null;
    target.comment = null;
    target.time = null;
    target.imgLike = null;
    target.tvCountLike = null;
    target.tvCountComment = null;
  }
}

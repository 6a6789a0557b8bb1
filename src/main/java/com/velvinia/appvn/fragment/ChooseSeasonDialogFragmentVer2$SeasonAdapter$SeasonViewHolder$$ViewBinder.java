/*
 * Binds the title text, the underline and the tappable focus image of one season row by id, and
 * clears all three on unbind.
 */
package com.velvinia.appvn.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import vn.dradalix.R;

public class ChooseSeasonDialogFragmentVer2$SeasonAdapter$SeasonViewHolder$$ViewBinder<T extends com.velvinia.appvn.fragment.ChooseSeasonDialogFragmentVer2.SeasonAdapter.SeasonViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.vUnderline, "field 'underline'");
    // The underline field is a plain View, so no cast is needed; a missing id still throws from
    // findRequiredView.
    target.underline = view;
    view = finder.findRequiredView(source, R.id.imgFocus, "field 'imgFocus'");
    target.imgFocus = finder.castView(view, R.id.imgFocus, "field 'imgFocus'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.underline = null;
    target.imgFocus = null;
  }
}

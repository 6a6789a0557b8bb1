/*
 * Connects a ChooseQualityAdapter row to its holder. bind finds the required view with id quality,
 * fails if it is missing, and stores it in the holder's quality field; unbind sets that field back
 * to null.
 */
package com.velvinia.appvn.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import vn.dradalix.R;

public class ChooseQualityAdapter$ViewHolder$$ViewBinder<T extends ChooseQualityAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.quality, "field 'quality'");
        target.quality = finder.castView(view, R.id.quality, "field 'quality'");
    }

    @Override public void unbind(T target) {
        target.quality = null;
    }
}

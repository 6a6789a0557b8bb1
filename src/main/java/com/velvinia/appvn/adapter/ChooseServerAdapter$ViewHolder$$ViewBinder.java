/*
 * Connects a ChooseServerAdapter row to its holder. bind finds the required view with id server,
 * fails if it is missing, and stores it; unbind sets the field back to null.
 */
package com.velvinia.appvn.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import vn.dradalix.R;

public class ChooseServerAdapter$ViewHolder$$ViewBinder<T extends ChooseServerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.server, "field 'server'");
        target.server = finder.castView(view, R.id.server, "field 'server'");
    }

    @Override public void unbind(T target) {
        target.server = null;
    }
}

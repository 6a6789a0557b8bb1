/*
 * Connects three views of the fragment's layout to its fields. bind looks each one up by id in the
 * source, and for the list and the root it casts the view to the field's type. unbind clears the
 * same three fields so the fragment no longer holds the views.
 */
package com.velvinia.appvn.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import vn.dradalix.R;

public class EpisodeFragmentVer2$$ViewBinder<T extends com.velvinia.appvn.fragment.EpisodeFragmentVer2> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.choose_season, "field 'mChooseSeason'");
        target.mChooseSeason = view;
        view = finder.findRequiredView(source, R.id.list, "field 'rcEpisode'");
        target.rcEpisode = finder.castView(view, R.id.list, "field 'rcEpisode'");
        view = finder.findRequiredView(source, R.id.root, "field 'mRootView'");
        target.mRootView = finder.castView(view, R.id.root, "field 'mRootView'");
    }

    /**
     * This must mirror bind: every field that bind assigns is set back to null here.
     */
    @Override public void unbind(T target) {
        target.mChooseSeason = null;
        target.rcEpisode = null;
        target.mRootView = null;
    }
}

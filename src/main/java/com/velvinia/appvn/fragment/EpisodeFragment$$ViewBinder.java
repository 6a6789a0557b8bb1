/*
 * Binds EpisodeFragment's layout views to its fields through ButterKnife and routes clicks on the
 * season chooser to chooseSeason(). bind() looks up each view by id from the given source, and
 * unbind() clears the same four fields so the fragment no longer holds those views.
 */
package com.velvinia.appvn.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import vn.dradalix.R;

public class EpisodeFragment$$ViewBinder<T extends EpisodeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when an id is missing from the layout, so
   * every one of these views must exist in fragment_episode.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.choose_season, "field 'mChooseSeason' and method 'chooseSeason'");
    target.mChooseSeason = view;
    // The debouncing listener drops a tap that arrives while an earlier tap is still being
    // dispatched, so a quick double tap opens the season dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.chooseSeason();
      }
    });
    view = finder.findRequiredView(source, R.id.name_season, "field 'mNameCurrentSeason'");
    target.mNameCurrentSeason = finder.castView(view, R.id.name_season, "field 'mNameCurrentSeason'");
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.root, "field 'mRootView'");
    target.mRootView = finder.castView(view, R.id.root, "field 'mRootView'");
  }

  @Override public void unbind(T target) {
    target.mChooseSeason = null;
    target.mNameCurrentSeason = null;
    target.mListView = null;
    target.mRootView = null;
  }
}

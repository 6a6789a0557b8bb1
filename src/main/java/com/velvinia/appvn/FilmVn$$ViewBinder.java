/*
 * Binds FilmVn's toolbar, title, search button, cast button, bottom bar and five tab icons to
 * views by id, and attaches click listeners that forward taps to the activity. Search and cast are
 * both stored in fields and made clickable. The five bottom tab containers are looked up only to
 * receive listeners that call featured, movies, topChart, library and more. Every listener is a
 * DebouncingOnClickListener, which ignores further taps that arrive before the previous one has
 * been dispatched. unbind clears the fields but leaves the listeners on the views.
 */
package com.velvinia.appvn;

import android.view.View;

import vn.dradalix.R;

public class FilmVn$$ViewBinder<T extends com.velvinia.appvn.FilmVn> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    // The description names both the field and the method, so an error for a missing search id
    // mentions both uses.
    view = finder.findRequiredView(source, R.id.search, "field 'search' and method 'actionSearch'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    // The listener captures target, so each accepted tap calls actionSearch on the bound activity.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.actionSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.fabCast, "field 'fabCast' and method 'cast'");
    target.fabCast = finder.castView(view, R.id.fabCast, "field 'fabCast'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.cast();
      }
    });
    // vBottomBar is declared as a plain View, so the found view is assigned without castView.
    view = finder.findRequiredView(source, R.id.bottomBar, "field 'vBottomBar'");
    target.vBottomBar = view;
    // These are the tab icon images; their clickable containers are bound separately below.
    view = finder.findRequiredView(source, R.id.imgTabFeatured, "field 'imgTabFeatured'");
    target.imgTabFeatured = finder.castView(view, R.id.imgTabFeatured, "field 'imgTabFeatured'");
    view = finder.findRequiredView(source, R.id.imgTabMovies, "field 'imgTabMovies'");
    target.imgTabMovies = finder.castView(view, R.id.imgTabMovies, "field 'imgTabMovies'");
    view = finder.findRequiredView(source, R.id.imgTopChart, "field 'imgTopChart'");
    target.imgTopChart = finder.castView(view, R.id.imgTopChart, "field 'imgTopChart'");
    view = finder.findRequiredView(source, R.id.imgLibrary, "field 'imgLibrary'");
    target.imgLibrary = finder.castView(view, R.id.imgLibrary, "field 'imgLibrary'");
    view = finder.findRequiredView(source, R.id.imgMore, "field 'imgMore'");
    target.imgMore = finder.castView(view, R.id.imgMore, "field 'imgMore'");
    // Each tab container is bound for its click only, with no field, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.vFeatured, "method 'featured'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.featured();
      }
    });
    view = finder.findRequiredView(source, R.id.vMovies, "method 'movies'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.movies();
      }
    });
    view = finder.findRequiredView(source, R.id.vTopChart, "method 'topChart'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.topChart();
      }
    });
    view = finder.findRequiredView(source, R.id.vLibrary, "method 'library'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.library();
      }
    });
    view = finder.findRequiredView(source, R.id.vMore, "method 'more'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.more();
      }
    });
  }

  /**
   * Only the fields are nulled; the listeners set in bind stay on the views and still reference
   * target.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mTitle = null;
    target.search = null;
    target.fabCast = null;
    target.vBottomBar = null;
    target.imgTabFeatured = null;
    target.imgTabMovies = null;
    target.imgTopChart = null;
    target.imgLibrary = null;
    target.imgMore = null;
  }
}

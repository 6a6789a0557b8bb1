/*
 * Connects a SearchActivity to its inflated views. bind looks up each required view by id from the
 * source, casts it to the target field's type and stores it, then attaches debounced click
 * listeners that call finishSearch and clearSearch. unbind nulls the five view fields afterwards.
 */
package com.velvinia.appvn;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import vn.dradalix.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field in that
    // failure message.
    view = finder.findRequiredView(source, R.id.grid, "field 'mGrid'");
    target.mGrid = finder.castView(view, R.id.grid, "field 'mGrid'");
    view = finder.findRequiredView(source, R.id.input_search, "field 'mInputSearch'");
    target.mInputSearch = finder.castView(view, R.id.input_search, "field 'mInputSearch'");
    view = finder.findRequiredView(source, R.id.search_layout, "field 'mSearchLayout'");
    // No cast is needed here because mSearchLayout is declared as a plain View.
    target.mSearchLayout = view;
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.no_result, "field 'mNoResult'");
    target.mNoResult = finder.castView(view, R.id.no_result, "field 'mNoResult'");
    view = finder.findRequiredView(source, R.id.back, "method 'finishSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.finishSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.clear, "method 'clearSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clearSearch();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mGrid = null;
    target.mInputSearch = null;
    target.mSearchLayout = null;
    target.mProgress = null;
    target.mNoResult = null;
  }
}

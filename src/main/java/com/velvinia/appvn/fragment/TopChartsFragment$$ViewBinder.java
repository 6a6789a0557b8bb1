/*
 * Binds TopChartsFragment's fields to the views in its inflated layout and hooks clicks on three
 * views to the fragment's back, showsearch and backsearch methods. bind looks up each view by id
 * through the Finder and casts it to the field's type where needed. unbind clears the same fields
 * afterwards.
 */
package com.velvinia.appvn.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import vn.dradalix.R;

/**
 * T is bounded by TopChartsFragment so bind can write the package-private fields and call the
 * package-private click methods directly.
 */
public class TopChartsFragment$$ViewBinder<T extends com.velvinia.appvn.fragment.TopChartsFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails with the quoted description if the id is absent from source, so every
     * id listed here must exist in the layout.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.root_search, "field 'vSearch'");
        target.vSearch = view;
        view = finder.findRequiredView(source, R.id.search_layout_chil, "field 'searchLayoutChild'");
        target.searchLayoutChild = view;
        view = finder.findRequiredView(source, R.id.input_search, "field 'mInputSearch'");
        target.mInputSearch = finder.castView(view, R.id.input_search, "field 'mInputSearch'");
        view = finder.findRequiredView(source, R.id.clear, "field 'imgClear'");
        target.imgClear = finder.castView(view, R.id.clear, "field 'imgClear'");
        view = finder.findRequiredView(source, R.id.list, "field 'mListSearchHistory'");
        target.mListSearchHistory = finder.castView(view, R.id.list, "field 'mListSearchHistory'");
        view = finder.findRequiredView(source, R.id.reveal_layout, "field 'mReveal'");
        target.mReveal = finder.castView(view, R.id.reveal_layout, "field 'mReveal'");
        // This one view fills the background field and also carries the backsearch click, which is
        // why its description names both.
        view = finder.findRequiredView(source, R.id.background, "field 'background' and method 'backsearch'");
        target.background = view;
        // DebouncingOnClickListener drops repeated taps that arrive before the next frame, so one
        // quick double tap does not run backsearch twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
            View view) {
            target.backsearch();
          }
        });
        view = finder.findRequiredView(source, R.id.tabs, "field 'mTabs'");
        target.mTabs = finder.castView(view, R.id.tabs, "field 'mTabs'");
        view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
        // back and imgSearchFirst only get listeners, since the fragment keeps no field for them.
        view = finder.findRequiredView(source, R.id.back, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
            View view) {
            target.back();
          }
        });
        view = finder.findRequiredView(source, R.id.imgSearchFirst, "method 'showsearch'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
            View view) {
            target.showsearch();
          }
        });
      }

  /**
   * Only the ten fields are nulled; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
        target.tvTitle = null;
        target.vSearch = null;
        target.searchLayoutChild = null;
        target.mInputSearch = null;
        target.imgClear = null;
        target.mListSearchHistory = null;
        target.mReveal = null;
        target.background = null;
        target.mTabs = null;
        target.mViewPager = null;
      }
}

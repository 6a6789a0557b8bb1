/*
 * Looks up each required view of a FeaturedFragment layout and stores sixteen of them in the
 * target's fields, casting where the field's type is narrower than View. It also attaches seven
 * click listeners that forward taps to the target's handler methods. Five views are looked up only
 * to receive clicks and get no field. unbind nulls all sixteen fields and leaves the listeners on
 * the views.
 */
package com.velvinia.appvn.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import vn.dradalix.R;

public class FeaturedFragment$$ViewBinder<T extends FeaturedFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing, and the description string names the affected
    // field or method in that error.
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = view;
    view = finder.findRequiredView(source, R.id.root_search, "field 'rootSearch'");
    target.rootSearch = view;
    // The background is both stored and clickable, and a tap on it calls hideSearch.
    view = finder.findRequiredView(source, R.id.background, "field 'background' and method 'hideSearch'");
    target.background = view;
    // DebouncingOnClickListener ignores a repeat tap that arrives before the previous one has been
    // handled, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.hideSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.reveal_layout, "field 'mReveal'");
    target.mReveal = finder.castView(view, R.id.reveal_layout, "field 'mReveal'");
    view = finder.findRequiredView(source, R.id.clear, "field 'mClear'");
    target.mClear = finder.castView(view, R.id.clear, "field 'mClear'");
    view = finder.findRequiredView(source, R.id.back, "field 'imgBack' and method 'back'");
    // imgBack holds the cast view while the listener goes on the same view, so both refer to one
    // back button.
    target.imgBack = finder.castView(view, R.id.back, "field 'imgBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.input_search, "field 'mInputSearch'");
    target.mInputSearch = finder.castView(view, R.id.input_search, "field 'mInputSearch'");
    view = finder.findRequiredView(source, R.id.list, "field 'mListSearchHistory'");
    target.mListSearchHistory = finder.castView(view, R.id.list, "field 'mListSearchHistory'");
    view = finder.findRequiredView(source, R.id.container, "field 'mContainerViewPager'");
    target.mContainerViewPager = view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.layout_recent, "field 'mLayoutRecent'");
    target.mLayoutRecent = view;
    view = finder.findRequiredView(source, R.id.recent, "field 'mRecentView'");
    target.mRecentView = finder.castView(view, R.id.recent, "field 'mRecentView'");
    view = finder.findRequiredView(source, R.id.discover, "field 'mDiscoverLayout'");
    target.mDiscoverLayout = finder.castView(view, R.id.discover, "field 'mDiscoverLayout'");
    view = finder.findRequiredView(source, R.id.search_layout_chil, "field 'searchLayoutChild'");
    target.searchLayoutChild = view;
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mLoading = view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    // From here on, views get no field and are fetched only to forward taps to clickFacebook,
    // clickMessFacebook, clickFeedback, showLibrary and seeMoreRecents in turn.
    view = finder.findRequiredView(source, R.id.vFacebook, "method 'clickFacebook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickFacebook();
      }
    });
    view = finder.findRequiredView(source, R.id.vMess, "method 'clickMessFacebook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickMessFacebook();
      }
    });
    view = finder.findRequiredView(source, R.id.vRequest, "method 'clickFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickFeedback();
      }
    });
    view = finder.findRequiredView(source, R.id.title_recent, "method 'showLibrary'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showLibrary();
      }
    });
    view = finder.findRequiredView(source, R.id.see_more, "method 'seeMoreRecents'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.seeMoreRecents();
      }
    });
  }

  /**
   * Only fields are cleared here; the listeners stay attached to their views and still call into
   * the target.
   */
  @Override public void unbind(T target) {
    target.root = null;
    target.rootSearch = null;
    target.background = null;
    target.mReveal = null;
    target.mClear = null;
    target.imgBack = null;
    target.mInputSearch = null;
    target.mListSearchHistory = null;
    target.mContainerViewPager = null;
    target.mViewPager = null;
    target.mLayoutRecent = null;
    target.mRecentView = null;
    target.mDiscoverLayout = null;
    target.searchLayoutChild = null;
    target.mLoading = null;
    target.mIndicator = null;
  }
}

/*
 * Binds FilmCategory's toolbar, pager, tabs, title and app bar fields to views found by id in the
 * source, and clears them again in unbind. bind must run after the layout holding these ids is in
 * place, because every lookup is required.
 */
package com.velvinia.appvn;

import android.view.View;

import vn.dradalix.R;

public class FilmCategory$$ViewBinder<T extends com.velvinia.appvn.FilmCategory> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the quoted text names the field in that
    // error message.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    // castView converts the found View to the field's declared type, so a view of another type
    // fails here.
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.tabs, "field 'mTabs'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'mAppBar'");
    target.mAppBar = finder.castView(view, R.id.appbar, "field 'mAppBar'");
  }

  @Override public void unbind(T target) {
    // Nulling each field drops the activity's references to its views.
    target.mToolbar = null;
    target.mViewPager = null;
    target.mTabs = null;
    target.mTitle = null;
    target.mAppBar = null;
  }
}

/*
 * Connects LibraryFragment's fourteen view fields to the views found by id under source, and sends
 * clicks on four of those views to fragment methods. bind looks up each view, casts it to the
 * field's type and stores it; the four views with click handlers get a listener that calls back
 * into the target. unbind sets every field back to null. Because of that, fragment code that can
 * run after unbind, such as back or backgsearch, checks its fields for null first.
 */
package com.velvinia.appvn.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bribetra.sdk.BannerView;
import com.ctrlplusz.anytextview.AnyTextView;
import com.velvinia.appvn.widget.EditTextNotifyKeyboard;
import com.velvinia.appvn.widget.RevealLayout;
import com.kekstudio.dachshundtablayout.DachshundTabLayout;

import vn.dradalix.R;

/**
 * T is bounded by LibraryFragment so the binder can write the fragment's fields and call its click
 * methods directly.
 */
public class LibraryFragment$$ViewBinder<T extends LibraryFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local view is reused for every lookup; each field is assigned right after its own
        // lookup.
        View view;
        // findRequiredView throws if the id is absent under source, and the quoted description
        // goes into the error message. A layout without any of these ids fails at bind time rather
        // than leaving a null field.
        view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
        // castView converts the found view to the field's declared type and reports a type
        // mismatch with the same description.
        target.tvTitle = finder.castView(view, R.id.title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.imgSearchFirst, "field 'imgSearch' and method 'showsearch'");
        target.imgSearch = finder.castView(view, R.id.imgSearchFirst, "field 'imgSearch'");
        // The listener goes on the same view that was just cast, so the field and the click
        // handler share one view.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.showsearch();
                    }
                });
        view = finder.findRequiredView(source, R.id.back, "field 'imgBackSearch' and method 'back'");
        target.imgBackSearch = finder.castView(view, R.id.back, "field 'imgBackSearch'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.back();
                    }
                });
        view = finder.findRequiredView(source, R.id.imgRefresh, "field 'imgRefresh' and method 'refreshDownload'");
        target.imgRefresh = finder.castView(view, R.id.imgRefresh, "field 'imgRefresh'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.refreshDownload();
                    }
                });
        view = finder.findRequiredView(source, R.id.root_search, "field 'vSearch'");
        // vSearch is declared as a plain View, so it needs no cast.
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
        // background is both stored and clickable; its click runs backgsearch, which only acts
        // while the search overlay is visible.
        view = finder.findRequiredView(source, R.id.background, "field 'background' and method 'backgsearch'");
        target.background = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.backgsearch();
                    }
                });
        view = finder.findRequiredView(source, R.id.bannerView, "field 'bannerView'");
        target.bannerView = finder.castView(view, R.id.bannerView, "field 'bannerView'");
        view = finder.findRequiredView(source, R.id.tabs, "field 'mTabs'");
        target.mTabs = finder.castView(view, R.id.tabs, "field 'mTabs'");
        view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    }

    @Override
    public void unbind(T target) {
        target.tvTitle = null;
        target.imgSearch = null;
        target.imgBackSearch = null;
        target.imgRefresh = null;
        target.vSearch = null;
        target.searchLayoutChild = null;
        target.mInputSearch = null;
        target.imgClear = null;
        target.mListSearchHistory = null;
        target.mReveal = null;
        target.background = null;
        target.bannerView = null;
        target.mTabs = null;
        target.mViewPager = null;
    }
}

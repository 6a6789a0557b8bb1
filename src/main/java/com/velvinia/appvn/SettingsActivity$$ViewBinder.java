/*
 * Binds the views of a SettingsActivity to its fields, wires click handlers for the language and
 * feedback rows, and clears those fields again on unbind. bind looks up each view by id through
 * the finder, casts it to the field's type and assigns it. unbind nulls the same seven fields so
 * the activity stops referring to the views.
 */
package com.velvinia.appvn;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ctrlplusz.anytextview.AnyTextView;

import vn.dradalix.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from the source, so
    // every one of these ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.language_app, "field 'mLanguageApp'");
    target.mLanguageApp = finder.castView(view, R.id.language_app, "field 'mLanguageApp'");
    view = finder.findRequiredView(source, R.id.switch_notify_play_3g, "field 'mSwitchNotify3g'");
    target.mSwitchNotify3g = finder.castView(view, R.id.switch_notify_play_3g, "field 'mSwitchNotify3g'");
    view = finder.findRequiredView(source, R.id.gesture_to_change_volumn, "field 'mSwipeChangeVolumn'");
    target.mSwipeChangeVolumn = finder.castView(view, R.id.gesture_to_change_volumn, "field 'mSwipeChangeVolumn'");
    view = finder.findRequiredView(source, R.id.gesture_to_change_brightness, "field 'mSwipeChangeBrightness'");
    target.mSwipeChangeBrightness = finder.castView(view, R.id.gesture_to_change_brightness, "field 'mSwipeChangeBrightness'");
    view = finder.findRequiredView(source, R.id.gesture_to_seek, "field 'mSwipeSeek'");
    target.mSwipeSeek = finder.castView(view, R.id.gesture_to_seek, "field 'mSwipeSeek'");
    // The change_language and feedback views are fetched only to attach listeners; no field keeps
    // them, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.change_language, "method 'changeLanguage'");
    // DebouncingOnClickListener filters rapid repeated clicks, so a quick double tap calls
    // changeLanguage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.changeLanguage();
      }
    });
    view = finder.findRequiredView(source, R.id.feedback, "method 'feedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.feedback();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mToolbar = null;
    target.mLanguageApp = null;
    target.mSwitchNotify3g = null;
    target.mSwipeChangeVolumn = null;
    target.mSwipeChangeBrightness = null;
    target.mSwipeSeek = null;
  }
}

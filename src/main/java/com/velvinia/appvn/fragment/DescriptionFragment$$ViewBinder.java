/*
 * Fills a DescriptionFragment's eleven view fields from a view hierarchy and clears them again.
 * bind looks up each id in source through the finder, which fails when a required view is absent,
 * and casts the view to the field's declared type. unbind nulls the same eleven fields so the
 * fragment stops holding the views after they are torn down. The quoted field name passed with
 * each lookup is what the finder reports when that lookup or cast fails.
 */
package com.velvinia.appvn.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velvinia.appvn.widget.ExpandTextView;
import com.velvinia.appvn.widget.ProgressBarCircularIndetermininate;

import vn.dradalix.R;

public class DescriptionFragment$$ViewBinder<T extends com.velvinia.appvn.fragment.DescriptionFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the finder searches for each id, and target is the fragment whose fields
   * receive the found views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.description, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.description, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
    // mContentLayout is declared as a plain View, so the found view is stored without a cast.
    target.mContentLayout = view;
    view = finder.findRequiredView(source, R.id.category, "field 'mCategory'");
    target.mCategory = finder.castView(view, R.id.category, "field 'mCategory'");
    view = finder.findRequiredView(source, R.id.actor, "field 'mActor'");
    target.mActor = finder.castView(view, R.id.actor, "field 'mActor'");
    view = finder.findRequiredView(source, R.id.director, "field 'mDirector'");
    target.mDirector = finder.castView(view, R.id.director, "field 'mDirector'");
    view = finder.findRequiredView(source, R.id.writer, "field 'mWriter'");
    target.mWriter = finder.castView(view, R.id.writer, "field 'mWriter'");
    view = finder.findRequiredView(source, R.id.country, "field 'mCountry'");
    target.mCountry = finder.castView(view, R.id.country, "field 'mCountry'");
    view = finder.findRequiredView(source, R.id.language, "field 'mLanguage'");
    target.mLanguage = finder.castView(view, R.id.language, "field 'mLanguage'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.relate_date, "field 'mRelateDate'");
    target.mRelateDate = finder.castView(view, R.id.relate_date, "field 'mRelateDate'");
  }

  /**
   * Must mirror bind field for field; a field bound above but not cleared here would keep its view
   * referenced after unbind.
   */
  @Override public void unbind(T target) {
    target.mProgress = null;
    target.mDescription = null;
    target.mContentLayout = null;
    target.mCategory = null;
    target.mActor = null;
    target.mDirector = null;
    target.mWriter = null;
    target.mCountry = null;
    target.mLanguage = null;
    target.mTime = null;
    target.mRelateDate = null;
  }
}

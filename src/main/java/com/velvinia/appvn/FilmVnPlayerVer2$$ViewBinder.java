/*
 * Connects a FilmVnPlayerVer2 screen to its layout. bind looks up each required view by resource
 * id in the given source and stores it in the matching field of the target, cast to the field's
 * type unless the field is a plain View. It also attaches click handlers that forward to methods
 * on the target. Each handler captures the final target, so it calls into the same object whose
 * fields bind just filled. unbind later sets those fields back to null and leaves the views
 * themselves untouched.
 */
package com.velvinia.appvn;

import android.view.View;

/**
 * Generic over T so one binder serves FilmVnPlayerVer2 or any subclass of it. Because bind and
 * unbind write the target's fields directly from this separate class in the same package, none of
 * those fields can be private.
 */
public class FilmVnPlayerVer2$$ViewBinder<T extends com.velvinia.appvn.FilmVnPlayerVer2> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * finder.findRequiredView throws when an id is absent from source, using the description string
   * in its message. A layout missing any id below therefore stops binding at that point: fields
   * assigned earlier stay set and later ones stay null. The kind of object source is depends on
   * the Finder implementation passed in.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // This one local is reused for every lookup. Each setOnClickListener call must stay directly
    // after its own lookup, before view is reassigned, or the handler ends up on the next widget
    // instead.
    View view;
    // The description is used only in failure messages. Because it names both the field and the
    // click method, an error for a missing R.id.imgback points to both places that depend on it.
    view = finder.findRequiredView(source, vn.dradalix.R.id.imgback, "field 'imgBack' and method 'back'");
    // castView casts to the declared type of imgBack. If imgback is a different widget class in
    // the layout, binding fails here with a message naming the field, rather than at some later
    // use.
    target.imgBack = finder.castView(view, vn.dradalix.R.id.imgback, "field 'imgBack'");
    // ButterKnife's debouncing listener skips a click while a flag shared by all such listeners is
    // off, then re-enables it by posting to the main thread. Rapid taps, even on two different
    // buttons in this screen, run only one handler until that post runs.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.back();
      }
    });
    // The cast button follows the same pattern as imgback: store the field, then route taps to
    // target.cast().
    view = finder.findRequiredView(source, vn.dradalix.R.id.cast, "field 'imgCast' and method 'cast'");
    target.imgCast = finder.castView(view, vn.dradalix.R.id.cast, "field 'imgCast'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.cast();
      }
    });
    // Views with no click method are only looked up and stored. Their behaviour is driven entirely
    // by the target's own code.
    view = finder.findRequiredView(source, vn.dradalix.R.id.vTickMark, "field 'vTickMark'");
    target.vTickMark = finder.castView(view, vn.dradalix.R.id.vTickMark, "field 'vTickMark'");
    view = finder.findRequiredView(source, vn.dradalix.R.id.bannerView, "field 'bannerView'");
    target.bannerView = finder.castView(view, vn.dradalix.R.id.bannerView, "field 'bannerView'");
    // vCast is assigned without castView because its field takes a plain View. Changing that field
    // to a narrower type would need a castView call here to compile.
    view = finder.findRequiredView(source, vn.dradalix.R.id.vCast, "field 'vCast'");
    target.vCast = view;
    view = finder.findRequiredView(source, vn.dradalix.R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, vn.dradalix.R.id.toolbar, "field 'mToolbar'");
    // layout_problem is kept as a plain View yet is still clickable. Tapping anywhere on it calls
    // replayProblem.
    view = finder.findRequiredView(source, vn.dradalix.R.id.layout_problem, "field 'layoutProblems' and method 'replayProblem'");
    target.layoutProblems = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.replayProblem();
      }
    });
    view = finder.findRequiredView(source, vn.dradalix.R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, vn.dradalix.R.id.title, "field 'mTitle'");
    // play is both stored as mPlay and wired to clickPlay. The target can therefore change the
    // button's look while taps still reach the same handler.
    view = finder.findRequiredView(source, vn.dradalix.R.id.play, "field 'mPlay' and method 'clickPlay'");
    target.mPlay = finder.castView(view, vn.dradalix.R.id.play, "field 'mPlay'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickPlay();
      }
    });
    // R.id.imgBack is a different id from R.id.imgback, which feeds imgBack at the top of this
    // method. This one feeds mBack and previous(). The two ids differ only in letter case, so a
    // rename in the layout must keep them distinct.
    view = finder.findRequiredView(source, vn.dradalix.R.id.imgBack, "field 'mBack' and method 'previous'");
    target.mBack = finder.castView(view, vn.dradalix.R.id.imgBack, "field 'mBack'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.previous();
      }
    });
    view = finder.findRequiredView(source, vn.dradalix.R.id.next, "field 'mNext' and method 'next'");
    target.mNext = finder.castView(view, vn.dradalix.R.id.next, "field 'mNext'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.next();
      }
    });
    view = finder.findRequiredView(source, vn.dradalix.R.id.progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, vn.dradalix.R.id.progress, "field 'mProgress'");
    // lock and locked are separate views with separate handlers, lockScreen and unLockScreen. Both
    // ids must exist in the layout regardless of which one is displayed.
    view = finder.findRequiredView(source, vn.dradalix.R.id.lock, "field 'mLockScreen' and method 'lockScreen'");
    target.mLockScreen = finder.castView(view, vn.dradalix.R.id.lock, "field 'mLockScreen'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.lockScreen();
      }
    });
    view = finder.findRequiredView(source, vn.dradalix.R.id.locked, "field 'mLockedScreen' and method 'unLockScreen'");
    target.mLockedScreen = finder.castView(view, vn.dradalix.R.id.locked, "field 'mLockedScreen'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.unLockScreen();
      }
    });
    view = finder.findRequiredView(source, vn.dradalix.R.id.current_play, "field 'mCurrentPlay'");
    target.mCurrentPlay = finder.castView(view, vn.dradalix.R.id.current_play, "field 'mCurrentPlay'");
    view = finder.findRequiredView(source, vn.dradalix.R.id.total_play, "field 'mTotalPlay'");
    target.mTotalPlay = finder.castView(view, vn.dradalix.R.id.total_play, "field 'mTotalPlay'");
    view = finder.findRequiredView(source, vn.dradalix.R.id.loading, "field 'mLoading'");
    target.mLoading = finder.castView(view, vn.dradalix.R.id.loading, "field 'mLoading'");
    // The controller and touch containers below are stored as plain Views. Only View methods can
    // be called on them without a cast in the target.
    view = finder.findRequiredView(source, vn.dradalix.R.id.controller_bottom, "field 'mControllerBottom'");
    target.mControllerBottom = view;
    view = finder.findRequiredView(source, vn.dradalix.R.id.controller_center, "field 'mControllerCenter'");
    target.mControllerCenter = view;
    view = finder.findRequiredView(source, vn.dradalix.R.id.touch_view, "field 'mTouchView'");
    target.mTouchView = view;
    view = finder.findRequiredView(source, vn.dradalix.R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, vn.dradalix.R.id.drawer_layout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, vn.dradalix.R.id.time_seek_to, "field 'mTimeSeekTo'");
    target.mTimeSeekTo = finder.castView(view, vn.dradalix.R.id.time_seek_to, "field 'mTimeSeekTo'");
    view = finder.findRequiredView(source, vn.dradalix.R.id.time_seek, "field 'mTimeSeek'");
    target.mTimeSeek = finder.castView(view, vn.dradalix.R.id.time_seek, "field 'mTimeSeek'");
    // The field name keeps the spelling Volumn from the declared field. A rename must change it
    // here, in unbind and in FilmVnPlayerVer2 together.
    view = finder.findRequiredView(source, vn.dradalix.R.id.progress_brightness_volumn, "field 'mProgressbarBrightnessAndVolumn'");
    target.mProgressbarBrightnessAndVolumn = finder.castView(view, vn.dradalix.R.id.progress_brightness_volumn, "field 'mProgressbarBrightnessAndVolumn'");
    view = finder.findRequiredView(source, vn.dradalix.R.id.container_vertical_progress, "field 'mContainerVerticalProgress'");
    target.mContainerVerticalProgress = view;
    view = finder.findRequiredView(source, vn.dradalix.R.id.label_action_swipe, "field 'mLabelActionSwipe'");
    target.mLabelActionSwipe = finder.castView(view, vn.dradalix.R.id.label_action_swipe, "field 'mLabelActionSwipe'");
    view = finder.findRequiredView(source, vn.dradalix.R.id.progress_auto_next, "field 'mProgressAutoNext'");
    target.mProgressAutoNext = finder.castView(view, vn.dradalix.R.id.progress_auto_next, "field 'mProgressAutoNext'");
    // play_delay_next is stored as a plain View and calls playDelayNext when tapped. Its
    // counterpart cancel_auto_next further down calls cancelAutoNext.
    view = finder.findRequiredView(source, vn.dradalix.R.id.play_delay_next, "field 'mButtonPlayDelayNext' and method 'playDelayNext'");
    target.mButtonPlayDelayNext = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.playDelayNext();
      }
    });
    view = finder.findRequiredView(source, vn.dradalix.R.id.label_next, "field 'mLabelDelayNext'");
    target.mLabelDelayNext = view;
    view = finder.findRequiredView(source, vn.dradalix.R.id.title_next_episode, "field 'mTitleNextEpisode'");
    target.mTitleNextEpisode = finder.castView(view, vn.dradalix.R.id.title_next_episode, "field 'mTitleNextEpisode'");
    view = finder.findRequiredView(source, vn.dradalix.R.id.cancel_auto_next, "field 'mCancelAutoNext' and method 'cancelAutoNext'");
    target.mCancelAutoNext = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.cancelAutoNext();
      }
    });
    // suggest_container and suggest are bound separately: the container as a plain View and the
    // inner suggest view cast to its field type.
    view = finder.findRequiredView(source, vn.dradalix.R.id.suggest_container, "field 'mSuggestContainer'");
    target.mSuggestContainer = view;
    view = finder.findRequiredView(source, vn.dradalix.R.id.suggest, "field 'mSuggest'");
    target.mSuggest = finder.castView(view, vn.dradalix.R.id.suggest, "field 'mSuggest'");
    view = finder.findRequiredView(source, vn.dradalix.R.id.replay, "field 'mReplay' and method 'replay'");
    target.mReplay = finder.castView(view, vn.dradalix.R.id.replay, "field 'mReplay'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.replay();
      }
    });
    // The subtitles field comes from the id R.id.subtitle. The field name and id name differ, so
    // search by the id when tracing the layout.
    view = finder.findRequiredView(source, vn.dradalix.R.id.subtitle, "field 'subtitles'");
    target.subtitles = finder.castView(view, vn.dradalix.R.id.subtitle, "field 'subtitles'");
    view = finder.findRequiredView(source, vn.dradalix.R.id.choose_subtitles, "field 'mChooseSubtitles' and method 'chooseSubtitles'");
    target.mChooseSubtitles = finder.castView(view, vn.dradalix.R.id.choose_subtitles, "field 'mChooseSubtitles'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.chooseSubtitles();
      }
    });
    // quality feeds the field mChooseQuality and calls clickQuality, while the list_quality and
    // layout_choose_quality ids below hold the matching panel.
    view = finder.findRequiredView(source, vn.dradalix.R.id.quality, "field 'mChooseQuality' and method 'clickQuality'");
    target.mChooseQuality = finder.castView(view, vn.dradalix.R.id.quality, "field 'mChooseQuality'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickQuality();
      }
    });
    view = finder.findRequiredView(source, vn.dradalix.R.id.tvNewsOne, "field 'tvNewsOne'");
    target.tvNewsOne = finder.castView(view, vn.dradalix.R.id.tvNewsOne, "field 'tvNewsOne'");
    view = finder.findRequiredView(source, vn.dradalix.R.id.tvNewsTwo, "field 'tvNewsTwo'");
    target.tvNewsTwo = finder.castView(view, vn.dradalix.R.id.tvNewsTwo, "field 'tvNewsTwo'");
    view = finder.findRequiredView(source, vn.dradalix.R.id.imgNews, "field 'imgNews'");
    target.imgNews = finder.castView(view, vn.dradalix.R.id.imgNews, "field 'imgNews'");
    view = finder.findRequiredView(source, vn.dradalix.R.id.vNews, "field 'vNews'");
    target.vNews = view;
    view = finder.findRequiredView(source, vn.dradalix.R.id.native_ad_container, "field 'nativeAdContainer'");
    target.nativeAdContainer = finder.castView(view, vn.dradalix.R.id.native_ad_container, "field 'nativeAdContainer'");
    view = finder.findRequiredView(source, vn.dradalix.R.id.imgTut, "field 'imgTut'");
    target.imgTut = finder.castView(view, vn.dradalix.R.id.imgTut, "field 'imgTut'");
    // vWithoutAds is a plain View whose tap calls infoVip.
    view = finder.findRequiredView(source, vn.dradalix.R.id.vWithoutAds, "field 'vWithoutAds' and method 'infoVip'");
    target.vWithoutAds = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.infoVip();
      }
    });
    view = finder.findRequiredView(source, vn.dradalix.R.id.comment, "field 'comment' and method 'commentFilm'");
    target.comment = finder.castView(view, vn.dradalix.R.id.comment, "field 'comment'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.commentFilm();
      }
    });
    // The options container itself is clickable and calls hideContainerOptions. Taps on children
    // that have their own listeners, such as the subtitle choices below, are handled by those
    // children instead, following normal Android touch dispatch.
    view = finder.findRequiredView(source, vn.dradalix.R.id.container_options_content, "field 'mLayoutContainerOptionsContent' and method 'hideContainerOptions'");
    target.mLayoutContainerOptionsContent = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.hideContainerOptions();
      }
    });
    view = finder.findRequiredView(source, vn.dradalix.R.id.layout_choose_subtitles, "field 'mLayoutChooseSubtitles'");
    target.mLayoutChooseSubtitles = view;
    // The three subtitle choices each get their own handler: clickSubVietnamese, clickSubEnglish
    // and clickOffSub. They share the debouncing flag with every other button here.
    view = finder.findRequiredView(source, vn.dradalix.R.id.sub_vietnamese, "field 'mSubVietnamese' and method 'clickSubVietnamese'");
    target.mSubVietnamese = finder.castView(view, vn.dradalix.R.id.sub_vietnamese, "field 'mSubVietnamese'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickSubVietnamese();
      }
    });
    view = finder.findRequiredView(source, vn.dradalix.R.id.sub_english, "field 'mSubEnglish' and method 'clickSubEnglish'");
    target.mSubEnglish = finder.castView(view, vn.dradalix.R.id.sub_english, "field 'mSubEnglish'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickSubEnglish();
      }
    });
    view = finder.findRequiredView(source, vn.dradalix.R.id.off_sub, "field 'mOffSub' and method 'clickOffSub'");
    target.mOffSub = finder.castView(view, vn.dradalix.R.id.off_sub, "field 'mOffSub'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickOffSub();
      }
    });
    // Server and quality panels are each bound as a plain container plus a list cast to its field
    // type. The target fills and shows them.
    view = finder.findRequiredView(source, vn.dradalix.R.id.layout_choose_server, "field 'mLayoutChooseServer'");
    target.mLayoutChooseServer = view;
    view = finder.findRequiredView(source, vn.dradalix.R.id.list_server, "field 'mListServer'");
    target.mListServer = finder.castView(view, vn.dradalix.R.id.list_server, "field 'mListServer'");
    view = finder.findRequiredView(source, vn.dradalix.R.id.layout_choose_quality, "field 'mLayoutChooseQuality'");
    target.mLayoutChooseQuality = view;
    view = finder.findRequiredView(source, vn.dradalix.R.id.list_quality, "field 'mListQuality'");
    target.mListQuality = finder.castView(view, vn.dradalix.R.id.list_quality, "field 'mListQuality'");
    // clear_view_ads is bound for its click method only, so no field is set and unbind has nothing
    // to clear for it. The lookup is still required: a layout without this id makes bind throw.
    view = finder.findRequiredView(source, vn.dradalix.R.id.clear_view_ads, "method 'clearViewAds'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clearViewAds();
      }
    });
    // The remaining views, vTurnoff and the two volume buttons, are likewise click-only. Their
    // handlers reach the target through the captured final reference, not through any stored
    // field.
    view = finder.findRequiredView(source, vn.dradalix.R.id.vTurnoff, "method 'turnOffcast'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.turnOffcast();
      }
    });
    view = finder.findRequiredView(source, vn.dradalix.R.id.imgDownVolume, "method 'downVolume'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.downVolume();
      }
    });
    view = finder.findRequiredView(source, vn.dradalix.R.id.imgUpVolume, "method 'upVolume'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.upVolume();
      }
    });
  }

  /**
   * Sets each field that bind assigned back to null, in the same order. The click-only views have
   * no field, so they have no entry here. Click listeners are not removed; they stay on the views
   * and keep a reference to target through their captured variable.
   */
  @Override public void unbind(T target) {
    // After this runs, any code on the target that reads these fields sees null. Calling it before
    // bind is harmless, since it only writes nulls.
    target.imgBack = null;
    target.imgCast = null;
    target.vTickMark = null;
    target.bannerView = null;
    target.vCast = null;
    target.mToolbar = null;
    target.layoutProblems = null;
    target.mTitle = null;
    target.mPlay = null;
    target.mBack = null;
    target.mNext = null;
    target.mProgress = null;
    target.mLockScreen = null;
    target.mLockedScreen = null;
    target.mCurrentPlay = null;
    target.mTotalPlay = null;
    target.mLoading = null;
    target.mControllerBottom = null;
    target.mControllerCenter = null;
    target.mTouchView = null;
    target.mDrawerLayout = null;
    target.mTimeSeekTo = null;
    target.mTimeSeek = null;
    target.mProgressbarBrightnessAndVolumn = null;
    target.mContainerVerticalProgress = null;
    target.mLabelActionSwipe = null;
    target.mProgressAutoNext = null;
    target.mButtonPlayDelayNext = null;
    target.mLabelDelayNext = null;
    target.mTitleNextEpisode = null;
    target.mCancelAutoNext = null;
    target.mSuggestContainer = null;
    target.mSuggest = null;
    target.mReplay = null;
    target.subtitles = null;
    target.mChooseSubtitles = null;
    target.mChooseQuality = null;
    target.tvNewsOne = null;
    target.tvNewsTwo = null;
    target.imgNews = null;
    target.vNews = null;
    target.nativeAdContainer = null;
    target.imgTut = null;
    target.vWithoutAds = null;
    target.comment = null;
    target.mLayoutContainerOptionsContent = null;
    target.mLayoutChooseSubtitles = null;
    target.mSubVietnamese = null;
    target.mSubEnglish = null;
    target.mOffSub = null;
    target.mLayoutChooseServer = null;
    target.mListServer = null;
    target.mLayoutChooseQuality = null;
    // This is the final field bind stored; list_quality is also the last view bound to a field
    // before the click-only views.
    target.mListQuality = null;
  }
}

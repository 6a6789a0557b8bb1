/*
 * Connects the views of a ProfileActivity layout to its fields and click handlers, and clears the
 * fields again in unbind. bind looks up every id in the source and fails with the quoted
 * description when one is missing. Fields typed as plain View take the view as it is, while typed
 * fields go through castView. Some views are both held in a field and given a click handler;
 * others only get a handler and are held by no field.
 */
package com.velvinia.appvn;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ProfileActivity$$ViewBinder<T extends ProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, vn.dradalix.R.id.background, "field 'mBackground'");
    target.mBackground = finder.castView(view, vn.dradalix.R.id.background, "field 'mBackground'");
    view = finder.findRequiredView(source, vn.dradalix.R.id.avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, vn.dradalix.R.id.avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, vn.dradalix.R.id.name, "field 'mName'");
    target.mName = finder.castView(view, vn.dradalix.R.id.name, "field 'mName'");
    // A plain View field needs no cast, so the found view is assigned directly.
    view = finder.findRequiredView(source, vn.dradalix.R.id.line_pass, "field 'linePass'");
    target.linePass = view;
    // The description names both the field and the method, because this one view is kept in
    // changePass and also triggers changePass().
    view = finder.findRequiredView(source, vn.dradalix.R.id.change_password, "field 'changePass' and method 'changePass'");
    target.changePass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changePass();
      }
    });
    view = finder.findRequiredView(source, vn.dradalix.R.id.infomation, "field 'infomation'");
    target.infomation = view;
    view = finder.findRequiredView(source, vn.dradalix.R.id.all_person, "field 'allPerson'");
    target.allPerson = view;
    view = finder.findRequiredView(source, vn.dradalix.R.id.line_comment, "field 'vLineComment'");
    target.vLineComment = view;
    view = finder.findRequiredView(source, vn.dradalix.R.id.vStatistics, "field 'vStatistics'");
    target.vStatistics = view;
    // The vCommentMng field is filled from the comment_manager view, while the commentManager
    // click is bound further down on the view with id vCommentMng; the field and the clickable
    // view are different views.
    view = finder.findRequiredView(source, vn.dradalix.R.id.comment_manager, "field 'vCommentMng'");
    target.vCommentMng = view;
    view = finder.findRequiredView(source, vn.dradalix.R.id.header_person, "field 'headerPersonal'");
    target.headerPersonal = view;
    view = finder.findRequiredView(source, vn.dradalix.R.id.layout_all, "field 'layoutAll'");
    target.layoutAll = view;
    view = finder.findRequiredView(source, vn.dradalix.R.id.logout, "field 'logout'");
    target.logout = view;
    view = finder.findRequiredView(source, vn.dradalix.R.id.settings, "field 'settings'");
    target.settings = view;
    // The field is regisnotifFilm and the method regisNotifFilm; the two spellings differ only in
    // case and both must match the activity exactly.
    view = finder.findRequiredView(source, vn.dradalix.R.id.register_notifi_film, "field 'regisnotifFilm' and method 'regisNotifFilm'");
    target.regisnotifFilm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.regisNotifFilm();
      }
    });
    view = finder.findRequiredView(source, vn.dradalix.R.id.background_two, "field 'backgroundTwo'");
    target.backgroundTwo = view;
    view = finder.findRequiredView(source, vn.dradalix.R.id.btnGiftCode, "field 'btnGiftcode' and method 'giftCode'");
    // castView raises an error naming the field when the layout's view is not of the field's type,
    // so a changed layout fails here rather than at first use.
    target.btnGiftcode = finder.castView(view, vn.dradalix.R.id.btnGiftCode, "field 'btnGiftcode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.giftCode();
      }
    });
    // The id is spelled tvCountFavourite while the field is tvCountFavorite; renaming either side
    // has to keep this pairing.
    view = finder.findRequiredView(source, vn.dradalix.R.id.tvCountFavourite, "field 'tvCountFavorite'");
    target.tvCountFavorite = finder.castView(view, vn.dradalix.R.id.tvCountFavourite, "field 'tvCountFavorite'");
    view = finder.findRequiredView(source, vn.dradalix.R.id.tvCountWatching, "field 'tvCountWatching'");
    target.tvCountWatching = finder.castView(view, vn.dradalix.R.id.tvCountWatching, "field 'tvCountWatching'");
    view = finder.findRequiredView(source, vn.dradalix.R.id.tvCountDownloaded, "field 'tvCountDownloaded'");
    target.tvCountDownloaded = finder.castView(view, vn.dradalix.R.id.tvCountDownloaded, "field 'tvCountDownloaded'");
    // tvLogin is held in a field and also triggers login(), so the activity can reach the same
    // view it reacts to.
    view = finder.findRequiredView(source, vn.dradalix.R.id.tvLogin, "field 'tvLogin' and method 'login'");
    target.tvLogin = finder.castView(view, vn.dradalix.R.id.tvLogin, "field 'tvLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, vn.dradalix.R.id.tvCountView, "field 'tvCountView'");
    target.tvCountView = finder.castView(view, vn.dradalix.R.id.tvCountView, "field 'tvCountView'");
    view = finder.findRequiredView(source, vn.dradalix.R.id.tvTypeUser, "field 'tvTypeUser'");
    target.tvTypeUser = finder.castView(view, vn.dradalix.R.id.tvTypeUser, "field 'tvTypeUser'");
    view = finder.findRequiredView(source, vn.dradalix.R.id.tvTypeAcc, "field 'tvTypeAcc'");
    target.tvTypeAcc = finder.castView(view, vn.dradalix.R.id.tvTypeAcc, "field 'tvTypeAcc'");
    view = finder.findRequiredView(source, vn.dradalix.R.id.tvExpriceDate, "field 'tvExpriceDate'");
    target.tvExpriceDate = finder.castView(view, vn.dradalix.R.id.tvExpriceDate, "field 'tvExpriceDate'");
    // From here on views only get click handlers; no field keeps them, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, vn.dradalix.R.id.vip_about, "method 'aboutVip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.aboutVip();
      }
    });
    view = finder.findRequiredView(source, vn.dradalix.R.id.vCommentMng, "method 'commentManager'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.commentManager();
      }
    });
    view = finder.findRequiredView(source, vn.dradalix.R.id.about, "method 'about'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.about();
      }
    });
    // Like the handlers around it, the view is found again only to attach the listener, and the
    // local variable is reused for the next lookup.
    view = finder.findRequiredView(source, vn.dradalix.R.id.giahan, "method 'giahan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.giahan();
      }
    });
    view = finder.findRequiredView(source, vn.dradalix.R.id.accountSettings, "method 'accountSettings'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.accountSettings();
      }
    });
    view = finder.findRequiredView(source, vn.dradalix.R.id.invite_facebook, "method 'inviteFacebook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.inviteFacebook();
      }
    });
    view = finder.findRequiredView(source, vn.dradalix.R.id.feedback, "method 'actionFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.actionFeedback();
      }
    });
  }

  /**
   * Nulls each of the 25 fields that bind assigned; the click listeners stay on their views and
   * still refer to target.
   */
  @Override public void unbind(T target) {
    target.mBackground = null;
    target.mAvatar = null;
    target.mName = null;
    target.linePass = null;
    target.changePass = null;
    target.infomation = null;
    target.allPerson = null;
    target.vLineComment = null;
    target.vStatistics = null;
    target.vCommentMng = null;
    target.headerPersonal = null;
    target.layoutAll = null;
    target.logout = null;
    target.settings = null;
    target.regisnotifFilm = null;
    target.backgroundTwo = null;
    target.btnGiftcode = null;
    target.tvCountFavorite = null;
    target.tvCountWatching = null;
    target.tvCountDownloaded = null;
    target.tvLogin = null;
    target.tvCountView = null;
    target.tvTypeUser = null;
    target.tvTypeAcc = null;
    target.tvExpriceDate = null;
  }
}

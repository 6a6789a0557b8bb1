/*
 * Connects LoginActivity's layout to its fields and click handlers through ButterKnife's Finder.
 * bind looks up each required view by id, stores the username, password and forgot-password views
 * in the activity, and attaches debouncing click listeners that call the matching activity
 * methods. unbind clears only the field references.
 */
package com.velvinia.appvn;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ctrlplusz.anytextview.AnyTextView;

import vn.dradalix.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the given description if the id is missing, so the layout must
    // contain every id looked up here.
    view = finder.findRequiredView(source, R.id.username, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.username, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.password, "field 'mPassword'");
    target.mPassword = finder.castView(view, R.id.password, "field 'mPassword'");
    view = finder.findRequiredView(source, R.id.forgot_pass, "field 'forgotPass' and method 'forgotPass'");
    target.forgotPass = finder.castView(view, R.id.forgot_pass, "field 'forgotPass'");
    // The forgot-password view is both a bound field and a click target, so the listener goes on
    // the view just stored. DebouncingOnClickListener drops further clicks until its reset is
    // posted, so a quick double tap fires the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forgotPass();
      }
    });
    view = finder.findRequiredView(source, R.id.login_facebook, "method 'loginFacebook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.loginFacebook();
      }
    });
    view = finder.findRequiredView(source, R.id.singup, "method 'signUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.signUp();
      }
    });
    view = finder.findRequiredView(source, R.id.login_google, "method 'loginGoogle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.loginGoogle();
      }
    });
    view = finder.findRequiredView(source, R.id.login, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.login();
      }
    });
  }

  /**
   * Only the three fields are nulled; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mUserName = null;
    target.mPassword = null;
    target.forgotPass = null;
  }
}

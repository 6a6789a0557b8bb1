/*
 * Runs the sign-in screen with three ways in: username and password, Facebook through
 * LoginManager, and Google through an account picker and an AccountManager OAuth token. Each way
 * ends in a FilmApi request, and a reply with status true goes to getUser. getUser saves the
 * returned user in FilmPreferences, tags the Parse installation with the user id, starts
 * SynService, announces LOG_IN by broadcast and on the Otto bus, then finishes. One non-cancelable
 * progressDialog is shown when an attempt starts, and every ending path must dismiss it.
 * onActivityResult routes request codes 5, 18 and 99, then passes every result to the Facebook
 * CallbackManager.
 */
package com.velvinia.appvn;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ctrlplusz.anytextview.AnyTextView;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.velvinia.appvn.bus.Action;
import com.velvinia.appvn.bus.BusProvider;
import com.velvinia.appvn.commons.AnalyticsUtils;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.NetworkStatusUtil;
import com.velvinia.appvn.model.FacebookFriend;
import com.velvinia.appvn.model.User;
import com.velvinia.appvn.network.FilmApi;
import com.velvinia.appvn.service.SynService;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.dradalix.R;

public class LoginActivity extends BaseActivity implements FacebookCallback<LoginResult> {
    private int MIN_LENGTH = 6;
    @Bind(R.id.username)
    EditText mUserName;
    @Bind(R.id.password)
    EditText mPassword;
    @Bind(R.id.forgot_pass)
    AnyTextView forgotPass;

    /**
     * Holds the most recent login request, whether password, Facebook or Google. Each new request
     * overwrites it, and onDestroy unsubscribes it so a late reply does not drive dialogs on a
     * destroyed activity.
     */
    private Subscription mSubscriptionLogin;
    /**
     * Set when an account is picked in the Google chooser, so the chooser's dismiss listener can
     * tell a pick from a cancel. The listener clears it on every dismiss.
     */
    private boolean selectedGoogleAcc;

    /**
     * Created in onCreate and registered with LoginManager. onActivityResult must forward results
     * here, or onSuccess, onCancel and onError never run.
     */
    private CallbackManager callbackManager;
    /**
     * Built in onCreate, so no click handler may run before onCreate finishes. Because it cannot
     * be cancelled by the user, each success, failure and cancel path below dismisses it
     * explicitly.
     */
    private MaterialDialog progressDialog;

    private ArrayList<FacebookFriend> facebookFriends = new ArrayList<>();
    private int insert = 0;
    private int countSend = 0;

    /**
     * Logout request handle, cancelled in onDestroy like mSubscriptionLogin.
     */
    private Subscription logoutSub;

    @OnClick(R.id.login_facebook)
    public void loginFacebook() {
        // The analytics event is logged before the network check, so it counts offline taps too.
        Answers.getInstance().logCustom(new CustomEvent("action_login_facebook"));

        if (NetworkStatusUtil.isNetworkAvaiable(this)) {
            progressDialog.show();
            // Clears any current Facebook session first, so the permission request below runs a
            // fresh login. Its outcome comes back through callbackManager to onSuccess, onCancel
            // or onError.
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().logInWithReadPermissions(this,
                    Arrays.asList("email", "public_profile", "user_friends", "user_about_me", "user_birthday"));
        } else {
            Toast.makeText(this, R.string.alert_error_internet, Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.forgot_pass)
    void forgotPass() {
        final Intent i = new Intent(LoginActivity.this, ForgotPassActivity.class);
        i.putExtra("from", "login");
        // Request code 99 is matched in onActivityResult, which copies a returned "phoneback"
        // extra into the username field.
        startActivityForResult(i, 99);
    }

    @OnClick(R.id.singup)
    public void signUp() {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
        // Finishes this screen so that going back from sign-up does not return here.
        finish();
    }

    @OnClick(R.id.login_google)
    public void loginGoogle() {

        Answers.getInstance().logCustom(new CustomEvent("action_login_google"));

        if (NetworkStatusUtil.isNetworkAvaiable(this)) {
            progressDialog.show();
            // Emits true only when GET_ACCOUNTS is granted. On false, the spinner is dismissed and
            // a toast is shown.
            RxPermissions.getInstance(this)
                    .request(Manifest.permission.GET_ACCOUNTS)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {

                            if (aBoolean) {
                                final AccountManager accountManager = AccountManager.get(LoginActivity.this);
                                if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                                    final Account[] accounts = accountManager.getAccountsByType("com.google");
                                    // Names are filled by index to match accounts, so the picker's
                                    // position `which` maps straight back to accounts[which].
                                    String[] accountsName = new String[accounts.length];

                                    for (int i = 0; i < accounts.length; i++) {
                                        accountsName[i] = accounts[i].name;
                                    }
                                    // With no Google accounts there is no chooser whose dismiss
                                    // would end the attempt, so the spinner is dismissed here.
                                    if (accounts.length == 0) {
                                        Toast.makeText(LoginActivity.this, R.string.no_acc_google_on_device, Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    } else {
                                        new MaterialDialog.Builder(LoginActivity.this)
                                                .title(R.string.title_choose_google_acc)
                                                .items(accountsName)
                                                .itemColor(Color.BLACK)
                                                .backgroundColor(Color.WHITE)
                                                .contentColor(Color.BLACK)
                                                .itemsCallback(new MaterialDialog.ListCallback() {
                                                    @Override
                                                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                                        // Requests an OAuth2 token with the email and
                                                        // profile scopes for the picked account. A Handler
                                                        // created on the main thread delivers the result to
                                                        // OnTokenAcquired there, so that code can touch
                                                        // dialogs.
                                                        accountManager.getAuthToken(
                                                                accounts[which],
                                                                "oauth2:"
                                                                        + "https://www.googleapis.com/auth/userinfo.email" + " "
                                                                        + "https://www.googleapis.com/auth/userinfo.profile",
                                                                new Bundle(),
                                                                LoginActivity.this,
                                                                new OnTokenAcquired(),
                                                                new Handler());
                                                        // The flag is set during the selection callback, so
                                                        // the dismiss that follows a pick leaves the spinner
                                                        // showing while the token request is pending.
                                                        selectedGoogleAcc = true;
                                                    }
                                                })
                                                .dismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        // A dismiss without a pick, such as a back press,
                                                        // ends the attempt and removes the spinner. Clearing
                                                        // the flag afterwards readies it for the next
                                                        // chooser.
                                                        if (!selectedGoogleAcc) {
                                                            progressDialog.dismiss();
                                                        }
                                                        selectedGoogleAcc = false;
                                                    }
                                                })
                                                .show();
                                    }
                                }
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(LoginActivity.this, R.string.toast_error_get_accs_google, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            Toast.makeText(this, R.string.alert_error_internet, Toast.LENGTH_LONG).show();
        }
    }

    public void logout() {
        Answers.getInstance().logCustom(new CustomEvent("action_logout"));

        // retry(1) resubscribes once after an error, so at most two requests are made. The reply
        // is only logged, and errors are printed.
        logoutSub = FilmApi.logout(this)
                .retry(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        int code = jsonElement.getAsJsonObject().get("code").getAsInt();
                        Log.e("json", "json logout = " + jsonElement);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @OnClick(R.id.login)
    void login() {
        Answers.getInstance().logCustom(new CustomEvent("action_login"));

        if (NetworkStatusUtil.isNetworkAvaiable(this)) {
            String message = null;
            // Requires at least 4 trimmed characters of username and 6 of password. For example,
            // username "abc" fails even with a valid password. The untrimmed text is what gets
            // sent.
            if ((mUserName.getText().toString().trim().length() >= 4 && mPassword.getText().toString().trim().length() >= 6)) {
                progressDialog.show();
                // Runs on the io scheduler with one retry, and delivers on the main thread so the
                // callbacks can show dialogs and toasts.
                mSubscriptionLogin = FilmApi.login(this, mUserName.getText().toString(), mPassword.getText().toString())
                        .retry(1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<JsonElement>() {
                            @Override
                            public void call(JsonElement jsonElement) {

                                Log.e("login", "login response received");

                                // A reply carries status, code, message and data. When status is
                                // false, the server's message is shown in a dialog and the user
                                // stays on this screen.
                                boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                                int code = jsonElement.getAsJsonObject().get("code").getAsInt();
                                if (status) {
                                    getUser(jsonElement);
                                } else {
                                    progressDialog.dismiss();
                                    new MaterialDialog.Builder(LoginActivity.this)
                                            .contentColor(Color.BLACK)
                                            .backgroundColor(Color.WHITE)
                                            .content(jsonElement.getAsJsonObject().get("message").getAsString())
                                            .positiveText(R.string.ok)
                                            .show();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                                progressDialog.dismiss();
                                Toast.makeText(LoginActivity.this, R.string.login_error, Toast.LENGTH_LONG).show();
                            }
                        });
            } else {
                // The username is checked first, so when both fields are too short only
                // error_min_length is shown.
                if (mUserName.getText().toString().trim().length() < 4) {
                    message = getResources().getString(R.string.error_min_length);
                } else {
                    message = getResources().getString(R.string.error_password);
                }

                new MaterialDialog.Builder(this)
                        .backgroundColor(Color.WHITE)
                        .contentColor(Color.BLACK)
                        .content(message)
                        .positiveText(R.string.ok)
                        .show();
            }

        } else {
            Toast.makeText(this, R.string.alert_error_internet, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate. onResume and onPause pass it to the Facebook app-event
        // logger.
        SCREEN = "Login Screen";
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        // Registration happens before any login starts, so Facebook results routed through
        // callbackManager reach this activity's onSuccess, onCancel and onError.
        LoginManager.getInstance().registerCallback(callbackManager, this);
        setContentView(R.layout.activity_login);
        // Must follow setContentView so the bound ids exist in the inflated layout.
        ButterKnife.bind(this);

        // progress(true, 0) makes an indeterminate spinner, and cancelable(false) stops back or
        // outside taps from dismissing it.
        progressDialog = new MaterialDialog.Builder(this)
                .content(R.string.logging_in)
                .contentColor(Color.BLACK)
                .progress(true, 0)
                .cancelable(false)
                .build();

        mUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the username moves focus to the password. Returning false leaves the
                // keyboard's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mPassword.requestFocus();
                }

                return false;
            }
        });

        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done on the password submits the same way as the login button.
                    login();
                }
                return false;
            }
        });

    }


    /**
     * Receives the getAuthToken result on the main thread. Two outcomes are possible: the result
     * may hold KEY_INTENT, meaning the user must grant access first, or it holds the token itself.
     */
    private class OnTokenAcquired implements AccountManagerCallback<Bundle> {
        @Override
        public void run(AccountManagerFuture<Bundle> result) {
            try {
                // getResult does not block here because the callback runs after the request has
                // completed. Its checked failures are handled by the catch blocks below.
                Intent launch = (Intent) result.getResult().get(AccountManager.KEY_INTENT);
                if (launch != null) {
                    // Request code 18 is handled in onActivityResult. With RESULT_OK it restarts
                    // loginGoogle; otherwise it dismisses the spinner.
                    startActivityForResult(launch, 18);
                    Log.e("OnTokenAcquired", "StartForResult");
                } else {
                    String googleToken = result.getResult().getString(AccountManager.KEY_AUTHTOKEN);
                    Log.wtf("googleToken", "google token acquired");
                    // The token is sent to the server, and the reply goes through the same status
                    // and getUser handling as the other logins.
                    loginWithGoogle(googleToken);
                }
            } catch (OperationCanceledException e) {
                // A user cancel only dismisses the spinner. Authenticator and IO failures below
                // also show login_error.
                progressDialog.dismiss();
                e.printStackTrace();
            } catch (AuthenticatorException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, R.string.login_error, Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, R.string.login_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 5 carries an Account Kit login result. The toast below is shown for every
        // outcome: error, cancel or success.
        if (requestCode == 5) {
            final AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            String toastMessage;
            if (loginResult.getError() != null) {
                toastMessage = loginResult.getError().getErrorType().getMessage();
            } else if (loginResult.wasCancelled()) {
                toastMessage = "Login Cancelled";
            } else {
                if (loginResult.getAccessToken() != null) {
                    toastMessage = "Success:" + loginResult.getAccessToken().getAccountId();

                    // On a token result, the current account is fetched. Success posts LOG_IN on
                    // the bus and finishes, while errors are only logged and the screen stays
                    // open.
                    AccountKit.getCurrentAccount(new AccountKitCallback<com.facebook.accountkit.Account>() {
                        @Override
                        public void onSuccess(com.facebook.accountkit.Account account) {
                            BusProvider.getInstance().post(Action.LOG_IN);
                            finish();
                        }

                        @Override
                        public void onError(AccountKitError accountKitError) {
                            Log.e("phone", "phone error = " + accountKitError.toString());
                            Log.e("phone", "phone onError");
                        }
                    });

                } else {
                    // Without an access token the result holds an authorization code, and the
                    // toast shows its first ten characters, such as "Success:abcdefghij...".
                    toastMessage = String.format(
                            "Success:%s...",
                            loginResult.getAuthorizationCode().substring(0, 10));
                }
            }

            Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
        }

        if (requestCode == 18) { // the account's consent: ask for the token again, or stop waiting
            if (resultCode == RESULT_OK) {
                // Consent was granted, so the whole Google flow runs again from the permission
                // request. This time getAuthToken can return the token directly.
                loginGoogle();
            } else {
                progressDialog.dismiss();
            }
        }

        // Only a successful forgot-password return (code 99) reads data. A non-empty "phoneback"
        // extra prefills the username.
        if (resultCode == RESULT_OK && requestCode == 99) {
            if (!TextUtils.isEmpty(data.getStringExtra("phoneback"))) {
                mUserName.setText(data.getStringExtra("phoneback"));
            }
        }
        // Forwarded for every request code after the checks above. CallbackManager handles only
        // Facebook's own results and turns them into onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause under the same SCREEN name, so the Facebook SDK
        // sees this screen's foreground time.
        AppEventsLogger.activateApp(this, SCREEN);
        AnalyticsUtils.sendScreen(this, this.getClass().getSimpleName());
    }


    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this, SCREEN);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling pending requests keeps their callbacks from showing dialogs or toasts after
        // destruction. The spinner is dismissed so its window is not left attached.
        if (mSubscriptionLogin != null) {
            mSubscriptionLogin.unsubscribe();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (logoutSub != null) {
            logoutSub.unsubscribe();
        }

        super.onDestroy();
    }

    @Subscribe
    public void onAction(Action action) {
        if (action == Action.LOG_IN) {
            finish();
        }
    }


    // Facebook callback

    @Override
    public void onSuccess(LoginResult loginResult) {
        // The token is read from the SDK's current AccessToken, which the SDK has set when this
        // success callback runs.
        String accessToken = AccessToken.getCurrentAccessToken().getToken();
        loginWithFacebook(accessToken);
    }

    @Override
    public void onCancel() {
        // A cancelled Facebook login only removes the spinner, with no message.
        progressDialog.dismiss();
    }

    @Override
    public void onError(FacebookException error) {
        error.printStackTrace();
        progressDialog.dismiss();
        Toast.makeText(this, R.string.login_error, Toast.LENGTH_LONG).show();
    }

    /**
     * Exchanges the Facebook token with the server using the same pattern as login. One retry, a
     * status true reply goes to getUser, status false shows the server message, and a failure
     * shows login_error.
     */
    private void loginWithFacebook(String accessToken) {

        mSubscriptionLogin = FilmApi.loginFacebook(this, accessToken)
                .retry(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        Log.e("jsonElement", "json loginfacebook success");
                        boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                        if (status) {
                            getUser(jsonElement);
                        } else {
                            progressDialog.dismiss();
                            new MaterialDialog.Builder(LoginActivity.this)
                                    .contentColor(Color.BLACK)
                                    .backgroundColor(Color.WHITE)
                                    .content(jsonElement.getAsJsonObject().get("message").getAsString())
                                    .positiveText(R.string.ok)
                                    .show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(LoginActivity.this, R.string.login_error, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Exchanges the Google OAuth token with the server, handling replies exactly as
     * loginWithFacebook does.
     */
    private void loginWithGoogle(String googleToken) {

        mSubscriptionLogin = FilmApi.loginGoogle(this, googleToken)
                .retry(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {

                        Log.e("logingoogle", "logingoogle response received");
                        boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                        if (status) {
                            getUser(jsonElement);
                        } else {
                            progressDialog.dismiss();
                            new MaterialDialog.Builder(LoginActivity.this)
                                    .contentColor(Color.BLACK)
                                    .backgroundColor(Color.WHITE)
                                    .content(jsonElement.getAsJsonObject().get("message").getAsString())
                                    .positiveText(R.string.ok)
                                    .show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(LoginActivity.this, R.string.login_error, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Called only for replies with status true. The spinner is dismissed first, so every outcome
     * here leaves it closed.
     */
    private void getUser(JsonElement jsonElement) {

        Log.e("jsonElement", "jsonElement getUser");

        progressDialog.dismiss();
        int code = jsonElement.getAsJsonObject().get("code").getAsInt();
        // Only codes 0 and 15 count as signed in. For example, code 15 continues to save the user,
        // while code 3 shows login_error and keeps the screen open.
        if (code == 0 || code == 15) {
            // Reads the user from the reply's "data" object with Gson, and each field is then
            // copied into FilmPreferences.
            User user = new Gson().fromJson(jsonElement.getAsJsonObject().get("data"), User.class);

            FilmPreferences.getInstance().setUserId(user.getUserId());
            FilmPreferences.getInstance().setAccessToken(user.getAccessToken());
            FilmPreferences.getInstance().setRefreshToken(user.getRefreshToken());
            FilmPreferences.getInstance().setAvatar(user.getAvatar());
            FilmPreferences.getInstance().setFullName(user.getFullname());
            FilmPreferences.getInstance().setUserName(user.getUsername());
            FilmPreferences.getInstance().setEmail(user.getEmail());
            FilmPreferences.getInstance().setPhoneNumber(user.getPhone());
            FilmPreferences.getInstance().setPassword(user.getPassword());
            FilmPreferences.getInstance().setBirthday(user.getBirthday());
            FilmPreferences.getInstance().setTypeUser(user.getType());
            FilmPreferences.getInstance().setVerify(user.isVerified());
            FilmPreferences.getInstance().setInviteCode(user.getInvite_code());
            FilmPreferences.getInstance().setIsVip(user.isVip());
            FilmPreferences.getInstance().setExpireDate(String.valueOf(user.getExpiry_date()));

            FilmPreferences.getInstance().setUsingCode(user.isUsing_code());

            FilmPreferences.getInstance().setTotalViewVip(user.getTotal_view_vip());
            FilmPreferences.getInstance().setTotalRecent(user.getRecent());
            FilmPreferences.getInstance().setTotalFavourite(user.getFavourite());

            ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
            JSONArray jar = new JSONArray();
            jar.put(user.getUserId());

            // user_id is stored as a one-element JSON array holding the user id. saveEventually
            // queues the save for when it can be sent, and its callback ignores the outcome.
            parseInstallation.put("user_id", jar);
            parseInstallation.saveEventually(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                }
            });

            // Starts SynService with the action "Action.SynToDevice" now that the user's id and
            // tokens are stored.
            Intent intent = new Intent(this, SynService.class);
            intent.setAction("Action.SynToDevice");
            startService(intent);

            Intent in = new Intent();
            in.setAction("LOG_IN");
            // LOG_IN is announced twice: as a system broadcast for receivers, and on the Otto bus
            // for subscribers such as onAction above.
            sendBroadcast(in);
            BusProvider.getInstance().post(Action.LOG_IN);

            // Finishing last ensures the preferences, service start and announcements have already
            // been issued.
            finish();

        } else {
            Toast.makeText(this, R.string.login_error, Toast.LENGTH_LONG).show();
        }
    }
}

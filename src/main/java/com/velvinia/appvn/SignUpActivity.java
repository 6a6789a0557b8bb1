/*
 * Signs up in three asynchronous steps: accept sends the typed number to FilmApi on an IO thread,
 * a reply with true status and code 0 leads to verifyPhone and AccountKit's phone login, and
 * onActivityResult asks AccountKit for the current account and opens UpdateInfoAfterLoginActivity
 * with its number. The server check's Subscription is kept so onDestroy can stop a reply from
 * arriving after the activity is gone.
 */
package com.velvinia.appvn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ctrlplusz.anytextview.AnyEditTextView;
import com.ctrlplusz.anytextview.AnyTextView;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.google.gson.JsonElement;
import com.velvinia.appvn.network.FilmApi;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import vn.dradalix.R;

/**
 * Signs up with a phone number: the film server checks it is free, AccountKit verifies it, then
 * UpdateInfoAfterLoginActivity completes the profile.
 */
public class SignUpActivity extends BaseActivity {
    /**
     * Only this request code is handled in onActivityResult; results for any other code are
     * ignored.
     */
    private static final int REQUEST_ACCOUNT_KIT = 5;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.title)
    AnyTextView mTitle;
    @Bind(R.id.tvDesc)
    AnyTextView tvDesc;
    @Bind(R.id.edtPhone)
    AnyEditTextView edtPhone;

    /**
     * Holds the latest server check so onDestroy can unsubscribe it.
     */
    private Subscription mSubscriptionCheckPhone;

    @OnClick(R.id.btnCancel)
    void cancel() {
        finish();
    }

    @OnClick(R.id.btnAccept)
    void accept() {
        // No format check happens here, unlike the forgot-password screen; the server decides
        // whether the number is acceptable. Final so the callback can pass it to verifyPhone.
        final String phone = edtPhone.getText().toString().trim();
        // The request runs on an IO thread and both callbacks run on the main thread, where the
        // Toast and startActivityForResult must be called.
        mSubscriptionCheckPhone = FilmApi.checkPhoneNumber(this, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                        int code = jsonElement.getAsJsonObject().get("code").getAsInt();
                        // Both conditions are needed: status true with code 0 continues to
                        // verification, while any other pair, such as status true with code 1,
                        // shows the server's message instead.
                        if (status && code == 0) {
                            verifyPhone(phone);
                        } else {
                            Toast.makeText(SignUpActivity.this, jsonElement.getAsJsonObject().get("message").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network and parsing failures get only the generic alert; the throwable
                        // itself is not shown.
                        Toast.makeText(SignUpActivity.this, R.string.alert_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void verifyPhone(String phone) {
        Intent intent = new Intent(this, AccountKitActivity.class);
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN)
                        .setInitialPhoneNumber(new PhoneNumber("84", phone)).build()); // the number typed here is the one verified
        startActivityForResult(intent, REQUEST_ACCOUNT_KIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitle.setText(R.string.sign_up);
        tvDesc.setText(R.string.sign_up_desc);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, and results without data, stop here.
        if (requestCode != REQUEST_ACCOUNT_KIT || data == null) {
            return;
        }
        AccountKitLoginResult loginResult = data.getParcelableExtra(AccountKitLoginResult.RESULT_KEY);
        // An empty user-facing message falls back to the generic alert.
        if (loginResult.getError() != null) {
            Toast.makeText(this, TextUtils.isEmpty(loginResult.getError().getUserFacingMessage()) ? getString(R.string.alert_error) : loginResult.getError().getUserFacingMessage(), Toast.LENGTH_SHORT).show();
        } else if (!loginResult.wasCancelled()) {
            // The number is read back from the signed-in AccountKit account rather than from the
            // field, and passed on as the national number and the country code.
            AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                @Override
                public void onSuccess(Account account) {
                    Intent intent = new Intent(SignUpActivity.this, UpdateInfoAfterLoginActivity.class);
                    intent.putExtra("phone", account.getPhoneNumber().getPhoneNumber());
                    intent.putExtra("country", account.getPhoneNumber().getCountryCode());
                    // Calling finish after startActivity means going back from the next screen
                    // does not return here.
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onError(AccountKitError accountKitError) {
                    Toast.makeText(SignUpActivity.this, TextUtils.isEmpty(accountKitError.getUserFacingMessage()) ? getString(R.string.alert_error) : accountKitError.getUserFacingMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Null until accept has run once.
        if (mSubscriptionCheckPhone != null) {
            mSubscriptionCheckPhone.unsubscribe();
        }
        super.onDestroy();
    }
}

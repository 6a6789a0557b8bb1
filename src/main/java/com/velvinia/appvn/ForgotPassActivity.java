/*
 * Runs password recovery as a chain of activity results: accept checks the typed number and opens
 * AccountKit's phone login, onActivityResult sends the returned token with that number to
 * RepeatPasswordActivity, and that activity's OK result ends this screen. mPhone carries the typed
 * number between the two steps, and mFrom, read in onCreate, picks the title and decides whether
 * to stop after verification.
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
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;

import vn.dradalix.R;

/**
 * Verifies the account's phone number with AccountKit, then sets a new password (RepeatPasswordActivity) and returns
 * the phone as "phoneback". Opened with "from" = "verify", it returns AccountKit's answer to the caller instead.
 */
public class ForgotPassActivity extends BaseActivity {
    /**
     * These request codes let onActivityResult tell the AccountKit result apart from the
     * new-password result.
     */
    private static final int REQUEST_VERIFY = 1;
    private static final int REQUEST_NEW_PASS = 2;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.title)
    AnyTextView mTitle;
    @Bind(R.id.tvDesc)
    AnyTextView tvDesc;
    @Bind(R.id.edtPhone)
    AnyEditTextView edtPhone;

    private String mFrom;
    private String mPhone;

    @OnClick(R.id.btnCancel)
    void cancel() {
        finish();
    }

    @OnClick(R.id.btnAccept)
    void accept() {
        // Saved in a field because onActivityResult sends it on later; trimmed so leading or
        // trailing spaces do not fail the pattern.
        mPhone = edtPhone.getText().toString().trim();
        // An optional plus followed by 9 to 12 digits: a 10-digit number passes, while an 8-digit
        // one, or one with inner spaces or dashes, shows the error and stops here.
        if (!mPhone.matches("\\+?\\d{9,12}")) {
            Toast.makeText(this, R.string.error_phone, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, AccountKitActivity.class);
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN)
                        .setInitialPhoneNumber(new PhoneNumber("84", mPhone)).build()); // the number typed here is the one verified
        startActivityForResult(intent, REQUEST_VERIFY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Absent in the normal flow, which gives null and so the forgot-password title and the
        // full flow.
        mFrom = getIntent().getStringExtra("from");
        mTitle.setText("verify".equals(mFrom) ? R.string.verify : R.string.forgot_password);
        tvDesc.setText(R.string.forgot_pass_desc);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any AccountKit result that carries data is handled whatever its result code; without
        // data nothing happens and the screen stays open.
        if (requestCode == REQUEST_VERIFY && data != null) {
            if ("verify".equals(mFrom)) {
                // The caller receives AccountKit's result code and intent as they are and reads
                // the login result itself.
                setResult(resultCode, data);
                finish();
                return;
            }
            AccountKitLoginResult loginResult = data.getParcelableExtra(AccountKitLoginResult.RESULT_KEY);
            // An error shows AccountKit's user-facing message, or the generic alert when that
            // message is empty; with neither an error nor a token the user stays here to try
            // again.
            if (loginResult.getError() != null) {
                Toast.makeText(this, TextUtils.isEmpty(loginResult.getError().getUserFacingMessage()) ? getString(R.string.alert_error) : loginResult.getError().getUserFacingMessage(), Toast.LENGTH_SHORT).show();
            } else if (loginResult.getAccessToken() != null) {
                Intent intent = new Intent(this, RepeatPasswordActivity.class);
                intent.putExtra("phone", mPhone);
                intent.putExtra("token", loginResult.getAccessToken().getToken());
                startActivityForResult(intent, REQUEST_NEW_PASS);
            }
        } else if (requestCode == REQUEST_NEW_PASS && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("phoneback", data.getStringExtra("phone"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}

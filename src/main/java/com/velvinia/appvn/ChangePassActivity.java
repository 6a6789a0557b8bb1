/*
 * Screen for changing the account password: edtMatkhau1 holds the current password, edtMatkhau2
 * the new one and edtMatkhau3 its confirmation. accept validates them in a fixed order and only
 * then calls changePass, which sends the request through FilmApi on an IO thread and reports the
 * result on the main thread with a toast. onCreate also chains the keyboard Done action from field
 * to field, ending in accept, and shows a clear icon beside each field while it has text.
 */
package com.velvinia.appvn;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ctrlplusz.anytextview.AnyEditTextView;
import com.velvinia.appvn.commons.JsonUtils;
import com.velvinia.appvn.network.FilmApi;
import com.google.gson.JsonElement;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import vn.dradalix.R;

public class ChangePassActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.tvMatkhau1)
    AnyEditTextView edtMatkhau1;
    @Bind(R.id.tvMatkhau2)
    AnyEditTextView edtMatkhau2;
    @Bind(R.id.tvMatkhau3)
    AnyEditTextView edtMatkhau3;
    @Bind(R.id.imgDelete1)
    ImageView imgDelete1;
    @Bind(R.id.imgDelete2)
    ImageView imgDelete2;
    @Bind(R.id.imgDelete3)
    ImageView imgDelete3;

    /**
     * Used with String.matches, so the whole text must fit: one letter or digit, then 3 to 100
     * letters, digits, hyphens, underscores or dots, which gives 4 to 101 characters. For example
     * "ab_12" passes, while "_abc" and "abc" fail.
     */
    private String regexUser = "[0-9a-zA-Z]([0-9a-zA-Z]|[\\-_\\.]){3,100}";

    @OnClick(R.id.btnCancel)
    void cancel() {
        finish();
    }

    @OnClick(R.id.btnAccept)
    void accept() {
        // The regex already rejects spaces, so this check and the pattern check both lead to the
        // same error_valid_pass message.
        if (!edtMatkhau1.getText().toString().contains(" ") && !edtMatkhau2.getText().toString().contains(" ")) {
            // Only the current and new passwords are matched against the pattern; the confirmation
            // is covered because it must later equal the new password.
            if (edtMatkhau1.getText().toString().matches(regexUser) && edtMatkhau2.getText().toString().matches(regexUser)) {
                // The pattern allows 4 characters, and this check raises the minimum to 6: "abcde"
                // passes the pattern but fails here with error_password.
                if (!TextUtils.isEmpty(edtMatkhau1.getText().toString()) && edtMatkhau1.getText().toString().length() >= 6
                        && !TextUtils.isEmpty(edtMatkhau2.getText().toString()) && edtMatkhau2.getText().toString().length() >= 6
                        && !TextUtils.isEmpty(edtMatkhau3.getText().toString()) && edtMatkhau3.getText().toString().length() >= 6) {
                    // The new password and its confirmation must be exactly equal, including
                    // letter case.
                    if (edtMatkhau2.getText().toString().equals(edtMatkhau3.getText().toString())) {
                        changePass(edtMatkhau1.getText().toString(), edtMatkhau2.getText().toString());
                    } else {
                        Toast.makeText(this, R.string.error_password_not_match, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, R.string.error_password, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.error_valid_pass, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.error_valid_pass, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepass);
        ButterKnife.bind(this);

        configToolbar();
        // Done on the first field moves focus to the second. Returning false lets the editor's
        // default Done handling run as well.
        edtMatkhau1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) edtMatkhau2.requestFocus();
                return false;
            }
        });

        edtMatkhau2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) edtMatkhau3.requestFocus();
                return false;
            }
        });
        edtMatkhau3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the last field runs the same validation as the accept button.
                if (actionId == EditorInfo.IME_ACTION_DONE) accept();
                return false;
            }
        });

        edtMatkhau1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field has text; emptying the field
                // through the icon fires this watcher again and hides the icon.
                if (edtMatkhau1.getText().length() > 0)
                    imgDelete1.setVisibility(View.VISIBLE);
                else
                    imgDelete1.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtMatkhau2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtMatkhau2.getText().length() > 0)
                    imgDelete2.setVisibility(View.VISIBLE);
                else
                    imgDelete2.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtMatkhau3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtMatkhau3.getText().length() > 0)
                    imgDelete3.setVisibility(View.VISIBLE);
                else
                    imgDelete3.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imgDelete1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also triggers the watcher above, which hides this icon.
                edtMatkhau1.setText("");
            }
        });

        imgDelete2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtMatkhau2.setText("");
            }
        });

        imgDelete3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtMatkhau3.setText("");
            }
        });
    }

    private void changePass(String oldPass, String newPass) {
        // retry(7) resubscribes to the FilmApi observable up to seven more times on error before
        // the error callback runs. subscribeOn and observeOn keep the request off the main thread,
        // while both callbacks run on the main thread so they can show toasts and call finish.
        FilmApi.changePass(this, oldPass, newPass)
                .retry(7)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        Log.e("changepass","changepass = "+jsonElement);
                        // JsonUtils.checkJson decides success; on success the screen closes, and
                        // otherwise the response's "message" string is shown.
                        if (JsonUtils.checkJson(jsonElement)) {
                            Toast.makeText(ChangePassActivity.this, "Đổi mật khẩu thành công", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(ChangePassActivity.this, jsonElement.getAsJsonObject().get("message").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error still left after the retries shows the generic alert_error
                        // text.
                        Log.e("ChangePassActivity", "changepass error = " + throwable.getMessage());
                        Toast.makeText(ChangePassActivity.this, getString(R.string.alert_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void configToolbar() {
        setSupportActionBar(toolbar);
        // Unlike the About screens, no custom heading text is set; the built-in title is hidden
        // and the Up arrow is shown.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}

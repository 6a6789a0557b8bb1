/*
 * Shows the stored name and e-mail in editable fields and, on Accept, sends them plus whatever
 * putFields adds to the server, then stores the profile the server returns. The request runs on an
 * IO thread and its result is handled on the main thread. On success the stored name, e-mail and
 * phone are replaced, an update_user broadcast is sent and the screen finishes with RESULT_OK.
 * Otherwise the server's message or a generic error is shown. onDestroy unsubscribes the request
 * so its callbacks do not reach a destroyed screen.
 */
package com.velvinia.appvn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ctrlplusz.anytextview.AnyEditTextView;
import com.ctrlplusz.anytextview.AnyTextView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.JsonUtils;
import com.velvinia.appvn.model.User;
import com.velvinia.appvn.network.FilmApi;

import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import vn.dradalix.R;

/**
 * Edits the signed-in user's full name and e-mail; the More tab shows the saved profile (broadcast update_user).
 */
public class AccountSettings extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.title)
    AnyTextView mTitle;
    @Bind(R.id.edtFullName)
    AnyEditTextView edtFullName;
    @Bind(R.id.edtEmail)
    AnyEditTextView edtEmail;
    @Bind(R.id.edtPhone)
    AnyEditTextView edtPhone;

    /**
     * Holds the most recent update request so onDestroy can cancel it; each Accept overwrites it.
     */
    private Subscription mSubscriptionUpdate;

    @OnClick(R.id.btnCancel)
    void cancel() {
        finish();
    }

    @OnClick(R.id.btnAccept)
    void accept() {
        HashMap<String, String> fields = new HashMap<>();
        // Values are trimmed before sending, so input made only of spaces goes out as an empty
        // string; nothing here rejects empty values.
        fields.put("fullname", edtFullName.getText().toString().trim());
        fields.put("email", edtEmail.getText().toString().trim());
        // Runs before the request is built, so any keys a subclass adds are sent with fullname and
        // email; the base version adds none.
        putFields(fields);
        mSubscriptionUpdate = FilmApi.updateUserInfo(this, fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        // checkJson decides success; on failure the body's message field is shown
                        // instead, and the screen stays open for another try.
                        if (JsonUtils.checkJson(jsonElement)) {
                            // The saved user comes back under data, and the phone stored next is
                            // taken from it even when this screen sent none.
                            User user = new Gson().fromJson(jsonElement.getAsJsonObject().get("data"), User.class);
                            FilmPreferences.getInstance().setFullName(user.getFullname());
                            FilmPreferences.getInstance().setEmail(user.getEmail());
                            FilmPreferences.getInstance().setPhoneNumber(user.getPhone());
                            // Sent after the preferences are written, so receivers that re-read
                            // them see the new values.
                            sendBroadcast(new Intent("update_user"));
                            Toast.makeText(AccountSettings.this, R.string.update_profile_success, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(AccountSettings.this, jsonElement.getAsJsonObject().get("message").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(AccountSettings.this, R.string.alert_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Adds what this screen saves besides the name and e-mail.
     */
    protected void putFields(HashMap<String, String> fields) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitle.setText(R.string.account_settings);
        // Pre-fills from the locally stored profile rather than fetching it from the server.
        edtFullName.setText(FilmPreferences.getInstance().getFullName());
        edtEmail.setText(FilmPreferences.getInstance().getEmail());
    }

    @Override
    protected void onDestroy() {
        // Null when Accept was never tapped.
        if (mSubscriptionUpdate != null) {
            mSubscriptionUpdate.unsubscribe();
        }
        super.onDestroy();
    }
}

/*
 * Collects a new password twice, checks it on the device, and sends it to the reset-password API
 * together with the phone number and token from the launching intent. onCreate binds the views,
 * reads the intent extras and opens the keyboard. It also installs listeners that recolour the
 * Accept button and chain the keyboard's Done action from the first field to the second and then
 * to accept. accept runs its checks in a fixed order and shows a toast for the first failure; only
 * matching passwords reach resetPass. On a successful response the activity returns RESULT_OK with
 * the server's phone number to its caller and finishes.
 */
package com.velvinia.appvn;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ctrlplusz.anytextview.AnyButton;
import com.ctrlplusz.anytextview.AnyEditTextView;
import com.velvinia.appvn.network.FilmApi;
import com.google.gson.JsonElement;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import vn.dradalix.R;

public class RepeatPasswordActivity extends BaseActivity {
    @Bind(R.id.edtPass)
    AnyEditTextView edtPass;
    @Bind(R.id.edtRepeatPass)
    AnyEditTextView edtRepeatPass;
    @Bind(R.id.btnCancel)
    AnyButton btnCancel;
    @Bind(R.id.btnAccept)
    AnyButton btnAccept;
    /**
     * Phone number from the "phone" extra, passed unchanged to the reset call.
     */
    private String phone;
    /**
     * Starts empty, but getExtrarData overwrites it with the "token" extra, which is null when
     * that extra is absent.
     */
    private String token = "";
    /**
     * Requires an alphanumeric first character followed by 3 to 100 letters, digits, hyphens,
     * underscores or dots. That makes 4 to 101 characters in total, with no spaces.
     */
    private String regexUser = "[0-9a-zA-Z]([0-9a-zA-Z]|[\\-_\\.]){3,100}";

    /**
     * Closes the screen without setting a result, so the caller receives RESULT_CANCELED.
     */
    @OnClick(R.id.btnCancel)
    void cancel() {
        this.finish();
    }

    @OnClick(R.id.btnAccept)
    void accept() {
        // Checks run in this order, and the first failure shows its toast: the pattern on both
        // fields, then non-empty, then a minimum length of 6, then spaces, then equality. Example:
        // "abc12" passes the pattern (5 characters) but fails the length check and shows
        // error_password.
        if (!edtPass.getText().toString().matches(regexUser) || !edtRepeatPass.getText().toString().matches(regexUser)) {
            Toast.makeText(this, R.string.error_valid_pass, Toast.LENGTH_SHORT).show();
        }else{
            if (!TextUtils.isEmpty(edtPass.getText().toString())
                    && !TextUtils.isEmpty(edtRepeatPass.getText().toString())) {
                if (edtPass.getText().toString().length() < 6 || edtRepeatPass.getText().toString().length() < 6) {
                    Toast.makeText(this, R.string.error_password, Toast.LENGTH_SHORT).show();
                } else {


                    if (isWhiteSpaces(edtPass.getText().toString()) || isWhiteSpaces(edtRepeatPass.getText().toString())) {
                        Toast.makeText(this, R.string.error_valid_pass, Toast.LENGTH_SHORT).show();
                    } else {
                        // The request is sent only here, with both fields equal; the first field's
                        // text is used as the new password.
                        if(edtPass.getText().toString().equals(edtRepeatPass.getText().toString())){
                            resetPass(phone, edtPass.getText().toString());
                        }else{
                            Toast.makeText(this, R.string.not_equal, Toast.LENGTH_SHORT).show();
                        }

                    }

                }
            } else {
                Toast.makeText(this, R.string.need_input_pass, Toast.LENGTH_SHORT).show();

            }
        }

    }

    /**
     * Reports true when s contains an ASCII space character; tabs and other whitespace are not
     * detected.
     */
    boolean isWhiteSpaces(String s)  // Check white spaces
    {
        boolean bl = false;
        if (s.contains(" ")) {
            bl = true;
        }


        return bl;
    }

    /**
     * Runs the request on the io scheduler and handles the result on the main thread, where the
     * toasts, setResult and finish have to run.
     */
    private void resetPass(String phone, String pass) {
        FilmApi.resetPass(this, phone, pass,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {

                        Log.e("resetpass", "resetpass  = " + jsonElement.toString());
                        boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                        int code = jsonElement.getAsJsonObject().get("code").getAsInt();
                        // There are three outcomes. Status true with code 0 is success; status
                        // true with any other code shows a fixed message; status false shows the
                        // server's own message.
                        if (status) {
                            if(code == 0){
                                // On success, the phone number from data.phone, not the one that
                                // was sent, goes back to the caller in the "phone" extra with
                                // RESULT_OK.
                                String phoneBack = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("phone").getAsString();

                                Toast.makeText(RepeatPasswordActivity.this, jsonElement.getAsJsonObject().get("message").getAsString(), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.putExtra("phone", phoneBack);
                                setResult(RESULT_OK, intent);
                                finish();
                            }else {
                                Toast.makeText(RepeatPasswordActivity.this, "Số điện thoại không hợp lệ", Toast.LENGTH_SHORT).show();

                            }


                        }else{
                            Toast.makeText(RepeatPasswordActivity.this, jsonElement.getAsJsonObject().get("message").getAsString(), Toast.LENGTH_SHORT).show();

                        }


                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors from the request are only printed; the user sees no message and
                        // stays on the screen.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Reads phone and token from the launching intent; either becomes null when its extra is
     * missing.
     */
    private void getExtrarData() {
        if (getIntent() != null) {
            phone = getIntent().getStringExtra("phone");
            token = getIntent().getStringExtra("token");

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeatpass);

        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout. It must also come before any use of edtPass or btnAccept below.
        ButterKnife.bind(this);
        getExtrarData();

        edtPass.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the user can type into the focused edtPass at once.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);


        // Both watchers give the same result: Accept uses the normal selector when either field
        // has text, and the grey "_gr" selector only when both are empty. Example: clearing
        // edtPass while edtRepeatPass holds "a" keeps the normal background.
        edtPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtPass.getText().length() > 0) {
                    // setBackground exists from API 16 (Jelly Bean); older versions use
                    // setBackgroundDrawable instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        btnAccept.setBackground(getResources().getDrawable(R.drawable.selector_more_button_feature_page));
                    } else {
                        btnAccept.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_more_button_feature_page));
                    }

                } else {
                    if (edtRepeatPass.getText().length() > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            btnAccept.setBackground(getResources().getDrawable(R.drawable.selector_more_button_feature_page));
                        } else {
                            btnAccept.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_more_button_feature_page));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            btnAccept.setBackground(getResources().getDrawable(R.drawable.selector_more_button_feature_page_gr));
                        } else {
                            btnAccept.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_more_button_feature_page_gr));
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Mirrors the first watcher with the fields swapped, so the button colour is correct
        // whichever field changes last.
        edtRepeatPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtRepeatPass.getText().length() > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        btnAccept.setBackground(getResources().getDrawable(R.drawable.selector_more_button_feature_page));
                    } else {
                        btnAccept.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_more_button_feature_page));

                    }
                } else {
                    if (edtPass.getText().length() > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            btnAccept.setBackground(getResources().getDrawable(R.drawable.selector_more_button_feature_page));
                        } else {
                            btnAccept.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_more_button_feature_page));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            btnAccept.setBackground(getResources().getDrawable(R.drawable.selector_more_button_feature_page_gr));
                        } else {
                            btnAccept.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_more_button_feature_page_gr));
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setUpKey();
    }

    private void setUpKey() {
        // Done in the first field moves focus to the repeat field. Returning false leaves the
        // editor's default handling of the action in place.
        edtPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    edtRepeatPass.requestFocus();
                }
                return false;
            }
        });
        edtRepeatPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done in the repeat field runs the same checks and request as tapping Accept.
                    accept();
                }
                return false;
            }
        });
    }
}

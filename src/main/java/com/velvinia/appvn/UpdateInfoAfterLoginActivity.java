package com.velvinia.appvn;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

import vn.dradalix.R;

/**
 * After a phone number is verified (extras phone and country): saves it with the user's name and e-mail.
 */
public class UpdateInfoAfterLoginActivity extends AccountSettings {

    private String mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle.setText(R.string.update_info);
        mPhone = "+" + getIntent().getStringExtra("country") + getIntent().getStringExtra("phone");
        edtPhone.setText(mPhone);
        edtPhone.setVisibility(View.VISIBLE);
    }

    @Override
    protected void putFields(HashMap<String, String> fields) {
        fields.put("phone", mPhone);
    }
}

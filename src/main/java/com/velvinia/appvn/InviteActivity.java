/*
 * Shows the activity_invite layout and has no other behaviour.
 */
package com.velvinia.appvn;

import android.os.Bundle;

import vn.dradalix.R;

public class InviteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
    }
}

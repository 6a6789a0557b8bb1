/*
 * Shows whether the stored account is VIP and offers two buttons. One starts the package list for
 * a result with request code 2208, the other opens the transaction history without waiting for a
 * result. A RESULT_OK from the package list is passed on to this screen's caller before it
 * finishes, so a completed payment closes the package list, this screen and hands RESULT_OK
 * further back.
 */
package com.velvinia.appvn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.velvinia.appvn.commons.FilmPreferences;

import vn.dradalix.R;

/**
 * Renew VIP: the account's VIP state and benefits, the way to the VIP packages and the payment history.
 * Gives RESULT_OK back once a package was paid for, so the caller reloads the account.
 */
public class TotalInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_payhub);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((TextView) findViewById(R.id.tvTypeAcc)).setText(FilmPreferences.getInstance().isVip()
                ? R.string.vip_account : R.string.normal_account);
        // The request code 2208 must equal the one checked in onActivityResult, or a completed
        // purchase would not close this screen.
        findViewById(R.id.choosePackage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(TotalInfoActivity.this, PackageInfomationActivity.class), 2208);
            }
        });
        findViewById(R.id.historyTransaction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a result, so nothing that happens in the history affects this
                // screen.
                startActivity(new Intent(TotalInfoActivity.this, HistoryTransactionActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results leave the screen open.
        if (requestCode == 2208 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}

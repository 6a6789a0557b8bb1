/*
 * Shows a bank payment page in a WebView below a toolbar. The toolbar's title line is the amount
 * followed by " VND", and both values come from the launching intent's string extras, read once in
 * onCreate.
 */
package com.velvinia.appvn.fragment.payment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velvinia.appvn.BaseActivity;

import vn.dradalix.R;

/** The bank's payment page (extra "url") for the amount (extra "amount") BankFragment was given by the server. */
public class BankViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_payhub);
        // The toolbar must be installed as the support action bar first, or getSupportActionBar
        // below would have no bar to configure.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.tvTitlepay)).setText(getIntent().getStringExtra("amount") + " VND");

        WebView webView = (WebView) findViewById(R.id.webview_bank);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links the page follows inside this WebView instead of
        // handing them to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

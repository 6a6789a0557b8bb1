/*
 * Shows the VIP benefits text, reusing the About screen's layout with a different heading and
 * description. onCreate sets the layout, binds views, configures the toolbar, then sets the text;
 * the description can only be set after binding has filled tvDescription.
 */
package com.velvinia.appvn;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ctrlplusz.anytextview.AnyTextView;

import vn.dradalix.R;

public class AboutVipActivity extends BaseActivity {

    @Bind(R.id.toolbar_payhub)
    Toolbar toolbar;
    @Bind(R.id.tvTitlepay)
    AnyTextView tvTitlePay;
    @Bind(R.id.tvDesc)
    AnyTextView tvDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout as AboutActivity is inflated, so the ids bound above must exist in
        // activity_about.
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        configToolbar();

        tvDescription.setText(getString(R.string.description_about_vip));
    }

    private void configToolbar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar, so the order here
        // matters.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The built-in title is hidden and the heading goes into tvTitlePay.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvTitlePay.setText("Quyền lợi của VIP");
    }
}

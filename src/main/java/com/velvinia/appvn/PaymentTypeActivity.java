/*
 * Shows the package passed as extra package in the title and switches between four payment forms
 * with a row of tabs. Each tab is a view whose click goes to onClick, which colours the tapped
 * tab, builds the matching fragment and replaces the container's content with it. The card form
 * opens on first start; after recreation the restored fragment is kept.
 */
package com.velvinia.appvn;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.velvinia.appvn.commons.ResourceUtils;
import com.velvinia.appvn.fragment.payment.BankFragment;
import com.velvinia.appvn.fragment.payment.CardFragment;
import com.velvinia.appvn.fragment.payment.PromoCodeFragment;
import com.velvinia.appvn.fragment.payment.SmsFragment;
import com.velvinia.appvn.model.PackagePayment;

import vn.dradalix.R;

/**
 * Pays for the package given as extra "package": tabs for a scratch card, a bank transfer, an SMS and a promo code.
 * The card tab sets RESULT_OK and finishes this screen once the payment went through.
 */
public class PaymentTypeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Every id listed here gets this activity as click listener; in onClick any id not matched
     * explicitly falls through to the card form.
     */
    private static final int[] TABS = {R.id.tabCard, R.id.tabBank, R.id.tabSms, R.id.tabPromo};
    private PackagePayment packagePayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_type);
        packagePayment = getIntent().getParcelableExtra("package");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_payhub);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.tvTitlepay)).setText(packagePayment.getName() + " - " + packagePayment.getAmount() / 1000 + ".000 VND");

        for (int tab : TABS) {
            findViewById(tab).setOnClickListener(this);
        }
        if (savedInstanceState == null) {
            // Goes through onClick so the first form and the tab colours are set exactly as by a
            // tap.
            onClick(findViewById(R.id.tabCard));
        }
    }

    @Override
    public void onClick(View v) {
        // Every tab is recoloured on each click, so only the one whose id equals the clicked
        // view's keeps the highlight colour.
        for (int tab : TABS) {
            ((TextView) findViewById(tab)).setTextColor(tab == v.getId()
                    ? ResourceUtils.getColor(this, R.color.primary_color_widget_in_toolbar) : Color.WHITE);
        }
        Fragment fragment;
        if (v.getId() == R.id.tabBank) {
            fragment = BankFragment.newInstance(packagePayment);
        } else if (v.getId() == R.id.tabSms) {
            fragment = SmsFragment.newInstance();
        } else if (v.getId() == R.id.tabPromo) {
            fragment = PromoCodeFragment.newInstance();
        } else {
            fragment = CardFragment.newInstance(packagePayment);
        }
        // replace keeps a single form in the container; the change is not put on the back stack,
        // so Back leaves the screen instead of stepping through earlier tabs.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_payment, fragment).commit();
    }
}

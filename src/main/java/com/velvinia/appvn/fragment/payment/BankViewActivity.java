package com.velvinia.appvn.fragment.payment;

import android.support.v7.app.AppCompatActivity;

public class BankViewActivity extends AppCompatActivity {
}

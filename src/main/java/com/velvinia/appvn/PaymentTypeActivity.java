package com.velvinia.appvn;

import android.support.v7.app.AppCompatActivity;

public class PaymentTypeActivity extends AppCompatActivity {
}

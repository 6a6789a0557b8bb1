package com.velvinia.appvn.service;

import android.app.IntentService;
import android.content.Intent;

public class SynService extends IntentService {

    public SynService() {
        super("SynService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}

/*
 * Receives the Google account the user picked.
 */
package com.velvinia.appvn.fragment.listener;

import android.accounts.Account;

public interface ChooseGoogleAccountCallback {
    void onChoosedGoogleAccount(Account account);
}

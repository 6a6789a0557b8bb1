/*
 * A fragment whose hooks do nothing: it reports layout id 0 and does no view setup or data
 * loading.
 */
package com.velvinia.appvn.fragment;

import android.os.Bundle;

public class LoginFragment extends BaseFragment {


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {

    }
}

/*
 * A pay-by-SMS screen. Once the activity exists, it shows message text built from a fixed prefix
 * and the stored invite code. The OK button opens the device's messaging app with that same text
 * prefilled for a fixed number, and cancel finishes the host activity.
 */
package com.velvinia.appvn.fragment.payment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.Bind;
import butterknife.OnClick;

import com.ctrlplusz.anytextview.AnyTextView;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.fragment.BaseFragment;

import vn.dradalix.R;

public class SmsFragment extends BaseFragment {
    @Bind(R.id.tvContentSms)
    AnyTextView tvContentSms;

    @Override
    protected boolean autoLoadData() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sms;
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // autoLoadData returns false, so the text is filled here, after the views are bound.
        loadData();
    }

    @Override
    protected void loadData() {
        tvContentSms.setText("PAY aPhim "+ FilmPreferences.getInstance().getInviteCode());
    }

    @OnClick(R.id.btnOk)
    void sendSms() {
        // The int is concatenated into an sms: URI and opened with ACTION_VIEW, which opens a
        // messaging app rather than sending directly.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + 7769));
        intent.putExtra("sms_body", "PAY aPhim "+ FilmPreferences.getInstance().getInviteCode());
        // Started from the activity with request code 10, so the result reaches the activity's
        // onActivityResult, not this fragment's.
        getActivity().startActivityForResult(intent, 10);
    }
    @OnClick(R.id.btnCancel)
    void cancel() {
        getActivity().finish();
    }

    public static SmsFragment newInstance() {
        Bundle args = new Bundle();
        SmsFragment fragment = new SmsFragment();
        fragment.setArguments(args);
        return fragment;
    }

}

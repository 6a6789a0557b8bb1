/*
 * A screen for entering a promo code. The send button trims the input, rejects it if empty, and
 * otherwise posts it through FilmApi.sendPromocode on the io scheduler, with results handled on
 * the main thread. A success response is only logged, and a failure shows a generic error toast if
 * the fragment is still attached; cancel finishes the host activity.
 */
package com.velvinia.appvn.fragment.payment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.ctrlplusz.anytextview.AnyEditTextView;
import com.velvinia.appvn.fragment.BaseFragment;
import com.velvinia.appvn.network.FilmApi;
import com.google.gson.JsonElement;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.dradalix.R;

public class PromoCodeFragment extends BaseFragment {
    @Bind(R.id.edtpromoCode)
    AnyEditTextView edtPromoCode;

    @Override
    protected boolean autoLoadData() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_promocode;
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {

    }

    @OnClick(R.id.btnSenPro)
    void sendPromocode(){
        // Trimming first means input of only whitespace is treated as empty and shows the toast
        // instead of sending.
        if(TextUtils.isEmpty(edtPromoCode.getText().toString().trim())){
            Toast.makeText(getActivity(),"Vui lòng nhập dữ liệu !", Toast.LENGTH_SHORT).show();
        }else {
            sendPromoCode(edtPromoCode.getText().toString().trim());
        }
    }

    @OnClick(R.id.btnCancelPro)
    void cancel(){getActivity().finish();}



    private void sendPromoCode(String promocode) {
        // The subscription is not stored, so the callbacks can still arrive after the fragment is
        // gone; that is why the error callback checks isAdded before using getActivity.
        FilmApi.sendPromocode(getActivity(), promocode).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        Log.e("jsonElement", "send code json = " + jsonElement.toString());

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("jsonElement", "send code error = " + throwable.toString());
                        // isAdded is false once the fragment is detached, when getActivity may be
                        // null and the toast would have no context.
                        if (isAdded()) {
                            Toast.makeText(getActivity(), R.string.alert_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    @Override
    protected void loadData() {

    }

    /**
     * Sets an empty argument bundle; nothing in this fragment reads arguments back.
     */
    public static PromoCodeFragment newInstance() {
        Bundle args = new Bundle();
        PromoCodeFragment fragment = new PromoCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

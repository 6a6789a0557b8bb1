/*
 * A payment screen where the user picks one of three carriers, types a card code and serial, and
 * submits them. The int field check holds the choice: the three row handlers set it and call
 * setState to highlight the matching indicator view. payCard maps check through getVendor into the
 * vendor string sent to FilmApi.paymentCard, along with the package type read from the arguments
 * in setupView and the stored user id. A success with a non-empty amount finishes the host
 * activity with RESULT_OK, and the pending request held in mSubscription is cancelled in
 * onDestroy. setupView also turns part of the support text into a link that opens an email
 * chooser.
 */
package com.velvinia.appvn.fragment.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.ctrlplusz.anytextview.AnyEditTextView;
import com.ctrlplusz.anytextview.AnyTextView;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.fragment.BaseFragment;
import com.velvinia.appvn.model.PackagePayment;
import com.velvinia.appvn.network.FilmApi;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.dradalix.R;

public class CardFragment extends BaseFragment {
    @Bind(R.id.check_mobiphone)
    View mobiphone;

    @Bind(R.id.check_viettel)
    View viettel;

    @Bind(R.id.check_vinaphone)
    View vinaphone;

    @Bind(R.id.edtInputCode)
    AnyEditTextView edtInputCode;

    @Bind(R.id.tvSupport)
    AnyTextView tvSupport;

    @Bind(R.id.edtInputSeri)
    AnyEditTextView edtInputSerial;

    /**
     * Read from the "package" argument in setupView and stays null unless the fragment was built
     * with newInstance; payCard calls getType on it.
     */
    private PackagePayment packagePayment;
    /**
     * Only the latest payment request is kept: a second submit replaces the reference, and
     * onDestroy unsubscribes whichever one is current.
     */
    private Subscription mSubscription;


    /**
     * Returning false leaves loading to onActivityCreated, which calls loadData itself once the
     * views are bound.
     */
    @Override
    protected boolean autoLoadData() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card;
    }

    @OnClick(R.id.rl_mobiphone)
    void checkMobile() {
        // Focus ends on the serial field because it is requested last, while the keyboard request
        // names the code field; SHOW_IMPLICIT makes that request a hint the system may decline.
        edtInputCode.requestFocus();
        edtInputSerial.requestFocus();
        InputMethodManager lManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        lManager.showSoftInput(edtInputCode, InputMethodManager.SHOW_IMPLICIT);
        // Index 1 is the value both getVendor and setState read for this row.
        check = 1;
        setState(check);
    }

    @OnClick(R.id.rl_vinaphone)
    void checkVinaPhone() {
        edtInputCode.requestFocus();
        edtInputSerial.requestFocus();
        InputMethodManager lManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        lManager.showSoftInput(edtInputCode, InputMethodManager.SHOW_IMPLICIT);
        // Index 2, read by getVendor and setState for this row.
        check = 2;
        setState(check);

    }

    @OnClick(R.id.rl_viettel)
    void checkViettel() {
        edtInputCode.requestFocus();
        edtInputSerial.requestFocus();
        InputMethodManager lManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        lManager.showSoftInput(edtInputCode, InputMethodManager.SHOW_IMPLICIT);
        // Index 0, the same as the initial value of check.
        check = 0;
        setState(check);

    }

    @OnClick(R.id.btnCancel)
    void cancel() {
        // Finishes the whole host activity, not just this fragment, without setting a result.
        getActivity().finish();
    }

    @OnClick(R.id.btnOk)
    void payCard() {
        // Both fields are trimmed first, so input of only spaces counts as empty and no request is
        // sent.
        if (TextUtils.isEmpty(edtInputCode.getText().toString().trim()) || TextUtils.isEmpty(edtInputSerial.getText().toString().trim())) {
            Toast.makeText(getActivity(), "Vui lòng nhập dữ liệu !", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("check", "check = " + check);
            Log.e("check", "card_serial = " + edtInputSerial.getText().toString().trim());
            Log.e("check", "vendor = " + getVendor(check));
            Log.e("state", "state = ");
            Log.e("state", "target = ");
            // The request id is the current time in milliseconds followed by one random digit from
            // 0 to 9. For example, 1234567890123 and 7 give "12345678901237", so ids made in the
            // same millisecond differ only by that digit.
            String uuid = String.valueOf(System.currentTimeMillis()) + String.valueOf(random.nextInt(10));
            Log.e("uuid", "uuid = " + uuid);
            // Network work runs on the io scheduler and the callbacks run on the main thread,
            // where the toasts and finish calls need to happen.
            mSubscription = FilmApi.paymentCard(getActivity(), uuid , edtInputCode.getText().toString().trim(), edtInputSerial.getText().toString().trim(),
                    getVendor(check), packagePayment.getType(), FilmPreferences.getInstance().getUserId().trim())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<JsonElement>() {
                        @Override
                        public void call(JsonElement jsonElement) {
                            Log.e("jsonElement", "payCard json = " + jsonElement.toString());
                            // The body is read as an object with an integer error_code and a
                            // string message.
                            int error_code = jsonElement.getAsJsonObject().get("error_code").getAsInt();
                            // The server's message is shown whatever the error code is.
                            Toast.makeText(getActivity(), jsonElement.getAsJsonObject().get("message").getAsString(), Toast.LENGTH_SHORT).show();
                            // Only error_code 0 counts as success; data must then hold amount,
                            // transaction_id and time as strings.
                            if(error_code == 0){
                                JsonObject jsonObject = jsonElement.getAsJsonObject().get("data").getAsJsonObject();
                                String amount = jsonObject.get("amount").getAsString();
                                jsonObject.get("transaction_id").getAsString();
                                jsonObject.get("time").getAsString();
                                Log.e("amount", "amount = " + amount);
                                // The screen closes with RESULT_OK only when amount is non-empty;
                                // an empty amount leaves it open after the toast.
                                if (!TextUtils.isEmpty(amount)){
                                    Intent intent = new Intent();
                                    getActivity().setResult(Activity.RESULT_OK , intent);
                                    getActivity().finish();
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.toString();
                            // A failed request shows only the generic alert_error text.
                            Toast.makeText(getActivity(), R.string.alert_error, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Stores packagePayment as a Parcelable under "package", the key setupView reads back.
     */
    public static CardFragment newInstance(PackagePayment packagePayment) {
        Bundle args = new Bundle();
        args.putParcelable("package", packagePayment);
        CardFragment fragment = new CardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a prefilled support email and opens a chooser for it; the link span set up in
     * setupView calls it.
     */
    public void feedback() {
        try {
            String temp = "\nGửi BQT aPhim, Tên tài khoản của tôi là %s\nThiết bị tôi đang dùng là: %s\nTôi gặp vấn đề như sau :\n\n\n\nMong BQT sớm giải đáp thắc mắc của tôi! Trân trọng và cảm ơn!\n--------------------------\nPhiên bản aPhim: %s \nAndroid version : %s \n";
            String name = "Guest";
            String phone = Build.MODEL;
            String androidOS = Build.VERSION.RELEASE;
            // versionName and versionCode are combined, e.g. "2.1" and 15 give "2.1 - build 15".
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName + " - build " + pInfo.versionCode;
            // The signed-in user name replaces "Guest" only when the stored access token is
            // non-empty.
            if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
                name = FilmPreferences.getInstance().getUserName();
            }
            // The placeholders fill in order: account name, device model, app version string,
            // Android release.
            String message = String.format(temp, name, phone, version, androidOS);

            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
            // addresses.
            Intent send = new Intent(Intent.ACTION_SENDTO);
            Uri uri = Uri.fromParts("mailto", "feedback@mail.example", null);
            send.setData(uri);
            send.putExtra(Intent.EXTRA_SUBJECT, "Phản hồi, báo lỗi aPhim");
            send.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(send, getString(R.string.send_email)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Source of the trailing digit in the payment request id.
     */
    Random random = new Random();

    @Override
    protected void setupView(Bundle savedInstanceState) {
        String feedback = getString(R.string.suport_card);
        SpannableString hyperText = new SpannableString(feedback);
        // The link runs from the first "fee" to three characters past the first ".co". The
        // suport_card string must contain both, in that order, or setSpan gets invalid bounds.
        int startIndex = feedback.indexOf("fee");
        int endIndex = feedback.indexOf(".co") + 3;
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                feedback();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Super is not called, so the default link colour from ClickableSpan is not
                // applied; only the underline is.
                ds.setUnderlineText(true); // set to false to remove underline
            }
        };
        hyperText.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSupport.setText(hyperText, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod is what routes taps on the ClickableSpan to its onClick.
        tvSupport.setMovementMethod(LinkMovementMethod.getInstance());

        if (getArguments() != null) {
            packagePayment = getArguments().getParcelable("package");
        }
        edtInputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the views are bound, so setState can safely touch the indicator views.
        loadData();
    }

    @Override
    protected void loadData() {
        // Resets the highlight to index 0 to match the initial value of check; check itself is not
        // changed here.
        setState(0);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops the payment callbacks from running after the fragment is destroyed,
        // when getActivity would return null.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Maps the index to a vendor string; 0 and any value other than 1 or 2 give the same default
     * string.
     */
    public String getVendor(int check) {
        String initVendor = "viettel";
        if (check == 0) {
            initVendor = "viettel";
        } else if (check == 1) {
            initVendor = "mobifone";
        } else if (check == 2) {
            initVendor = "vinaphone";
        }
        return initVendor;
    }

    // Selected carrier: 0 = viettel, 1 = mobifone, 2 = vinaphone
    private int check = 0;

    /**
     * Colours exactly one indicator red and clears the other two, and a value outside 0 to 2
     * changes nothing. The parameter shadows the field, so callers pass the index explicitly.
     */
    public void setState(int check) {
        if (check == 0) {
            mobiphone.setBackgroundColor(Color.TRANSPARENT);
            viettel.setBackgroundColor(Color.RED);
            vinaphone.setBackgroundColor(Color.TRANSPARENT);
        } else if (check == 1) {
            mobiphone.setBackgroundColor(Color.RED);
            viettel.setBackgroundColor(Color.TRANSPARENT);
            vinaphone.setBackgroundColor(Color.TRANSPARENT);
        } else if (check == 2) {
            mobiphone.setBackgroundColor(Color.TRANSPARENT);
            viettel.setBackgroundColor(Color.TRANSPARENT);
            vinaphone.setBackgroundColor(Color.RED);
        }
    }
}

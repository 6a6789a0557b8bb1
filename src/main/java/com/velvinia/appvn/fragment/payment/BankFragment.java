/*
 * Bank payment screen. setupView reads the chosen PackagePayment from the arguments. loadData, run
 * from onActivityCreated, turns part of the support text into a link to an email chooser and calls
 * getData1, which fills the spinner with packages and preselects the one matching the passed
 * amount. On OK, send takes the amount of the selected spinner entry, and payment asks the server
 * for a bank transaction and opens BankViewActivity with the returned URL. The payment
 * subscription is kept so onDestroy can cancel it.
 */
package com.velvinia.appvn.fragment.payment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.ctrlplusz.anytextview.AnyTextView;
import com.velvinia.appvn.commons.DeviceUtils;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.fragment.BaseFragment;
import com.velvinia.appvn.model.PackagePayment;
import com.velvinia.appvn.network.FilmApi;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Random;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.dradalix.R;

public class BankFragment extends BaseFragment {
    /**
     * Package passed in through newInstance. Its amount controls how send and getData1 treat the
     * spinner, with 10000 handled as a special case.
     */
    private PackagePayment packagePayment;
    @Bind(R.id.spinner)
    MaterialSpinner spinner;
    @Bind(R.id.tvSupport)
    AnyTextView tvSupport;
    /**
     * Supplies the single random digit appended to each client transaction id.
     */
    Random random = new Random();
    /**
     * Holds the packages in the same order as the spinner items, so a spinner index maps directly
     * to an entry here.
     */
    private ArrayList<PackagePayment> packagePayments = new ArrayList<>();
    /**
     * Only the payment request is held here. onDestroy unsubscribes it so a late response is not
     * delivered to a destroyed fragment.
     */
    private Subscription mSubscription;
    /**
     * Set by the spinner's selection listener. No shown code sets it back to false.
     */
    private boolean chosen;

    @OnClick(R.id.btnCancel)
    void cancel() {
        // Closes the whole hosting activity, not just this fragment.
        getActivity().finish();
    }

    @OnClick(R.id.btnOk)
    void send() {
        Log.e("index", "index = " + spinner.getSelectedIndex());
        // For the 10000 package the user must have made a selection first. For any other package
        // the entry preselected in getData1 is used as it is.
        if (packagePayment.getAmount() == 10000) {
            if (chosen) { // the user has picked a level: any one, the first too
                payment(String.valueOf(packagePayments.get(spinner.getSelectedIndex()).getAmount()));
            } else {
                Toast.makeText(getActivity(), "Vui lòng chọn mức thanh toán", Toast.LENGTH_SHORT).show();
            }
        } else {
            payment(String.valueOf(packagePayments.get(spinner.getSelectedIndex()).getAmount()));
        }
    }

    private void payment(String amount) {
        // The client id is the current time in milliseconds followed by one digit from 0 to 9. For
        // example, 123456 followed by digit 7 gives "1234567".
        String transaction_id = String.valueOf(System.currentTimeMillis()) + String.valueOf(random.nextInt(10));
        // Sends the package id and type from the arguments, the amount from the spinner, the
        // device IP and the stored user id. Each empty string leaves that parameter blank. The
        // request runs on the io scheduler and its results arrive on the main thread.
        mSubscription = FilmApi.paymentBank(getActivity(), packagePayment.getId(), transaction_id, amount, "", DeviceUtils.getIPAddress(true), packagePayment.getType(), FilmPreferences.getInstance().getUserId(), "", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        // An error_code of 0 means success. Any other code is only logged.
                        int error_code = jsonElement.getAsJsonObject().get("error_code").getAsInt();
                        if (error_code == 0) {
                            JsonObject data = jsonElement.getAsJsonObject().get("data").getAsJsonObject();
                            JsonArray bankOptionArr = data.get("bank_options").getAsJsonArray();
                            // Only the first bank option in the response is used.
                            JsonElement bankOption = bankOptionArr.get(0);
                            // These locals shadow the method's amount and transaction_id, so
                            // BankViewActivity receives the values the server returned, not the
                            // locally generated ones.
                            String amount = data.get("amount").getAsString();
                            String transaction_id = data.get("transaction_id").getAsString();
                            // Current time in seconds, so 1234567890123 ms becomes "1234567890".
                            String time = Long.toString(System.currentTimeMillis() / 1000);
                            String url = bankOption.getAsJsonObject().get("url").getAsString();
                            Log.e("url", "url = " + url);
                            Log.e("amount", "amount = " + amount);
                            // If either the URL or the amount is empty, nothing opens and the user
                            // sees no message.
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(amount)) {
                                Intent intent = new Intent(getActivity(), BankViewActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("amount", amount);
                                intent.putExtra("transaction_id", transaction_id);
                                intent.putExtra("time", time);
                                // Started through the activity, so the result for request code 10
                                // goes to the activity's onActivityResult rather than to this
                                // fragment.
                                getActivity().startActivityForResult(intent, 10);
                            }

                        }
                        Log.e("jsonElemen", "getPackage  = " + jsonElement.toString());

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("jsonElemen", "loi cmnr  = " + throwable.toString());
                        // RxJava routes any exception thrown in the success action here too, so a
                        // malformed response also shows this generic error toast.
                        Toast.makeText(getActivity(), R.string.alert_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Loads the support text and the package list once the activity exists, since both
        // requests need getActivity().
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    public static BankFragment newInstance(PackagePayment packagePayment) {

        Bundle args = new Bundle();
        // The package is passed as a Parcelable argument and read back in setupView.
        args.putParcelable("package", packagePayment);
        BankFragment fragment = new BankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        if (getArguments() != null) {
            packagePayment = getArguments().getParcelable("package");
        }
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                Log.e("position", "position = " + position);
                // Records that a selection was made, which send requires for the 10000 package.
                chosen = true;
            }
        });
    }

    @Override
    protected boolean autoLoadData() {
        // Returns false. This class calls loadData itself from onActivityCreated.
        return false;
    }

    @Override
    public void onDestroy() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recidence;
    }

    @Override
    protected void loadData() {
        String myText = getString(R.string.suport_card);

        SpannableString ss = new SpannableString(myText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                feedback();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Without a call to super, the span is underlined but keeps the text's own colour
                // instead of the link colour.
                ds.setUnderlineText(true);
            }
        };
        // The link runs from the first "fee" to the end of the first ".co". The string resource
        // must contain both in that order, or the indices are invalid for setSpan.
        int indexStart = myText.indexOf("fee");
        int indexEnd = myText.indexOf(".co") + 3;

        ss.setSpan(clickableSpan, indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSupport.setText(ss, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod is what makes the ClickableSpan respond to taps.
        tvSupport.setMovementMethod(LinkMovementMethod.getInstance());
        getData1();
    }

    public void feedback() {
        try {
            // The template's four %s are filled, in order, with the user name, device model, app
            // version and Android release.
            String feedback = "\nGửi BQT aPhim, Tên tài khoản của tôi là %s"
                    + "\nThiết bị tôi đang dùng là: %s"
                    + "\nTôi gặp vấn đề như sau :\n\n\n\n"
                    + "Mong BQT sớm giải đáp thắc mắc của tôi! Trân trọng và cảm ơn!"
                    + "\n--------------------------"
                    + "\nPhiên bản aPhim: %s "
                    + "\nAndroid version : %s \n";
            String nameuser = "Guest";
            String Devicemodel = android.os.Build.MODEL;//android OS info
            String DeviceVersion = android.os.Build.VERSION.RELEASE;
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // For example, versionName "2.1" with versionCode 21 gives "2.1 - build 21".
            String appVersion = pInfo.versionName + " - build " + pInfo.versionCode;
            // The stored user name is used only when an access token is stored. Otherwise the name
            // stays "Guest".
            if (FilmPreferences.getInstance().getAccessToken().length() > 0)
                nameuser = FilmPreferences.getInstance().getUserName();
            String text = String.format(feedback, nameuser, Devicemodel, appVersion, DeviceVersion);
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "feedback@movie-support.example", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Phản hồi, báo lỗi aPhim");
            emailIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the package list and keeps every package except 10000, with view packages first and
     * day packages after. Each one is shown as its amount, VND and its name, and the entry
     * matching the passed package is preselected.
     */
    public void getData1() {
        FilmApi.getPackagesVer2(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        // When status is false, the spinner and packagePayments are left
                        // unchanged.
                        boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                        if (status) {
                            Gson gson = new Gson();
                            com.velvinia.appvn.model.PackageInfo packageInfo = gson.fromJson(jsonElement.getAsJsonObject().get("data"), com.velvinia.appvn.model.PackageInfo.class);
                            if (packageInfo != null) {
                                ArrayList<PackagePayment> arr = new ArrayList<PackagePayment>();
                                ArrayList<String> arrString = new ArrayList<String>();
                                arrString.clear();
                                arr.addAll(packageInfo.getView());
                                arr.addAll(packageInfo.getDay());
                                // drop every 10000 package from the list
                                for (int i = 0; i < arr.size(); i++) {
                                    // After a removal the next element shifts into index i, so i--
                                    // makes the loop check that index again. For example, amounts
                                    // [10000, 10000, 5000] end as [5000].
                                    if (arr.get(i) != null && arr.get(i).getAmount() == 10000) {
                                        arr.remove(i);
                                        i--;
                                    }
                                }
                                for (int i = 0; i < arr.size(); i++) {
                                    // An amount of 50000 with name "X" gives the label "50000 VND
                                    // ( X )".
                                    arrString.add(String.valueOf(arr.get(i).getAmount()) + " VND ( " + String.valueOf(arr.get(i).getName() + " )"));
                                }
                                Log.e("arraylist size", "arraylist size = " + arr.size());

                                Log.e("arraylist size", "arraylist size1 = " + arrString.size());
                                packagePayments.clear();
                                // packagePayments now refers to arr itself, in the same order as
                                // the spinner labels.
                                packagePayments = arr;
                                spinner.setItems(arrString);
                                // The filter has removed every 10000 package, so the first entry
                                // is preselected and send waits for an explicit choice.
                                if (packagePayment.getAmount() == 10000) {
                                    spinner.setSelectedIndex(0);

                                } else {
                                    // If several packages share the amount, the last one found
                                    // stays selected. With no match, no index is set here.
                                    for (int i = 0; i < arr.size(); i++) {
                                        if (arr.get(i).getAmount() == packagePayment.getAmount()) {
                                            spinner.setSelectedIndex(i);
                                        }
                                    }
                                }
                            }
                        }
                        Log.e("jsonElemen", "getPackage  = " + jsonElement.toString());

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures here are only logged, and the spinner is left as it was.
                        Log.e("jsonElemen", "loi cmnr  = " + throwable.toString());
                    }
                });
    }

}

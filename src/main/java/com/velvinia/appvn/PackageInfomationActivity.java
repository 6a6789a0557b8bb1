/*
 * Loads the purchasable packages once when created and lists them in a RecidenceAdapter, the
 * entries from getView followed by those from getDay. The request runs on an IO thread and updates
 * the adapter on the main thread; an error is logged and shown as a toast. When a screen started
 * with request code 2209 returns RESULT_OK, this screen passes RESULT_OK on to its own caller and
 * finishes. onDestroy cancels the package request.
 */
package com.velvinia.appvn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.velvinia.appvn.adapter.RecidenceAdapter;
import com.velvinia.appvn.model.PackageInfo;
import com.velvinia.appvn.model.PackagePayment;
import com.velvinia.appvn.network.FilmApi;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import vn.dradalix.R;

/** The VIP packages the server sells; a tap opens PaymentTypeActivity, whose RESULT_OK is passed back. */
public class PackageInfomationActivity extends BaseActivity {
    /**
     * Starts empty so the adapter has a list to show before the response arrives; it is replaced,
     * not filled, when the response comes.
     */
    private ArrayList<PackagePayment> packagePayments = new ArrayList<>();
    private RecidenceAdapter recidenceAdapter;
    private Subscription packagesSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_infomation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_payhub);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview_package);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recidenceAdapter = new RecidenceAdapter(packagePayments, this);
        recyclerView.setAdapter(recidenceAdapter);
        getPackages();
    }

    private void getPackages() {
        packagesSub = FilmApi.getPackagesVer2(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        // A false status leaves the list empty with no message; only a failed
                        // request shows the error toast.
                        if (jsonElement.getAsJsonObject().get("status").getAsBoolean()) {
                            PackageInfo packageInfo = new Gson().fromJson(jsonElement.getAsJsonObject().get("data"), PackageInfo.class);
                            // Builds a new list, so the adapter has to be handed it through
                            // setPackagePayments; the list given at construction is no longer this
                            // field.
                            packagePayments = new ArrayList<>(packageInfo.getView());
                            packagePayments.addAll(packageInfo.getDay());
                            recidenceAdapter.setPackagePayments(packagePayments);
                            recidenceAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("packages", "getPackagesVer2 error = " + throwable);
                        Toast.makeText(PackageInfomationActivity.this, R.string.alert_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 2209 are forwarded; others, and cancelled payments, leave
        // this list open.
        if (requestCode == 2209 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // packagesSub is always set by getPackages in onCreate, so it is not null here;
        // unsubscribing after the request has finished is harmless.
        packagesSub.unsubscribe();
        super.onDestroy();
    }
}

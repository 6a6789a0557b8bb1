/*
 * Fetches the transaction history from FilmApi, turns the response's "data" array into
 * TransactionHistory items and shows them in a list, or shows the empty-history text instead.
 * onCreate binds the views, sets up the toolbar, adapter and layout manager, hides both views,
 * then starts the request. The request runs on the io scheduler and its callbacks run on the main
 * thread, so they can touch views directly. A rejected response, an empty array or a request error
 * each show the empty text, and an error also shows a toast.
 */
package com.velvinia.appvn;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ctrlplusz.anytextview.AnyTextView;
import com.velvinia.appvn.adapter.TransactionAdapter;
import com.velvinia.appvn.commons.JsonUtils;
import com.velvinia.appvn.model.TransactionHistory;
import com.velvinia.appvn.network.FilmApi;
import com.velvinia.appvn.widget.SpacesItemDecoration;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import vn.dradalix.R;

public class HistoryTransactionActivity extends BaseActivity {
    /**
     * This same list is handed to the adapter in createAdapter; getData later points the field at
     * a new list and passes that list to the adapter.
     */
    private ArrayList<TransactionHistory> transactionHistories = new ArrayList<>();  //danh sách lịch sử nạp thẻ
    private TransactionAdapter transactionAdapter;    //Adapter cho danh sách lịch sử nạp thẻ

    @Bind(R.id.toolbar_transaction)
    Toolbar toolbar; // Toolbar hiển thị tiêu đề Lịch sử
    @Bind(R.id.recyclerview_transac)
    RecyclerView recyclerView;  // Danh sách lịch sử nạp thẻ
    @Bind(R.id.tvNohistory)
    AnyTextView tvNohistory; // Textview mặc định nếu không có lịch sử nạp thẻ

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);
        // Must run before any @Bind field is used, which includes createAdapter and
        // configRecyclerview.
        ButterKnife.bind(this);
        configToolbar();
        createAdapter();
        configRecyclerview();
        // Both views stay hidden until the response arrives, so neither the empty text nor a blank
        // list shows while loading.
        tvNohistory.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        getData();
    }

    //    get data từ server về của lịch sử nạp thẻ
    public void getData() {
        FilmApi.getHistoryTransition(HistoryTransactionActivity.this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        Log.e("history", "history transaction= " + jsonElement);
                        // When JsonUtils.checkJson rejects the response, the empty text is shown
                        // and the list stays hidden.
                        if (JsonUtils.checkJson(jsonElement)) {
                            Gson gson = new Gson();
                            JsonArray jsonArray = jsonElement.getAsJsonObject().get("data").getAsJsonArray();
                            if (jsonArray.size() > 0) {
                                ArrayList<TransactionHistory> transac = new ArrayList<>();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    // Each array element is mapped to one TransactionHistory by
                                    // Gson, so three elements give three rows.
                                    TransactionHistory transactionHistory = gson.fromJson(jsonArray.get(i), TransactionHistory.class);
                                    transac.add(transactionHistory);
                                }
                                if (transac.size() > 0) {
                                    tvNohistory.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    // Clearing empties the list the adapter currently holds before
                                    // the field is swapped for transac.
                                    transactionHistories.clear();
                                    transactionHistories = transac;
                                    transactionAdapter.setArrayList(transactionHistories);
                                    transactionAdapter.notifyDataSetChanged();
                                } else {
                                    tvNohistory.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                tvNohistory.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            tvNohistory.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        recyclerView.setVisibility(View.GONE);
                        tvNohistory.setVisibility(View.VISIBLE);
                        throwable.toString();
                        // Any request error shows a short alert_error toast on top of the empty
                        // text.
                        Toast.makeText(HistoryTransactionActivity.this, R.string.alert_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void createAdapter() {
        transactionAdapter = new TransactionAdapter(transactionHistories);
        recyclerView.setAdapter(transactionAdapter);
    }

    private void configRecyclerview() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.space_grid), 1));
        // Fixed size lets RecyclerView skip re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
    }

    private void configToolbar() {
        setSupportActionBar(toolbar);
        // Shows the up arrow and hides the action-bar title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
}

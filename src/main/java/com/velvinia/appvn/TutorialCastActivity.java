/*
 * Keeps running device searches while visible and shows the devices found in a DeviceCastAdapter
 * list. onResume starts the loop and onPause stops it. Each search runs on an IO thread, its
 * result replaces the whole list on the main thread, and the next search is queued through the
 * Handler right away, or after SEARCH_TIME when a search fails.
 */
package com.velvinia.appvn;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.velvinia.appvn.adapter.DeviceCastAdapter;
import com.velvinia.appvn.util_dlna.dmp.DeviceItem;
import com.velvinia.appvn.util_dlna.dmp.DeviceSearch;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import vn.dradalix.R;

/**
 * Opened by the player when no TV answered: tells how to make the TV visible and keeps looking for it. Choosing a TV
 * sets FilmApplication.dmrDeviceItem and returns RESULT_OK (DeviceCastAdapter).
 */
public class TutorialCastActivity extends BaseActivity {
    /**
     * Passed to DeviceSearch.search and also used as the 2000 ms wait before retrying after a
     * failed search.
     */
    private static final int SEARCH_TIME = 2000;

    private final Handler mHandler = new Handler();
    private DeviceCastAdapter mAdapter;
    private Subscription mSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_cast);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.cast_to_tv);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list; every search result replaces it, so a device that stops
        // answering disappears on the next round.
        mAdapter = new DeviceCastAdapter(new ArrayList<DeviceItem>(), this);
        list.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        search();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the queued search and unsubscribing the running one are both needed: with
        // either alone a search already queued or running would start the loop again after the
        // pause.
        mHandler.removeCallbacksAndMessages(null);
        if (mSearch != null) {
            mSearch.unsubscribe();
        }
    }

    /** Searches again and again while the screen is shown: a TV may be switched on meanwhile. */
    private void search() {
        mSearch = Observable.fromCallable(() -> DeviceSearch.search(SEARCH_TIME))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(devices -> {
                    mAdapter.setDeviceItems(devices);
                    mAdapter.notifyDataSetChanged();
                    // Posted rather than called directly, so the next search starts after this
                    // callback has returned; mSearch then refers to the new search, which onPause
                    // cancels.
                    mHandler.post(this::search);
                }, throwable -> mHandler.postDelayed(this::search, SEARCH_TIME));
    }
}

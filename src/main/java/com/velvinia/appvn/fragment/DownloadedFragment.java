/*
 * Lists completed downloads in a grid, in the reverse of the order the database returns them.
 * setupView builds the adapter around mTaskFinished, and loadData refills that same list in place
 * from DownloadDb. A reload runs one second after each resume, and also whenever a
 * REFRESH_LIST_DOWNLOAD action is posted on the bus while the fragment is resumed. onPause leaves
 * the bus and drops any reload still pending.
 */
package com.velvinia.appvn.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.velvinia.appvn.adapter.DownloadedAdapter;
import com.velvinia.appvn.bus.Action;
import com.velvinia.appvn.bus.BusProvider;
import com.velvinia.appvn.database.DownloadDb;
import com.velvinia.appvn.model.DownloadTask;
import com.velvinia.appvn.widget.DividerListView;
import com.velvinia.appvn.widget.ProgressBarCircularIndetermininate;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.dradalix.R;

public class DownloadedFragment extends BaseFragment {
    @Bind(R.id.list)
    RecyclerView mList;
    @Bind(R.id.progress)
    ProgressBarCircularIndetermininate mProgress;
    /**
     * Shared with the adapter and only ever cleared and refilled, never reassigned, so the adapter
     * sees each reload.
     */
    private List<DownloadTask> mTaskFinished = new ArrayList<>();
    private DownloadedAdapter mAdapter;
    private Handler mHandler = new Handler();
    /**
     * Delayed reload posted from onResume.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };
    private BroadcastReceiver br;
    private IntentFilter intentFilter;
    private DownloadDb db;

    public DownloadedFragment() {
    }

    public static DownloadedFragment getInstance() {
        return new DownloadedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new DownloadDb(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (br != null)
            getActivity().registerReceiver(br, intentFilter);
        BusProvider.getInstance().register(this);
        // The reload runs 1000 ms after resume; removeCallbacks in onPause drops it if the
        // fragment pauses first.
        mHandler.postDelayed(mRunnable, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (br != null)
            getActivity().unregisterReceiver(br);
        BusProvider.getInstance().unregister(this);
        mHandler.removeCallbacks(mRunnable);
    }

    @Subscribe
    public void onAction(Action action) {
        if (action == Action.REFRESH_LIST_DOWNLOAD) {
            loadData();
        }
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        setupListView();
    }

    private void setupListView() {
        // This adapter is given the fragment itself rather than the activity.
        mAdapter = new DownloadedAdapter(this, mTaskFinished);
        // The column count comes from a resource, and the same count is passed to the divider
        // decoration so its spacing matches the grid.
        mList.setLayoutManager(new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.number_column_download)));
        mList.addItemDecoration(new DividerListView(getResources()
                .getDimensionPixelOffset(R.dimen.space_grid),
                getResources().getInteger(R.integer.number_column_download)));
        mList.setAdapter(mAdapter);
        // The spinner is hidden as soon as the list is set up, before any rows are loaded.
        mProgress.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_downloaded;
    }

    @Override
    protected void loadData() {
        mTaskFinished.clear();
        // Opens a fresh DownloadDb for each call, reads on the calling thread and closes it before
        // refreshing the adapter.
        DownloadDb db = new DownloadDb(getActivity());
        mTaskFinished.addAll(db.getTasksCompleted());
        // Reverses the database order, so [A, B, C] is shown as [C, B, A].
        Collections.reverse(mTaskFinished);
        db.close();
        mAdapter.notifyDataSetChanged();
    }
}

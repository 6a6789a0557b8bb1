/*
 * Shows unfinished downloads in a grid and updates their progress as it changes. Each onResume
 * starts an AsyncLoadTasks that reads the unfinished tasks in the background and fills the shared
 * list on the main thread. While resumed, the fragment gets two kinds of bus post.
 * REFRESH_LIST_DOWNLOAD actions reload synchronously through loadData. Each DownloadTask post
 * patches that task's row views, found by tag, without rebuilding the list. onDestroyView cancels
 * the load so a late result is not applied.
 */
package com.velvinia.appvn.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.velvinia.appvn.adapter.DownloadingAdapter;
import com.velvinia.appvn.bus.Action;
import com.velvinia.appvn.bus.BusProvider;
import com.velvinia.appvn.database.DownloadDb;
import com.velvinia.appvn.model.DownloadTask;
import com.velvinia.appvn.widget.DividerListView;
import com.velvinia.appvn.widget.ProgressBarCircularIndetermininate;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import vn.dradalix.R;

public class DownloadingFragment extends BaseFragment {
    @Bind(R.id.list)
    RecyclerView mList;
    @Bind(R.id.progress)
    ProgressBarCircularIndetermininate mProgress;
    /**
     * Shared with the adapter and refilled in place by both loadData and AsyncLoadTasks.
     */
    private List<DownloadTask> mTaskDownloading = new ArrayList<>();
    private DownloadingAdapter mAdapter;
    private AsyncLoadTasks taskLoadData;
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };
    private BroadcastReceiver br;
    private IntentFilter intentFilter;

    public DownloadingFragment() {
    }

    public static DownloadingFragment getInstance() {
        return new DownloadingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns false; the initial load comes from the task started in onResume instead.
     */
    @Override
    protected boolean autoLoadData() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (br != null)
            getActivity().registerReceiver(br, intentFilter);
        BusProvider.getInstance().register(this);
        // A new task is made on every resume, since an AsyncTask instance can execute only once;
        // only the latest is kept for cancellation in onDestroyView.
        taskLoadData = new AsyncLoadTasks();
        taskLoadData.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (br != null)
            getActivity().unregisterReceiver(br);
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onAction(Action action) {
        if (action == Action.REFRESH_LIST_DOWNLOAD) {
            loadData();
        }
    }

    /**
     * Rows are found by tags made of the episode id plus "progress", "size" or "icon_download"; a
     * row that has no matching tag, such as one not currently laid out, is skipped because
     * findViewWithTag returns null.
     */
    @Subscribe
    public void onUpdateDownload(DownloadTask task) {
        if (mAdapter != null) {
            // Records the new state in the adapter by token, so rows bound later show it too.
            mAdapter.changeStateTask(task.getToken(), task.getState());
        }

        //Update percentage
        NumberProgressBar progressBar = (NumberProgressBar) mList.findViewWithTag(task.getEpisodeId() + "progress");
        TextView sizeDownload = (TextView) mList.findViewWithTag(task.getEpisodeId() + "size");
        if (progressBar != null) {
            // The cast makes the multiplication long, so it cannot overflow int: 30,000,000 bytes
            // of 60,000,000 gives 3,000,000,000 / 60,000,000 = 50.
            progressBar.setProgress((int) ((long) task.getCurrentSize() * 100 / task.getTotalSize()));
        }
        if (sizeDownload != null) {
            // Integer division by 1048576 truncates to whole megabytes, so 15,000,000 of
            // 60,000,000 bytes shows "14MB/57MB".
            sizeDownload.setText(task.getCurrentSize() / 1048576 + "MB"
                    + "/" + task.getTotalSize() / 1048576 + "MB");
        }

        //Update status
        ImageView iconDownloading = (ImageView) mList.findViewWithTag(task.getEpisodeId() + "icon_download");
        if (iconDownloading != null) {
            // Only state 2 shows the animated icon; any other state hides it.
            if (task.getState() == 2) {
                // The GONE check stops an animation that is already running from being restarted
                // on every progress post.
                if (iconDownloading.getVisibility() == View.GONE) {
                    iconDownloading.setVisibility(View.VISIBLE);
                    iconDownloading.setImageResource(R.drawable.stat_sys_download);
                    AnimationDrawable anim = (AnimationDrawable) iconDownloading.getDrawable();
                    // Setting the callback and visibility before start lets the AnimationDrawable
                    // invalidate the ImageView on each frame.
                    anim.setCallback(iconDownloading);
                    anim.setVisible(true, true);
                    anim.start();
                }
            } else {
                iconDownloading.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        setupListView();
    }

    private void setupListView() {
        mAdapter = new DownloadingAdapter(getActivity(), mTaskDownloading);
        mList.setLayoutManager(new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.number_column_download)));
        mList.addItemDecoration(new DividerListView(getResources()
                .getDimensionPixelOffset(R.dimen.space_grid),
                getResources().getInteger(R.integer.number_column_download)));
        mList.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_downloading;
    }

    /**
     * Reads synchronously on the caller's thread, which is how bus refreshes reload, and hides the
     * spinner afterwards.
     */
    @Override
    protected void loadData() {
        mTaskDownloading.clear();
        DownloadDb db = new DownloadDb(getActivity());
        mTaskDownloading.addAll(db.getTasksNotCompleted());
        db.close();
        mAdapter.notifyDataSetChanged();
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // onPostExecute checks isCancelled, so cancelling here keeps a result that arrives after
        // the views are gone from touching them.
        if (taskLoadData != null) {
            taskLoadData.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * doInBackground reads the unfinished tasks off the main thread, and onPostExecute applies
     * them on the main thread.
     */
    class AsyncLoadTasks extends AsyncTask<Void, Void, List<DownloadTask>> {

        @Override
        protected List<DownloadTask> doInBackground(Void... params) {
            DownloadDb db = new DownloadDb(getActivity());
            List<DownloadTask> tasks = db.getTasksNotCompleted();
            db.close();
            return tasks;
        }

        @Override
        protected void onPostExecute(List<DownloadTask> tasks) {
            // A cancelled task leaves the list, adapter and spinner untouched.
            if (!isCancelled()) {
                mTaskDownloading.clear();
                mTaskDownloading.addAll(tasks);
                mAdapter.notifyDataSetChanged();
                mProgress.setVisibility(View.GONE);
            }
        }
    }
}

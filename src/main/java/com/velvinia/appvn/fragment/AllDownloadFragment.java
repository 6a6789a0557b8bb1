/*
 * Shows the saved download tasks from DownloadDb in a grid and switches to an empty-state text
 * when there are none. setupView registers a progress broadcast receiver, builds the grid,
 * attaches the adapter and loads the tasks, and the receiver then merges each update into the
 * matching row. The adapter reports user actions back through the AllDownloadCallBack methods,
 * which cancel one task, cancel all tasks, change a state, or open either the offline player or
 * the film detail screen. The receiver, the callbacks and refreshData all share the one
 * downloadTasks list, and refreshData and setupView replace that list with a fresh database read.
 * The receiver is unregistered in onDestroyView.
 */
package com.velvinia.appvn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.velvinia.appvn.DetailFilmVer3;
import com.velvinia.appvn.FilmVnPlayerVer2;
import com.velvinia.appvn.adapter.AllDownloadAdapter;
import com.velvinia.appvn.database.DownloadDb;
import com.velvinia.appvn.downloadmp.DownloadState;
import com.velvinia.appvn.fragment.listener.AllDownloadCallBack;
import com.velvinia.appvn.model.DownloadTask;
import com.velvinia.appvn.widget.SpaceGrid;

import java.io.File;
import java.util.ArrayList;

import vn.dradalix.R;

public class AllDownloadFragment extends BaseFragment implements AllDownloadCallBack {
    @Bind(R.id.recyclerview_download)
    RecyclerView rcDownload;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;
    private AllDownloadAdapter allDownloadAdapter;
    /**
     * Starts empty so the adapter created in setupView has a non-null list before the database
     * read. Reassignments replace the list object, so each one is followed by setDownloadTasks to
     * keep the adapter on the same list.
     */
    private ArrayList<DownloadTask> downloadTasks = new ArrayList<>();
    /**
     * Created in onCreate; refreshData recreates it if it is still null.
     */
    private DownloadDb downloadDb;

    public static AllDownloadFragment newInstance() {

        Bundle args = new Bundle();
        AllDownloadFragment fragment = new AllDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rereads every task, switches between grid and empty text by count, then either hands the new
     * list to the existing adapter or creates one and attaches it. A NullPointerException, for
     * example from views not yet bound, ends the call without any change to the adapter.
     */
    public void refreshData() {
        try {
            if (downloadDb == null) {
                downloadDb = new DownloadDb(mContext);
            }
            // The cast needs getAllTask to return an ArrayList instance.
            downloadTasks = (ArrayList<DownloadTask>) downloadDb.getAllTask();
            tvEmpty.setVisibility(downloadTasks.size() > 0 ? View.GONE : View.VISIBLE);
            rcDownload.setVisibility(downloadTasks.size() > 0 ? View.VISIBLE : View.GONE);
            if (downloadTasks != null) {
                if (allDownloadAdapter != null) {
                    allDownloadAdapter.setDownloadTasks(downloadTasks);
                    allDownloadAdapter.notifyDataSetChanged();
                } else {
                    allDownloadAdapter = new AllDownloadAdapter(downloadTasks, mContext, this);
                    if (rcDownload != null) {
                        rcDownload.setAdapter(allDownloadAdapter);
                    }
                }
            }
        } catch (NullPointerException e) {
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so setupView can read tasks as soon as the views exist.
        downloadDb = new DownloadDb(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with registerBroadCast in setupView; the catch covers unregistering a receiver
        // that was never registered, which Android reports with an exception.
        try {
            if (mContext != null) {
                mContext.unregisterReceiver(upDateDownloadReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean autoLoadData() {
        return false;
    }

    @Override
    protected void loadData() {

    }


    private void setUpRecyclerView() {
        GridLayoutManager layoutManager;
        // The same column count is passed to SpaceGrid so the spacing matches the number of
        // columns.
        layoutManager = new GridLayoutManager(mContext, getResources().getInteger(R.integer.number_column_download));
        rcDownload.addItemDecoration(new SpaceGrid(getResources().getDimensionPixelOffset(R.dimen.space_grid), getResources().getInteger(R.integer.number_column_download)));
        rcDownload.setLayoutManager(layoutManager);
        rcDownload.setHasFixedSize(true);
    }

    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("vn.aphim.ACTION_UPDATE_PROGRESS_DOWNLOAD");
        if (mContext != null) {
            // The permission argument limits delivery to senders that hold that permission, and
            // the null handler makes onReceive run on the main thread.
            mContext.registerReceiver(upDateDownloadReceiver, intentFilter, "vn.dradalix.permission.DOWNLOAD_PROGRESS", null); // only this app's download service
        }
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        // Order matters: the receiver is registered first and the grid is configured, then the
        // adapter is attached with the still-empty list, and only then is the list replaced by the
        // database read and pushed to the adapter.
        registerBroadCast();
        setUpRecyclerView();
        allDownloadAdapter = new AllDownloadAdapter(downloadTasks, mContext, this);
        rcDownload.setAdapter(allDownloadAdapter);
        downloadTasks = (ArrayList<DownloadTask>) downloadDb.getAllTask();
        if (downloadTasks.size() > 0) {
            tvEmpty.setVisibility(View.GONE);
            rcDownload.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            rcDownload.setVisibility(View.GONE);
        }
        Log.e("downloadtasksize", "task size = " + downloadTasks.size());
        allDownloadAdapter.setDownloadTasks(downloadTasks);
        allDownloadAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_download;
    }

    private BroadcastReceiver upDateDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("intent action", "intent action = " + intent.getAction());
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (intent.getAction().equals("vn.aphim.ACTION_UPDATE_PROGRESS_DOWNLOAD")) {
                // The extra carries the latest snapshot of one task from the sender.
                DownloadTask task = intent.getParcelableExtra("downloadTask");
                // With no rows loaded, an update changes nothing except showing the empty text.
                if (downloadTasks.size() > 0) {
                    tvEmpty.setVisibility(View.GONE);
                    rcDownload.setVisibility(View.VISIBLE);
                    for (int i = 0; i < downloadTasks.size(); i++) {
                        // A row matches only when both episode id and film id equal the update's
                        // ids; a null task matches no row.
                        if (task != null && downloadTasks.get(i).getEpisodeId().equals(task.getEpisodeId()) && downloadTasks.get(i).getFilmId().equals(task.getFilmId())) {

                            Log.e("i", "i = " + i);
                            Log.e("i", "i task state = " + task.getState());
                            downloadTasks.get(i).setState(task.getState());
                            downloadTasks.get(i).setCurrentSize(task.getCurrentSize());
                            downloadTasks.get(i).setTotalSize(task.getTotalSize());
                            // Per-part sizes for the four parts are copied only on PAUSED, so the
                            // row keeps the part progress reached when it paused; other states
                            // update only the state and the overall sizes.
                            if (task.getState() == DownloadState.PAUSED) {
                                downloadTasks.get(i).setCurrentPartSize1(task.getCurrentPartSize1());
                                downloadTasks.get(i).setCurrentPartSize2(task.getCurrentPartSize2());
                                downloadTasks.get(i).setCurrentPartSize3(task.getCurrentPartSize3());
                                downloadTasks.get(i).setCurrentPartSize4(task.getCurrentPartSize4());
                                downloadTasks.get(i).setTotalPartSize1(task.getTotalPartSize1());
                                downloadTasks.get(i).setTotalPartSize2(task.getTotalPartSize2());
                                downloadTasks.get(i).setTotalPartSize3(task.getTotalPartSize3());
                                downloadTasks.get(i).setTotalPartSize4(task.getTotalPartSize4());
                            }
                            // The file path is taken only once the download is COMPLETED, which is
                            // the path intentActivity later checks.
                            if (task.getState() == DownloadState.COMPLETED){
                                downloadTasks.get(i).setPath(task.getPath());
                            }
                            // Redraws only row i instead of the whole list.
                            allDownloadAdapter.notifyItemChanged(i);
                        }
                    }
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                    rcDownload.setVisibility(View.GONE);
                }


            }
        }
    };

    /**
     * Removes rows whose episode id equals the given task's id, without comparing film id, deletes
     * the task from the database, then refreshes the whole adapter. A null task or an empty list
     * changes no data.
     */
    public void cancelDownloadT(DownloadTask downloadTask) {
        if (downloadTasks.size() > 0) {
            tvEmpty.setVisibility(View.GONE);
            rcDownload.setVisibility(View.VISIBLE);
            if (downloadTask != null) {
                for (int i = 0; i < downloadTasks.size(); i++) {
                    if (downloadTasks.get(i).getEpisodeId().equals(downloadTask.getEpisodeId())) {
                        downloadTasks.remove(i);
                    }
                }
                downloadDb.deleteTask(downloadTask);
                allDownloadAdapter.setDownloadTasks(downloadTasks);
                allDownloadAdapter.notifyDataSetChanged();
            }
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            rcDownload.setVisibility(View.GONE);
        }

    }

    @Override
    public void cancelDownload(DownloadTask downloadTask) {
        cancelDownloadT(downloadTask);
    }

    @Override
    public void cancelDownloadComplete(DownloadTask downloadTask) {
        cancelDownloadT(downloadTask);
        downloadDb.deleteTask(downloadTask);
    }

    @Override
    public void intentActivity(DownloadTask task, ImageView thumbnail) {
        Log.e("task", "task = " + task.getState());
        Log.e("task", "task1 = " + task.getPath());
        Log.e("task", "task2 = " + task.getEpisodeId());
        // Only a COMPLETED task with a non-empty path opens the player in offline mode; any other
        // state, such as PAUSED, opens the film detail screen instead.
        if (task.getState() == DownloadState.COMPLETED && !TextUtils.isEmpty(task.getPath())) {
            Intent intent = new Intent(getActivity(), FilmVnPlayerVer2.class);
            intent.putExtra("film_id", task.getFilmId());
            intent.putExtra("episode_id", task.getEpisodeId());
            intent.putExtra("film_title", task.getName());
            intent.putExtra("film_title_vi", task.getNameVi());
            intent.putExtra("year", task.getYear());
            intent.putExtra("show_notification_recent", false);
            intent.putExtra("offline", true);
            startActivity(intent);
        } else {
            // Passes the tapped thumbnail view along with the film id and poster to the detail
            // launcher.
            DetailFilmVer3.launch(getActivity(), thumbnail, task.getFilmId(), task.getPoster());
        }
    }

    @Override
    public void updateState(String episodeId, int state) {
        if (downloadTasks.size() > 0) {
            for (int i = 0; i < downloadTasks.size(); i++) {
                if (downloadTasks.get(i).getEpisodeId().equals(episodeId)) {
                    downloadTasks.get(i).setState(state);
                    allDownloadAdapter.setDownloadTasks(downloadTasks);
                    allDownloadAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void cancelDownloadAllTask() {
        // For each task, deletes its database record and, if a path is set and the file exists,
        // the downloaded file. With an empty list nothing is deleted and only the adapter refresh
        // runs.
        for (DownloadTask downloadTask : downloadTasks) {
            downloadDb.deleteTask(downloadTask);
            if (!TextUtils.isEmpty(downloadTask.getPath())) {
                File file = new File(downloadTask.getPath());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        // Clearing keeps the same list object, which the adapter receives again below.
        downloadTasks.clear();
        allDownloadAdapter.setDownloadTasks(downloadTasks);
        allDownloadAdapter.notifyDataSetChanged();

    }
}

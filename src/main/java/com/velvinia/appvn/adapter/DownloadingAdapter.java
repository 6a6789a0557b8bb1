/*
 * Shows a RecyclerView list of download tasks, one row per entry in the caller's list. Each row
 * has a poster, a title, a percentage bar, size text, and an animated icon for tasks in progress.
 * The adapter keeps the list it is given and reads it directly. Changes made through
 * changeStateTask or by the caller therefore appear only when rows are rebound. Tapping a row
 * opens the detail screen for the task's film.
 */
package com.velvinia.appvn.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.velvinia.appvn.DetailFilmVer3;
import com.velvinia.appvn.model.DownloadTask;

import java.util.List;

import vn.dradalix.R;

public class DownloadingAdapter extends RecyclerView.Adapter<DownloadingAdapter.ViewHolder> {

    private List<DownloadTask> tasks;
    private Activity activity;

    public DownloadingAdapter(Activity activity, List<DownloadTask> tasks) {
        this.tasks = tasks;
        this.activity = activity;
    }

    /**
     * Sets the state of the first task whose token matches, then stops. An unknown token changes
     * nothing. No notify call is made here, so the row shows the new state only after it is
     * rebound.
     */
    public void changeStateTask(int token, int state) {
        for (DownloadTask task : tasks) {
            if (token == task.getToken()) {
                task.setState(state);
                break;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloading, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final DownloadTask task = tasks.get(position);
        Glide.with(holder.thumbnail.getContext()).load(task.getPoster()).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.thumbnail);
        holder.iconDownloading.setTag(task.getEpisodeId() + "icon_download");
        Log.e("task", "task = " + task.getState());
        // state 2 means the task is currently downloading
        if (task.getState() == 2) {
            holder.iconDownloading.setVisibility(View.VISIBLE);
            holder.iconDownloading.setImageResource(R.drawable.stat_sys_download);
            // The cast requires stat_sys_download to be an AnimationDrawable. The callback ties
            // frame redraws to the icon, and setVisible(true, true) restarts the frames when a
            // recycled row is bound again.
            AnimationDrawable animationDrawable = (AnimationDrawable) holder.iconDownloading.getDrawable();
            animationDrawable.setCallback(holder.iconDownloading);
            animationDrawable.setVisible(true, true);
            animationDrawable.start();
        } else {
            holder.iconDownloading.setVisibility(View.GONE);
        }
        holder.name.setText((getFilmTitle(task)));
        // The zero total is checked first, so the percentage never divides by zero.
        if (task.getTotalSize() == 0) {
            holder.progressBar.setProgress(0);
        } else {
            // Example: 52,428,800 of 104,857,600 gives 5,242,880,000 / 104,857,600 = 50. Doing the
            // multiplication in long keeps a product that size from wrapping, as a 32-bit int
            // would.
            holder.progressBar.setProgress((int) ((long) task.getCurrentSize() * 100 / task.getTotalSize()));
        }
        holder.progressBar.setTag(task.getEpisodeId() + "progress");
        // Integer division truncates to whole mebibytes, so 5,500,000 of 104,857,600 bytes shows
        // as 5MB/100MB.
        if (task.getTotalSize() > 0) {
            holder.sizeDownload.setText((task.getCurrentSize() / (1024 * 1024)) + "MB/" + (task.getTotalSize() / (1024 * 1024)) + "MB");
        } else {
            holder.sizeDownload.setText("0MB/0MB");
        }
        holder.sizeDownload.setTag(task.getEpisodeId() + "size");
        // The listener is reset on every bind, so a recycled row opens the film of the task bound
        // to it now.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailFilmVer3.launch(activity, holder.thumbnail, task.getFilmId(), task.getPoster());
            }
        });
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    /**
     * A multi-season task gets the season and the episode name, a series gets only the episode
     * name, and anything else keeps the bare title. For example, "Film", "Season 2" and "Episode
     * 5" become "Film, Season 2 - Episode 5". Multi-season is tested first, so a task that is both
     * shows its season.
     */
    private String getFilmTitle(DownloadTask task) {
        String title = task.getTitle();
        if (task.isMultiSeason()) {
            title += ", " + task.getSeason();
            title += " - " + task.getEpisodeName();
        } else if (task.isSeries()) {
            title += " - " + task.getEpisodeName();
        }
        return title;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.root)
        View root;
        @Bind(R.id.thumbnail)
        ImageView thumbnail;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.download_progress)
        NumberProgressBar progressBar;
        @Bind(R.id.size_download)
        TextView sizeDownload;
        @Bind(R.id.menu)
        View menu;
        @Bind(R.id.icon_downloading)
        ImageView iconDownloading;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}

/*
 * Shows DownloadTask entries in a RecyclerView inside a Fragment. Each row shows the poster,
 * title, year and an episode label, and offers three actions. Tapping the row opens the film's
 * detail screen. The play control cancels the task's notification and starts FilmVnPlayerVer2 with
 * the task's ids and names as extras. A menu control is visible only for tasks in state 5. The
 * task list is read by reference on every bind and count.
 */
package com.velvinia.appvn.adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvinia.appvn.DetailFilmVer3;
import com.velvinia.appvn.FilmVnPlayerVer2;
import com.velvinia.appvn.model.DownloadTask;

import java.util.List;

import vn.dradalix.R;

public class DownloadedAdapter extends RecyclerView.Adapter<DownloadedAdapter.ViewHolder> {

    private List<DownloadTask> tasks;
    private Fragment fragment;

    public DownloadedAdapter(Fragment fragment, List<DownloadTask> tasks) {
        this.fragment = fragment;
        this.tasks = tasks;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final DownloadTask task = tasks.get(position);
        // Passing the fragment to Glide ties these loads to the fragment's lifecycle, and Glide
        // pauses or clears them with it.
        Glide.with(fragment).load(task.getPoster())
                .placeholder(R.drawable.placeholder_portrait)
                .error(R.drawable.placeholder_portrait)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop().centerCrop().into(holder.thumbnail);

        holder.name.setText(task.getTitle());
        holder.year.setText(task.getYear());
        // The multi-season check comes first, so a multi-season series gets "season, episode". For
        // example, season "S2" and episode "E5" give "S2, E5". A single-season series shows only
        // the episode name, and anything else clears the label left over from a recycled row.
        if (task.isMultiSeason()) {
            holder.episode.setText(task.getSeason() + ", " + task.getEpisodeName());
        } else if (task.isSeries()) {
            holder.episode.setText(task.getEpisodeName());
        } else {
            holder.episode.setText("");
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The thumbnail view is passed along with the poster URL, which lets
                // DetailFilmVer3.launch use it in the transition.
                DetailFilmVer3.launch(fragment.getActivity(), holder.thumbnail, task.getFilmId(), task.getPoster());
            }
        });

        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The task token is used as the notification id, so the download's notification is
                // removed before playback starts.
                NotificationManager nm = (NotificationManager) fragment.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(task.getToken());
                Intent intent = new Intent(fragment.getActivity(), FilmVnPlayerVer2.class);
                intent.putExtra("film_id", task.getFilmId());
                intent.putExtra("episode_id", task.getEpisodeId());
                intent.putExtra("film_title", task.getName());
                intent.putExtra("film_title_vi", task.getNameVi());
                intent.putExtra("year", task.getYear());
                // Playback of a downloaded item asks the player not to show its
                // recent-notification.
                intent.putExtra("show_notification_recent", false);
                fragment.startActivity(intent);
            }
        });

        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(holder.menu.getContext(), holder.menu);
                popupMenu.inflate(R.menu.downloaded);
                popupMenu.getMenu();

            }
        });

        // This is set on every bind, so a recycled row never keeps the previous task's visibility.
        holder.menu.setVisibility(task.getState() == 5 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    /**
     * ButterKnife binds all seven views in the constructor through the generated ViewBinder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.root) View root;
        @Bind(R.id.thumbnail) ImageView thumbnail;
        @Bind(R.id.name) TextView name;
        @Bind(R.id.year) TextView year;
        @Bind(R.id.episode) TextView episode;
        @Bind(R.id.menu) View menu;
        @Bind(R.id.play) View play;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}

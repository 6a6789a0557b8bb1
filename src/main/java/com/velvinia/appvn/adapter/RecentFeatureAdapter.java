/*
 * Shows recently watched films as fixed-width cards in a RecyclerView, each with a title, a
 * watch-progress bar and a thumbnail. The constructor sizes the cards once from the screen width,
 * and onCreateViewHolder applies that width to every inflated item. onBindViewHolder fills a card
 * and wires its clicks. The play button goes through a network and mobile-data check before it
 * launches the player at the saved position, while the thumbnail and title open the detail screen
 * through startDetailFilm. The Activity passed in is used to inflate rows, load images and start
 * these screens for a result.
 */
package com.velvinia.appvn.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.velvinia.appvn.DetailFilmVer3;
import com.velvinia.appvn.FilmVnPlayerVer2;
import com.velvinia.appvn.commons.DialogUtils;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.NetworkStatusUtil;
import com.velvinia.appvn.model.Recent;

import java.util.List;

import vn.dradalix.R;

public class RecentFeatureAdapter extends RecyclerView.Adapter<RecentFeatureAdapter.RecentFeatureViewHolder> {
    private Activity activity;
    private List<Recent> recents;
    /**
     * Card width in pixels, computed once in the constructor and reused for every item; later
     * changes to the list or the screen do not recompute it.
     */
    private int widthItem;

    public RecentFeatureAdapter(Activity activity, List<Recent> recents) {
        this.activity = activity;
        this.recents = recents;
        // With N = number_column_film, the space left after N grid gaps is divided among the
        // cards. With at least N items it is divided by N-1 plus a fifth; with fewer items, by
        // exactly N-1. Example: a 1080 screen with N 3 and gap 10 leaves 1050, which gives 1050 /
        // 2.2 = 477 for three or more items, or 1050 / 2 = 525 otherwise.
        if (recents.size() > activity.getResources().getInteger(R.integer.number_column_film) - 1) {
            widthItem = (int) (((float) (getWidthScreen() - activity.getResources().getInteger(R.integer.number_column_film) * activity.getResources().getDimensionPixelOffset(R.dimen.space_grid)) / (activity.getResources().getInteger(R.integer.number_column_film) - 1 + 0.2f)));
        } else {
            widthItem = (int) (((float) (getWidthScreen() - activity.getResources().getInteger(R.integer.number_column_film) * activity.getResources().getDimensionPixelOffset(R.dimen.space_grid)) / (activity.getResources().getInteger(R.integer.number_column_film) - 1)));
        }
    }

    @Override
    public RecentFeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_recent, parent, false);
        // Replaces the layout's own width, so every card is widthItem wide and as tall as the
        // list.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(widthItem, ViewGroup.LayoutParams.MATCH_PARENT);
        itemView.setLayoutParams(params);
        return new RecentFeatureViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecentFeatureViewHolder holder, int position) {
        final Recent recent = recents.get(position);
        // With name, name_vi and year all non-empty the text reads like "A - B (2009)". Otherwise
        // it is the title plus " (year)" when a year exists, or the title alone.
        if (!TextUtils.isEmpty(recent.getName_vi()) && !TextUtils.isEmpty(recent.getName()) && !TextUtils.isEmpty(recent.getYear())) {
            holder.name.setText(recent.getName() + " - " + recent.getName_vi() + " (" + recent.getYear() + ")");
        } else {
            if (recent.getYear() != null && recent.getYear().length() > 0) {
                holder.name.setText(recent.getTitle() + " (" + recent.getYear() + ")");
            } else {
                holder.name.setText(recent.getTitle());
            }
        }
        if (recent.getDuration() > 0) {
            // Shows the watched share as a percentage, so 45 of 90 gives 50. The duration check
            // avoids dividing by zero and leaves the bar empty instead.
            holder.progress.setProgress((recent.getLastDuration() * 100) / recent.getDuration());
        } else {
            holder.progress.setProgress(0);
        }
        // Prefers the thumbnail and falls back to the poster when the thumbnail is empty; SOURCE
        // caches the downloaded original on disk.
        if (!recent.getThumb().isEmpty()){
            Glide.with(activity).load(recent.getThumb()).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.thumbnail);
        } else {
            Glide.with(activity).load(recent.getPoster()).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.thumbnail);
        }
        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before any check, so a click counts even when nothing opens.
                Answers.getInstance().logCustom(new CustomEvent("feature_click_recent"));
                if (NetworkStatusUtil.isNetworkAvaiable(holder.play.getContext())) {
                    // The warning dialog appears only when the saved preference asks for it and
                    // the connection is mobile data; otherwise the player starts at once.
                    if (FilmPreferences.getInstance(holder.play.getContext()).isNotifyUse3g() && NetworkStatusUtil.is3gAvaiable(holder.play.getContext())) {
                        MaterialDialog.ButtonCallback callback = new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                // Builds the same player intent as the direct branch below, so any
                                // change to the extras must be made in both places. Request code
                                // 10 lets the Activity recognise the player's result.
                                Intent intentPlay = new Intent(activity, FilmVnPlayerVer2.class);
                                intentPlay.putExtra("film_id", recent.getId_film());
                                intentPlay.putExtra("film_title", recent.getName());
                                intentPlay.putExtra("current_position_play", recent.getLastDuration());
                                intentPlay.putExtra("episode_id", recent.getId_episode());
                                intentPlay.putExtra("from_recent", true);
                                intentPlay.putExtra("poster", recent.getThumb());
                                intentPlay.putExtra("year", recent.getYear());
                                intentPlay.putExtra("film_des", "aPhim");
                                intentPlay.putExtra("show_notification_recent", false);
                                activity.startActivityForResult(intentPlay, 10);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                // Declining only closes the dialog; nothing is launched.
                                dialog.dismiss();
                            }
                        };
                        DialogUtils.show3gWarningDialog(holder.play.getContext(), callback);
                    } else {
                        Intent intentPlay = new Intent(activity, FilmVnPlayerVer2.class);
                        intentPlay.putExtra("film_id", recent.getId_film());
                        intentPlay.putExtra("film_title", recent.getName());
                        intentPlay.putExtra("current_position_play", recent.getLastDuration());
                        intentPlay.putExtra("episode_id", recent.getId_episode());
                        intentPlay.putExtra("from_recent", true);
                        intentPlay.putExtra("poster", recent.getThumb());
                        intentPlay.putExtra("year", recent.getYear());
                        intentPlay.putExtra("film_des", "aPhim");
                        intentPlay.putExtra("show_notification_recent", false);
                        activity.startActivityForResult(intentPlay, 10);
                    }
                } else {
                    // Without a network no dialog or player is shown, only a short error toast.
                    Toast.makeText(holder.play.getContext(), R.string.alert_error_internet, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The thumbnail and the title both open the detail screen for the same film id.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetailFilm(recent.getId_film());
            }
        });
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetailFilm(recent.getId_film());
            }
        });
    }

    /**
     * Opens the detail screen for a film id with request code 3333 and passes hasTransition as
     * false. overridePendingTransition must come right after the start call for the slide-up
     * animation to apply to this launch.
     */
    private void startDetailFilm(String id) {
        Intent detail = new Intent(activity, DetailFilmVer3.class);
        detail.putExtra("film_id", id);
        detail.putExtra("hasTransition", false);
        activity.startActivityForResult(detail, 3333);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }

    @Override
    public int getItemCount() {
        return recents.size();
    }

    public class RecentFeatureViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.thumbnail)
        ImageView thumbnail;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.progress)
        ProgressBar progress;
        @Bind(R.id.play)
        ImageButton play;

        public RecentFeatureViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Returns the display width in pixels. From API 17 on, getRealSize reports the full display
     * size without subtracting system decorations; older versions use Display.getWidth.
     */
    private int getWidthScreen() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point size = new Point();
            display.getRealSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }
        return width;
    }
}

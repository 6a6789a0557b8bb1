/*
 * Shows Recent items as rows with a title, a thumbnail and a progress bar of how far playback got.
 * A multi-select mode is keyed off the static FilmApplication.actionMode. With no action mode, the
 * play button starts FilmVnPlayerVer2 at the saved position, showing a 3G warning dialog first
 * when that preference is on and 3G is available. The thumbnail or title opens DetailFilmVer3 at
 * the saved position. While an action mode exists, or on any long press, those views instead
 * toggle the item's selected flag, redraw the row and report the position to OnSelectedRecent.
 */
package com.velvinia.appvn.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.velvinia.appvn.DetailFilmVer3;
import com.velvinia.appvn.FilmApplication;
import com.velvinia.appvn.FilmVnPlayerVer2;
import com.velvinia.appvn.commons.AnalyticsUtils;
import com.velvinia.appvn.commons.DialogUtils;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.NetworkStatusUtil;
import com.velvinia.appvn.model.Recent;

import java.util.List;

import vn.dradalix.R;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.ViewHolder> {
    private List<Recent> recents;
    private Activity activity;
    private OnSelectedRecent onSelectedRecent;
    private int widthItem;

    public RecentAdapter(Activity activity, List<Recent> recents, OnSelectedRecent onSelectedRecent) {
        this.onSelectedRecent = onSelectedRecent;
        this.recents = recents;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Recent recent = recents.get(position);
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
            // The bar shows percent watched, assuming lastDuration and duration share a unit. For
            // example, 300 of 1200 gives 300 * 100 / 1200 = 25. Integer division rounds down, and
            // a zero or negative duration takes the else branch, which avoids dividing by zero.
            holder.progress.setProgress(recent.getLastDuration() * 100 / recent.getDuration());
        } else {
            holder.progress.setProgress(0);
        }

        // Prefers the thumb image and falls back to the poster when thumb is null or empty. No
        // placeholder is set, so the previous image may show until the new one arrives.
        if (!TextUtils.isEmpty(recent.getThumb())) {
            Glide.with(holder.thumbnail.getContext())
                    .load(recent.getThumb())
                    .centerCrop()
                    .crossFade()
                    .into(holder.thumbnail);
        } else {
            Glide.with(holder.thumbnail.getContext())
                    .load(recent.getPoster())
                    .centerCrop()
                    .crossFade()
                    .into(holder.thumbnail);
        }

        // Redraws the overlay and play icon from the model, because a recycled holder may still
        // show another row's selection.
        holder.setSelected(recent.isSelected());

        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-null static actionMode means selection mode is on, so a play tap toggles
                // selection instead of playing.
                if (FilmApplication.actionMode == null) {
                    // The dialog appears only when the 3G notice preference is on and a 3G
                    // connection is available. The player starts from onPositive; a negative press
                    // does nothing beyond the default dismissal.
                    if (FilmPreferences.getInstance(holder.play.getContext()).isNotifyUse3g() && NetworkStatusUtil.is3gAvaiable(holder.play.getContext())) {
                        MaterialDialog.ButtonCallback buttonCallback = new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                            }

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);

                                AnalyticsUtils.sendEvent(activity, "recent film click");

                                Intent intent = new Intent(activity, FilmVnPlayerVer2.class);
                                // The extras resume the saved episode at lastDuration, with
                                // from_recent true and show_notification_recent false. Request
                                // code 10 lets the activity identify the player's return.
                                intent.putExtra("film_id", recent.getId_film());
                                intent.putExtra("film_title", recent.getName());
                                intent.putExtra("current_position_play", recent.getLastDuration());
                                intent.putExtra("episode_id", recent.getId_episode());
                                intent.putExtra("from_recent", true);
                                intent.putExtra("year", recent.getYear());
                                intent.putExtra("poster", recent.getThumb());
                                intent.putExtra("show_notification_recent", false);
                                activity.startActivityForResult(intent, 10);
                            }
                        };
                        DialogUtils.show3gWarningDialog(holder.play.getContext(), buttonCallback);
                    } else {

                        // Same launch as the dialog's positive path, run at once when no warning
                        // is needed.
                        AnalyticsUtils.sendEvent(activity, "recent film click");

                        Intent intent = new Intent(activity, FilmVnPlayerVer2.class);
                        intent.putExtra("film_id", recent.getId_film());
                        intent.putExtra("film_title", recent.getName());
                        intent.putExtra("current_position_play", recent.getLastDuration());
                        intent.putExtra("episode_id", recent.getId_episode());
                        intent.putExtra("from_recent", true);
                        intent.putExtra("year", recent.getYear());
                        intent.putExtra("poster", recent.getThumb());
                        intent.putExtra("show_notification_recent", false);
                        activity.startActivityForResult(intent, 10);

                        // The play button stays disabled for 2000 ms after launch, so quick
                        // repeated taps cannot start the player twice. The Handler posts back to
                        // the thread that created it, here the UI thread. The dialog path does not
                        // disable the button.
                        holder.play.setEnabled(false);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.play.setEnabled(true);
                            }
                        }, 2000);
                    }
                } else {
                    startActionMode(position, holder);
                }
            }
        });

        // Thumbnail and title taps open details at the saved position unless selection mode is on.
        // In that mode they toggle selection like the play button does.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FilmApplication.actionMode == null) {
                    startDetailFilm(activity, recent.getId_film(), recent.getLastDuration());
                } else {
                    startActionMode(position, holder);
                }
            }
        });

        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FilmApplication.actionMode == null) {
                    startDetailFilm(activity, recent.getId_film(), recent.getLastDuration());
                } else {
                    startActionMode(position, holder);
                }
            }
        });

        // Long presses toggle selection whether or not an action mode exists. Returning true
        // consumes the press, so no click follows it.
        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                startActionMode(position, holder);
                return true;
            }
        });

        holder.play.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                startActionMode(position, holder);
                return true;
            }
        });
   }

    @Override
    public int getItemCount() {
        return  recents.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.root)
        View root;
        @Bind(R.id.alpha)
        View alpha;
        @Bind(R.id.thumbnail)
        ImageView thumbnail;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.progress)
        ProgressBar progress;
        @Bind(R.id.play)
        ImageButton play;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * A selected row shows the done icon on the play button and the alpha overlay. An
         * unselected row restores the play selector and hides the overlay.
         */
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                play.setImageResource(R.drawable.ic_done_white);
                alpha.setVisibility(View.VISIBLE);
            } else {
                play.setImageResource(R.drawable.selector_play_button);
                alpha.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the position captured when the row was bound. The model flag is flipped first and the
     * holder is redrawn from it, so view and model agree before the listener sees the position.
     */
    private void startActionMode(int position, ViewHolder holder) {
        Recent recent = recents.get(position);
        recent.setIsSelected(!recent.isSelected());
        holder.setSelected(recent.isSelected());

        if (onSelectedRecent != null) {
            onSelectedRecent.onSelectedRecent(position);
        }
    }

    /**
     * Opens the detail screen with the resume position and hasTransition false, reusing request
     * code 3333 from the film grid.
     */
    private void startDetailFilm(Activity activity, String id, int lastDuration) {
        Intent intent = new Intent(activity, DetailFilmVer3.class);
        intent.putExtra("film_id", id);
        intent.putExtra("film_position", lastDuration);
        intent.putExtra("hasTransition", false);
        activity.startActivityForResult(intent, 3333);
    }

    /**
     * Notified after every selection toggle with the row's position. The field may be null, in
     * which case a toggle only updates the row.
     */
    public interface OnSelectedRecent {
        void onSelectedRecent(int position);
    }
}

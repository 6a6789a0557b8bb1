/*
 * Shows a list of Film objects in full-width rows, each with a poster, a title, an episode badge
 * and a notification icon. Tapping the icon passes the film id to CallBackListNotif.unfollowFilm.
 * The poster is first requested at the s640 size; if that load fails, a listener retries at s480
 * through loadImage. Poster and title taps both open the detail screen through showDetailFilm.
 */
package com.velvinia.appvn.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ctrlplusz.anytextview.AnyTextView;
import com.velvinia.appvn.DetailFilmVer3;
import com.velvinia.appvn.callback.CallBackListNotif;
import com.velvinia.appvn.model.Film;

import java.util.List;

import vn.dradalix.R;

public class ListNotifAdapter extends RecyclerView.Adapter<ListNotifAdapter.ViewHolder> {
    private List<Film> films;
    private Activity activity;
    private final RelativeLayout.LayoutParams itemParams;

    private CallBackListNotif callBackListNotif;

    /**
     * Replaces the list reference only; nothing is notified here, so the caller must tell the
     * adapter the data changed.
     */
    public void setFilms(List<Film> films) {
        this.films = films;
    }

    public ListNotifAdapter(Activity activity, List<Film> films, CallBackListNotif callBackListNotif) {
        this.activity = activity;
        this.films = films;
        this.callBackListNotif = callBackListNotif;
        // One shared params object gives every row the full parent width and content height.
        itemParams = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_film, parent, false));
    }

    /**
     * Fallback loader used after the s640 request fails. It keeps the same placeholder and error
     * image but caches only the source data on disk.
     */
    private void loadImage(String link, ImageView imageView) {
        Glide.with(activity)
                .load(link)
                .error(R.drawable.placeholder_portrait)
                .placeholder(R.drawable.placeholder_portrait)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade()
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Film film = films.get(position);
        holder.itemView.setLayoutParams(itemParams);

        // setTransitionName exists only from API 21, so older devices skip it. Newer ones give the
        // thumbnail a per-film name before it is handed to DetailFilmVer3.launch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.mThumbnail.setTransitionName(film.getId());
        }

        // Same title rule as the film grid: the long form appears only when name, name_vi and year
        // are all non-empty.
        if (!TextUtils.isEmpty(film.getName_vi()) && !TextUtils.isEmpty(film.getName()) && !TextUtils.isEmpty(film.getYear())) {
            holder.mName.setText(film.getName() + " - " + film.getName_vi() + " (" + film.getYear() + ")");
        } else {
            if (film.getYear() != null && film.getYear().length() > 0) {
                holder.mName.setText(film.getTitle() + " (" + film.getYear() + ")");
            } else {
                holder.mName.setText(film.getTitle());
            }
        }

        // DiskCacheStrategy.ALL keeps both the downloaded data and the resized result on disk for
        // the s640 poster.
        Glide.with(activity)
                .load(film.getPoster().getS640())
                .error(R.drawable.placeholder_portrait)
                .placeholder(R.drawable.placeholder_portrait)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        loadImage(film.getPoster().getS480(), holder.mThumbnail);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        // Returning false lets Glide place the loaded image on the target as
                        // usual.
                        return false;
                    }
                })
                .centerCrop()
                .into(holder.mThumbnail);

        // The badge is shown only for a positive episode total and is hidden otherwise, since
        // holders are recycled.
        if (film.getTotal_episode() > 0) {
            holder.tvNumberEpi.setVisibility(View.VISIBLE);
            holder.tvNumberEpi.setText(film.getTotal_episode() + "");
        } else {
            holder.tvNumberEpi.setVisibility(View.GONE);
        }

        holder.mThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDetailFilm(holder.mThumbnail, film.getId(), film.getPoster().getLink());
            }
        });

        holder.mName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailFilm(holder.mThumbnail, film.getId(), film.getPoster().getLink());
            }
        });

        // Set on every bind regardless of the film, so each row shows the same visible,
        // active-notification icon.
        holder.imgNotif.setVisibility(View.VISIBLE);
        Drawable icon = holder.imgNotif.getContext().getResources().getDrawable(R.drawable.ic_notifications_active_red_24dp);
        holder.imgNotif.setImageDrawable(icon);
        holder.imgNotif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the film id is reported. Removing the row from films and refreshing the
                // adapter happen outside this class, if at all.
                callBackListNotif.unfollowFilm(film.getId());
            }
        });
    }

    /**
     * Shared by the poster and title listeners so both open DetailFilmVer3 the same way, with the
     * thumbnail view and the full poster link.
     */
    private void showDetailFilm(View view, String id, String link) {
        DetailFilmVer3.launch(activity, view, id, link);
    }

    @Override
    public int getItemCount() {
        return films.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.name)
        TextView mName;
        @Bind(R.id.thumbnail)
        ImageView mThumbnail;
        @Bind(R.id.tvNumberEpi)
        AnyTextView tvNumberEpi;
        @Bind(R.id.imgNotif)
        ImageView imgNotif;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

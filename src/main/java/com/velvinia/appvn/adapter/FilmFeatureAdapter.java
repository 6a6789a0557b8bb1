/*
 * Shows a list of Film objects as fixed-size poster tiles in a RecyclerView, sizing each tile from
 * the screen width so a set number of columns fits across. The constructor computes the tile width
 * and a 7:10 poster height once, and keeps one pair of layout params that every bind reuses.
 * onBindViewHolder loads the poster with Glide and builds the title text. It shows an episode
 * badge when the film has episodes, and wires poster and title taps to open the film detail
 * screen.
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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ctrlplusz.anytextview.AnyTextView;
import com.velvinia.appvn.DetailFilmVer3;
import com.velvinia.appvn.model.Film;
import com.velvinia.appvn.widget.ImageViewRatio;

import java.util.ArrayList;

import vn.dradalix.R;

public class FilmFeatureAdapter extends RecyclerView.Adapter<FilmFeatureAdapter.FilmFeatureViewHolder> {
    private ArrayList<Film> films;
    /**
     * Holds only the most recently inflated item view; each onCreateViewHolder call overwrites it.
     */
    private View view;
    private Activity activity;
    private int widthItem;

    private final int heightItem;
    private final RelativeLayout.LayoutParams itemViewParams;
    private final FrameLayout.LayoutParams thumbParams;

    public FilmFeatureAdapter(Activity activity, ArrayList<Film> films) {
        this.activity = activity;
        this.films = films;
        // The gaps (columns plus one, each space_grid wide) are subtracted from the screen width,
        // and the rest is divided by columns plus 0.2, leaving room for a fifth of another tile.
        // For example, a 1080 px screen with 3 columns and 8 px spacing gives (1080 - 32) / 3.2 =
        // 327.5, which truncates to 327 px.
        widthItem = (int) ((((getWidthScreen()) - ((activity.getResources().getInteger(R.integer.number_column_film) + 1) * activity.getResources().getDimensionPixelOffset(R.dimen.space_grid))) / (activity.getResources().getInteger(R.integer.number_column_film) + 0.2f)));
        // Integer arithmetic gives a 7:10 poster. The 327 px width above yields 3270 / 7 = 467 px.
        heightItem = (widthItem * 10) / 7;

        // Shared by all rows: the width is fixed to the tile width and the height wraps the
        // content.
        itemViewParams = new RelativeLayout.LayoutParams(widthItem, RecyclerView.LayoutParams.WRAP_CONTENT);
        thumbParams = new FrameLayout.LayoutParams(widthItem, heightItem);
    }

    @Override
    public FilmFeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(activity).inflate(R.layout.item_film, parent, false);
        return new FilmFeatureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FilmFeatureViewHolder holder, int position) {
        final Film film = films.get(position);
        // Params are reapplied on every bind because a recycled row may still carry the params it
        // was inflated with.
        holder.itemView.setLayoutParams(itemViewParams);
        holder.mThumbnail.setLayoutParams(thumbParams);

        // With no poster link Glide is not called at all, so a recycled thumbnail keeps the image
        // it last showed.
        if (film != null && film.getPoster() != null && !TextUtils.isEmpty(film.getPoster().getLink())) {
            Glide.with(holder.mThumbnail.getContext())
                    .load(film.getPoster().getLink())
                    .error(R.drawable.placeholder_portrait)
                    .placeholder(R.drawable.placeholder_portrait)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.mThumbnail);
        }

        // The long form needs name, name_vi and year all to be non-empty, e.g. "Name - NameVi
        // (year)". Otherwise the title is shown, with the year in brackets appended only when it
        // is non-empty.
        if (!TextUtils.isEmpty(film.getName_vi()) && !TextUtils.isEmpty(film.getName()) && !TextUtils.isEmpty(film.getYear())) {
            holder.mName.setText(film.getName() + " - " + film.getName_vi() + " (" + film.getYear() + ")");
        } else {
            if (film.getYear() != null && film.getYear().length() > 0) {
                holder.mName.setText(film.getTitle() + " (" + film.getYear() + ")");
            } else {
                holder.mName.setText(film.getTitle());
            }
        }


        // A poster tap starts DetailFilmVer3 with the film id and poster link as extras, and plays
        // a slide-up enter animation. Request code 3333 lets the activity's onActivityResult
        // recognise the return.
        holder.mThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Intent to detail film
                Intent intent = new Intent(activity, DetailFilmVer3.class);
                intent.putExtra("film_id", film.getId());
                intent.putExtra("film_poster", film.getPoster() != null ? film.getPoster().getLink() : null);
                activity.startActivityForResult(intent, 3333);
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        });

        // The badge shows only a positive episode total. The explicit GONE branch matters because
        // recycled holders may have been visible before.
        if (film.getTotal_episode() > 0){
            holder.tvNumberEpi.setVisibility(View.VISIBLE);
            holder.tvNumberEpi.setText(film.getTotal_episode() + "");
        }else {
            holder.tvNumberEpi.setVisibility(View.GONE);
        }

        // A title tap goes through DetailFilmVer3.launch instead, passing the thumbnail view along
        // with the id and poster link.
        holder.mName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DetailFilmVer3.launch(activity, holder.mThumbnail, film.getId(), film.getPoster() != null ? film.getPoster().getLink() : null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return films.size();
    }

    public class FilmFeatureViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.name)
        TextView mName;
        @Bind(R.id.thumbnail)
        ImageViewRatio mThumbnail;
        @Bind(R.id.tvNumberEpi)
        AnyTextView tvNumberEpi;

        public FilmFeatureViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Returns the display width in pixels. From API 17, getRealSize reports the full physical
     * size; older releases fall back to Display.getWidth.
     */
    private int getWidthScreen() {
        int width = 0;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            Point point = new Point();
            display.getRealSize(point);
            width = point.x;
        }else {
            width = display.getWidth();
        }
        return width;
    }
}

/*
 * Shows suggested films as poster thumbnails with a composed title, and reports a tapped film
 * through the OnClickSuggest callback given to the constructor. Binding loads the poster link with
 * Glide and builds the title by the same rule as the recent-films list.
 */
package com.velvinia.appvn.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velvinia.appvn.model.Film;

import java.util.List;

import vn.dradalix.R;

public class SuggestFilmAdapter extends RecyclerView.Adapter<SuggestFilmAdapter.ViewHolder> {
    private List<Film> films;
    /**
     * May be null, in which case taps are ignored.
     */
    private OnClickSuggest onClickSuggest;

    public SuggestFilmAdapter(List<Film> films, OnClickSuggest onClickSuggest) {
        this.films = films;
        this.onClickSuggest = onClickSuggest;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_film_suggest, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Film film = films.get(position);
        // Glide starts from the thumbnail's own context, so the adapter keeps no Context of its
        // own.
        Glide.with(holder.mThumbnail.getContext()).load(film.getPoster().getLink()).centerCrop().into(holder.mThumbnail);
        // With name, name_vi and year all set, the text reads like "A - B (2009)". Otherwise it is
        // the title, plus " (year)" when a year exists.
        if (!TextUtils.isEmpty(film.getName_vi()) && !TextUtils.isEmpty(film.getName()) && !TextUtils.isEmpty(film.getYear())) {
            holder.mName.setText(film.getName() + " - " + film.getName_vi() + " (" + film.getYear() + ")");
        } else {
            if (film.getYear() != null && film.getYear().length() > 0) {
                holder.mName.setText(film.getTitle() + " (" + film.getYear() + ")");
            } else {
                holder.mName.setText(film.getTitle());
            }
        }
        holder.mThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickSuggest != null)
                    onClickSuggest.onClickSuggest(film);
            }
        });
    }

    @Override
    public int getItemCount() {
        return films.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.thumbnail)
        ImageView mThumbnail;
        @Bind(R.id.name)
        TextView mName;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Receives the Film whose thumbnail was tapped.
     */
    public interface OnClickSuggest {
        public void onClickSuggest(Film f);
    }
}

/*
 * Shows favourites in a RecyclerView, labelling each row with both name fields and marking
 * selection with an overlay and an icon. Rows read the list held in the adapter, which
 * setFavourites replaces. A tap opens the film's detail screen unless FilmApplication.actionMode
 * is set; in that case it toggles selection, as a long press does. Each toggle updates the row and
 * calls OnSelectedFavorite.
 */
package com.velvinia.appvn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velvinia.appvn.DetailFilmVer3;
import com.velvinia.appvn.FilmApplication;
import com.velvinia.appvn.model.Favourite;

import java.util.List;

import vn.dradalix.R;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.ViewHolder> {

    private List<Favourite> favourites;
    private Activity activity;
    private OnSelectedFavorite onSelectedFavorite;

    public FavouriteAdapter(Activity activity, List<Favourite> favourites, OnSelectedFavorite onSelectedFavorite) {
        this.activity = activity;
        this.onSelectedFavorite = onSelectedFavorite;
        this.favourites = favourites;
    }

    /**
     * This only swaps the list reference and makes no notify call, so the displayed rows change
     * only after the caller triggers a rebind.
     */
    public void setFavourites(List<Favourite> favourites) {
        this.favourites = favourites;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favourite, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int pos) {
        final Favourite favourite = favourites.get(pos);
        // Example: names "Rain" and "Mua" give the label "Rain - Mua".
        holder.name.setText((favourite.getName() + " - " + favourite.getName_vi()));
        Glide.with(holder.thumbnail.getContext()).load(favourite.getThumb()).centerCrop().into(holder.thumbnail);
        // The overlay is reset on every bind because the holder may still show another favourite's
        // selection.
        holder.setSelected(favourite.isSelected());
        // Listeners are replaced on each bind, so they act on the favourite now at this position.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FilmApplication.actionMode == null) {
                    DetailFilmVer3.launch(activity, holder.thumbnail, favourite.getId_film(), favourite.getThumb());
                } else {
                    favourite.setSelected(!favourite.isSelected());
                    holder.setSelected(favourite.isSelected());
                    onSelectedFavorite.onSelectedFavorite();
                }
            }
        });
        // Returning true consumes the long press, so the tap handler does not also toggle the
        // selection back.
        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                favourite.setSelected(!favourite.isSelected());
                holder.setSelected(favourite.isSelected());
                onSelectedFavorite.onSelectedFavorite();
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return favourites.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.root)
        View root;
        @Bind(R.id.alpha)
        View alpha;
        @Bind(R.id.selected)
        View iconSelected;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.thumbnail)
        ImageView thumbnail;

        public ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }

        public void setSelected(boolean selected) {
            int state = selected ? View.VISIBLE : View.GONE;
            alpha.setVisibility(state);
            iconSelected.setVisibility(state);
        }

    }

    public interface OnSelectedFavorite {
        void onSelectedFavorite();
    }

}

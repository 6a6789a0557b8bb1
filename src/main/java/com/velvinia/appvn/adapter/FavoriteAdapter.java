/*
 * Shows favourites in an adapter-backed list, reusing row views together with the holders stored
 * in their tags. Each row shows a title and thumbnail and marks selection with an overlay and an
 * icon. A tap opens the film's detail screen, or toggles selection while
 * FilmApplication.actionMode is set. Every selection change is reported through OnSelectedFavorite
 * so the owner can react.
 */
package com.velvinia.appvn.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvinia.appvn.DetailFilmVer3;
import com.velvinia.appvn.FilmApplication;
import com.velvinia.appvn.model.Favourite;

import java.util.List;

import vn.dradalix.R;

public class FavoriteAdapter extends ArrayAdapter<Favourite> {

    private Activity activity;
    private OnSelectedFavorite onSelectedFavorite;

    public FavoriteAdapter(Activity activity, List<Favourite> bookmarks, OnSelectedFavorite onSelectedFavorite) {
        super(activity, R.layout.item_favourite, bookmarks);
        this.activity = activity;
        this.onSelectedFavorite = onSelectedFavorite;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated, and its holder stored as the view's tag, only when no view is offered
        // for reuse. A reused view already carries its holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_favourite, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Favourite favourite = getItem(position);
        holder.name.setText(getItem(position).getTitle());
        Glide.with(getContext()).load(favourite.getThumb()).error(R.drawable.placeholder_portrait).placeholder(R.drawable.placeholder_portrait).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().centerCrop().into(holder.thumbnail);
        // Selection is reapplied on every bind because a recycled row still shows the overlay of
        // the item it held before.
        holder.setSelected(favourite.isSelected());
        // This final copy of the holder lets the listeners below reach it.
        final ViewHolder selectedHolder = holder;
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FilmApplication.actionMode == null) {
                    DetailFilmVer3.launch(activity, selectedHolder.thumbnail, favourite.getId_film(), favourite.getThumb());
                } else {
                    favourite.setSelected(!favourite.isSelected());
                    selectedHolder.setSelected(favourite.isSelected());
                    onSelectedFavorite.onSelectedFavorite();
                }
            }
        });
        // A long press toggles selection whether or not action mode is active. Returning true
        // consumes the press, so the click listener does not also fire.
        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                favourite.setSelected(!favourite.isSelected());
                selectedHolder.setSelected(favourite.isSelected());
                onSelectedFavorite.onSelectedFavorite();
                return true;
            }
        });
        return convertView;
    }

    public class ViewHolder {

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
            ButterKnife.bind(this, convertView);
        }

        /**
         * Shows the overlay and the icon together for a selected item. Otherwise both are set to
         * GONE, which also frees their layout space.
         */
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

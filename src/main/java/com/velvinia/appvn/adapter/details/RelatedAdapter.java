/*
 * Shows related films as poster cards of a fixed size, with the film title and an episode count
 * badge when the count is above zero. The constructor measures the screen once and builds a single
 * card size that every bound row reuses. Tapping a poster sends an analytics event and opens
 * DetailFilmVer3 for that film, passing the thumbnail view and the poster link.
 */
package com.velvinia.appvn.adapter.details;

import android.app.Activity;
import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ctrlplusz.anytextview.AnyTextView;
import com.velvinia.appvn.DetailFilmVer3;
import com.velvinia.appvn.commons.AnalyticsUtils;
import com.velvinia.appvn.model.Film;
import com.velvinia.appvn.widget.ImageViewRatio;

import java.util.ArrayList;

import vn.dradalix.R;

public class RelatedAdapter extends RecyclerView.Adapter<RelatedAdapter.FilmRelateViewHolder> {
    private ArrayList<Film> suggests = new ArrayList<>();
    private Activity activity;
    /**
     * Card width in pixels; heightItem and both layout params derive from it.
     */
    private int widthItem;
    private final int heightItem;
    private final FrameLayout.LayoutParams thumbParams;
    private final RelativeLayout.LayoutParams itemViewParams;

    public RelatedAdapter(ArrayList<Film> suggests, Activity activity) {
        this.activity = activity;
        this.suggests = suggests;
        // The screen width minus n+1 gaps is divided by n+0.2 cards, where n is
        // number_column_film. For example, 1080 px, n=3 and 16 px gaps give (1080-64)/3.2 = 317
        // px. Three cards and four gaps then take 1015 px, leaving about a fifth of a card's
        // width.
        widthItem = (int) ((getWidthScreen() - (activity.getResources().getInteger(R.integer.number_column_film) + 1) * activity.getResources().getDimensionPixelOffset(R.dimen.space_grid)) / (activity.getResources().getInteger(R.integer.number_column_film) + 0.2f));
        // Poster height is 10/7 of the width. Multiplying first keeps integer precision: 317*10/7
        // = 452.
        heightItem = widthItem * 10 / 7;
        // Built once and shared by every row, so any change to these objects would affect all
        // cards.
        itemViewParams = new RelativeLayout.LayoutParams(widthItem,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        thumbParams = new FrameLayout.LayoutParams(widthItem,
                heightItem);
    }

    @Override
    public FilmRelateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_film, parent, false);
        return new FilmRelateViewHolder(view);
    }

    /**
     * Must run before the width is computed, so it only depends on the activity set at the start
     * of the constructor.
     */
    private int getWidthScreen() {
        WindowManager w = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        int width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //new pleasant way to get real metrics
            Point point = new Point();
            // From API 17 on, getRealSize gives the full display size including system bars; older
            // devices fall back to getWidth.
            d.getRealSize(point);
            width = point.x;
        } else {
            //Older device
            width = d.getWidth();
        }

        return width;
    }

    @Override
    public void onBindViewHolder(final FilmRelateViewHolder holder, int position) {
        final Film film = suggests.get(position);
        // Each bind reapplies the fixed sizes, so rows from the inflated layout all get the
        // computed card size.
        holder.itemView.setLayoutParams(itemViewParams);
        holder.imgThumb.setLayoutParams(thumbParams);
        // The image is loaded only when the film, its poster and a non-empty link are all present.
        // The same placeholder is used while loading and on error.
        if (null != film && null != film.getPoster() && !TextUtils.isEmpty(film.getPoster().getLink())) {
            Glide.with(holder.imgThumb.getContext())
                    .load(film.getPoster().getLink())
                    .error(R.drawable.placeholder_portrait)
                    .placeholder(R.drawable.placeholder_portrait)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgThumb);
        }
        holder.tvName.setText(film.getTitle());

        holder.imgThumb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsUtils.sendEvent(activity, "related film click");
                // Passes the poster link when there is a poster and null otherwise, together with
                // the film id and the thumbnail view.
                DetailFilmVer3.launch(activity, holder.imgThumb, film.getId(), film.getPoster() != null ? film.getPoster().getLink() : null);
            }
        });
        // The badge is shown or hidden on every bind, so a recycled row never keeps another film's
        // episode count.
        if(film.getTotal_episode()>0){
            holder.tvNumberEpi.setVisibility(View.VISIBLE);
            holder.tvNumberEpi.setText(""+film.getTotal_episode());
        }else {
            holder.tvNumberEpi.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Equals suggests.size(), since a size is never negative.
        return suggests.size() > 0 ? suggests.size() : 0;
    }

    public class FilmRelateViewHolder extends RecyclerView.ViewHolder {

        protected ImageViewRatio imgThumb;
        protected AnyTextView tvName, tvNumberEpi;

        public FilmRelateViewHolder(View itemView) {
            super(itemView);
            imgThumb = (ImageViewRatio) itemView.findViewById(R.id.thumbnail);
            tvName = (AnyTextView) itemView.findViewById(R.id.name);
            tvNumberEpi = (AnyTextView) itemView.findViewById(R.id.tvNumberEpi);

        }
    }

}

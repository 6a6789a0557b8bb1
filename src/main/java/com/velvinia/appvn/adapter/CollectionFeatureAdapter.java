/*
 * Adapts a list of Collection models into fixed-width RecyclerView items that each show the
 * collection's cover image. Tapping a cover opens CollectionActivity for that collection. The item
 * width is computed once in the constructor from the screen width, the number_column_film integer
 * and the margin_item_grid dimension. onCreateViewHolder then applies that width to every inflated
 * item. Binding reads rows straight from the list passed in, so that list must stay in step with
 * what the RecyclerView has been told.
 */
package com.velvinia.appvn.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvinia.appvn.CollectionActivity;
import com.velvinia.appvn.commons.ScreenUtils;
import com.velvinia.appvn.model.Collection;

import java.util.ArrayList;

import vn.dradalix.R;

public class CollectionFeatureAdapter extends RecyclerView.Adapter<CollectionFeatureAdapter.CategoryFeatureViewHolder> {
    private Activity activity;
    /**
     * Pixel width given to every item view. It is computed only in the constructor, so later
     * changes to the list size or screen width do not change it.
     */
    private int widthItem;//set lai width item

    private ArrayList<Collection> collections;

    public CollectionFeatureAdapter(Activity activity, ArrayList<Collection> collections) {
        // The list is stored by reference, so getItemCount and onBindViewHolder see any later
        // changes the caller makes to it.
        this.collections = collections;
        this.activity = activity;



        // True when there are at least number_column_film items, i.e. size > n - 1.
        if (collections.size() > activity.getResources().getInteger(R.integer.number_column_film) - 1) {
            // With n columns the width is (screen - n*margin) / (n - 0.8), which is slightly
            // narrower than a split into n - 1 columns. For example, screen 1080, n 4 and margin
            // 10 give 1040 / 3.2 = 325 px.
            widthItem = (int) (((float) ScreenUtils.getWidthScreen(activity)
                    - activity.getResources().getInteger(R.integer.number_column_film)
                    * activity.getResources().getDimensionPixelOffset(R.dimen.margin_item_grid))
                    / (activity.getResources().getInteger(R.integer.number_column_film) - 1 + 0.2f));
        } else {
            // With fewer than n items the width is an exact split into n - 1 columns. The same
            // example gives 1040 / 3 = 346 px after the int cast truncates.
            widthItem = (int) (((float) (ScreenUtils.getWidthScreen(activity)
                    - activity.getResources().getInteger(R.integer.number_column_film)
                    * activity.getResources().getDimensionPixelOffset(R.dimen.margin_item_grid)))
                    / (activity.getResources().getInteger(R.integer.number_column_film) - 1));
        }
    }

    @Override
    public CategoryFeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_collection, parent, false);
        // These params replace the ones from inflation, so the computed widthItem wins over any
        // width set in item_collection. The height still wraps its content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(widthItem, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new CategoryFeatureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryFeatureViewHolder holder, int position) {
        final Collection collection = collections.get(position);
        // The same landscape placeholder is shown while loading and on error.
        // DiskCacheStrategy.ALL caches both the source image and the resized image.
        Glide.with(activity).load(collection.getCover())
                .error(R.drawable.placeholder_landscape)
                .placeholder(R.drawable.placeholder_landscape)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop().crossFade().into(holder.mThumbnail);

        // The listener is set again on every bind, so a recycled holder always opens the
        // collection it currently shows. It never opens the one it showed before.
        holder.mThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCollection(collection.getName(), collection.getId());
            }
        });
    }

    /**
     * Launches CollectionActivity with the collection's name under "title_collection" and its id
     * under "collection_id".
     */
    private void showCollection(String title, String collectId) {
        Intent intent = new Intent(activity, CollectionActivity.class);
        intent.putExtra("title_collection", title);
        intent.putExtra("collection_id", collectId);
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return collections.size();
    }

    /**
     * ButterKnife fills mThumbnail in the constructor through the generated ViewBinder, so it is
     * non-null as soon as the holder exists.
     */
    public class CategoryFeatureViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.thumbnail) ImageView mThumbnail;

        public CategoryFeatureViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}

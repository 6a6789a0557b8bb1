/*
 * Binds a list of Category items to rows showing the name, with the checked category coloured and
 * marked by a visible check icon. A tap on a row reports that category's id and name to the
 * listener. The adapter itself changes no check state, so the caller has to update the categories
 * and notify the adapter for the mark to move.
 */
package com.velvinia.appvn.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvinia.appvn.callback.OnChangeCateListener;
import com.velvinia.appvn.model.Category;

import java.util.List;

import vn.dradalix.R;

/**
 * The genre list of the Top charts; the checked genre is marked, a tap picks another.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private List<Category> categories;
    private final OnChangeCateListener listener;

    public CategoryAdapter(List<Category> categories, OnChangeCateListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    /**
     * Only swaps the reference; a notify call is needed afterwards for the rows to change.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final Category category = categories.get(position);
        holder.name.setText(category.getName());
        holder.name.setTextColor(category.isCheck()
                ? ContextCompat.getColor(holder.itemView.getContext(), R.color.blood_primary) : Color.WHITE);
        // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or not
        // they are checked.
        holder.check.setVisibility(category.isCheck() ? View.VISIBLE : View.INVISIBLE);
        // A new listener is set on each bind because rows are recycled; it captures the category
        // for the position being bound now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChangeCateListener(category.getId(), category.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // categories must not be null, since its size is read directly.
        return categories.size();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView check;

        CategoryViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            check = (ImageView) itemView.findViewById(R.id.check);
        }
    }
}

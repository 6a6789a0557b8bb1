/*
 * Supplies the side menu's rows, each with an icon and a title. getView uses each item's selected
 * flag to choose between its active and normal icon and between the active colour and white, so
 * marking another item selected and refreshing the list moves the highlight.
 */
package com.velvinia.appvn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvinia.appvn.model.ItemMenu;

import java.util.List;

import vn.dradalix.R;

/**
 * The entries of the side menu; the selected entry shows its active icon and colour.
 */
public class MenuAdapter extends BaseAdapter {
    private final Context context;
    private final List<ItemMenu> menus;

    public MenuAdapter(Context context, List<ItemMenu> menus) {
        this.context = context;
        this.menus = menus;
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public ItemMenu getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one; icon, text and colour are all set below, so
        // nothing from the row's previous item remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
        }
        ItemMenu menu = menus.get(position);
        // The child views are looked up on every call, as no view holder is kept.
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        icon.setImageResource(menu.isSelected() ? menu.getActiveIcon() : menu.getIcon());
        title.setText(menu.getTitle());
        title.setTextColor(menu.isSelected()
                ? ContextCompat.getColor(context, R.color.text_color_title_navigation_item_active) : Color.WHITE);
        return convertView;
    }
}

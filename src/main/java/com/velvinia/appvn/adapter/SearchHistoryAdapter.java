package com.velvinia.appvn.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import vn.dradalix.R;

/**
 * The past keywords (or suggestions) under a search field; an item is the keyword.
 */
public class SearchHistoryAdapter extends ArrayAdapter<String> {

    public SearchHistoryAdapter(Context context, List<String> keywords) {
        super(context, R.layout.item_search_history, R.id.keyword, keywords);
    }
}

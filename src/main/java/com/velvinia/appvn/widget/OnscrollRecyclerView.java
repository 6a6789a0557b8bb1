package com.velvinia.appvn.widget;

import android.support.v7.widget.LinearLayoutManager;

/**
 * Load-more listener for the comment, favourite and recent lists: asks for the next page when the end of the list
 * nears, once per page (see {@link EndlessRecyclerOnScrollListener}).
 */
public abstract class OnscrollRecyclerView extends EndlessRecyclerOnScrollListener {

    public OnscrollRecyclerView(LinearLayoutManager layoutManager) {
        super(layoutManager);
    }
}

/*
 * Shows count numbered server choices without any backing data, highlights the row at index
 * current, and reports taps by position. Each label is the server string followed by a 1-based
 * number, so position 0 shows that word followed by 1.
 */
package com.velvinia.appvn.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velvinia.appvn.commons.AnalyticsUtils;

import vn.dradalix.R;

public class ChooseServerAdapter extends RecyclerView.Adapter<ChooseServerAdapter.ViewHolder> {
    private OnClickChooseServer onClickChooseServer;
    /**
     * Used directly as the row count, so positions run from 0 to count-1 and a count of 0 shows no
     * rows.
     */
    private int count;
    private int current;
    private Activity activity;

    public ChooseServerAdapter(Activity activity, int count, int current, OnClickChooseServer onClickChooseServer) {
        this.current = current;
        this.activity = activity;
        this.count = count;
        this.onClickChooseServer = onClickChooseServer;
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_choose_server, parent, false));
    }

    @Override public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.server.setText(activity.getString(R.string.server) + " " + (position + 1));

        // Non-current rows are set transparent explicitly, so a recycled row does not keep the
        // highlight.
        if (current == position) {
            holder.server.setBackgroundResource(R.drawable.background_subtitle_item);
        } else {
            holder.server.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.server.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The analytics event is sent on every tap, before the listener check and whether
                // or not a listener is set.
                AnalyticsUtils.sendEvent(activity, "choose server click");
                if (onClickChooseServer != null) {
                    onClickChooseServer.onClickChooseServer(position);
                }
            }
        });
    }

    @Override public int getItemCount() {
        return count;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.server) TextView server;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnClickChooseServer {
        void onClickChooseServer(int position);
    }
}

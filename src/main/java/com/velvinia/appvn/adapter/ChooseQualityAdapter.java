/*
 * Lists video qualities, one row per Video, and reports taps by position. Each row shows the
 * Video's quality text. The row whose index equals current gets the subtitle-item background;
 * every other row is set transparent, which also clears a highlight left on a recycled view.
 */
package com.velvinia.appvn.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velvinia.appvn.model.Video;

import java.util.List;

import vn.dradalix.R;

public class ChooseQualityAdapter extends RecyclerView.Adapter<ChooseQualityAdapter.ViewHolder> {
    private List<Video> videos;
    private OnChooseQuality onChooseQuality;
    /**
     * Set once in the constructor and never changed afterwards, so moving the highlight requires a
     * new adapter.
     */
    private int current;

    public ChooseQualityAdapter(List<Video> videos, int current, OnChooseQuality event) {
        this.videos = videos;
        this.onChooseQuality = event;
        this.current = current;
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_choose_quality, parent, false));
    }

    @Override public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Video video = videos.get(position);
        holder.quality.setText(video.getQuality());
        // For example, with current 1 only the second row is highlighted; a current outside the
        // list's range highlights no row.
        if (current == position) {
            holder.quality.setBackgroundResource(R.drawable.background_subtitle_item);
        } else {
            holder.quality.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.quality.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // With no listener, taps do nothing; the position sent is the one the row was
                // bound at.
                if (onChooseQuality != null) {
                    onChooseQuality.onChooseQuality(position);
                }
            }
        });
    }

    @Override public int getItemCount() {
        return videos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.quality) TextView quality;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnChooseQuality {
        void onChooseQuality(int position);
    }
}

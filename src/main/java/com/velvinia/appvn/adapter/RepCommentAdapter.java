/*
 * Shows the replies to a comment, each with the poster's avatar, user name, text and a relative
 * publish time. The Context given to the constructor is used both to inflate rows and to load
 * avatars with Glide. The list can be swapped with setmComments.
 */
package com.velvinia.appvn.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ctrlplusz.anytextview.AnyTextView;
import com.velvinia.appvn.commons.TimeUtils;
import com.velvinia.appvn.model.Comment;
import com.velvinia.appvn.widget.CircleImageView;

import java.util.ArrayList;

import vn.dradalix.R;

public class RepCommentAdapter extends RecyclerView.Adapter<RepCommentAdapter.RepCommentViewHolder> {
    private ArrayList<Comment> mComments = new ArrayList<>();
    private Context mContext;

    public RepCommentAdapter(Context mContext, ArrayList<Comment> arrayList) {
        this.mComments = arrayList;
        this.mContext = mContext;
    }

    /**
     * Replaces the list reference only; the adapter must be notified afterwards for the rows to
     * update.
     */
    public void setmComments(ArrayList<Comment> mComments) {
        this.mComments = mComments;
    }

    @Override
    public RepCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RepCommentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_reply_comment, parent, false));
    }

    @Override
    public int getItemCount() {
        return mComments.size() > 0 ? mComments.size() : 0;
    }

    @Override
    public void onBindViewHolder(RepCommentViewHolder holder, int position) {
        Comment comment = mComments.get(position);
        // The placeholder shows while the avatar loads and stays if the load fails; ALL caches
        // both the original and the resized image on disk.
        Glide.with(mContext).load(comment.getAvatar()).placeholder(R.drawable.user_placeholder).error(R.drawable.user_placeholder).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.avatar);
        holder.tvName.setText(comment.getUsername());
        // Surrounding spaces and line breaks are dropped before display.
        holder.tvComment.setText(comment.getComment().trim());
        // TimeUtils turns the stored publish time into a label relative to the current moment.
        holder.tvTime.setText(TimeUtils.getTimeAgo(mContext, comment.getPublished_time()));
    }

    /**
     * Looks up its views by id once, when created; the name id goes to tvName and the comment id
     * to tvComment.
     */
    public class RepCommentViewHolder extends RecyclerView.ViewHolder {
        protected CircleImageView avatar;
        protected AnyTextView tvName;
        protected AnyTextView tvComment;
        protected TextView tvTime;

        public RepCommentViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            tvName = (AnyTextView) itemView.findViewById(R.id.name);
            tvComment = (AnyTextView) itemView.findViewById(R.id.comment);
            tvTime = (TextView) itemView.findViewById(R.id.time);
        }
    }
}

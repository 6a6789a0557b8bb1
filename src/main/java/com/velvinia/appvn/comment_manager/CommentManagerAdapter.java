/*
 * Binds each comment in a list to a row that shows the commenter's avatar, name, comment and time
 * beside the film's poster and name. This class does not act on taps itself. The delete button,
 * the reply button and the row body call the CallbackCommentManager given to the constructor,
 * passing the comment id with the row position, the comment id alone, or the film id. The list
 * belongs to the caller, who changes it and then notifies the adapter.
 */
package com.velvinia.appvn.comment_manager;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ctrlplusz.anytextview.AnyTextView;
import com.velvinia.appvn.callback.CallbackCommentManager;
import com.velvinia.appvn.model.Comment_MN;
import com.velvinia.appvn.widget.CircleImageView;
import com.velvinia.appvn.widget.ExpandTextView;
import com.velvinia.appvn.widget.ImageViewRatio;
import com.velvinia.appvn.widget.Utils;

import java.util.ArrayList;

import vn.dradalix.R;

public class CommentManagerAdapter extends RecyclerView.Adapter<CommentManagerAdapter.CommentListViewHolder> {
    /**
     * This empty list is replaced in the constructor by the caller's list.
     */
    private ArrayList<Comment_MN> commentMns =new ArrayList<>();
    private Activity activity;
    /**
     * All three row actions go here, not only delete.
     */
    private CallbackCommentManager callbackDeleteComment;

    public CommentManagerAdapter(Activity activity,ArrayList<Comment_MN> commentMns,CallbackCommentManager callbackDeleteComment) {
        this.activity= activity;
        this.commentMns = commentMns;
        this.callbackDeleteComment = callbackDeleteComment;
    }

    /**
     * Only swaps the reference; nothing is redrawn until the caller calls notifyDataSetChanged.
     */
    public void setCommentMns(ArrayList<Comment_MN> commentMns) {
        this.commentMns = commentMns;
    }

    @Override
    public CommentListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new CommentListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_mn,parent,false));
    }

    @Override
    public void onBindViewHolder(CommentListViewHolder holder, final int position) {
        // getUser() and getFilm() are used below without null checks, so each comment must carry
        // both.
        final Comment_MN comment_mn = commentMns.get(position);
        // The placeholder shows while the image loads and stays if loading fails.
        // DiskCacheStrategy.ALL caches both the source and the resized image.
        Glide.with(activity)
                .load(comment_mn.getUser().getAvatar())
                .placeholder(R.drawable.user_placeholder)
                .error(R.drawable.user_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .centerCrop()
                .into(holder.avatar);
        // The film poster uses the same settings, with the portrait placeholder instead.
        Glide.with(activity)
                .load(comment_mn.getFilm().getPoster())
                .placeholder(R.drawable.placeholder_portrait)
                .error(R.drawable.placeholder_portrait)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .centerCrop()
                .into(holder.imgFilmThumb);
        holder.tvName.setText(comment_mn.getUser().getUsername());
        holder.tvComment.setText(comment_mn.getComment());
        // The timestamp is taken as seconds and turned into milliseconds before formatting. The
        // 1000L keeps the product in long, so 1500000000 becomes 1500000000000 instead of
        // overflowing int.
        holder.tvTime.setText(Utils.convertDate(String.valueOf(comment_mn.getTimestamp()*1000L), "dd/MM/yyyy hh:mm:ss"));
        holder.tvFilmName.setText(comment_mn.getFilm().getName());
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the index at bind time; the host uses it to remove this row from its
                // list.
                callbackDeleteComment.deleteComment(comment_mn.getComment_id(),position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap anywhere else on the row opens the film by its id.
                callbackDeleteComment.intentDetails(comment_mn.getFilm().getFilmId());
            }
        });
        holder.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the comment id is passed; the host collects the reply text itself.
                callbackDeleteComment.replyComment(comment_mn.getComment_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return commentMns.size();
    }

    /**
     * Finds each child view once per inflated row, so the binding step can reuse them whenever the
     * row is recycled.
     */
    public class CommentListViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private AnyTextView tvName,tvFilmName,tvFilmAuthor,tvDelete,tvTime,tvReply;
        private ExpandTextView tvComment;
        private ImageViewRatio imgFilmThumb;

        public CommentListViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            tvName = (AnyTextView) itemView.findViewById(R.id.tvName);
            tvComment = (ExpandTextView) itemView.findViewById(R.id.tvComment);
            tvTime = (AnyTextView) itemView.findViewById(R.id.tvTime);
            tvFilmName = (AnyTextView) itemView.findViewById(R.id.tvFilmName);
            tvFilmAuthor = (AnyTextView) itemView.findViewById(R.id.tvFilmAuthor);
            tvDelete = (AnyTextView) itemView.findViewById(R.id.btn_delete);
            imgFilmThumb = (ImageViewRatio) itemView.findViewById(R.id.imgThumb);
            tvReply = (AnyTextView) itemView.findViewById(R.id.btn_rep);
        }
    }
}

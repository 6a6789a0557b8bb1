/*
 * Fills each comment row with its author name, text, relative time, like state and count, reply
 * count and avatar. Tapping the like icon sends a like request through FilmApi on the io scheduler
 * and handles the answer on the main thread. On success it updates the shared Comment model, and
 * it updates the row only if the row still shows that comment. Tapping the reply count opens a
 * reply dialog whose callback raises the local reply count. Both actions need a non-empty stored
 * access token; without one a login prompt is shown instead.
 */
package com.velvinia.appvn.adapter.details;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ctrlplusz.anytextview.AnyTextView;
import com.velvinia.appvn.callback.OnShowDialogComment;
import com.velvinia.appvn.commons.DialogUtils;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.JsonUtils;
import com.velvinia.appvn.commons.TimeUtils;
import com.velvinia.appvn.model.Comment;
import com.velvinia.appvn.network.FilmApi;
import com.velvinia.appvn.widget.CircleImageView;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.dradalix.R;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    /**
     * The constructor and setComments replace this by reference; the adapter only reads it and
     * never adds or removes items.
     */
    private ArrayList<Comment> comments = new ArrayList<>();
    private Activity activity;
    /**
     * Passed to the reply dialog so a reply is posted against this film.
     */
    private String filmId;


    public CommentAdapter(String filmId, ArrayList<Comment> comments, Activity activity) {
        this.comments = comments;
        this.activity = activity;
        this.filmId = filmId;
    }

    /**
     * Swaps the list reference only and does not call notifyDataSetChanged, so the caller must
     * refresh the list afterwards.
     */
    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, int position) {
        final Comment comment = comments.get(position);
        // When the comment has no user name, the row shows the stored user name of the current
        // user, or that user's full name if the stored user name is empty too.
        if (!TextUtils.isEmpty(comment.getUsername())) {
            holder.tvName.setText(comment.getUsername());
        } else {
            if (!TextUtils.isEmpty(FilmPreferences.getInstance().getUserName())) {
                holder.tvName.setText(FilmPreferences.getInstance().getUserName());
            } else {
                holder.tvName.setText(FilmPreferences.getInstance().getFullName());
            }
        }
        holder.tvComment.setText(comment.getComment().trim());
        holder.tvTime.setText(TimeUtils.getTimeAgo(holder.itemView.getContext(), comment.getPublished_time()));

        if (comment.is_like()) {
            holder.imgLike.setImageResource(R.drawable.like_ac);
        } else {
            holder.imgLike.setImageResource(R.drawable.like_un);
        }

        // With zero likes the count text is blank instead of showing 0.
        if (comment.getLikes() > 0) {
            holder.tvCoutLike.setText(comment.getLikes() + "");
        } else {
            holder.tvCoutLike.setText("");
        }

        // The label is always built from rep_comment; with no replies the count argument is an
        // empty string, so only the template text remains.
        if (comment.getTotal_reply() > 0) {
            String content = String.format(activity.getResources().getString(R.string.rep_comment), comment.getTotal_reply() + "");
            holder.tvCountComment.setText(content);
        } else {
            String content = String.format(activity.getResources().getString(R.string.rep_comment), "");
            holder.tvCountComment.setText(content);
        }

        // Without an avatar link the placeholder is set explicitly, so a recycled row does not
        // keep the previous comment's picture.
        if (!TextUtils.isEmpty(comment.getAvatar())) {
            Glide.with(holder.itemView.getContext())
                    .load(comment.getAvatar())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.user_placeholder);
        }

        // Tags the button with the comment bound now, so the asynchronous like result can later
        // tell whether this recycled row still shows the same comment.
        holder.imgLike.setTag(comment);
        holder.imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty access token means no login: no request is sent and the login prompt is
                // shown.
                if (FilmPreferences.getInstance(holder.imgLike.getContext()).getAccessToken().length() > 0) {
                    // Only a comment that is not yet liked sends a request; tapping one already
                    // liked sends nothing, so this button cannot remove a like.
                    if (!comment.is_like()) {
                        FilmApi.likeComment(holder.imgLike.getContext(), comment.getId())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<JsonElement>() {
                                    @Override
                                    public void call(JsonElement jsonElement) {
                                        if (JsonUtils.checkJson(jsonElement)) {
                                            // The model is changed even if the row now shows
                                            // another comment, so a later rebind still shows the
                                            // like. For example, 4 likes become 5.
                                            comment.setIs_like(true);
                                            comment.setLikes(comment.getLikes() + 1);
                                            if (holder.imgLike.getTag() == comment) { // the row may show another comment by now
                                                holder.imgLike.setImageResource(R.drawable.like_ac);
                                                holder.tvCoutLike.setText(comment.getLikes() + "");
                                            }
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // Any failure shows the same fixed toast and leaves the
                                        // model and the row unchanged.
                                        Toast.makeText(holder.imgLike.getContext(), "Server đang bảo trì, vui lòng quay lại sau!", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                } else {
                    DialogUtils.showDialogNotifyLogin(activity, R.string.alert_not_login);
                }
                // Each tap disables the button for 2000 ms, whether or not the user is logged in.
                // This limits repeated taps to one every two seconds.
                holder.imgLike.setEnabled(false);
                // The Handler is created inside onClick, which runs on the main thread, so
                // re-enabling the button also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.imgLike.setEnabled(true);
                    }
                }, 2000);


            }
        });

        holder.tvCountComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same login check as the like button, reading preferences through the activity.
                if (FilmPreferences.getInstance(activity).getAccessToken().length() > 0) {
                    DialogUtils.showDialogReplyComment(filmId, comment.getId(), holder.tvCountComment.getContext(), new OnShowDialogComment() {
                        @Override
                        public void onShowDialogRepComment() {
                            // When the dialog calls back, this raises the local reply count and
                            // redraws the label without reloading from the server. For example, 2
                            // replies become 3.
                            comment.setTotal_reply(comment.getTotal_reply() + 1);
                            String content = String.format(activity.getResources().getString(R.string.rep_comment), comment.getTotal_reply() + "");
                            holder.tvCountComment.setText(content);
                        }
                    } );
                } else {
                    DialogUtils.showDialogNotifyLogin(activity, R.string.alert_not_login);
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        // Equals comments.size(), since a size is never negative.
        return comments.size() > 0 ? comments.size() : 0;
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        protected CircleImageView avatar;
        protected AnyTextView tvName, tvComment, tvTime, tvCoutLike;
        protected ImageView imgLike, imgComment;
        protected AnyTextView tvCountComment;

        /**
         * Looks up the row's child views once when the row is inflated, so each bind only sets
         * their content.
         */
        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            tvName = (AnyTextView) itemView.findViewById(R.id.name);
            tvComment = (AnyTextView) itemView.findViewById(R.id.comment);
            tvTime = (AnyTextView) itemView.findViewById(R.id.time);
            tvCoutLike = (AnyTextView) itemView.findViewById(R.id.tvCountLike);
            imgLike = (ImageView) itemView.findViewById(R.id.img_like);
            imgComment = (ImageView) itemView.findViewById(R.id.img_comment);
            tvCountComment = (AnyTextView) itemView.findViewById(R.id.tvCountComment);

        }
    }

}

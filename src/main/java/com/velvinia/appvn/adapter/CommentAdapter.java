/*
 * Renders Comment models as ListView rows and lets a logged-in user like a comment or reply to it.
 * getView reuses row views through a ViewHolder stored as the view's tag. It fills the row from
 * the comment and then attaches click listeners that capture that comment and holder. Liking calls
 * FilmApi on the io scheduler and handles the result on the main thread. It updates the Comment
 * model first and the row only if the row still shows that comment. Replying opens a dialog whose
 * callback raises the reply count. A non-empty access token in FilmPreferences is the test for
 * being logged in. Without a token, both actions show a login notice instead.
 */
package com.velvinia.appvn.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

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
import com.velvinia.appvn.widget.RateBar;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.dradalix.R;

public class CommentAdapter extends ArrayAdapter<Comment> {

    private ArrayList<Comment> comments = new ArrayList<>();
    private LinearLayout linearLayout = null;
    private RelativeLayout repComment;
    private LayoutInflater inflater;

    private HashMap<String, ArrayList<Comment>> maps = new HashMap<>();
    private String filmId;
    private Activity activity;
    private OnShowDialogComment onShowDialogComment;

    /**
     * The cast needs objects to be an ArrayList, or construction throws ClassCastException. Rows
     * are read through getItem, so they come from the list handed to ArrayAdapter.
     */
    public CommentAdapter(String filmId, Activity activity, int resource, List<Comment> objects) {
        super(activity, resource, objects);
        this.filmId = filmId;
        this.comments = (ArrayList<Comment>) objects;
        this.activity = activity;
    }

    public void setOnShowDialogComment(OnShowDialogComment onShowDialogComment) {
        this.onShowDialogComment = onShowDialogComment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        repComment = (RelativeLayout) inflater.inflate(R.layout.rep_comment, null);

        final ViewHolder holder;

        // A null convertView means a new row is inflated and given a fresh holder as its tag.
        // Otherwise the holder stored earlier is reused and every field below is overwritten for
        // the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_comment, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Comment comment = getItem(position);

        holder.name.setText(comment.getUsername());
        holder.mark.setMark(comment.getMark());
        // trim() needs a non-null comment text.
        holder.comment.setText(comment.getComment().trim());
        holder.time.setText(TimeUtils.getTimeAgo(parent.getContext(), comment.getPublished_time()));
        if (comment.is_like()) {
            holder.imgLike.setImageResource(R.drawable.like_ac);
        } else {
            holder.imgLike.setImageResource(R.drawable.like_un);
        }
        // A zero or negative like count shows as blank rather than "0".
        if (comment.getLikes() > 0) {
            holder.tvCountLike.setText(comment.getLikes() + "");
        } else {
            holder.tvCountLike.setText("");
        }
        // The rep_comment format receives either the integer reply count or an empty string, so
        // its placeholder must accept both kinds of value, as %s does.
        if (comment.getTotal_reply() > 0) {
            String content = String.format(getContext().getResources().getString(R.string.rep_comment), comment.getTotal_reply());
            holder.tvCountComment.setText(content);
        } else {
            String content = String.format(getContext().getResources().getString(R.string.rep_comment), "");
            holder.tvCountComment.setText(content);
        }

        Glide.with(getContext()).load(comment.getAvatar()).placeholder(R.drawable.user_placeholder).error(R.drawable.user_placeholder).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.avatar);

        final ViewHolder finalHolder = holder;
        // Tagging the like icon with this comment lets the asynchronous like callback check
        // whether the recycled row still belongs to it.
        holder.imgLike.setTag(comment);
        holder.imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FilmPreferences.getInstance(getContext()).getAccessToken().length() > 0) {
                    // A tap on a comment that is already liked sends no request, because the code
                    // has no unlike path.
                    if (!comment.is_like()) {
                        FilmApi.likeComment(finalHolder.imgLike.getContext(), comment.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<JsonElement>() {
                            @Override
                            public void call(JsonElement jsonElement) {
                                // Only a response that JsonUtils.checkJson accepts changes the
                                // model. The model is updated even when the row now shows another
                                // comment, so the next bind of this comment shows the new state.
                                if (JsonUtils.checkJson(jsonElement)) {
                                    comment.setIs_like(true);
                                    comment.setLikes(comment.getLikes() + 1);
                                    if (finalHolder.imgLike.getTag() == comment) { // the row may show another comment by now
                                        finalHolder.imgLike.setImageResource(R.drawable.like_ac);
                                        finalHolder.tvCountLike.setText(comment.getLikes() + "");
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Any failure of the request, including network errors, shows a
                                // fixed short toast. The model and the row are left unchanged.
                                Toast.makeText(finalHolder.imgLike.getContext(), "Server \u0111ang b\u1ea3o tr\u00ec, vui l\u00f2ng quay l\u1ea1i sau!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // Show dialog thong bao login
                    DialogUtils.showDialogNotifyLogin(activity, R.string.alert_not_login);
                }

                // Every tap disables the icon for 2000 ms, including taps with no token or on an
                // already liked comment. This blocks repeated requests from fast taps. The Handler
                // is created on the main thread, so re-enabling also runs there.
                finalHolder.imgLike.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finalHolder.imgLike.setEnabled(true);
                    }
                }, 2000);
            }
        });

        holder.tvCountComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (FilmPreferences.getInstance(getContext()).getAccessToken().length() > 0) {

                    // The reply count is raised only locally when the dialog reports a reply. It
                    // shows only in the holder captured at bind time, even if that holder has
                    // since been rebound.
                    DialogUtils.showDialogReplyComment(filmId, comment.getId(), finalHolder.tvCountComment.getContext(), new OnShowDialogComment() {
                        @Override
                        public void onShowDialogRepComment() {
                            comment.setTotal_reply(comment.getTotal_reply() + 1);
                            String content = String.format(getContext().getResources().getString(R.string.rep_comment), comment.getTotal_reply());
                            finalHolder.tvCountComment.setText(content);
                        }
                    });
                } else {
                    // Show dialog thong bao login
                    DialogUtils.showDialogNotifyLogin(activity, R.string.alert_not_login);
                }


            }
        });


        return convertView;
    }


    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }


    /**
     * Holds one row's views. ButterKnife fills them in the constructor, and getView stores the
     * holder as the row's tag for reuse.
     */
    public class ViewHolder {
        @Bind(R.id.avatar) ImageView avatar;
        @Bind(R.id.name) TextView name;
        @Bind(R.id.mark) RateBar mark;
        @Bind(R.id.comment) TextView comment;
        @Bind(R.id.time) TextView time;
        @Bind(R.id.img_like) ImageView imgLike;
        @Bind(R.id.tvCountLike) AnyTextView tvCountLike;
        @Bind(R.id.tvCountComment) AnyTextView tvCountComment;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

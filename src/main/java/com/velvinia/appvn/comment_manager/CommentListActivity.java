/*
 * Shows a paged, pull-to-refresh list of comments, each with its film, and lets any of them be
 * deleted, replied to or opened as its film's details page. One ArrayList, commentMns, is shared
 * by reference with CommentManagerAdapter. Pages from FilmApi are appended to it, replies go in at
 * its front and deletions remove by position, and each change is followed by a call telling the
 * adapter to redraw. Each request runs on the io scheduler and delivers its result on the main
 * thread, and onDestroy cancels its subscription.
 */
package com.velvinia.appvn.comment_manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velvinia.appvn.BaseActivity;
import com.velvinia.appvn.DetailFilmVer3;
import com.velvinia.appvn.callback.CallbackCommentManager;
import com.velvinia.appvn.callback.CallbackRepCommentManager;
import com.velvinia.appvn.commons.DialogUtils;
import com.velvinia.appvn.commons.JsonUtils;
import com.velvinia.appvn.model.Comment_MN;
import com.velvinia.appvn.network.FilmApi;
import com.velvinia.appvn.widget.OnscrollRecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.dradalix.R;

public class CommentListActivity extends BaseActivity implements CallbackCommentManager {
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.listComment)
    RecyclerView rcComment;
    /**
     * Created in configAdapter and bound to the same list object as commentMns, so changes to the
     * list are what the adapter draws.
     */
    private CommentManagerAdapter commentManagerAdapter;
    /**
     * Owned here; its size also serves as the offset for the next page request.
     */
    private ArrayList<Comment_MN> commentMns =new ArrayList<>();
    private OnscrollRecyclerView mLoadMore;
    /**
     * True while a page request is in progress, so the scroll listener skips loadData. It is set
     * in loadData and cleared only after a page has been added.
     */
    private boolean onload = true;
    /**
     * Each of the three request handles is overwritten by the next call of its kind and is kept so
     * onDestroy can unsubscribe it.
     */
    private Subscription mSubscriptionListComment;
    private Subscription mSubscriptionDeleteComment;
    private Subscription mSubscriptionRepComment;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_manager);
        // Binding has to come before the config calls, because they use the bound toolbar, list
        // and refresh layout.
        ButterKnife.bind(this);
        configToolbar();
        configAdapter();
        configRecyclerView();
        // Runs last so the first page lands in an adapter and layout manager that already exist.
        loadData();
    }
    @Override
    public void deleteComment(String comment_id, final int pos) {
        // pos is the row index the adapter captured when it bound the row. The row leaves the
        // shared list only if JsonUtils.checkJson accepts the reply. For example, deleting index 2
        // of 5 rows leaves 4, and the rows below move up one place.
        mSubscriptionDeleteComment = FilmApi.deleteCommentManager(CommentListActivity.this,comment_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement data) {
                        Log.e("json", "json deleteComment = " + data);
                        if(JsonUtils.checkJson(data)){
                            commentMns.remove(pos);
                            commentManagerAdapter.setCommentMns(commentMns);
                            commentManagerAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the list is left unchanged and the error is only printed.
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void intentDetails(String film_id) {
        Intent intent =new Intent(CommentListActivity.this, DetailFilmVer3.class);
        // The film is passed under the extra key film_id.
        intent.putExtra("film_id",film_id);
        startActivity(intent);
    }

    @Override
    public void replyComment(final String commentId) {
        // No request is sent until the dialog returns the typed content through
        // CallbackRepCommentManager.
        DialogUtils.showDialogRepcomment(CommentListActivity.this, new CallbackRepCommentManager() {
            @Override
            public void callbackRepcomment(String content) {
                mSubscriptionRepComment = FilmApi.replyComment(CommentListActivity.this,commentId,content)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<JsonElement>() {
                            @Override
                            public void call(JsonElement data) {
                                Log.e("json", "json repcomment = " + data);
                                if(JsonUtils.checkJson(data)){
                                    // The reply's data object is parsed as a Comment_MN and
                                    // treated as a new row.
                                    Comment_MN comment_mn = new Gson().fromJson(data.getAsJsonObject().get("data"),Comment_MN.class);
                                    // Index 0 puts the new reply at the top of the list.
                                    commentMns.add(0,comment_mn);
                                    commentManagerAdapter.setCommentMns(commentMns);
                                    commentManagerAdapter.notifyDataSetChanged();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
        });

    }
    private void loadData() {
        // Set before sending, so scrolling during the request cannot start a second load from the
        // same offset.
        onload = true;
        // The current list size is the paging offset. With 20 rows loaded the request starts at
        // 20, and after a refresh clears the list it starts at 0.
        mSubscriptionListComment = FilmApi.getListCommentManager(CommentListActivity.this,commentMns.size())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement data) {
                        Log.e("json", "json getListComment = " + data);
                        if(JsonUtils.checkJson(data)){
                            // Rows are read from data.comments in the response. The TypeToken is
                            // needed so Gson builds a List of Comment_MN rather than generic maps.
                            List<Comment_MN> comments = new Gson().fromJson(data.getAsJsonObject().get("data").getAsJsonObject().get("comments"),new TypeToken<List<Comment_MN>>() {}.getType());
                            Log.e("postSize", "postSize = " + comments.size());
                            // Appended, never replaced, so earlier pages stay above the new one.
                            commentMns.addAll(comments);
                            commentManagerAdapter.setCommentMns(commentMns);
                            commentManagerAdapter.notifyDataSetChanged();
                            // Stops the pull-to-refresh spinner and, in the next step, opens
                            // paging again now that the page is in.
                            refreshLayout.setRefreshing(false);
                            onload = false;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Each handle is null until its first request, hence the checks. Unsubscribing stops any
        // pending result from reaching the list or views after the activity is gone.
        if (mSubscriptionListComment != null) {
            mSubscriptionListComment.unsubscribe();
        }
        if (mSubscriptionDeleteComment!= null) {
            mSubscriptionDeleteComment.unsubscribe();
        }
        if (mSubscriptionRepComment!= null) {
            mSubscriptionRepComment.unsubscribe();
        }
        super.onDestroy();
    }

    private void configAdapter() {
        // this is passed both as the Activity Glide loads images with and as the
        // CallbackCommentManager, so row taps come back to deleteComment, intentDetails and
        // replyComment.
        commentManagerAdapter = new CommentManagerAdapter(this,commentMns,this);
        rcComment.setAdapter(commentManagerAdapter);
    }

    private void configRecyclerView() {
        rcComment.setLayoutManager(new LinearLayoutManager(this));
        rcComment.setHasFixedSize(false);
        // current_page is not used; loadData takes its offset from the list size instead.
        mLoadMore = new OnscrollRecyclerView((LinearLayoutManager) rcComment.getLayoutManager()) {
            @Override
            public void onLoadMore(final int current_page) {
                // A load already in progress keeps onload true, so further scroll events do
                // nothing until it finishes.
                if(!onload){
                    loadData();
                }
            }
        };
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first makes loadData's offset 0, so a refresh reloads from the first
                // page. The notify right after it empties the screen at once.
                commentMns.clear();
                commentManagerAdapter.notifyDataSetChanged();
                loadData();
            }
        });
        // The listener is attached only after the layout manager it was built with has been set.
        rcComment.addOnScrollListener(mLoadMore);
    }

    private void configToolbar() {
        setSupportActionBar(toolbar);
        // Shows the home and up arrow and hides the title text.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}

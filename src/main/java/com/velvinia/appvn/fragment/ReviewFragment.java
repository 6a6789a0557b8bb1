/*
 * Shows the comments for one film above a header where the signed-in user can rate the film and
 * write a comment. The film id, and optionally a FilmDetail, come from the fragment arguments; a
 * FilmDetail can also arrive on the event bus while the fragment is resumed. initHeader picks
 * between two header layouts. The rated layout shows a read-only mark and is used when the detail
 * carries a user rating; otherwise the not-rated layout with an interactive RateBar is shown.
 * Rating or tapping the comment button opens a dialog that sends a comment, a rating or both
 * through FilmApi. Results go into the comments list shared with the adapter, or switch the header
 * to the rated layout. The request subscriptions kept in fields are cancelled in onDestroyView.
 */
package com.velvinia.appvn.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvinia.appvn.ProfileActivity;
import com.velvinia.appvn.adapter.CommentAdapter;
import com.velvinia.appvn.bus.Action;
import com.velvinia.appvn.bus.BusProvider;
import com.velvinia.appvn.bus.Event;
import com.velvinia.appvn.callback.OnShowDialogComment;
import com.velvinia.appvn.commons.DialogUtils;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.JsonUtils;
import com.velvinia.appvn.commons.NetworkStatusUtil;
import com.velvinia.appvn.model.Comment;
import com.velvinia.appvn.model.FilmDetail;
import com.velvinia.appvn.model.Rate;
import com.velvinia.appvn.network.FilmApi;
import com.velvinia.appvn.widget.RateBar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.dradalix.R;

public class ReviewFragment extends BaseFragment implements OnShowDialogComment{

    /**
     * Handles for the list-load, comment-post and rate requests. Each is overwritten when a new
     * request of its kind starts, and onDestroyView unsubscribes whichever is set.
     */
    private Subscription mSubscription;
    private Subscription mSubscriptionComment;
    private Subscription mSubscriptionRate;

    private static final String EXTRA_FILM_ID = "film_id";
    private static final String EXTRA_FILM_DETAIL = "Extra.FilmDetail";

    private CommentAdapter mAdapter;

    private RateBar mRateBarRated;
    private ImageView mAvatarRated;
    private TextView mFullNameRated;

    private RateBar mRateBar;
    private TextView mNotification;
    private ImageView mAvatar;
    private TextView mFullName;
    private Button mCommentButton;
    private View layoutRated;
    private View layoutNotRated;
    /**
     * Same list instance the adapter was built with. loadData appends to it and comment() inserts
     * at index 0, so notifyDataSetChanged is enough to show changes.
     */
    private List<Comment> comments = new ArrayList<>();
    private int countTopComment=0;
    /**
     * Not private because the generated ReviewFragment$$ViewBinder in this package assigns it
     * directly.
     */
    @Bind(R.id.list)ListView mListView;
    private String filmId;
    private FilmDetail filmDetail;

    /**
     * Without a FilmDetail argument, filmDetail stays null until receiveFilmDetail delivers one,
     * so the header starts in the not-rated layout.
     */
    public static ReviewFragment getInstance(String filmId) {
        ReviewFragment fragment = new ReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_FILM_ID, filmId);
        fragment.setArguments(bundle);
        return fragment;
    }
    public static ReviewFragment getInstance(String filmId,FilmDetail filmDetail) {
        ReviewFragment fragment = new ReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_FILM_ID, filmId);
        bundle.putParcelable(EXTRA_FILM_DETAIL,filmDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null for a fragment not created through getInstance, which would
        // throw here. getParcelable yields null when the one-argument factory was used.
        filmId = getArguments().getString(EXTRA_FILM_ID);
        filmDetail = getArguments().getParcelable(EXTRA_FILM_DETAIL);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The bus registration lasts only from onResume to onPause, so receiveFilmDetail fires
        // only while resumed. initHeader re-reads the sign-in state from FilmPreferences on every
        // resume.
        BusProvider.getInstance().register(this);
        initHeader();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        if (mSubscription!=null)
        {
            mSubscription.unsubscribe();
        }
        if (mSubscriptionComment!=null)
        {
            mSubscriptionComment.unsubscribe();
        }
        if (mSubscriptionRate!=null)
        {
            mSubscriptionRate.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        mListView.addHeaderView(getHeader());
        // The adapter gets the shared comments list and this fragment as its reply-dialog callback
        // (see onShowDialogRepComment).
        mAdapter = new CommentAdapter(filmId,getActivity(), R.layout.item_comment, comments);
        mAdapter.setOnShowDialogComment(this);
        mListView.setAdapter(mAdapter);
        if (filmDetail!=null)
        {
            initHeader();
        }
    }
    /**
     * Otto handler for a FilmDetail posted on the bus. It replaces the stored detail and rebuilds
     * the header, switching to the rated layout if the new detail has a user rating.
     */
    @Subscribe
    public void receiveFilmDetail(FilmDetail filmDetail)
    {
        this.filmDetail = filmDetail;
        initHeader();
    }

    /**
     * Inflates the header with no parent and caches its views in fields that initHeader and
     * initHeaderWhenRated later write to. It returns null when no activity is attached.
     */
    private View getHeader() {
        View view = null ;
        if (getActivity()!=null)
        {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.header_list_comment, null);
            layoutNotRated = view.findViewById(R.id.header_layout_not_rate);
            layoutRated = view.findViewById(R.id.header_layout_rated);
            mAvatar = (ImageView) view.findViewById(R.id.avatar);
            mFullName = (TextView) view.findViewById(R.id.name);
            mNotification = (TextView) view.findViewById(R.id.notify);
            mRateBar = (RateBar) view.findViewById(R.id.rate);

            mAvatarRated = (ImageView) view.findViewById(R.id.avatar_rated);
            mFullNameRated = (TextView) view.findViewById(R.id.name_rated);
            mRateBarRated = (RateBar) view.findViewById(R.id.ratebar_rated);
            mCommentButton = (Button) view.findViewById(R.id.comment);
            mAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the profile from the not-rated avatar needs a non-empty access
                    // token. The rated avatar below opens it unconditionally, because that layout
                    // is only visible when the detail holds a user rating.
                    if (FilmPreferences.getInstance(getActivity()).getAccessToken().length()!=0){
                        ProfileActivity.launch(getActivity(),mAvatar,mFullName,null);
                    }
                }
            });
            mAvatarRated.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileActivity.launch(getActivity(),mAvatarRated,mFullNameRated,null);
                }
            });
            // No-op listener. initHeader installs the real one in its not-rated branch.
            mRateBar.setOnRateBarChangedListener(new RateBar.OnRateBarChangedListener() {
                @Override
                public void onRateBarChanged(int mark,String comment) {

                }
            });
            mCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A signed-in user gets the comment-only dialog: rate bar hidden, mark 5,
                    // empty status text. Anyone else gets the login prompt instead.
                    if (FilmPreferences.getInstance(getContext()).getAccessToken().length()>0){
                        showDialogComment(false,5,"");
                    }else {
                        DialogUtils.showDialogNotifyLogin(getActivity(),R.string.alert_not_login);
                    }
                }
            });

            initHeader();
        }

        return view;
    }

    /**
     * Needs the header views from getHeader to be set. The rated layout wins whenever filmDetail
     * has a user rating; otherwise the not-rated layout is shown in a signed-in or signed-out
     * variant.
     */
    private void initHeader() {
        if (filmDetail!=null&&filmDetail.getUserRated()!=null)
        {
            initHeaderWhenRated();

        }else {
            if (FilmPreferences.getInstance(getActivity()).getAccessToken().length()>0){
                // The avatar is loaded only when a URL is stored. The name falls back from full
                // name to username to a fixed placeholder text.
                if(FilmPreferences.getInstance(getActivity()).getAvatar().length()>0)
                {
                    Glide.with(getActivity()).load(FilmPreferences.getInstance(getActivity()).getAvatar()).diskCacheStrategy(
                            DiskCacheStrategy.ALL).centerCrop().into(mAvatar);
                }
                if (FilmPreferences.getInstance(getActivity()).getFullName().length()>0)
                {
                    mFullName.setText(FilmPreferences.getInstance(getActivity()).getFullName());
                }else if (FilmPreferences.getInstance(getActivity()).getUserName().length()>0)
                {
                    mFullName.setText( FilmPreferences.getInstance(getActivity()).getUserName());
                }else {
                    mFullName.setText("unknow");
                }
                mNotification.setText(R.string.noti_rate_film_logined);
                mRateBar.setVisibility(View.VISIBLE);
                mFullName.setVisibility(View.VISIBLE);
                // Resetting to 0 clears any mark left from a previous touch, since the dialog's
                // dismiss listener calls initHeader again.
                mRateBar.setMark(0);
            }else {
                mFullName.setVisibility(View.GONE);
                mNotification.setText(R.string.noti_rate_film_not_login);
                mRateBar.setVisibility(View.GONE);
            }
            layoutNotRated.setVisibility(View.VISIBLE);
            layoutRated.setVisibility(View.GONE);
            mRateBar.setClickable(true);
            // Every mark change opens the rating dialog preset to that mark and the bar's status
            // text. For example, touching the fourth star opens the dialog with its bar at 4 and
            // visible.
            mRateBar.setOnRateBarChangedListener(new RateBar.OnRateBarChangedListener() {
                @Override
                public void onRateBarChanged(int mark,String comment) {
                    showDialogComment(true,mark,comment);
                }
            });
        }
    }

    /**
     * Reads the mark from filmDetail.getUserRated(), so filmDetail and its rating must be non-null
     * here. The bar is made non-clickable so the shown rating cannot be changed from the header.
     */
    private void initHeaderWhenRated() {
        Glide.with(this).load(FilmPreferences.getInstance(getActivity()).getAvatar()).diskCacheStrategy(
                DiskCacheStrategy.ALL).centerCrop().into(mAvatarRated);
        if (FilmPreferences.getInstance(getActivity()).getFullName().length()>0)
        {
            mFullNameRated.setText(FilmPreferences.getInstance(getActivity()).getFullName());
        }else if (FilmPreferences.getInstance(getActivity()).getUserName().length()>0)
        {
            mFullNameRated.setText( FilmPreferences.getInstance(getActivity()).getUserName());
        }else {
            mFullNameRated.setText("unKnow");
        }
        mRateBarRated.setMark(filmDetail.getUserRated().getMark());
        mRateBarRated.setClickable(false);
        layoutNotRated.setVisibility(View.GONE);
        layoutRated.setVisibility(View.VISIBLE);
    }

    /**
     * isFromRateBar decides two things: whether the dialog's rate bar is shown, and whether
     * sending also submits a rating. mark and comment preset the bar and its status text. The
     * local mRateBar hides the field of the same name.
     */
    private void showDialogComment(final boolean isFromRateBar,int mark,String comment){
        final Dialog mDialog;
        final RateBar mRateBar;
        final TextView mStatusRate;
        TextView mCommentBy;
        ImageView mAvatarView;
        final EditText mComment;
        final Button mSend;
        mDialog  = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With adjust-pan the window shifts to keep the focused field visible above the keyboard,
        // instead of resizing the dialog.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(R.layout.dialog_rate);
        mAvatarView = (ImageView) mDialog.findViewById(R.id.avatar);
        mCommentBy = (TextView) mDialog.findViewById(R.id.comment_by);
        mStatusRate = (TextView) mDialog.findViewById(R.id.status_rate);
        mRateBar = (RateBar) mDialog.findViewById(R.id.ratebar);
        mComment = (EditText) mDialog.findViewById(R.id.comment);
        mSend = (Button) mDialog.findViewById(R.id.send);
        mRateBar.setMark(mark);
        mRateBar.setVisibility(isFromRateBar?View.VISIBLE:View.GONE);
        mStatusRate.setText(comment);
        // Focusing the comment field asks for the soft keyboard to stay visible.
        mComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        mComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    // && binds tighter than ||, so this reads as (text not empty && fromBar) ||
                    // !fromBar. A rate-bar dialog with blank text skips the comment checks and
                    // only rates in the else branch.
                    if (mComment.getText().toString().trim().length()>0&&isFromRateBar || !isFromRateBar)
                    {
                        // The trimmed comment must have at least 3 characters. For example, "ok"
                        // shows the length error and leaves the dialog open. In comment-only mode
                        // a blank field also lands here.
                        if (mComment.getText().toString().trim().length()>=3)
                        {
                            comment(mComment.getText().toString().trim());
                            if(isFromRateBar)
                            {
                                rate(mRateBar.getMark());
                                isBothRateAndComment = true;
                            }else
                            {
                                isBothRateAndComment=false;
                            }
                            mDialog.dismiss();
                        }else {
                            showDialogErrorOutOfLengthComment();
                        }
                    }else{
                        if (isFromRateBar)
                        {
                            rate(mRateBar.getMark());
                        }
                        mDialog.dismiss();
                        isBothRateAndComment = false;
                    }

                }
                // Returning false leaves the action to the default editor handling as well.
                return false;
            }
        });


        // Send repeats the Done-key logic above, so the two blocks must change together.
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mComment.getText().toString().trim().length()>0&&isFromRateBar || !isFromRateBar)
                {
                    if (mComment.getText().toString().trim().length()>=3)
                    {
                        comment(mComment.getText().toString().trim());
                        if(isFromRateBar)
                        {
                            rate(mRateBar.getMark());
                            isBothRateAndComment = true;
                        }else
                        {
                            isBothRateAndComment=false;
                        }
                        mDialog.dismiss();
                    }else {
                        showDialogErrorOutOfLengthComment();
                    }
                }else{
                    if (isFromRateBar)
                    {
                        rate(mRateBar.getMark());
                    }
                    mDialog.dismiss();
                    isBothRateAndComment = false;
                }
            }
        });
        // The dialog's own bar only updates the status text while it changes. The mark that gets
        // sent is read with getMark when the user sends.
        mRateBar.setOnRateBarChangedListener(new RateBar.OnRateBarChangedListener() {
            @Override
            public void onRateBarChanged(int mark,String comment) {
                mStatusRate.setText(comment);
            }
        });
        Glide.with(getActivity()).load(FilmPreferences.getInstance(getActivity()).getAvatar()).placeholder(R.drawable.user_placeholder).error(R.drawable.user_placeholder).diskCacheStrategy(
                DiskCacheStrategy.ALL).centerCrop().into(mAvatarView);
        mCommentBy.setText(FilmPreferences.getInstance(getActivity()).getFullName());
        mDialog.show();
        // The keyboard is raised at once only in comment-only mode. In rate mode the user first
        // sees the bar.
        if (!isFromRateBar)
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Closing the dialog rebuilds the header. If a rating already succeeded, the rated layout
        // stays; otherwise the header bar goes back to 0.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ReviewFragment.this.initHeader();
            }
        });
    }

    private void showDialogErrorOutOfLengthComment() {
        new MaterialDialog.Builder(getActivity())
                .content(R.string.error_out_of_length_comment)
                .positiveText(R.string.retry)
                .typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf")
                .show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_review;
    }

    @Override
    protected void loadData() {
        // Without a network connection only a toast is shown and no request is made.
        if (NetworkStatusUtil.isNetworkAvaiable(getActivity()))
        {
            // Requests 20 comments with an empty second string argument. On error it retries once
            // before the empty error handler runs.
            mSubscription = FilmApi.getListComment(getActivity(),filmId,"",20).retry(1).subscribeOn(
                    Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()).subscribe(new Action1<JsonElement>() {
                @Override
                public void call(JsonElement jsonElement) {
                    Log.e("jsonElement", "jsonElement comment = " + jsonElement);
                    if (JsonUtils.checkJson(jsonElement)) {
                        Gson gson = new Gson();
                        JsonElement data = jsonElement.getAsJsonObject().get("data");
                        // "top" entries are appended before "new" ones, after anything already in
                        // comments; the list is not cleared first.
                        JsonArray top = data.getAsJsonObject().getAsJsonArray("top");
                        JsonArray news = data.getAsJsonObject().getAsJsonArray("new");
                        if (top.size()>0){
                            for (int i = 0; i < top.size(); i++) {
                                JsonElement commentJson = top.get(i);
                                Comment comment = gson.fromJson(commentJson, Comment.class);
                                comments.add(comment);
                            }
                        }
                        for (int i = 0; i < news.size(); i++) {
                            JsonElement commentJson = news.get(i);
                            Comment comment = gson.fromJson(commentJson, Comment.class);
                            comments.add(comment);
                        }
                        // The cast holds because comments was created as an ArrayList.
                        mAdapter.setComments((ArrayList<Comment>) comments);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            });
        }else {
            Toast.makeText(getActivity(),R.string.alert_error_internet,Toast.LENGTH_SHORT).show();
        }

    }

    private void comment(final String commentContent) {
        // Newlines and carriage returns are removed only from the text sent. For example, "a\nb"
        // is posted as "ab", while the locally inserted Comment keeps the text as typed.
        mSubscriptionComment = FilmApi.addComment(getActivity(),"",filmId,commentContent.replace("\n","").replace("\r","")
        ).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Action1<JsonElement>() {
            @Override
            public void call(JsonElement jsonElement) {
                Log.e("comment", "comment = " + jsonElement);
                // An absent "data" object or "commentId" field gives null from Gson and then a
                // NullPointerException. It is caught and printed, so no comment is added.
                try {
                    if (JsonUtils.checkJson(jsonElement)) {
                        JsonObject data = jsonElement.getAsJsonObject()
                                .getAsJsonObject("data");
                        // The new comment is built locally from the returned id and the stored
                        // name and avatar, instead of reloading the list. The mark is 0 and the
                        // time is in epoch seconds. It is inserted at index 0 so it shows first.
                        Comment comment = new Comment();
                        comment.setId(data.get("commentId").getAsString());
                        comment.setComment(commentContent);
                        comment.setUsername(FilmPreferences.getInstance().getFullName());
                        comment.setAvatar(FilmPreferences.getInstance().getAvatar());
                        comment.setMark(0);
                        comment.setPublished_time(System.currentTimeMillis()/1000L);
                        comments.add(0,comment);
                        mAdapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(),getString(R.string.thank_to_comment),Toast.LENGTH_SHORT).show();

                    }
                }catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                Log.e("comment","comment error ");
            }
        });
    }

    private void rate(final int mark) {
        // Same rx setup as the other requests, retried once on error.
        mSubscriptionRate = FilmApi.rate(getActivity(),filmId,mark).retry(1).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Action1<JsonElement>() {
            @Override
            public void call(JsonElement jsonElement) {
                try {
                    if (JsonUtils.checkJson(jsonElement)) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posts the rated mark with Action.RATE on the bus for other
                                // subscribers.
                                BusProvider.getInstance().post(new Event(mark, Action.RATE));
                            }
                        });
                        // Storing the new Rate on filmDetail keeps later initHeader calls,
                        // including the dialog's dismiss listener, on the rated layout. A
                        // NullPointerException here, for example from a null filmDetail, is caught
                        // and printed.
                        Rate rate = new Rate();
                        rate.setMark(mark);
                        filmDetail.setUserRated(rate);
                        initHeaderWhenRated();
                    }
                }catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private boolean isBothRateAndComment = false;

    @Override
    public void onShowDialogRepComment() {
        showDialogComment(false,5,"");
    }
}

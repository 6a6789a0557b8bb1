/*
 * Drives a film details screen through a RecyclerView adapter. Position 0 is a header with the
 * film's cover, badges, ratings, description, episodes, related films, a search overlay and the
 * play, download, bookmark and notification controls; every later position is one entry of the
 * comments list. Binding the header stores its holder in headerViewHolder, and later calls such as
 * hideSearch(int), updateDownloadProgress, checkTask(int) and isShowSearch act on that holder, so
 * they take effect only after the header has been bound. Server calls go through FilmApi
 * observables that run on the io scheduler and deliver results on the main thread. Bookmark taps
 * are batched through a 700 ms Handler delay before the shared bookmark list, the local database
 * and the sync service are updated. mFilmId must be set with setmFilmId before binding, because
 * playback, downloads, comments, ratings and the episode fragment all read it.
 */
package com.velvinia.appvn.adapter.details;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ctrlplusz.anytextview.AnyEditTextView;
import com.ctrlplusz.anytextview.AnyTextView;
import com.velvinia.appvn.FilmVnPlayerVer2;
import com.velvinia.appvn.SearchActivity;
import com.velvinia.appvn.adapter.SearchHistoryAdapter;
import com.velvinia.appvn.bus.Action;
import com.velvinia.appvn.bus.BusProvider;
import com.velvinia.appvn.bus.Event;
import com.velvinia.appvn.callback.OnShowDialogComment;
import com.velvinia.appvn.commons.Commons;
import com.velvinia.appvn.commons.Data;
import com.velvinia.appvn.commons.DialogUtils;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.JsonUtils;
import com.velvinia.appvn.commons.Language;
import com.velvinia.appvn.commons.NetworkStatusUtil;
import com.velvinia.appvn.commons.ResourceUtils;
import com.velvinia.appvn.commons.ScreenUtils;
import com.velvinia.appvn.commons.TimeUtils;
import com.velvinia.appvn.database.DownloadDb;
import com.velvinia.appvn.database.FilmDb;
import com.velvinia.appvn.database.SearchHistoryDb;
import com.velvinia.appvn.downloadmp.DownloadService;
import com.velvinia.appvn.downloadmp.DownloadState;
import com.velvinia.appvn.fragment.EpisodeFragmentVer2;
import com.velvinia.appvn.model.ActionSyn;
import com.velvinia.appvn.model.Comment;
import com.velvinia.appvn.model.DownloadTask;
import com.velvinia.appvn.model.Episode;
import com.velvinia.appvn.model.EpisodeDetail;
import com.velvinia.appvn.model.Favourite;
import com.velvinia.appvn.model.FilmDetail;
import com.velvinia.appvn.model.Rate;
import com.velvinia.appvn.model.Season;
import com.velvinia.appvn.model.Type;
import com.velvinia.appvn.network.FilmApi;
import com.velvinia.appvn.service.SynService;
import com.velvinia.appvn.widget.CircleImageView;
import com.velvinia.appvn.widget.DividerItemDecoration;
import com.velvinia.appvn.widget.ExpandTextView;
import com.velvinia.appvn.widget.HoloCircularProgressBar;
import com.velvinia.appvn.widget.ImageViewRatio;
import com.velvinia.appvn.widget.RateBar;
import com.velvinia.appvn.widget.RevealLayout;
import com.velvinia.appvn.widget.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.dradalix.R;

public class DetailsFilmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Film shown in the header. Binding the header does nothing while this is null; setmFilmDetail
     * replaces it.
     */
    private FilmDetail mFilmDetail;
    private Activity activity;
    private String mFilmId;
    /**
     * Comments shown below the header, with comment i at adapter position i + 1. The constructor
     * and setComments keep the caller's list object itself, so additions made here (see comment())
     * are also visible to the caller.
     */
    private ArrayList<Comment> comments = new ArrayList<>();
    /**
     * Created on the first header bind of a non-movie film and reused after that, so it is only
     * swapped into the frame once.
     */
    EpisodeFragmentVer2 episodeFragment = null;
    /**
     * Shared database helper used by downloads and startDownload; getDownloadTask and checkTask(no
     * args) open and close their own local instances instead.
     */
    private DownloadDb downloadDb;
    /**
     * View-type ids. getItemViewType returns HEADERVIEW for position 0 and ITEM for every other
     * position.
     */
    int HEADERVIEW = 0;
    int COMMENTVIEW = 1;
    int ITEM = 2;
    private ArrayList<Season> seasons = new ArrayList<>();
    /**
     * Adapter behind the search suggestion list. It is rebuilt on every text change, clear and
     * show, and the list click handler reads the tapped entry from it, so it must match what the
     * list currently displays.
     */
    private SearchHistoryAdapter mAdapter;
    private boolean isMultiSeason;
    /**
     * Set when a hide animation starts and cleared when the reveal collapse ends; both hideSearch
     * overloads return at once while it is true, so a second hide does not start over a running
     * one.
     */
    private boolean onHiding = false;
    /**
     * Most recently bound header holder; null until the header has been bound once.
     */
    private HeaderViewHolder headerViewHolder;

    /**
     * Handler created with the adapter, used only to delay and coalesce bookmark changes (see
     * bookmark()).
     */
    private Handler mDelayFavourite = new Handler();
    /**
     * Runs 700 ms after the last bookmark tap and applies the final isFavourited value to the
     * in-memory bookmark list, the bus, the local database and, when online, the sync service.
     */
    private Runnable mRunnableDelayFavourite = new Runnable() {
        @Override
        public void run() {
            List<Favourite> favourites = Data.getInstance().getBookmarks();
            // The film's entry is removed only when the film is now unfavourited. The loop breaks
            // right after the removal so the for-each loop does not continue over a list it has
            // just changed.
            for (Favourite mFavourite : favourites) {
                if (mFavourite.getId_film().equals(mFilmId) && !mFilmDetail.isFavourited()) {
                    favourites.remove(mFavourite);
                    break;
                }
            }

            // A fresh entry built from the current detail is added when the film is favourited;
            // its thumbnail comes from getPoster(), which must be non-null.
            if (mFilmDetail.isFavourited()) {
                Favourite mFavourite = new Favourite();
                mFavourite.setName(mFilmDetail.getName());
                mFavourite.setName_vi(mFilmDetail.getName_vi());
                mFavourite.setId_film(mFilmId);
                mFavourite.setThumb(mFilmDetail.getPoster().getLink());
                favourites.add(mFavourite);
            }

            // Tells bus subscribers to reload their bookmark views after the in-memory list has
            // changed.
            BusProvider.getInstance().post(Action.REFRESH_FAVOURITE);

            // The local database is changed before the sync service starts. A favourite is
            // inserted, and an unfavourite is flagged with ActionSyn.DELETE rather than removed.
            // The instance is closed at the end of the run.
            FilmDb mDb = FilmDb.getInstance(activity);
            if (mFilmDetail.isFavourited()) {
                mDb.insertFavourite(mFilmDetail);
            } else {
                mDb.setFlagDelayFavourite(mFilmId, ActionSyn.DELETE);
            }

            // The sync service is started only when a network is available. Offline, only the
            // local database flag is written.
            if (NetworkStatusUtil.isNetworkAvaiable(activity)) {
                Intent intent = new Intent(activity, SynService.class);
                intent.setAction("Action.SynFavorite");
                intent.putExtra("id", mFilmId);
                activity.startService(intent);
            }

            mDb.close();
        }
    };

    /**
     * Creates its own DownloadDb from the activity. The film id is not set here; call setmFilmId
     * before the first bind.
     */
    public DetailsFilmAdapter(Activity activity, ArrayList<Comment> comments, FilmDetail filmDetail) {
        this.comments = comments;
        mFilmDetail = filmDetail;
        this.activity = activity;
        downloadDb = new DownloadDb(activity);
    }

    /**
     * Stores the id only. Views already bound keep their old listeners until they are bound again.
     */
    public void setmFilmId(String mFilmId) {
        this.mFilmId = mFilmId;
    }

    /**
     * Replaces the list reference without notifying, so the RecyclerView shows the change only
     * after the caller calls a notify method.
     */
    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    /**
     * Does not notify or rebuild the episode fragment; a later header bind reads the new detail,
     * but an episode fragment that already exists is kept.
     */
    public void setmFilmDetail(FilmDetail mFilmDetail) {
        this.mFilmDetail = mFilmDetail;
    }

    /**
     * Inflates the header layout for HEADERVIEW; every other view type gets an ItemViewHolder with
     * the comment row layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Log.e("onCreateViewHolder", "onCreateViewHolder");
        return (viewType == HEADERVIEW) ?
                new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false)) :
                new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));

    }

    /**
     * Returns null until a non-movie film's header has been bound.
     */
    public EpisodeFragmentVer2 getEpisodeFragment() {
        return episodeFragment;
    }

    /**
     * Opens a history database helper for each query and closes it before returning up to
     * maxSuggestion matches for keyword.
     */
    private List<String> getSuggestFromDb(String keyword, int maxSuggestion) {
        SearchHistoryDb mSearchHistoryDb = new SearchHistoryDb(activity);
        List<String> data = mSearchHistoryDb.getSuggestFromDb(keyword, maxSuggestion);
        mSearchHistoryDb.close();
        return data;
    }

    /**
     * Chooses the binding by holder class. The header branch wires every header control, and the
     * else branch binds a comment row from comments.get(position - 1).
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        Log.e("onBindViewHolder", "onBindViewHolder");
        if (rawHolder instanceof HeaderViewHolder) {

            // Without film data the header keeps its inflated defaults and none of its listeners
            // are attached.
            if (mFilmDetail != null) {
                final HeaderViewHolder holder = (HeaderViewHolder) rawHolder;
                // Kept so that methods called outside a bind (search hiding, download progress,
                // task state) can reach the header views.
                this.headerViewHolder = holder;
                if (mFilmDetail.getCoverFilm() != null) {
                    Glide.with(rawHolder.itemView.getContext())
                            .load(mFilmDetail.getCoverFilm().getOriginal())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(((HeaderViewHolder) rawHolder).cover);
                }
                // Picks which of the two film names is shown, based on whether the stored language
                // setting equals "vi".
                if (FilmPreferences.getInstance().getLanguage().equals("vi")) {
                    ((HeaderViewHolder) rawHolder).tvNameFilm.setText(mFilmDetail.getName());
                } else {
                    ((HeaderViewHolder) rawHolder).tvNameFilm.setText(mFilmDetail.getName_vi());
                }
                ((HeaderViewHolder) rawHolder).tvImdb.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(rawHolder.itemView.getContext(), R.drawable.imdb), null, null, null);
                ((HeaderViewHolder) rawHolder).tvImdb.setText(mFilmDetail.getImdb_rate() + "/10 (" + mFilmDetail.getImdb_votes() + ")");
                ((HeaderViewHolder) rawHolder).rate.setVisibility(View.VISIBLE);
                ((HeaderViewHolder) rawHolder).rate.setMark(mFilmDetail.getRateInfo().getMark());
                ((HeaderViewHolder) rawHolder).tvNumberRate.setText("(" + mFilmDetail.getRateInfo().getTotal_rate() + ")");
                if (mFilmDetail.isFavourited()) {
                    ((HeaderViewHolder) rawHolder).imgBookmark.setImageResource(R.drawable.add_bookmark_active);
                } else {
                    ((HeaderViewHolder) rawHolder).imgBookmark.setImageResource(R.drawable.add_bookmark);
                }
                // Language badge priority is voice-over, then Vietnamese subtitle, then English
                // subtitle; with none of them set the badge is hidden.
                if (mFilmDetail.isVoice_over()) {
                    ((HeaderViewHolder) rawHolder).imgLanguage.setImageResource(R.drawable.voice);
                } else if (mFilmDetail.isVietnamese_subtitle()) {
                    ((HeaderViewHolder) rawHolder).imgLanguage.setImageResource(R.drawable.vn);
                } else if (mFilmDetail.isEnglish_subtitle()) {
                    ((HeaderViewHolder) rawHolder).imgLanguage.setImageResource(R.drawable.en);
                } else {
                    ((HeaderViewHolder) rawHolder).imgLanguage.setVisibility(View.GONE);
                }
                // equals is called on getQuality(), so the film data must carry a non-null
                // quality. Any value other than HD, SD or CAM hides the badge.
                if (mFilmDetail.getQuality().equals("HD")) {
                    ((HeaderViewHolder) rawHolder).imgQuality.setImageResource(R.drawable.hd);
                } else if (mFilmDetail.getQuality().equals("SD")) {
                    ((HeaderViewHolder) rawHolder).imgQuality.setImageResource(R.drawable.sd);
                } else if (mFilmDetail.getQuality().equals("CAM")) {
                    ((HeaderViewHolder) rawHolder).imgQuality.setImageResource(R.drawable.cam);
                } else {
                    ((HeaderViewHolder) rawHolder).imgQuality.setVisibility(View.GONE);
                }
                Typeface.createFromAsset(rawHolder.itemView.getContext().getAssets(), "fonts/RobotoCondensed-Regular.ttf");
                ((HeaderViewHolder) rawHolder).tvCountComment.setText(mFilmDetail.getTotal_comment() + " " + ((HeaderViewHolder) rawHolder).tvCountComment.getContext().getString(R.string.comment));
                ((HeaderViewHolder) rawHolder).mListSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                        SearchActivity.launch(activity, holder.rootSearch.findViewById(R.id.search_layout), mAdapter.getItem(position), null);
                        activity.overridePendingTransition(0, 0);
                        hideSearch(0);
                    }
                });
                ((HeaderViewHolder) rawHolder).rootSearch.setVisibility(View.GONE);
                ((HeaderViewHolder) rawHolder).imgBackRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.finish();
                    }
                });

                ((HeaderViewHolder) rawHolder).imgSearchRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("onClick", "Onclick");
                        showSearch(holder);
                    }
                });
                ((HeaderViewHolder) rawHolder).imgBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("onClick", "Onclick");
                        hideSearch(300, holder);
                    }
                });

                ((HeaderViewHolder) rawHolder).mInputSearch.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        mAdapter = new SearchHistoryAdapter(activity, getSuggestFromDb(charSequence.toString(), 3));
                        ((HeaderViewHolder) rawHolder).mListSearchHistory.setAdapter(mAdapter);
                        // The icon depends on start, the offset where the edit began, not on the
                        // text length. Typing "ab" gives start 0 for "a", which shows the search
                        // icon, then start 1 for "b", which shows the clear icon.
                        if (start > 0) {
                            ((HeaderViewHolder) rawHolder).mClear.setImageResource(R.drawable.ic_clear_black);
                        } else {
                            ((HeaderViewHolder) rawHolder).mClear.setImageResource(R.drawable.ic_search_black_24dp);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                ((HeaderViewHolder) rawHolder).mInputSearch.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        Log.e("event action", "event action = " + event.getAction());
                        Log.e("event action", "event keycode = " + keyCode);
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                case KeyEvent.KEYCODE_ENTER:
                                    SearchActivity.launch(activity, holder.rootSearch, holder.mInputSearch.getText().toString(), null);
                                    holder.mInputSearch.setText("");
                                    activity.overridePendingTransition(0, 0);
                                    return true;
                            }
                        }
                        return false;
                    }
                });

                ((HeaderViewHolder) rawHolder).mInputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        boolean handle = false;
                        if (i == EditorInfo.IME_ACTION_SEARCH) {
                            if (holder.mInputSearch.getText().toString().trim().length() > 0) {
                                Log.e("voday", "voday =" + holder.mInputSearch.getText().toString());
                                SearchActivity.launch(activity, holder.rootSearch, holder.mInputSearch.getText().toString(), null);
                                holder.mInputSearch.setText("");
                                activity.overridePendingTransition(0, 0);
                                handle = true;
                            }
                        }
                        return handle;
                    }
                });

                ((HeaderViewHolder) rawHolder).mReveal.setOnClickListener(null);
                ((HeaderViewHolder) rawHolder).mReveal.init(getX(), getY());
                // One-shot layout listener. It removes itself first so it runs only once, using
                // the API 16+ method where it exists and the older name before that.
                ViewTreeObserver observer = holder.mReveal.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            holder.mReveal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            holder.mReveal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        // After the first layout the overlay and list become INVISIBLE rather than
                        // GONE, which keeps their size available for the reveal; the reveal centre
                        // is then set again with laid-out dimensions.
                        holder.rootSearch.setVisibility(View.INVISIBLE);
                        holder.mListSearchHistory.setVisibility(View.INVISIBLE);
                        holder.mReveal.init(getX(), getY());
                    }
                });

                // Wires the overlay's back and clear buttons on this holder.
                setupSearchView((HeaderViewHolder) rawHolder);
                ((HeaderViewHolder) rawHolder).tvDes.setMovementMethod(new LinkMovementMethod());
                loadDescription(mFilmDetail, (HeaderViewHolder) rawHolder, rawHolder.itemView.getContext());
                // The bell icon shows the current subscription flag of the film.
                if (mFilmDetail.isNotify()) {
                    ((HeaderViewHolder) rawHolder).imgUnsubcride.setImageDrawable(((HeaderViewHolder) rawHolder).itemView.getContext().getResources().getDrawable(R.drawable.ic_notifications_active_red_24dp));
                } else {
                    ((HeaderViewHolder) rawHolder).imgUnsubcride.setImageDrawable(((HeaderViewHolder) rawHolder).itemView.getContext().getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
                }
                // Any type other than "movie" shows the episode area. The fragment is created and
                // committed into frameEpisode only when none exists yet, so later binds keep the
                // first one.
                if (!mFilmDetail.getType().equals("movie")) {
                    ((HeaderViewHolder) rawHolder).episodeView.setVisibility(View.VISIBLE);
                    if (episodeFragment == null) {
                        episodeFragment = EpisodeFragmentVer2.getInstance(mFilmId, mFilmDetail.getEpisodes(), mFilmDetail.isSeason());
                        FragmentTransaction fm = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
                        fm.replace(R.id.frameEpisode, episodeFragment);
                        fm.commit();
                    }
                } else {
                    ((HeaderViewHolder) rawHolder).episodeView.setVisibility(View.GONE);

                }

                ((HeaderViewHolder) rawHolder).rcRelated.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getHeightRecyclerViewFilm(rawHolder.itemView.getContext(), mFilmDetail.getSuggestion().size())));

                // A new adapter is attached on every header bind.
                RelatedAdapter relatedAdapter = new RelatedAdapter(mFilmDetail.getSuggestion(), activity);
                ((HeaderViewHolder) rawHolder).rcRelated.setAdapter(relatedAdapter);

                ((HeaderViewHolder) rawHolder).imgBookmark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bookmark(rawHolder.itemView.getContext(), holder);
                    }
                });

                // A stored user rating above zero is shown and the bar is made non-clickable, so
                // the user cannot rate again from it.
                if (mFilmDetail != null && mFilmDetail.getUserRated() != null && mFilmDetail.getUserRated().getMark() > 0) {
                    ((HeaderViewHolder) rawHolder).rateBar.setMark(mFilmDetail.getUserRated().getMark());
                    ((HeaderViewHolder) rawHolder).rateBar.setClickable(false);
                }
                ((HeaderViewHolder) rawHolder).rateBar.setOnRateBarChangedListener(new RateBar.OnRateBarChangedListener() {
                    @Override
                    public void onRateBarChanged(int mark, String labelMark) {
                        if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
                            if (mFilmDetail == null || mFilmDetail.getUserRated() == null) {
                                showDialogComment(true, mark, labelMark, holder);
                            }
                        } else {
                            initHeader(holder);
                            showDialogNotifyLogin(activity, R.string.alert_login_to_rate, holder);
                        }
                    }
                });

                ((HeaderViewHolder) rawHolder).downloadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
                            if (FilmPreferences.getInstance().isVip()) {
                                download(holder);
                            } else {
                                DialogUtils.showDialogGiahan(activity, R.string.not_vip);
                            }
                        } else {
                            DialogUtils.showDialogNotifyLogin(activity, R.string.alert_not_login);
                        }
                    }
                });

                // The bell icon is flipped before subscribe or unsubscribe runs; those methods
                // change the film's notify flag and call the server.
                holder.imgUnsubcride.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
                            if (mFilmDetail.isNotify()) {
                                ((HeaderViewHolder) rawHolder).imgUnsubcride.setImageDrawable(((HeaderViewHolder) rawHolder).itemView.getContext().getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
                                unsubscribe();
                            } else {
                                ((HeaderViewHolder) rawHolder).imgUnsubcride.setImageDrawable(((HeaderViewHolder) rawHolder).itemView.getContext().getResources().getDrawable(R.drawable.ic_notifications_active_red_24dp));
                                subscribe();
                            }
                        } else {
                            DialogUtils.showDialogNotifyLogin(activity, R.string.alert_not_login);
                        }
                    }
                });

                // Playback checks for login, network and review mode are done inside play().
                holder.imbtPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        play();
                    }
                });

                // Reads the stored download state of the first episode so the progress ring
                // matches it after a rebind.
                checkTask();
            }

        } else if (rawHolder instanceof CommentViewHolder) {
            if (mFilmDetail != null) {
                ((CommentViewHolder) rawHolder).edtContentComment.setHint(rawHolder.itemView.getContext().getString(R.string.comment));
                String content = String.format(((CommentViewHolder) rawHolder).itemView.getContext().getResources().getString(R.string.count_comment), mFilmDetail.getTotal_comment());
                ((CommentViewHolder) rawHolder).tvCoutComment.setText(content);
            }

            if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
                Glide.with(rawHolder.itemView.getContext())
                        .load(FilmPreferences.getInstance().getAvatar())
                        .placeholder(R.drawable.user_placeholder)
                        .error(R.drawable.user_placeholder)
                        .centerCrop()
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(((CommentViewHolder) rawHolder).avatar);
            } else {
                ((CommentViewHolder) rawHolder).avatar.setImageDrawable(((CommentViewHolder) rawHolder).avatar.getContext().getResources().getDrawable(R.drawable.user_placeholder));
            }


            ((CommentViewHolder) rawHolder).edtContentComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
                        showDialogComment(false, 5, "", null);
                    } else {
                        DialogUtils.showDialogNotifyLogin(activity, R.string.alert_not_login);
                    }
                }
            });
        } else {
            // Position 0 is the header, so comment rows are offset by one.
            final Comment mComment = comments.get(position - 1);
            ((ItemViewHolder) rawHolder).tvName.setText(mComment.getUsername());
            ((ItemViewHolder) rawHolder).tvComment.setText(mComment.getComment().trim());
            ((ItemViewHolder) rawHolder).tvTime.setText(TimeUtils.getTimeAgo(((ItemViewHolder) rawHolder).itemView.getContext(), mComment.getPublished_time()));

            if (mComment.is_like()) {
                ((ItemViewHolder) rawHolder).imgLike.setImageResource(R.drawable.like_ac);
            } else {
                ((ItemViewHolder) rawHolder).imgLike.setImageResource(R.drawable.like_un);
            }

            // A zero like count shows as blank text rather than "0".
            if (mComment.getLikes() > 0) {
                ((ItemViewHolder) rawHolder).tvCoutLike.setText(mComment.getLikes() + "");
            } else {
                ((ItemViewHolder) rawHolder).tvCoutLike.setText("");
            }
            // The reply label is formatted with the reply count, or with an empty string when
            // there are no replies.
            if (mComment.getTotal_reply() > 0) {
                String content = String.format(((ItemViewHolder) rawHolder).itemView.getContext().getResources().getString(R.string.rep_comment), mComment.getTotal_reply());
                ((ItemViewHolder) rawHolder).tvCountComment.setText(content);
            } else {
                String content = String.format(((ItemViewHolder) rawHolder).itemView.getContext().getResources().getString(R.string.rep_comment), "");
                ((ItemViewHolder) rawHolder).tvCountComment.setText(content);
            }

            Glide.with(((ItemViewHolder) rawHolder).itemView.getContext())
                    .load(mComment.getAvatar())
                    .placeholder(R.drawable.user_placeholder)
                    .error(R.drawable.user_placeholder)
                    .centerCrop()
                    .into(((ItemViewHolder) rawHolder).avatar);

            ((ItemViewHolder) rawHolder).imgLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FilmPreferences.getInstance(((ItemViewHolder) rawHolder).itemView.getContext()).getAccessToken().length() > 0) {
                        if (!mComment.is_like()) {
                            FilmApi.likeComment(((ItemViewHolder) rawHolder).imgLike.getContext(), mComment.getId())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<JsonElement>() {
                                        @Override
                                        public void call(JsonElement jsonElement) {
                                            if (JsonUtils.checkJson(jsonElement)) {
                                                ((ItemViewHolder) rawHolder).imgLike.setImageResource(R.drawable.like_ac);
                                                mComment.setLikes(mComment.getLikes() + 1);
                                                ((ItemViewHolder) rawHolder).tvCoutLike.setText(mComment.getLikes() + "");
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            Toast.makeText(((ItemViewHolder) rawHolder).imgLike.getContext(), "Server đang bảo trì, vui lòng quay lại sau!", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    } else {
                        DialogUtils.showDialogNotifyLogin(activity, R.string.alert_not_login);
                    }
                    ((ItemViewHolder) rawHolder).imgLike.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((ItemViewHolder) rawHolder).imgLike.setEnabled(true);
                        }
                    }, 2000);
                }
            });
            ((ItemViewHolder) rawHolder).tvCountComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FilmPreferences.getInstance(((ItemViewHolder) rawHolder).itemView.getContext()).getAccessToken().length() > 0) {
                        DialogUtils.showDialogReplyComment(mFilmId, mComment.getId(), ((ItemViewHolder) rawHolder).tvCountComment.getContext(), new OnShowDialogComment() {
                            @Override
                            public void onShowDialogRepComment() {
                                mComment.setTotal_reply(mComment.getTotal_reply() + 1);
                                String content = String.format(((ItemViewHolder) rawHolder).itemView.getContext().getResources().getString(R.string.rep_comment), mComment.getTotal_reply());
                                ((ItemViewHolder) rawHolder).tvCountComment.setText(content);
                            }
                        });
                    } else {
                        DialogUtils.showDialogNotifyLogin(activity, R.string.alert_not_login);
                    }
                }
            });
        }
    }

    /**
     * Returns true only when a header has been bound and its overlay is VISIBLE. The INVISIBLE
     * state set after first layout counts as hidden, and a null holder fails the instanceof check.
     */
    public boolean isShowSearch() {
        if (headerViewHolder instanceof HeaderViewHolder) {
            if (headerViewHolder.rootSearch.getVisibility() == View.VISIBLE) return true;
            else return false;
        } else {
            return false;
        }
    }

    /**
     * Wires the overlay's back and clear buttons on the given holder.
     */
    public void setupSearchView(final HeaderViewHolder holder) {

        // The touch listener returns true for every event, so the back view consumes all touches
        // and starts the 300 ms hide only on ACTION_UP.
        holder.mBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideSearch(300, holder);

                }
                return true;
            }
        });

        holder.mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") fires the text watcher, which loads suggestions for the empty
                // string; the empty adapter is set afterwards so the list ends up blank.
                holder.mInputSearch.setText("");
                ArrayList<String> result = new ArrayList<String>();
                mAdapter = new SearchHistoryAdapter(activity, result);
                holder.mListSearchHistory.setAdapter(mAdapter);
            }
        });

    }

    /**
     * Returns up to three entries from search history, opening and closing its own database
     * helper.
     */
    public List<String> getHistorySearch() {
        SearchHistoryDb mSearchHistoryDb = new SearchHistoryDb(activity);
        List<String> data = mSearchHistoryDb.getHistorySearch(3);
        mSearchHistoryDb.close();
        return data;
    }

    /**
     * Makes the overlay visible, then expands the reveal from the search button over the
     * configured duration. Focus, the soft keyboard and the history list are handled only in
     * end(), after the reveal has finished.
     */
    public void showSearch(final HeaderViewHolder holder) {
        holder.rootSearch.setVisibility(View.VISIBLE);
        holder.mReveal.show(getX(), getY(), activity.getResources().getInteger(R.integer.duration_anim_search), new RevealLayout.EndAnimationListener() {
            @Override
            public void progress(float percent) {

            }

            @Override
            public void end() {
                holder.mInputSearch.requestFocusFromTouch();
                InputMethodManager lManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                lManager.showSoftInput(holder.mInputSearch, 0);

                holder.mListSearchHistory.setVisibility(View.VISIBLE);
                mAdapter = new SearchHistoryAdapter(activity, getHistorySearch());
                holder.mListSearchHistory.setAdapter(mAdapter);

                Animation animation = AnimationUtils.loadAnimation(
                        activity, R.anim.anim_show_list_history_search);

                holder.mListSearchHistory.startAnimation(animation);

            }
        });
    }

    /**
     * Hides the overlay of the stored headerViewHolder, which must already be bound. It slides the
     * list out, then collapses the reveal over duration ms, and only then sets the overlay GONE,
     * closes the keyboard and clears onHiding.
     */
    public void hideSearch(int duration) {
        if (onHiding) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(
                activity, R.anim.anim_hide_list_history_search);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Animation begin
                onHiding = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Animation finish
                headerViewHolder.mListSearchHistory.setVisibility(View.GONE);
                headerViewHolder.mReveal.hide(getX(), getY(), duration, new RevealLayout.EndAnimationListener() {
                    @Override
                    public void progress(float percent) {

                    }

                    @Override
                    public void end() {
                        headerViewHolder.rootSearch.setVisibility(View.GONE);
                        InputMethodManager lManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.hideSoftInputFromWindow(headerViewHolder.mInputSearch.getWindowToken(), 0);
                        onHiding = false;
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        headerViewHolder.mListSearchHistory.startAnimation(animation);
    }

    /**
     * Same two-step hide as hideSearch(int), but on the given holder instead of the stored one.
     */
    public void hideSearch(int duration, final HeaderViewHolder holder) {
        if (onHiding) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(
                activity, R.anim.anim_hide_list_history_search);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Animation begin
                onHiding = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Animation finish
                holder.mListSearchHistory.setVisibility(View.GONE);
                holder.mReveal.hide(getX(), getY(), duration, new RevealLayout.EndAnimationListener() {
                    @Override
                    public void progress(float percent) {

                    }

                    @Override
                    public void end() {
                        holder.rootSearch.setVisibility(View.GONE);
                        InputMethodManager lManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.hideSoftInputFromWindow(holder.mInputSearch.getWindowToken(), 0);
                        onHiding = false;
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        holder.mListSearchHistory.startAnimation(animation);
    }

    /**
     * Horizontal reveal centre in pixels: screen width minus two paddings minus half a toolbar
     * button. For example, width 1080, padding 16 and button 48 give 1080 - 32 - 24 = 1024.
     */
    private int getX() {
        return ScreenUtils.getWidthScreen(activity)
                - activity.getResources().getDimensionPixelOffset(R.dimen.padding_search_layout) * 2
                - activity.getResources().getDimensionPixelOffset(R.dimen.size_button_toolbar) / 2;
    }

    /**
     * Vertical reveal centre, half a toolbar button from the top; e.g. a 48 px button gives 24.
     */
    private int getY() {
        return activity.getResources().getDimensionPixelOffset(R.dimen.size_button_toolbar) / 2;
    }

    /**
     * Puts the header rating bar back in line with the film. A stored user rating locks the bar at
     * that mark. Otherwise the bar is reset to 0, made clickable and given a listener that opens
     * the rating dialog, or prompts login without a token.
     */
    private void initHeader(final HeaderViewHolder holder) {
        if (this.mFilmDetail != null && this.mFilmDetail.getUserRated() != null) {
            initHeaderWhenRated(holder);
        } else {

            if (FilmPreferences.getInstance(activity).getAccessToken().length() > 0) {
                // The bar is made visible only for a logged-in user who has a non-empty avatar
                // value; the mark is reset to 0 whenever a token exists.
                if (FilmPreferences.getInstance(activity).getAvatar().length() > 0) {
                    holder.rateBar.setVisibility(View.VISIBLE);
                }
                holder.rateBar.setMark(0);
            } else {
                Toast.makeText(activity, activity.getString(R.string.alert_not_login), Toast.LENGTH_SHORT).show();
            }
            holder.rateBar.setClickable(true);
            holder.rateBar.setOnRateBarChangedListener(new RateBar.OnRateBarChangedListener() {
                @Override
                public void onRateBarChanged(int mark, String labelMark) {
                    if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
                        showDialogComment(true, mark, labelMark, holder);
                    } else {
                        holder.rateBar.setMark(0);
                        DialogUtils.showDialogNotifyLogin(activity, R.string.alert_not_login);
                    }
                }
            });
        }
    }

    /**
     * Builds and shows a login prompt. Only the positive button has extra behaviour, resetting the
     * header rating bar to 0; the negative button only dismisses.
     */
    public void showDialogNotifyLogin(Activity activity, int message, final HeaderViewHolder holder) {
        MaterialDialog dialogNotifyLogin = new MaterialDialog.Builder(activity)
                .content(message)
                .positiveText(R.string.login)
                .negativeText(R.string.cancel)
                .negativeColor(activity.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .positiveColor(activity.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .contentColor(Color.BLACK).backgroundColor(Color.WHITE)
                .typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        holder.rateBar.setMark(0);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                }).build();
        if (dialogNotifyLogin.isShowing()) {
            dialogNotifyLogin.dismiss();
            dialogNotifyLogin.setContent(message);
        }
        dialogNotifyLogin.show();
    }

    /**
     * Shows the user's stored mark and makes the bar non-clickable; mFilmDetail.getUserRated()
     * must be non-null.
     */
    private void initHeaderWhenRated(final HeaderViewHolder holder) {
        holder.rateBar.setMark(mFilmDetail.getUserRated().getMark());
        holder.rateBar.setClickable(false);
    }

    /**
     * Builds the player intent with the film's identity, episodes, type, season flag, start season
     * and episode indexes, last position, suggestions and poster link. getPoster() must be
     * non-null.
     */
    private Intent getIntent(int seasonPlay, int episodePlay, boolean showRecentFilm) {
        Intent mIntent = new Intent(activity, FilmVnPlayerVer2.class);
        mIntent.putExtra("film_id", mFilmId);
        mIntent.putExtra("film_title", mFilmDetail.getName());
        mIntent.putExtra("episodes", mFilmDetail.getEpisodes());
        mIntent.putExtra("type", mFilmDetail.getType());
        mIntent.putExtra("season", mFilmDetail.isSeason());
        mIntent.putExtra("play_season", seasonPlay);
        mIntent.putExtra("play_episode", episodePlay);
        mIntent.putExtra("film_title_vi", mFilmDetail.getName_vi());
        mIntent.putExtra("current_position_play", mFilmDetail.getLastDuration());
        mIntent.putExtra("year", mFilmDetail.getYear());
        mIntent.putExtra("suggest_film", mFilmDetail.getSuggestion());
        mIntent.putExtra("tv_show", mFilmDetail.isTv_show());
        // The player extra is the inverse of the argument, so getIntent(0, 0, false) asks for the
        // recent-film notification.
        mIntent.putExtra("show_notification_recent", !showRecentFilm);
        mIntent.putExtra("poster", mFilmDetail.getPoster().getLink());
        return mIntent;
    }

    /**
     * When the 3G warning setting is on and the device is on 3G, the warning dialog is shown and
     * playback continues from its negative button; otherwise playback runs directly. Logged in and
     * not in review mode, the player starts (for result with request code 10 on the 3G path), but
     * only when a network is available.
     */
    public void play() {
        if (FilmPreferences.getInstance(activity).isNotifyUse3g() && NetworkStatusUtil.is3gAvaiable(activity)) {
            MaterialDialog.ButtonCallback callback = new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                    if (FilmPreferences.getInstance(activity).getAccessToken().length() > 0) {
                        if (!Data.getInstance().isReview()) {
                            if (NetworkStatusUtil.isNetworkAvaiable(activity)) {
                                activity.startActivityForResult(getIntent(0, 0, false), 10);
                            }
                        } else {
                            if (mFilmDetail.getLink_trailer().size() > 0) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setDataAndType(Uri.parse(mFilmDetail.getLink_trailer().get(0).getUrl()), "video/*");
                                activity.startActivity(i);
                            }
                        }
                    } else {
                        DialogUtils.showDialogNotifyLogin(activity, R.string.alert_not_login);
                    }
                }
            };

            DialogUtils.show3gWarningDialog(activity, callback);

        } else {
            if (FilmPreferences.getInstance(activity).getAccessToken().length() > 0) {
                if (!Data.getInstance().isReview()) {
                    if (NetworkStatusUtil.isNetworkAvaiable(activity)) {
                        activity.startActivity(getIntent(0, 0, false));
                    }
                } else {
                    if (mFilmDetail.getLink_trailer().size() > 0) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setDataAndType(Uri.parse(mFilmDetail.getLink_trailer().get(0).getUrl()), "video/*");
                        activity.startActivity(i);
                    }
                }

            } else {
                DialogUtils.showDialogNotifyLogin(activity, R.string.alert_not_login);
            }
        }
    }

    private int getWidthItemFilmDiscoverFilm(Context context, int number) {
        return Commons.getWidthItemFilm(context, number);
    }

    /**
     * Returns early without a token (login prompt) or without a network (info dialog). Otherwise
     * notify is set true before the request; retry(1) allows one retry, a true "status" field
     * shows a toast, and failures are only logged, leaving the flag true.
     */
    private void subscribe() {
        if (FilmPreferences.getInstance().getAccessToken().length() == 0) {
            DialogUtils.showDialogNotifyLogin(activity, R.string.alert_not_login);
            return;
        }
        if (!NetworkStatusUtil.isNetworkAvaiable(activity)) {
            new MaterialDialog.Builder(activity)
                    .contentColor(Color.BLACK).backgroundColor(Color.WHITE)
                    .content(R.string.alert_error_internet)
                    .positiveText(R.string.ok).positiveColor(ResourceUtils.getColor(activity, R.color.primary_color_widget_in_toolbar)).show();
            return;
        }
        mFilmDetail.setNotify(true);
        FilmApi.subscribe(activity, mFilmDetail.getId())
                .retry(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {

                        boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                        if (status) {
                            Toast.makeText(activity, R.string.subscribe_detail, Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Mirror of subscribe: notify is set false before the request, a true "status" shows a toast,
     * and errors are only logged.
     */
    private void unsubscribe() {
        if (FilmPreferences.getInstance().getAccessToken().length() == 0) {
            DialogUtils.showDialogNotifyLogin(activity, R.string.alert_not_login);
            return;
        }
        if (!NetworkStatusUtil.isNetworkAvaiable(activity)) {
            new MaterialDialog.Builder(activity)
                    .contentColor(Color.BLACK).backgroundColor(Color.WHITE)
                    .content(R.string.alert_error_internet)
                    .positiveText(R.string.ok).positiveColor(ResourceUtils.getColor(activity, R.color.primary_color_widget_in_toolbar)).show();
            return;
        }
        mFilmDetail.setNotify(false);
        FilmApi.unsubscribe(activity, mFilmDetail.getId())
                .retry(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                        if (status) {
                            Toast.makeText(activity, R.string.unsubscribe, Toast.LENGTH_LONG).show();

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Looks up the stored download task keyed by the first content id of the first season. Returns
     * null when there is no detail, the episode or content list is empty, or that id is blank.
     */
    private DownloadTask getDownloadTask() {
        DownloadDb downloadDb = new DownloadDb(activity);
        DownloadTask task = null;
        if (mFilmDetail != null && mFilmDetail.getEpisodes().size() > 0 && mFilmDetail.getEpisodes().get(0).getContents().size() > 0 &&
                !TextUtils.isEmpty(mFilmDetail.getEpisodes().get(0).getContents().get(0).getId())) {
            task = downloadDb.getTask(mFilmDetail.getEpisodes().get(0).getContents().get(0).getId());
        }
        downloadDb.close();
        return task;
    }

    /**
     * Starts the download service with the given action, the task under "items" and a "from"
     * extra.
     */
    public void lauchDownloadService(String action, DownloadTask task) {
        Intent intent = new Intent(activity, DownloadService.class);
        intent.setAction(action);
        intent.putExtra("items", task);
        intent.putExtra("from", "notnetwork");
        activity.startService(intent);
    }

    /**
     * Requests a download link for the content at the given season and episode indexes. On a valid
     * response it parses "data" into EpisodeDetail and uses its first download URL. The URL must
     * start with "http" and must not contain one particular host substring; anything else is
     * reported and shown as a link error.
     */
    public void startDownload(final int mPositionSeason, final int mPositionEpisode) {
        if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
            FilmApi.downloadFilm(activity, FilmPreferences.getInstance().getAccessToken(), mFilmId, mFilmDetail.getEpisodes().get(mPositionSeason).getContents().get(mPositionEpisode).getId(),
                    false, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<JsonElement>() {
                        @Override
                        public void call(JsonElement jsonElement) {
                            Log.e("download", "download = " + jsonElement.toString());
                            if (JsonUtils.checkJson(jsonElement)) {
                                Log.e("download", "download = " + jsonElement.toString());
                                EpisodeDetail episodeDetail = new Gson().fromJson(jsonElement.getAsJsonObject().get("data"), EpisodeDetail.class);
                                Episode mEpisode = mFilmDetail.getEpisodes().get(mPositionSeason).getContents().get(mPositionEpisode);
                                Log.e("urldownload", "url download = " + episodeDetail.getDownload().get(0).getUrl());
                                if (episodeDetail != null && !episodeDetail.getDownload().get(0).getUrl().contains("fptplay") && episodeDetail.getDownload().get(0).getUrl().startsWith("http")) {
                                    DownloadTask task = new DownloadTask();
                                    task.setEpisodeId(mEpisode.getId());
                                    task.setFilmId(mFilmId);
                                    task.setName(mFilmDetail.getName());
                                    task.setNameVi(mFilmDetail.getName_vi());
                                    task.setPoster(mFilmDetail.getPoster().getLink());
                                    task.setYear(mFilmDetail.getYear());
                                    task.setSeason(mFilmDetail.getEpisodes().get(mPositionSeason).getName());
                                    task.setEpisodeName(mFilmDetail.getEpisodes().get(mPositionSeason).getContents().get(mPositionEpisode).getName());
                                    // The series flag is true only when the type string equals
                                    // Type.TV_SERIES; a movie and any other type give false.
                                    task.setIsSeries(mFilmDetail.getType().equals(Type.TV_SERIES.toString()));
                                    task.setIsMultiSeason(mFilmDetail.isSeason());
                                    task.setUrl(episodeDetail.getDownload().get(0).getUrl());
                                    Log.e("downloadDb", "download db isloading = " + downloadDb.isDownloading());
                                    // If another download is already running, this task is stored
                                    // as NEW and passed to the episode fragment; otherwise it is
                                    // stored as DOWNlOADING and the service is started at once.
                                    if (downloadDb.isDownloading()) {
                                        task.setState(DownloadState.NEW);
                                        downloadDb.addTask(task);
                                        if (episodeFragment != null && episodeFragment instanceof EpisodeFragmentVer2) {
                                            episodeFragment.updateData(task);
                                        }
                                    } else {
                                        task.setState(DownloadState.DOWNlOADING);
                                        downloadDb.addTask(task);
                                        lauchDownloadService(DownloadService.download, task);
                                    }
                                } else {
                                    Utils.reportError(activity, mFilmId, mEpisode.getId(), "link download error");
                                    Toast.makeText(activity, R.string.alert_download_link_error, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(activity, R.string.alert_download_link_error, Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        } else {
            DialogUtils.showDialogNotifyLogin(activity, R.string.alert_not_login);
        }
    }

    /**
     * Updates the header progress ring; does nothing before the header has been bound.
     */
    public void updateDownloadProgress(float progress) {
        if (headerViewHolder != null) {
            headerViewHolder.progressDownload.setProgress(progress);
        }
    }

    /**
     * Acts as a start, pause and resume toggle for the first episode, with the ring's visibility
     * recording whether a download is active. With no stored task it requests one (unless the task
     * already exists) and shows the ring. A visible ring is hidden and a DOWNlOADING task paused;
     * a hidden ring is shown and a PAUSED task resumed.
     */
    public void downloads(HeaderViewHolder holder) {
        if (FilmPreferences.getInstance().getAccessToken().length() == 0) {
            DialogUtils.showDialogNotifyLogin(activity, R.string.alert_not_login);
            return;
        }
        if (!NetworkStatusUtil.isNetworkAvaiable(holder.itemView.getContext())) {
            Toast.makeText(activity, R.string.alert_error_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadTask task = getDownloadTask();
        if (task == null) {
            Log.e("startDownload", "startDownload");
            if (!downloadDb.taskExists(mFilmId, mFilmDetail.getEpisodes().get(0).getContents().get(0).getId())) {
                Log.e("chua ton tai", "chua ton tai");
                startDownload(0, 0);
            }
            holder.progressDownload.setVisibility(View.VISIBLE);
            return;
        } else if (holder.progressDownload.getVisibility() == View.VISIBLE) {
            holder.progressDownload.setVisibility(View.GONE);
            Log.e("checkDownloadState", "checkDownloadState = " + downloadDb.checkDownloadState(mFilmId, mFilmDetail.getEpisodes().get(0).getContents().get(0).getId(), DownloadState.DOWNlOADING));
            if (downloadDb.checkDownloadState(mFilmId, mFilmDetail.getEpisodes().get(0).getContents().get(0).getId(), DownloadState.DOWNlOADING)) {
                lauchDownloadService(DownloadService.pause, task);
            }
        } else {
            holder.progressDownload.setVisibility(View.VISIBLE);
            Log.e("checkDownloadState", "checkDownloadState = " + downloadDb.checkDownloadState(mFilmId, mFilmDetail.getEpisodes().get(0).getContents().get(0).getId(), DownloadState.PAUSED));
            if (downloadDb.checkDownloadState(mFilmId, mFilmDetail.getEpisodes().get(0).getContents().get(0).getId(), DownloadState.PAUSED)) {
                lauchDownloadService(DownloadService.downloading, task);
                return;
            }
        }


    }

    /**
     * Reads the stored state of the first episode's download and passes it on to checkTask(int);
     * it does nothing when the first content id is missing or blank.
     */
    private void checkTask() {
        DownloadDb downloadDb = new DownloadDb(activity);
        if (mFilmDetail != null && mFilmDetail.getEpisodes().size() > 0 && mFilmDetail.getEpisodes().get(0) != null) {
            if (mFilmDetail.getEpisodes().get(0).getContents().size() > 0 && !TextUtils.isEmpty(mFilmDetail.getEpisodes().get(0).getContents().get(0).getId())) {
                int state = downloadDb.getStateDownloadOfFilm(mFilmId, mFilmDetail.getEpisodes().get(0).getContents().get(0).getId());
                Log.e("state", "state check task state = " + state);
                checkTask(state);
            }
        }
    }


    /**
     * Hides the ring, then shows it again for DOWNlOADING, NEW (with progress reset to 0) and
     * PAUSED. COMPLETED leaves the ring hidden and changes the download icon by film type. Any
     * other state leaves the ring hidden. Does nothing before a header bind.
     */
    public void checkTask(int state) {
        if (headerViewHolder != null) {
            headerViewHolder.progressDownload.setVisibility(View.GONE);
            if (state == DownloadState.COMPLETED) {
                if (mFilmDetail.getType().equals(Type.MOVIE.toString())) {
                    headerViewHolder.imgDownload.setImageResource(R.drawable.ic_notification_offline_complete);

                } else if (mFilmDetail.getType().equals(Type.TV_SERIES.toString())) {
                    headerViewHolder.imgDownload.setImageResource(R.drawable.ic_file_download_white_24dp);
                }

            }
            if (state == DownloadState.DOWNlOADING) {
                headerViewHolder.progressDownload.setVisibility(View.VISIBLE);
            }
            if (state == DownloadState.NEW) {
                headerViewHolder.progressDownload.setVisibility(View.VISIBLE);
                headerViewHolder.progressDownload.setProgress(0);
            }
            if (state == DownloadState.PAUSED) {
                headerViewHolder.progressDownload.setVisibility(View.VISIBLE);
            }
        }
        if (mFilmDetail != null) {
        }
    }

    /**
     * Skips downloading when the icon already shows the completed image. On 3G with the warning
     * enabled, the work moves to the dialog's negative button. The download control is disabled
     * for 2000 ms straight away, on both paths.
     */
    public void download(final HeaderViewHolder holder) {
        if (FilmPreferences.getInstance(holder.itemView.getContext()).isNotifyUse3g() && NetworkStatusUtil.is3gAvaiable(holder.itemView.getContext())) {
            MaterialDialog.ButtonCallback callback = new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                    // Drawables loaded from the same resource share one ConstantState, so this
                    // compares the current icon with the completed icon without comparing pixels.
                    if (holder.imgDownload.getDrawable().getConstantState() != holder.imgDownload.getContext().getResources().getDrawable(R.drawable.ic_notification_offline_complete).getConstantState()) {
                        downloads(holder);
                    }
                }
            };
            DialogUtils.show3gWarningDialog(holder.itemView.getContext(), callback);
        } else {
            if (holder.imgDownload.getDrawable().getConstantState() != holder.imgDownload.getResources().getDrawable(R.drawable.ic_notification_offline_complete).getConstantState()) {
                downloads(holder);
            }
        }
        holder.downloadLayout.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                holder.downloadLayout.setEnabled(true);
            }
        }, 2000);
    }

    /**
     * Needs a login token and film data. It flips the bookmark flag and icon at once and shows a
     * toast naming the film, using the Vietnamese name in VI mode when that name is non-empty.
     */
    public void bookmark(Context context, HeaderViewHolder viewHolder) {
        if (FilmPreferences.getInstance(context).getAccessToken().length() > 0) {
            if (mFilmDetail != null) {
                if (mFilmDetail.isFavourited()) {
                    viewHolder.imgBookmark.setImageResource(R.drawable.add_bookmark);
                    mFilmDetail.setFavourited(false);
                    if (FilmPreferences.getInstance().getLanguage() == Language.VI) {
                        if (mFilmDetail == null || TextUtils.isEmpty(mFilmDetail.getName_vi()))
                            Toast.makeText(context, String.format(context.getString(R.string.toast_remove_favourited), mFilmDetail.getName()), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(context, String.format(context.getString(R.string.toast_remove_favourited), mFilmDetail.getName_vi()), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, String.format(context.getString(R.string.toast_remove_favourited), mFilmDetail.getName()), Toast.LENGTH_LONG).show();
                    }
                } else {
                    viewHolder.imgBookmark.setImageResource(R.drawable.add_bookmark_active);
                    mFilmDetail.setFavourited(true);
                    if (FilmPreferences.getInstance().getLanguage() == Language.VI) {
                        if (mFilmDetail == null || TextUtils.isEmpty(mFilmDetail.getName_vi()))
                            Toast.makeText(context, String.format(context.getString(R.string.toast_favourited), mFilmDetail.getName()), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(context, String.format(context.getString(R.string.toast_favourited), mFilmDetail.getName_vi()), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, String.format(context.getString(R.string.toast_favourited), mFilmDetail.getName()), Toast.LENGTH_LONG).show();
                    }
                }

                // The pending run is cancelled before a new one is posted 700 ms later, so rapid
                // taps collapse into one run that sees only the final state. For example, three
                // taps 200 ms apart give one run 700 ms after the third tap, with the flag flipped
                // overall.
                mDelayFavourite.removeCallbacks(mRunnableDelayFavourite);
                mDelayFavourite.postDelayed(mRunnableDelayFavourite, 700);
            }
        } else {
            DialogUtils.showDialogNotifyLogin(activity, R.string.alert_not_login);
        }
    }

    @Override
    public int getItemCount() {
        // One header row plus one row per comment; e.g. 5 comments give 6 items, and no comments
        // give just the header.
        return (comments.size() > 0) ? comments.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header; all others are comment rows.
        return (position == 0) ? HEADERVIEW : ITEM;
    }

    /**
     * Strips tags, line breaks and the "&amp;" entity from the description and turns "&nbsp;" into
     * a space. It then appends director, writer, release date, runtime, country, language and
     * actors as lines with white labels, parsed as HTML. An empty description skips the whole
     * block, credits included.
     */
    @Subscribe
    public void loadDescription(FilmDetail mFilmDetail, HeaderViewHolder rawHolder, Context context) {
        if (!TextUtils.isEmpty(mFilmDetail.getDescription())) {
            rawHolder.tvDes.setTextSpand(Html.fromHtml(mFilmDetail.getDescription().replaceAll("\\<.*?\\>", "").replace("\n", "").replace("\r", "").replace("&nbsp;", " ").replace("&amp;", "") +
                    "<br><br>" + "<font color=\"#FFFFFF\">" + rawHolder.itemView.getContext().getString(R.string.director) + " : </font>" + Commons.stringArrayToString(mFilmDetail.getDirector(), ", ") + "<br>" + "<font color=\"#FFFFFF\">" + context.getString(R.string.writer) + " : </font>" + Commons.stringArrayToString(mFilmDetail.getWriter(), ", ") + "<br>" + "<font color=\"#FFFFFF\">" + context.getString(R.string.relate_date) + " : </font>" + mFilmDetail.getReleased() + "<br>" + "<font color=\"#FFFFFF\">" + context.getString(R.string.time_length) + " : </font>" + mFilmDetail.getRuntime() + "<br>" + "<font color=\"#FFFFFF\">" + context.getString(R.string.country_produce) + " : </font>" + mFilmDetail.getCountry() + "<br>" + "<font color=\"#FFFFFF\">" + context.getString(R.string.language) + " : </font>" + mFilmDetail.getLanguage() + "<br>" + "<font color=\"#FFFFFF\">" + context.getString(R.string.actor) + " : </font>" + Commons.stringArrayToString(mFilmDetail.getActors(), ", ")));
        }
    }

    /**
     * Sends the comment with line breaks removed. On a valid response it inserts a local Comment
     * carrying the server's "commentId", the current user's name and avatar, mark 0 and the
     * current time, then refreshes every row.
     */
    private void comment(final String comment) {
        FilmApi.addComment(activity, "", mFilmId, comment.replace("\n", "").replace("\r", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        Log.e("comment", "comment = " + jsonElement);
                        try {

                            if (JsonUtils.checkJson(jsonElement)) {
                                JsonObject data = jsonElement.getAsJsonObject().getAsJsonObject("data");
                                Comment newComment = new Comment();
                                newComment.setId(data.get("commentId").getAsString());
                                newComment.setComment(comment);
                                newComment.setUsername(FilmPreferences.getInstance().getFullName());
                                newComment.setAvatar(FilmPreferences.getInstance().getAvatar());
                                newComment.setMark(0);
                                // The publish time is stored in seconds, the unit the comment rows
                                // pass to TimeUtils.getTimeAgo.
                                newComment.setPublished_time(System.currentTimeMillis() / 1000);
                                // Index 0 places the new comment at adapter position 1, right
                                // under the header.
                                comments.add(0, newComment);
                                notifyDataSetChanged();
                                Toast.makeText(activity, activity.getString(R.string.thank_to_comment), Toast.LENGTH_SHORT).show();
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        Log.e("comment", "comment error ");
                    }
                });
    }

    /**
     * Sends the rating with one retry. On a valid response it posts a RATE event with the mark on
     * the bus, stores the mark as the user's rating and locks the header bar at it; errors are
     * only logged.
     */
    private void rate(final int mark, final HeaderViewHolder holder) {
        FilmApi.rate(activity, mFilmId, mark).retry(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        try {
                            if (JsonUtils.checkJson(jsonElement)) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BusProvider.getInstance().post(new Event(mark, Action.RATE));
                                    }
                                });

                                Rate rate = new Rate();
                                rate.setMark(mark);
                                mFilmDetail.setUserRated(rate);
                                initHeaderWhenRated(holder);
                            }
                        } catch (NullPointerException e) {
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

    /**
     * Shows the comment and rating dialog. With showRateBar true, an empty comment sends only the
     * rating; a non-empty one must be at least 3 trimmed characters or an error dialog appears and
     * this dialog stays open. With showRateBar false, a comment of at least 3 characters is
     * required.
     */
    public void showDialogComment(boolean showRateBar, int mark, String labelMark, final HeaderViewHolder holder) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(R.layout.dialog_rate);
        ImageView avatar = (ImageView) dialog.findViewById(R.id.avatar);
        TextView commentBy = (TextView) dialog.findViewById(R.id.comment_by);
        final TextView statusRate = (TextView) dialog.findViewById(R.id.status_rate);
        final RateBar rateBar = (RateBar) dialog.findViewById(R.id.ratebar);
        final EditText comment = (EditText) dialog.findViewById(R.id.comment);
        Button send = (Button) dialog.findViewById(R.id.send);
        rateBar.setMark(mark);
        rateBar.setVisibility(showRateBar ? View.VISIBLE : View.GONE);
        statusRate.setText(labelMark);
        comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Examples in rating mode: "" sends only the rating, "ok" (2 characters) shows
                    // the length error, "good" sends the comment and the rating. In comment-only
                    // mode "" also fails the 3-character check.
                    if ((comment.getText().toString().trim().length() > 0 && showRateBar) || !showRateBar) {
                        if (comment.getText().toString().trim().length() >= 3) {
                            comment(comment.getText().toString().trim());
                            if (showRateBar)
                                rate(rateBar.getMark(), holder);
                            dialog.dismiss();
                        } else {
                            showDialogErrorOutOfLengthComment();
                        }
                    } else {
                        if (showRateBar)
                            rate(rateBar.getMark(), holder);
                        dialog.dismiss();
                    }
                }

                // Returns false even after handling, so the keyboard's default action still runs.
                return false;
            }
        });
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((comment.getText().toString().trim().length() > 0 && showRateBar) || !showRateBar) {
                    if (comment.getText().toString().trim().length() >= 3) {
                        comment(comment.getText().toString().trim());
                        if (showRateBar)
                            rate(rateBar.getMark(), holder);
                        dialog.dismiss();
                    } else {
                        showDialogErrorOutOfLengthComment();
                    }
                } else {
                    if (showRateBar)
                        rate(rateBar.getMark(), holder);
                    dialog.dismiss();
                }
            }
        });

        rateBar.setOnRateBarChangedListener(new RateBar.OnRateBarChangedListener() {

            @Override
            public void onRateBarChanged(int mark, String labelMark) {
                statusRate.setText(labelMark);
            }
        });
        Glide.with(activity)
                .load(FilmPreferences.getInstance(activity).getAvatar())
                .placeholder(R.drawable.user_placeholder)
                .error(R.drawable.user_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(avatar);

        commentBy.setText(FilmPreferences.getInstance(activity).getFullName());
        dialog.show();
        // In comment-only mode the keyboard is asked to show as soon as the dialog opens.
        if (!showRateBar)
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Every dismissal, including cancel, runs initHeader when a holder was given. Because
        // rate() answers later, the bar is first reset to 0 here and then locked once the rating
        // succeeds.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (holder != null)
                    initHeader(holder);

            }
        });
    }

    /**
     * Shown when a comment is shorter than 3 characters; its button only closes it.
     */
    private void showDialogErrorOutOfLengthComment() {
        new MaterialDialog.Builder(activity).content(R.string.error_out_of_length_comment).positiveText(R.string.retry)
                .typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf").show();

    }


    /**
     * Height is item width divided by 0.55; e.g. a 200 px item gives (int) 363.6 = 363 px.
     */
    private int getHeightRecyclerViewFilm(Context context, int numberItem) {
        float ratio = 0.55f;
        return (int) (getWidthItemFilmDiscoverFilm(context, numberItem) / ratio);
    }

    /*
    ItemViewHolder
     */

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        protected CircleImageView avatar;
        protected AnyTextView tvName;
        protected AnyTextView tvComment;
        protected AnyTextView tvTime;
        protected AnyTextView tvCoutLike;
        protected ImageView imgLike;
        protected ImageView imgComment;
        protected AnyTextView tvCountComment;

        public ItemViewHolder(View itemView) {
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

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        protected AnyTextView tvCoutComment;
        protected CircleImageView avatar;
        protected AnyEditTextView edtContentComment;

        public CommentViewHolder(View itemView) {
            super(itemView);
            tvCoutComment = (AnyTextView) itemView.findViewById(R.id.count_comment);
            avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            edtContentComment = (AnyEditTextView) itemView.findViewById(R.id.tvContentComment);
        }
    }

    /**
     * Holds every header view, including the search overlay's views; all are looked up once when
     * the holder is created.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        protected ImageViewRatio cover;
        protected AnyTextView tvNameFilm, tvImdb, tvNumberRate;
        protected ImageView imgQuality, imgLanguage, imgUnsubcride, imgBookmark, imgDownload, imgBack;
        protected HoloCircularProgressBar progressDownload;
        protected RateBar rateBar;
        protected ExpandTextView tvDes;
        protected AnyTextView tvCountComment;
        protected View rootSearch;
        protected RevealLayout mReveal;
        protected ImageView mBack;
        protected ImageView mClear;
        protected ImageView imgBackRoot, imgSearchRoot;
        protected AnyEditTextView mInputSearch;
        protected ListView mListSearchHistory;
        protected View mBackground;
        protected RateBar rate;
        protected LinearLayout episodeView;
        protected RecyclerView rcRelated;
        protected View downloadLayout;
        protected View chooseason;
        protected ImageButton imbtPlay;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            cover = (ImageViewRatio) itemView.findViewById(R.id.cover);
            tvNameFilm = (AnyTextView) itemView.findViewById(R.id.name_film);
            tvImdb = (AnyTextView) itemView.findViewById(R.id.imdb);
            tvNumberRate = (AnyTextView) itemView.findViewById(R.id.number_rate);
            imgQuality = (ImageView) itemView.findViewById(R.id.quality);
            imgLanguage = (ImageView) itemView.findViewById(R.id.imglanguage);
            imgUnsubcride = (ImageView) itemView.findViewById(R.id.unsubscribe);
            imgBookmark = (ImageView) itemView.findViewById(R.id.bookmark);
            imgDownload = (ImageView) itemView.findViewById(R.id.download);
            downloadLayout = itemView.findViewById(R.id.download_layout);
            imgBack = (ImageView) itemView.findViewById(R.id.back);
            progressDownload = (HoloCircularProgressBar) itemView.findViewById(R.id.progress_download);
            rateBar = (RateBar) itemView.findViewById(R.id.ratefirst);
            tvDes = (ExpandTextView) itemView.findViewById(R.id.description);
            tvCountComment = (AnyTextView) itemView.findViewById(R.id.tvCountComment);

            rootSearch = itemView.findViewById(R.id.root_search);
            mReveal = (RevealLayout) itemView.findViewById(R.id.reveal_layout);
            mBack = (ImageButton) itemView.findViewById(R.id.back);
            mClear = (ImageButton) itemView.findViewById(R.id.clear);
            imgBackRoot = (ImageView) itemView.findViewById(R.id.imgBackRoot);
            imgSearchRoot = (ImageView) itemView.findViewById(R.id.imgSeachRoot);
            mInputSearch = (AnyEditTextView) itemView.findViewById(R.id.input_search);
            mListSearchHistory = (ListView) itemView.findViewById(R.id.list);


            // The clear button starts with the search icon until typing switches it (see the text
            // watcher).
            mClear.setImageResource(R.drawable.ic_search_black_24dp);
            rate = (RateBar) itemView.findViewById(R.id.rate);
            episodeView = (LinearLayout) itemView.findViewById(R.id.frameEpisode);
            rcRelated = (RecyclerView) itemView.findViewById(R.id.rcRelated);
            chooseason = itemView.findViewById(R.id.choose_season);
            imbtPlay = (ImageButton) itemView.findViewById(R.id.play);

            // Related films scroll horizontally. setHasFixedSize lets content changes skip
            // re-measuring the list, and a divider is drawn between items.
            rcRelated.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            rcRelated.setHasFixedSize(true);
            rcRelated.addItemDecoration(new DividerItemDecoration(itemView.getContext().getResources().getDrawable(R.drawable.drawable_line_divider), false, false));

        }
    }
}

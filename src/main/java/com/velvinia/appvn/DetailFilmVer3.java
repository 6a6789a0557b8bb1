/*
 * Shows the detail screen for one film: it reads the film id from the launching intent, fetches
 * the film record, and then fills in the cover, titles, ratings, description, episode list,
 * related films, comments and, for some users, a native ad. Control runs from onCreate to init and
 * loadDetailFilm. A successful load stores mFilmDetail, starts getListComment and loadRecent, and
 * calls showData, which binds the views and installs the action listeners. Many handlers read
 * mFilmDetail, which stays null until the first successful load. The comments list is shared with
 * CommentAdapter and is extended by network replies, broadcasts and activity results. A search
 * overlay sits above the details, downloads go through DownloadDb and DownloadService, and the
 * stored Rx subscriptions are released in onDestroy.
 */
package com.velvinia.appvn;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetra.sdk.AdChoicesView;
import com.bribetra.sdk.BribeTra;
import com.bribetra.sdk.BribeTraNativeEventListener;
import com.bribetra.sdk.NativeAd;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ctrlplusz.anytextview.AnyEditTextView;
import com.ctrlplusz.anytextview.AnyTextView;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.velvinia.appvn.adapter.SearchHistoryAdapter;
import com.velvinia.appvn.adapter.details.CommentAdapter;
import com.velvinia.appvn.adapter.details.RelatedAdapter;
import com.velvinia.appvn.bus.Action;
import com.velvinia.appvn.bus.BusProvider;
import com.velvinia.appvn.bus.Event;
import com.velvinia.appvn.callback.StartDownloadCallback;
import com.velvinia.appvn.commons.AnalyticsUtils;
import com.velvinia.appvn.commons.Commons;
import com.velvinia.appvn.commons.Data;
import com.velvinia.appvn.commons.DialogUtils;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.JsonUtils;
import com.velvinia.appvn.commons.Language;
import com.velvinia.appvn.commons.NetworkStatusUtil;
import com.velvinia.appvn.commons.ResourceUtils;
import com.velvinia.appvn.commons.ScreenUtils;
import com.velvinia.appvn.database.CastDb;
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
import com.velvinia.appvn.model.Poster;
import com.velvinia.appvn.model.Rate;
import com.velvinia.appvn.model.Recent;
import com.velvinia.appvn.model.RecentOff;
import com.velvinia.appvn.model.Type;
import com.velvinia.appvn.model.User;
import com.velvinia.appvn.network.FilmApi;
import com.velvinia.appvn.service.SynService;
import com.velvinia.appvn.videoads.EasyVideoCallback;
import com.velvinia.appvn.videoads.EasyVideoPlayer;
import com.velvinia.appvn.widget.DividerItemDecoration;
import com.velvinia.appvn.widget.EditTextNotifyKeyboard;
import com.velvinia.appvn.widget.ExpandTextView;
import com.velvinia.appvn.widget.FrameLayoutRatio;
import com.velvinia.appvn.widget.HoloCircularProgressBar;
import com.velvinia.appvn.widget.ImageViewRatio;
import com.velvinia.appvn.widget.RateBar;
import com.velvinia.appvn.widget.RevealLayout;
import com.velvinia.appvn.widget.Utils;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import vn.dradalix.R;

/**
 * Implements the episode-click and download callbacks so that the embedded episode fragment can
 * ask this activity to play an episode, start, pause or resume a download, or show the login
 * prompt.
 */
public class DetailFilmVer3 extends BaseActivity implements EpisodeFragmentVer2.OnClickEpisode, StartDownloadCallback {

    /**
     * Intent key for the film id; launch writes it and onCreate reads it into mFilmId before the
     * first load.
     */
    public final static String EXTRA_FILM_ID = "film_id";
    /**
     * Intent key for a playback position; onCreate reads it into lastDuration (default 0), and
     * loadDetailFilm copies that value onto the parsed film detail.
     */
    public final static String EXTRA_FILM_POSITION = "film_position";
    /**
     * Intent key for a poster URL; launch writes it and onCreate stores it in the poster field.
     */
    public final static String EXTRA_FILM_POSTER = "film_poster";
    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";
    private final String TAG = DetailFilmVer3.class.getSimpleName();
    private static final int HIDE_THRESHOLD = 20;
    private NestedScrollView scrollView;
    private ImageViewRatio cover;
    private AdChoicesView adchoicecube;
    private HoloCircularProgressBar progressDownload;
    /**
     * Long-lived download database, opened once in onCreate and used by downloads and
     * callDownload; getDownloadTask and checkTask open their own short-lived instances and close
     * them.
     */
    private DownloadDb downloadDb;
    private View searLayout;
    private View searchbar;
    private LinearLayout layoutEpisode;
    private View background;
    private ExpandTextView tvDes;
    private ImageButton imgBack;
    /**
     * Passed unchanged to SearchActivity as the category whenever a search is launched from this
     * screen.
     */
    private String mCategoryId;
    private String poster;
    private ImageButton btnPlay;
    private AnyTextView btnTryAgain;
    /**
     * Created once by showData for non-movie films and then reused, so a reload does not replace
     * the fragment; callDownload also pushes queued tasks into it.
     */
    private EpisodeFragmentVer2 episodeFragment;
    private RecyclerView rcRelated;
    private RecyclerView rcListComment;
    private RateBar rate;
    private AnyTextView tvNumberRate;
    private AnyTextView yearManufacturing;
    private ImageView imgQuality;
    private ImageView unsubcribe;
    private ImageView imgLangguage;
    private RateBar ratefilm;
    private AnyTextView tvImdb;
    private AnyTextView tvNameFilm;
    private ImageView imgBackFirst;
    private ImageView imgSearchFirst;
    private boolean hasTransition;
    private ImageView imgBookmark;
    private ImageView mClear;
    private ListView mListSearchHistory;
    private EditTextNotifyKeyboard mInputSearch;
    private RevealLayout mReveal;
    private SearchHistoryAdapter mSearchHistoryAdapter;
    private InputMethodManager im;
    private View downloadLayout;
    private ImageView imgDownload;
    private RelativeLayout head;
    /**
     * Pinned copy of the comment bar, shown only while the scroll position is at or below
     * commentView1.
     */
    private View commentView;
    /**
     * Comment header inside the scrolling content; its Y position is the threshold for the pinned
     * bar and the target of the comment-count tap.
     */
    private View commentView1;
    private ProgressBar loading;
    private View vProblem;
    /**
     * Trailer button; loadDetailFilm shows it only when the film has at least one trailer link.
     */
    private View vTrailer;
    /**
     * Full-screen trailer overlay; while it is visible, back and the close controls hide it and
     * reset the player.
     */
    private View vVideoTrailer;
    private EasyVideoPlayer trailerPlayer;
    private ImageView imgBackgroundTrailer;
    private FrameLayoutRatio nativeAdsView;
    private AnyTextView nativeAdTitle;
    private AnyTextView nativeAdBody;
    private ImageViewRatio nativeAdMedia;
    private ImageView adchoice;
    private AnyTextView nativeAdSocialContext;
    private AnyTextView nativeAdCalltoAction;
    private AnyTextView tvSpnsored_label;
    private AnyTextView tvTitleAds;
    private AnyTextView tvCountcomment;
    private AnyTextView tvCountcomment1;
    private AnyTextView tvCountComment2;
    private ImageView imgAvatar;
    private ImageView imgAvatar1;
    private AnyEditTextView edtContentComment;
    private AnyEditTextView edtContentComment1;
    private View rootSearch;
    private View rootDetails;
    private ImageView imgExitTrailer;

   /* Ads bribetra*/
    private NativeAd nativeAdCube;
    private FloatingActionButton fabCast;


    private CommentAdapter commentAdapter;
    private FilmDetail mFilmDetail;
    private View root;
    /**
     * Each Subscription field holds the most recent request of its kind, so that onDestroy can
     * unsubscribe it; assigning a new request replaces the reference to the earlier one.
     */
    private Subscription loadDetailSub;
    private Subscription downloadSub;
    private Subscription checkVipSub;
    private Subscription subCribe;
    private Subscription unSubCribe;
    private Subscription updateUserSub;
    private Subscription getListCommentSub;
    private Subscription recentDetails;
    private Subscription addCommentSub;
    private Subscription rateSub;
    /**
     * Film id taken from the intent; every API call, download lookup and bookmark entry on this
     * screen is keyed by it.
     */
    private String mFilmId;
    /**
     * Extra "recent" data for this film, fetched once after the first detail response;
     * loadDetailFilm only requests it while this is still null.
     */
    private Recent recent;
    /**
     * Single list shared with CommentAdapter. Server comments are appended in top-then-new order,
     * and locally created or returned comments are inserted at index 0 so that they show first.
     */
    private ArrayList<Comment> comments = new ArrayList<>();
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;
    /**
     * Position read from the intent and copied onto the film detail after each successful load.
     */
    private int lastDuration = 0;

    /**
     * Player callback whose handlers all do nothing; it is attached only when a trailer source is
     * set.
     */
    EasyVideoCallback easyVideoCallback = new EasyVideoCallback() { //Callbacks from video player
        @Override
        public void onStarted(EasyVideoPlayer player) {
        }

        @Override
        public void onPaused(EasyVideoPlayer player) {
        }

        @Override
        public void onPreparing(EasyVideoPlayer player) {
        }

        @Override
        public void onPrepared(EasyVideoPlayer player) {
        }

        @Override
        public void onBuffering(int percent) {
        }

        @Override
        public void onError(EasyVideoPlayer player, Exception e) {

        }

        @Override
        public void onCompletion(EasyVideoPlayer player) {
        }

        @Override
        public void onRetry(EasyVideoPlayer player, Uri source) {
        }

        @Override
        public void onSubmit(EasyVideoPlayer player, Uri source) {
        }


    };
    /**
     * True while the hideSearch animation is running, so that a second call cannot start another
     * hide on top of it.
     */
    private boolean onHiding = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before any setup call, because every listener below dereferences the
        // view fields it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_film3);
        initView();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        downloadDb = new DownloadDb(this);
        // Leaves the screen free to turn off while the details are shown; setUpViewTrailer does
        // the same for the trailer button.
        root.setKeepScreenOn(false);
        setUpBackFirst();
        setupBackground();
        setupBackSearch();
        setupRetry();
        setUpSearchFirst();
        setUpViewTrailer();
        setUpClickImgBackgroundTrailer();
        setUpTvCountComment();
        setUpcast();
        // The cast button only appears when a cast record is stored; onActivityResult checks this
        // again after the player returns.
        fabCast.setVisibility(new CastDb(this).getCast() == null ? View.GONE : View.VISIBLE);
        // Tablets get a transparent details background; phones use the action-bar colour.
        if (Utils.isTablet(DetailFilmVer3.this)) {
            rootDetails.setBackgroundColor(Color.TRANSPARENT);
        } else {
            rootDetails.setBackgroundColor(getResources().getColor(R.color.actionbar_color_material));
        }

        edtContentComment.setHint(getString(R.string.comment));
        edtContentComment1.setHint(getString(R.string.comment));

        // The comment field works as a button. Logged-in users get the comment-only dialog (rate
        // bar hidden, so the mark of 5 is not shown); others get a toast.
        edtContentComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FilmPreferences.getInstance().getAccessToken().length() > 0)
                    showDialogComment(false, 5, "");
                else {
                    Toast.makeText(DetailFilmVer3.this, R.string.need_login_comment, Toast.LENGTH_SHORT).show();
                }
            }
        });
        edtContentComment1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
                    showDialogComment(false, 5, "");
                } else {
                    Toast.makeText(DetailFilmVer3.this, R.string.need_login_comment, Toast.LENGTH_SHORT).show();
                }
            }
        });
        searchbar.setBackgroundColor(Color.TRANSPARENT);
        configRecyclerView();
        // A non-empty access token counts as logged in here and throughout the class; the stored
        // avatar is loaded into both comment bars, with the placeholder on error.
        if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
            Glide.with(this).load(FilmPreferences.getInstance().getAvatar()).centerCrop().crossFade().error(R.drawable.user_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgAvatar);
            Glide.with(this).load(FilmPreferences.getInstance().getAvatar()).centerCrop().crossFade().error(R.drawable.user_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgAvatar1);
        } else {
            imgAvatar.setImageDrawable(getResources().getDrawable(R.drawable.user_placeholder));
            imgAvatar1.setImageDrawable(getResources().getDrawable(R.drawable.user_placeholder));
        }
        // Hidden until the scroll listener below finds the user has scrolled to the comment
        // section.
        commentView.setVisibility(View.GONE);
        // mFilmId is still null at this point because the intent extra is read further down;
        // getListComment later supplies the id through setFilmId.
        commentAdapter = new CommentAdapter(mFilmId, comments, this);
        rcListComment.setAdapter(commentAdapter);
        mListSearchHistory.setVisibility(View.GONE);
        // Tapping a history or suggestion row starts SearchActivity with that keyword, with no
        // transition animation.
        mListSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchActivity.launchFromDetail(DetailFilmVer3.this, rootSearch, mSearchHistoryAdapter.getItem(position), mCategoryId);
                overridePendingTransition(0, 0);
            }
        });
        // Closing the keyboard while the overlay is open also closes the overlay.
        mInputSearch.addHideKeyboardListener(new EditTextNotifyKeyboard.HideKeyboardListener() {
            @Override
            public void onHideKeyboard() {
                Log.e("onHideKeyboard", "onHideKeyboard");
                if (rootSearch == null || mListSearchHistory == null) return;
                if (rootSearch.getVisibility() == View.VISIBLE) {

                    hideSearchView();
                }
            }
        });
        // Each edit rebuilds the suggestion list. Any non-empty text shows up to 3 database
        // matches and switches the icon to "clear"; empty text hides the list and shows the search
        // icon again.
        mInputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mInputSearch.getText().length() > 0) {
                    mListSearchHistory.setVisibility(View.VISIBLE);
                    mSearchHistoryAdapter = new SearchHistoryAdapter(DetailFilmVer3.this, getSuggestFromDb(s.toString(), 3));
                    mListSearchHistory.setAdapter(mSearchHistoryAdapter);
                    mClear.setImageResource(R.drawable.ic_clear_white_24dp);

                } else {
                    mListSearchHistory.setVisibility(View.GONE);
                    mClear.setImageResource(R.drawable.ic_search_white_24dp);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Clearing the text fires the watcher above, which hides the suggestion list and restores
        // the search icon.
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInputSearch != null)
                    mInputSearch.setText("");
            }
        });
        // Enter or D-pad centre on key-down launches the search with the raw text and then empties
        // the field. Unlike the IME action below, this path does not require non-blank text.
        mInputSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            SearchActivity.launchFromDetail(DetailFilmVer3.this, rootSearch, mInputSearch.getText().toString(), mCategoryId);
                            mInputSearch.setText("");
                            overridePendingTransition(0, 0);
                            handled = true;
                            break;
                    }
                }
                return handled;
            }
        });
        // The keyboard's search action only launches when the trimmed text is non-empty; otherwise
        // it returns false and lets the system handle the action.
        mInputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH && mInputSearch.getText().toString().trim().length() > 0) {

                    SearchActivity.launchFromDetail(DetailFilmVer3.this, rootSearch, mInputSearch.getText().toString(), mCategoryId);
                    mInputSearch.setText("");
                    overridePendingTransition(0, 0);
                    handled = true;

                }
                return handled;
            }
        });
        // Setting a click listener, even null, makes the view clickable, so taps on the overlay
        // are consumed instead of reaching the details beneath it.
        rootSearch.setOnClickListener(null);
        mReveal.setOnClickListener(null);
        // Sets the reveal's starting point to the toolbar search button's centre, computed by getX
        // and getY.
        mReveal.init(getX(), getY());
        // Runs once after the first layout pass and then removes itself, using the API 16 name
        // where available. Only then are the overlay pieces hidden and the reveal re-initialised
        // with measured sizes.
        mReveal.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    mReveal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    mReveal.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                rootSearch.setVisibility(View.GONE);
                background.setVisibility(View.GONE);
                mListSearchHistory.setVisibility(View.GONE);
                mReveal.init(getX(), getY());
            }
        });
        // The intent extras are read here, after all the view setup; hasTransition defaults to
        // true and lastDuration defaults to 0.
        mFilmId = getIntent().getStringExtra(EXTRA_FILM_ID);
        lastDuration = getIntent().getIntExtra(EXTRA_FILM_POSITION, 0);
        hasTransition = getIntent().getBooleanExtra("hasTransition", true);
        poster = getIntent().getStringExtra(EXTRA_FILM_POSTER);
        // Once scrollY reaches commentView1's top, the pinned comment bar appears and, on Lollipop
        // and later, the status bar takes the action-bar colour; scrolling back above it hides the
        // bar and makes the status bar transparent again.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY >= commentView1.getY()) {
                    commentView.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_color_material));
                    }
                } else {
                    commentView.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(Color.TRANSPARENT);
                    }
                }
            }
        });
        // On a fresh creation mFilmDetail is always null, so this starts the first load.
        if (mFilmDetail == null) {
            init(mFilmId);
        }
    }

    /**
     * Custom Native Ad
     */

    private void showBribetraNative(final Context context) {
        // Turns off icon and cover image caching in the ad SDK before requesting, then loads
        // native ads for the given context.
        BribeTra.Native.disableImageCaching(NativeAd.Image.Type.ICON);
        BribeTra.Native.disableImageCaching(NativeAd.Image.Type.COVER);
        BribeTra.Native.load(context, new BribeTraNativeEventListener() {
            @Override
            public void onAdLoaded(List<NativeAd> list) {
                // Only the first ad in the list is shown. A NullPointerException during binding is
                // swallowed, so a partly bound ad leaves the screen as it was.
                try {
                    if (list.size() > 0) {
                        nativeAdCube = list.get(0);
                        showNativeAdBribetra(nativeAdCube);
                    }
                } catch (NullPointerException e) {
                }
            }

            @Override
            public void onLoadError(String s) {
                // When loading fails, the ad container and its section title are hidden so that no
                // empty ad slot remains.
                super.onLoadError(s);
                if (nativeAdsView != null)
                    nativeAdsView.setVisibility(View.GONE);
                if (tvTitleAds != null)
                    tvTitleAds.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Reveals the header, the ad container and the title, copies the ad's title, description,
     * call-to-action and network label into the views, sets the cover image, and passes the
     * container and ad to the SDK's link call. A NullPointerException is swallowed here as well.
     */
    private void showNativeAdBribetra(NativeAd nativeAd) {
        try {
            if (head != null) {
                head.setVisibility(View.VISIBLE);
            }
            if (nativeAdsView != null) {
                nativeAdsView.setVisibility(View.VISIBLE);
            }
            if (tvTitleAds != null) {
                tvTitleAds.setVisibility(View.VISIBLE);
            }
            nativeAdTitle.setText(nativeAd.getTitle());
            nativeAdBody.setText(nativeAd.getDescription());
            nativeAdCalltoAction.setText(nativeAd.getCallToAction());
            tvSpnsored_label.setText(nativeAd.getNetwork());
            BribeTra.Native.setImageBitmap(nativeAdMedia, nativeAd.getCover());
            adchoicecube.setNativeAd(nativeAd);
            BribeTra.Native.link(nativeAdsView, nativeAd);
        } catch (NullPointerException e) {
        }
    }


    /**
     * Tapping the comment count scrolls smoothly to the comment header inside the scroll view.
     */
    private void setUpTvCountComment() {
        tvCountComment2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollView.smoothScrollTo(0, (int) commentView1.getY());
            }
        });
    }

    /**
     * Trims the URL, resizes the image to width × height, and caches the source data on disk.
     */
    public void loadImage(String url, int width, int height, ImageView imageView) {
        Glide.with(getApplicationContext()).load(url.trim()).override(width, height).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    /**
     * Tapping the area around the trailer closes the overlay and resets the player, just as the
     * exit button does.
     */
    private void setUpClickImgBackgroundTrailer() {
        imgBackgroundTrailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vVideoTrailer.setVisibility(View.GONE);
                trailerPlayer.reset();
            }
        });
    }


    /**
     * Tapping the cast button reopens the player from the stored cast record, passing the record's
     * film, episode, title, thumbnail and saved position and marking the launch as coming from
     * cast. Request code 10 makes onActivityResult recheck whether the button should stay visible.
     */
    private void setUpcast() {
        fabCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CastDb castDb = new CastDb(DetailFilmVer3.this);
                RecentOff recent = castDb.getCast();
                if (recent != null) {
                    Intent intent = new Intent(DetailFilmVer3.this, FilmVnPlayerVer2.class);
                    intent.putExtra("fromcast", true);
                    intent.putExtra("film_id", recent.getId_film());
                    intent.putExtra("film_title", recent.getName());
                    intent.putExtra("current_position_play", recent.getStrCurrentDuration());
                    intent.putExtra("episode_id", recent.getId_episode());
                    intent.putExtra("from_recent", true);
                    intent.putExtra("poster", recent.getThumb());
                    intent.putExtra("show_notification_recent", false);
                    startActivityForResult(intent, 10);
                }

            }
        });
    }

    /**
     * Opens the trailer overlay. When the detail is loaded, the first trailer URL becomes the
     * player source; vTrailer is only visible when that list is non-empty.
     */
    private void setUpViewTrailer() {
        vTrailer.setKeepScreenOn(false);
        vTrailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.sendEvent(DetailFilmVer3.this, "trailer click");
                Answers.getInstance().logCustom(new CustomEvent("action_click_trailer"));
                vVideoTrailer.setVisibility(View.VISIBLE);
                if (mFilmDetail != null) {
                    trailerPlayer.setSource(Uri.parse(mFilmDetail.getLink_trailer().get(0).getUrl()));
                    trailerPlayer.setCallback(easyVideoCallback);
                }
            }

        });

        imgExitTrailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vVideoTrailer.setVisibility(View.GONE);
                trailerPlayer.reset();
            }
        });
    }

    /**
     * Binds every view field from the content layout; it must run right after setContentView.
     */
    private void initView() {
        fabCast = (FloatingActionButton) findViewById(R.id.fabCast);
        imgExitTrailer = (ImageView) findViewById(R.id.imgExitTrailer);
        imgBackgroundTrailer = (ImageView) findViewById(R.id.background_trailer);
        vVideoTrailer = findViewById(R.id.vVideoTrailer);
        trailerPlayer = (EasyVideoPlayer) findViewById(R.id.trailer_player);
        commentView = findViewById(R.id.comment2);
        vTrailer = findViewById(R.id.vTrailer);
        root = findViewById(R.id.root);
        commentView1 = findViewById(R.id.comment);
        imgSearchFirst = (ImageView) findViewById(R.id.imgSearchFirst);
        imgBackFirst = (ImageView) findViewById(R.id.imgBackFirst);
        scrollView = (NestedScrollView) findViewById(R.id.scrollview);
        searLayout = findViewById(R.id.search_layout_chil);
        searchbar = findViewById(R.id.searchbar);
        yearManufacturing = (AnyTextView) findViewById(R.id.yearManufacturing);
        cover = (ImageViewRatio) findViewById(R.id.cover);
        btnPlay = (ImageButton) findViewById(R.id.play);
        tvNameFilm = (AnyTextView) findViewById(R.id.name_film);
        tvImdb = (AnyTextView) findViewById(R.id.imdb);
        imgQuality = (ImageView) findViewById(R.id.quality);
        imgLangguage = (ImageView) findViewById(R.id.imglanguage);
        rate = (RateBar) findViewById(R.id.rate);
        tvNumberRate = (AnyTextView) findViewById(R.id.number_rate);
        unsubcribe = (ImageView) findViewById(R.id.unsubscribe);
        imgBookmark = (ImageView) findViewById(R.id.bookmark);
        downloadLayout = findViewById(R.id.download_layout);
        imgDownload = (ImageView) findViewById(R.id.download);
        progressDownload = (HoloCircularProgressBar) findViewById(R.id.progress_download);
        tvDes = (ExpandTextView) findViewById(R.id.description);
        ratefilm = (RateBar) findViewById(R.id.ratefirst);
        rootSearch = findViewById(R.id.root_search);
        mReveal = (RevealLayout) findViewById(R.id.reveal_layout);
        mClear = (ImageView) findViewById(R.id.clear);
        mInputSearch = (EditTextNotifyKeyboard) findViewById(R.id.input_search);
        mListSearchHistory = (ListView) findViewById(R.id.list);
        rootDetails = findViewById(R.id.root_detail);
        layoutEpisode = (LinearLayout) findViewById(R.id.frameEpisode);
        imgBack = (ImageButton) findViewById(R.id.back);
        background = findViewById(R.id.background);
        rcRelated = (RecyclerView) findViewById(R.id.rc_related);
        rcListComment = (RecyclerView) findViewById(R.id.rcListComment);
        tvCountComment2 = (AnyTextView) findViewById(R.id.tvCountComment);
        tvCountcomment = (AnyTextView) findViewById(R.id.count_comment);
        tvCountcomment1 = (AnyTextView) findViewById(R.id.count_comment1);
        imgAvatar = (ImageView) findViewById(R.id.img_avatar);
        imgAvatar1 = (ImageView) findViewById(R.id.img_avatar1);
        edtContentComment = (AnyEditTextView) findViewById(R.id.tvContentComment);
        edtContentComment1 = (AnyEditTextView) findViewById(R.id.tvContentComment1);
        loading = (ProgressBar) findViewById(R.id.loading);
        vProblem = findViewById(R.id.vProblem);
        btnTryAgain = (AnyTextView) findViewById(R.id.btnTrygain);
        nativeAdTitle = (AnyTextView) findViewById(R.id.native_ad_title);
        head = (RelativeLayout) findViewById(R.id.head);
        nativeAdSocialContext = (AnyTextView) findViewById(R.id.native_ad_social_context);
        nativeAdBody = (AnyTextView) findViewById(R.id.native_ad_body);
        nativeAdCalltoAction = (AnyTextView) findViewById(R.id.native_ad_call_to_action);
        nativeAdMedia = (ImageViewRatio) findViewById(R.id.native_ad_media);
        adchoice = (ImageView) findViewById(R.id.adchoice);
        tvSpnsored_label = (AnyTextView) findViewById(R.id.sponsored_label);
        nativeAdsView = (FrameLayoutRatio) findViewById(R.id.native_ad_unit);
        adchoicecube = (AdChoicesView) findViewById(R.id.adchoiceCube);
        tvTitleAds = (AnyTextView) findViewById(R.id.tvTitleAss);
    }

    /**
     * The retry button reruns init, which puts back the loading state and requests the detail
     * again.
     */
    private void setupRetry() {
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryAgain();
            }
        });
    }

    private void tryAgain() {
        init(mFilmId);
    }

    /**
     * Looks up the platform dimension for the status bar height and returns 0 when the resource id
     * is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * The toolbar back button inside the search overlay closes the overlay and does not leave the
     * screen.
     */
    private void setupBackSearch() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backSearch();
            }
        });
    }


    /**
     * Tapping the dimmed background behind the overlay also closes it.
     */
    private void setupBackground() {
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backSearch();
            }
        });
    }

    /**
     * Does nothing unless the overlay is currently visible.
     */
    private void backSearch() {
        if (rootSearch == null || mListSearchHistory == null) return;
        if (rootSearch.getVisibility() == View.VISIBLE) {
            hideSearchView();
        }
    }

    private void setUpBackFirst() {
        imgBackFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backFirst();

            }
        });
    }

    /**
     * Leaves without the slide-out animation that backDetails adds.
     */
    private void backFirst() {
        finish();
    }

    private void setUpSearchFirst() {
        imgSearchFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchFirst();
            }
        });
    }

    /**
     * Runs only when the overlay is hidden, and shows it at once without the reveal animation. The
     * status bar is dimmed, the search field takes focus and opens the keyboard, and the history
     * list appears only when at least one stored keyword exists. The list animation starts in both
     * cases.
     */
    private void searchFirst() {
        if (rootSearch.getVisibility() == View.GONE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.transparent_black));
            }
            rootSearch.setVisibility(View.VISIBLE);
            mInputSearch.requestFocusFromTouch();
            InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            lManager.showSoftInput(mInputSearch, 0);
            background.setVisibility(View.VISIBLE);
            if (getHistorySearch().size() > 0) {
                mListSearchHistory.setVisibility(View.VISIBLE);
                mSearchHistoryAdapter = new SearchHistoryAdapter(DetailFilmVer3.this,
                        getHistorySearch());
                mListSearchHistory.setAdapter(mSearchHistoryAdapter);
            } else {
                mListSearchHistory.setVisibility(View.GONE);
            }
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.anim_show_list_episode);
            mListSearchHistory.startAnimation(animation);
        }
    }

    /**
     * Reveal-animated variant of opening search. The overlay is shown first, and focus, keyboard
     * and the history list follow only when the reveal reports its end; here the list is made
     * visible without checking whether it is empty.
     */
    protected void showSearch() {
        rootSearch.setVisibility(View.VISIBLE);
        mReveal.show(getX(), getY(),
                getResources().getInteger(R.integer.duration_anim_search),
                new RevealLayout.EndAnimationListener() {
                    @Override
                    public void progress(float percent) {
                    }

                    @Override
                    public void end() {
                        mInputSearch.requestFocusFromTouch();
                        InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.showSoftInput(mInputSearch, 0);
                        mListSearchHistory.setVisibility(View.VISIBLE);
                        mSearchHistoryAdapter = new SearchHistoryAdapter(DetailFilmVer3.this,
                                getHistorySearch());
                        mListSearchHistory.setAdapter(mSearchHistoryAdapter);
                        Animation animation = AnimationUtils.loadAnimation(
                                DetailFilmVer3.this,
                                R.anim.anim_show_list_history_search);
                        mListSearchHistory.startAnimation(animation);
                    }
                });
    }

    /**
     * Opens the history database, reads at most 3 keywords, and closes it again before returning.
     */
    private List<String> getHistorySearch() {
        SearchHistoryDb db = new SearchHistoryDb(this);
        List<String> keywords = db.getHistorySearch(3);
        db.close();
        return keywords;
    }

    /**
     * Same open-read-close pattern as above, returning at most limit stored keywords that match
     * the query.
     */
    private List<String> getSuggestFromDb(String query, int limit) {
        SearchHistoryDb db = new SearchHistoryDb(this);
        List<String> keywords = db.getSuggestFromDb(query, limit);
        db.close();
        return keywords;
    }

    @Override
    protected void onPause() {
        // Pauses the trailer when the activity loses the foreground, and resets it in onStop so
        // playback does not go on in the background.
        if (trailerPlayer != null)
            trailerPlayer.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (trailerPlayer != null)
            trailerPlayer.reset();
        super.onStop();
    }

    /**
     * Ignored while a hide is already running. The list animates out first; when that finishes,
     * the reveal collapses over the given duration, and at its end the root view is hidden, the
     * keyboard is dismissed and onHiding is cleared.
     */
    private void hideSearch(final int duration) {
        if (!onHiding) {
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.anim_hide_list_history_search);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // Set when the animation starts rather than when hideSearch is called.
                    onHiding = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mListSearchHistory.setVisibility(View.GONE);
                    mReveal.hide(getX(), getY(), duration,
                            new RevealLayout.EndAnimationListener() {
                                @Override
                                public void progress(float percent) {
                                }

                                @Override
                                public void end() {
                                    root.setVisibility(View.GONE);
                                    InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    lManager.hideSoftInputFromWindow(mInputSearch.getWindowToken(),
                                            0);
                                    onHiding = false;
                                }
                            });
                }
            });
            mListSearchHistory.startAnimation(animation);
        }
    }

    /**
     * Uses a 400 ms reveal collapse.
     */
    protected void hideSearch() {
        hideSearch(400);
    }

    protected boolean isShowListSearch() {
        return mListSearchHistory.getVisibility() == View.VISIBLE;
    }

    protected boolean isShowSearch() {
        return rootSearch.getVisibility() == View.VISIBLE;
    }

    /**
     * X of the reveal anchor: screen width minus twice the search padding minus half a toolbar
     * button. Example: 1080 − 2×16 − 48/2 = 1024 px.
     */
    private int getX() {
        return ScreenUtils.getWidthScreen(this)
                - getResources().getDimensionPixelOffset(
                R.dimen.padding_search_layout) * 2
                - getResources().getDimensionPixelOffset(
                R.dimen.size_button_toolbar) / 2;
    }

    /**
     * Y of the reveal anchor: half a toolbar button, for example 48/2 = 24 px, which is the
     * vertical centre of the toolbar buttons.
     */
    private int getY() {
        return getResources().getDimensionPixelOffset(R.dimen.size_button_toolbar) / 2;
    }

    @Override
    protected void onResume() {
        Log.e("onResume", "onResum");
        super.onResume();
        // The progress receiver only accepts broadcasts from senders that hold the named
        // download-progress permission.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("vn.aphim.ACTION_UPDATE_PROGRESS_DOWNLOAD");
        registerReceiver(updateDataReceiver, intentFilter, "vn.dradalix.permission.DOWNLOAD_PROGRESS", null);

        // Receives comments that are broadcast under the "addComment" action and prepends them to
        // the list.
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("addComment");
        registerReceiver(commentUpdate, intentFilter1);
    }


    @Override
    protected void onDestroy() {
        // Each pending request is unsubscribed so that its callback cannot touch views after the
        // activity is destroyed.
        if (loadDetailSub != null)
            loadDetailSub.unsubscribe();
        if (downloadSub != null)
            downloadSub.unsubscribe();
        if (checkVipSub != null)
            checkVipSub.unsubscribe();
        if (subCribe != null)
            subCribe.unsubscribe();
        if (unSubCribe != null)
            unSubCribe.unsubscribe();
        if (updateUserSub != null)
            updateUserSub.unsubscribe();
        if (getListCommentSub != null)
            getListCommentSub.unsubscribe();
        if (recentDetails != null)
            recentDetails.unsubscribe();
        if (addCommentSub != null)
            addCommentSub.unsubscribe();
        if (rateSub != null)
            rateSub.unsubscribe();
        // Hands the native ad back to the SDK for destruction.
        if (nativeAdCube != null) {
            BribeTra.Native.destroy(nativeAdCube);
        }
        super.onDestroy();
        // Pairs with the registrations made in onResume.
        unregisterReceiver(updateDataReceiver);
        unregisterReceiver(commentUpdate);
    }

    private BroadcastReceiver updateDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores null intents and intents that have no action.
            if (intent == null || TextUtils.isEmpty(intent.getAction()))
                return;
            String action = intent.getAction();
            if (action.equals("vn.aphim.ACTION_UPDATE_PROGRESS_DOWNLOAD")) {
                DownloadTask task = intent.getParcelableExtra("downloadTask");
                // Only a single-film task (not a series) that is downloading this screen's film
                // moves the ring. The float cast avoids integer division: 30 of 120 units gives
                // 0.25.
                if (task != null && !task.isSeries() && task.getState() == DownloadState.DOWNlOADING && task.getFilmId().equals(mFilmId)) {
                    progressDownload.setProgress((float) task.getCurrentSize() / task.getTotalSize());
                }
            }
        }
    };
    /**
     * Puts the broadcast comment first in the shared list, then hands the list back to the adapter
     * and redraws.
     */
    private BroadcastReceiver commentUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Comment comment;
            comment = intent.getParcelableExtra("commentAdd");
            comments.add(0, comment);
            commentAdapter.setComments(comments);
            commentAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 with RESULT_OK returns a newly added comment, which is inserted at the top
        // just as the broadcast path does.
        if (resultCode == RESULT_OK && requestCode == 3) {
            if (data != null) {
                Comment comment;
                comment = data.getParcelableExtra("commentAdd");
                comments.add(0, comment);
                commentAdapter.setComments(comments);
                commentAdapter.notifyDataSetChanged();
            }
        }
        // Request 10 means the player has closed; the cast button is shown only if a cast record
        // still exists.
        if (requestCode == 10) {
            CastDb castDb = new CastDb(this);
            RecentOff recentOff = castDb.getCast();
            if (recentOff == null) {
                fabCast.setVisibility(View.GONE);
            } else {
                fabCast.setVisibility(View.VISIBLE);
            }
        }
        // Request 20 closes the search overlay on return.
        if (requestCode == 20) {
            hideSearchView();
        }
        // Request 6 carries an Account Kit login result. An error shows its message, a cancel
        // shows a fixed text, an access token leads to fetching the account's phone number and
        // calling updateUser, and otherwise the first 10 characters of the authorization code are
        // shown.
        if (requestCode == 6 && data != null) {
            String toastMessage;
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            if (loginResult.getError() != null) {
                toastMessage = loginResult.getError().getErrorType().getMessage();
            } else if (loginResult.wasCancelled()) {
                toastMessage = "Login Cancelled";
            } else {
                if (loginResult.getAccessToken() != null) {
                    toastMessage = "Success:" + loginResult.getAccessToken().getAccountId();
                    AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                        @Override
                        public void onSuccess(Account account) {
                            // The phone number from the current account is sent to the server
                            // profile update.
                            updateUser(account.getPhoneNumber().toString());
                        }

                        @Override
                        public void onError(AccountKitError accountKitError) {
                            // Handle Error
                            Log.e("phone", "phone error = " + accountKitError.toString());
                            Log.e("phone", "phone onError");
                        }

                    });
                } else {
                    toastMessage = String.format(
                            "Success:%s...",
                            loginResult.getAuthorizationCode().substring(0, 10));
                }
            }
            Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG).show();


        }
    }


    /**
     * Sends the phone number to the profile endpoint, retrying once. On status true, every user
     * field is copied into the preferences, and the phone is written a second time so that the
     * locally entered number wins; a profile update is then posted on the bus and the activity
     * finishes. On status false the server's message is shown as a toast.
     */
    private void updateUser(final String phone) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        updateUserSub = FilmApi.updateUserInfo(this, map)
                .retry(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                        if (status) {
                            JsonElement data = jsonElement.getAsJsonObject().get("data");
                            Gson gson = new Gson();
                            User user = gson.fromJson(data, User.class);
                            FilmPreferences.getInstance().setUserId(user.getUserId());
                            FilmPreferences.getInstance().setAvatar(user.getAvatar());
                            FilmPreferences.getInstance().setInviteCode(user.getInvite_code());
                            FilmPreferences.getInstance().setIsVip(user.isVip());
                            FilmPreferences.getInstance().setFullName(user.getFullname());
                            FilmPreferences.getInstance().setUserName(user.getUsername());
                            FilmPreferences.getInstance().setEmail(user.getEmail());
                            FilmPreferences.getInstance().setPassword(user.getPassword());
                            FilmPreferences.getInstance().setPhoneNumber(user.getPhone());
                            FilmPreferences.getInstance().setExpireDate(user.getExpiry_date() + "");
                            FilmPreferences.getInstance().setBirthday(user.getBirthday());
                            FilmPreferences.getInstance().setVerify(user.isVerified());
                            FilmPreferences.getInstance().setPhoneNumber(phone);
                            BusProvider.getInstance().post(Action.UPDATE_PROFILE);
                            finish();
                            Toast.makeText(getApplicationContext(), R.string.update_profile_success, Toast.LENGTH_LONG).show();
                        } else {
                            String message = jsonElement.getAsJsonObject().get("message").getAsString();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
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
     * Starts this screen with the film id and poster, using request code 3333 and a slide-up
     * entrance while the caller stays in place.
     */
    public static void launch(Activity activity, View transitionView, String mFilmId, String poster) {
        Intent intent = new Intent(activity, DetailFilmVer3.class);
        intent.putExtra(EXTRA_FILM_ID, mFilmId);
        intent.putExtra(EXTRA_FILM_POSTER, poster);
        activity.startActivityForResult(intent, 3333);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }

    public void getListComment(final String mFilmId, final FilmDetail mFilmDetail) {
        // Without a network only a toast is shown and no request is made.
        if (NetworkStatusUtil.isNetworkAvaiable(this)) {
            getListCommentSub = FilmApi.getListComment(this, mFilmId, "", 10)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<JsonElement>() {
                        @Override
                        public void call(JsonElement jsonElement) {
                            // JsonUtils.checkJson gates the parsing; when it fails, nothing on the
                            // screen changes.
                            if (JsonUtils.checkJson(jsonElement)) {
                                Gson gson = new Gson();
                                JsonElement element = jsonElement.getAsJsonObject().get("data");
                                JsonArray top = element.getAsJsonObject().getAsJsonArray("top");
                                JsonArray news = element.getAsJsonObject().getAsJsonArray("new");
                                JsonElement commentJson;
                                Comment comment;
                                // "top" comments are appended before "new" ones, and both are
                                // appended to whatever the list already holds.
                                if (top.size() > 0) {
                                    for (int i = 0; i < top.size(); i++) {
                                        commentJson = top.get(i);
                                        comment = gson.fromJson(commentJson, Comment.class);
                                        comments.add(comment);
                                    }
                                }

                                for (int i = 0; i < news.size(); i++) {
                                    commentJson = news.get(i);
                                    comment = gson.fromJson(commentJson, Comment.class);
                                    comments.add(comment);
                                }
                                commentAdapter.setComments(comments);
                                commentAdapter.setFilmId(mFilmId);
                                commentAdapter.notifyDataSetChanged();
                                vProblem.setVisibility(View.GONE);
                                loading.setVisibility(View.GONE);
                                // The tooltip runs only on the first detail screen ever opened,
                                // after which the preference flag is cleared.
                                if (FilmPreferences.getInstance().isDetailsFist()) {
                                    animationIntut();
                                    FilmPreferences.getInstance().setFirstDetails(false);
                                }
                                // The details become visible only here, after the comment list has
                                // arrived, so the screen shows once both the detail and the
                                // comment requests have succeeded.
                                root.setVisibility(View.VISIBLE);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A comment request failure hides the whole details view and shows the
                            // retry panel.
                            vProblem.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.GONE);
                            root.setVisibility(View.GONE);
                        }
                    });
        } else {
            Toast.makeText(this, R.string.alert_error_internet, Toast.LENGTH_SHORT).show();
        }

    }

    private void animationIntut() {
        // Anchors tooltip 101 below the notification icon. It closes on a touch inside or outside,
        // or after 900000 ms (15 minutes), and is at most 3/4 of the screen wide. Activation and
        // display are delayed by 800 ms and 300 ms.
        Tooltip.TooltipView tooltipView = Tooltip.make(this,
                new Tooltip.Builder(101)
                        .anchor(unsubcribe, Tooltip.Gravity.BOTTOM)
                        .closePolicy(new Tooltip.ClosePolicy()
                                        .insidePolicy(true, false)
                                        .outsidePolicy(true, false),
                                900000)
                        .activateDelay(800)
                        .showDelay(300)
                        .withStyleId(R.style.ToolTipLayoutCustomStyle)
                        .text(getString(R.string.notif_action))
                        .maxWidth(ScreenUtils.getWidthScreen(this) * 3 / 4)
                        .withArrow(true)
                        .withOverlay(true)
                        .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                        .build()
        );
        tooltipView.show();
    }

    /**
     * Resets to the loading state (details hidden, spinner on, error panel off) before each detail
     * request, including retries.
     */
    private void init(String mFilmId) {
        root.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        vProblem.setVisibility(View.GONE);
        Log.e("loadDetailFilm", "loadDetailsFilm init");
        loadDetailFilm(mFilmId);
    }

    private void loadRecent(String filmId) {
        // Stores the "ext" object of the response data as recent; failures are only printed.
        recentDetails = FilmApi.recentDetail(this, filmId).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<JsonElement>() {
            @Override
            public void call(JsonElement jsonElement) {
                if (JsonUtils.checkJson(jsonElement)) {
                    JsonElement elementObject = jsonElement.getAsJsonObject().get("data");
                    Gson gson = new Gson();
                    recent = gson.fromJson(elementObject.getAsJsonObject().get("ext"), Recent.class);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private void showData() {

        // The ad is requested only for non-VIP users when either ad flag is on; otherwise the ad
        // container and title stay hidden.
        if (!FilmPreferences.getInstance().isVip()
                && (FilmPreferences.getInstance().isFacebookAdsOn() || FilmPreferences.getInstance().isBribetraOn())) {
            showBribetraNative(DetailFilmVer3.this.getApplicationContext());
        } else {
            nativeAdsView.setVisibility(View.GONE);
            tvTitleAds.setVisibility(View.GONE);
        }
        if (mFilmDetail != null) {
            String content = String.format(getResources().getString(R.string.count_comment), mFilmDetail.getTotal_comment() + "");
            tvCountcomment.setText(content);
            tvCountcomment1.setText(content);
        }
        // The cover loads only when loadDetailFilm found a cover object.
        if ((mFilmDetail.getCoverFilm() != null))
            Glide.with(this).load(mFilmDetail.getCoverFilm().getOriginal())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(cover);
        // With both names present the title reads "Vietnamese name - Name ( year )". Otherwise the
        // language preference chooses which name comes first, falling back to the other when it is
        // empty.
        if (!TextUtils.isEmpty(mFilmDetail.getName_vi()) && !TextUtils.isEmpty(mFilmDetail.getName())) {
            tvNameFilm.setText(mFilmDetail.getName_vi() + " - " + mFilmDetail.getName() + " ( " + mFilmDetail.getYear() + " )");
        } else {
            if (FilmPreferences.getInstance().getLanguage().equals("vi")) {
                if (!TextUtils.isEmpty(mFilmDetail.getName_vi())) {
                    tvNameFilm.setText(mFilmDetail.getName_vi());
                } else {
                    tvNameFilm.setText(mFilmDetail.getName());
                }
            } else {
                if (TextUtils.isEmpty(mFilmDetail.getName())) {
                    tvNameFilm.setText(mFilmDetail.getName_vi());
                } else {
                    tvNameFilm.setText(mFilmDetail.getName());
                }
            }
        }
        yearManufacturing.setVisibility(View.GONE);

        tvImdb.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(this, R.drawable.imdb), null, null, null);
        // Shows the IMDb score out of 10 with the vote count, for example "7.5/10 (12000)".
        tvImdb.setText(mFilmDetail.getImdb_rate() + "/" + 10 + " (" + mFilmDetail.getImdb_votes() + ")");
        rate.setVisibility(View.VISIBLE);

        rate.setMark(mFilmDetail.getRateInfo().getMark());
        tvNumberRate.setText("(" + mFilmDetail.getRateInfo().getTotal_rate() + ")");
        if (mFilmDetail.isFavourited()) {
            imgBookmark.setImageResource(R.drawable.add_bookmark_active);
        } else {
            imgBookmark.setImageResource(R.drawable.add_bookmark);
        }
        // The language badge follows a fixed priority: voice-over, then Vietnamese subtitles, then
        // English subtitles; with none of these, the badge is hidden.
        if (mFilmDetail.isVoice_over()) {
            imgLangguage.setImageResource(R.drawable.voice);
        } else if (mFilmDetail.isVietnamese_subtitle()) {
            imgLangguage.setImageResource(R.drawable.vn);
        } else if (mFilmDetail.isEnglish_subtitle()) {
            imgLangguage.setImageResource(R.drawable.en);
        } else {
            imgLangguage.setVisibility(View.GONE);
        }
        // Only "HD", "SD" and "CAM" get a badge; any other quality string hides the image.
        if (mFilmDetail.getQuality().equals("HD")) {
            imgQuality.setImageResource(R.drawable.hd);
        } else if (mFilmDetail.getQuality().equals("SD")) {
            imgQuality.setImageResource(R.drawable.sd);
        } else if (mFilmDetail.getQuality().equals("CAM")) {
            imgQuality.setImageResource(R.drawable.cam);
        } else {
            imgQuality.setVisibility(View.GONE);
        }
        tvDes.setMovementMethod(new LinkMovementMethod());
        loadDescription(mFilmDetail);
        if (mFilmDetail.isNotify()) {
            unsubcribe.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_active_red_24dp));
        } else {
            unsubcribe.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
        }
        // Any type other than "movie" gets the episode list. The fragment is added only once,
        // since episodeFragment stays set after the first call.
        if (!mFilmDetail.getType().equals("movie")) {
            layoutEpisode.setVisibility(View.VISIBLE);
            if (episodeFragment == null) {
                episodeFragment = EpisodeFragmentVer2.getInstance(mFilmId, mFilmDetail.getEpisodes(), mFilmDetail.isSeason());
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frameEpisode, episodeFragment);
                transaction.commit();
            }
        } else {
            layoutEpisode.setVisibility(View.GONE);
        }
        // The related row is sized from the number of suggestions by getHeightRecyclerViewFilm
        // before its adapter is attached.
        rcRelated.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeightRecyclerViewFilm(this, mFilmDetail.getSuggestion().size())));

        RelatedAdapter relatedAdapter = new RelatedAdapter(mFilmDetail.getSuggestion(), this);
        rcRelated.setAdapter(relatedAdapter);
        imgBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.sendEvent(DetailFilmVer3.this, "favorite click");
                bookmark();
            }
        });
        // If the user has already rated (mark above 0), the rate bar shows that mark and stops
        // taking clicks.
        if (mFilmDetail != null && mFilmDetail.getUserRated() != null && mFilmDetail.getUserRated().getMark() > 0) {
            ratefilm.setMark(mFilmDetail.getUserRated().getMark());
            ratefilm.setClickable(false);
        }
        // A logged-in user who has not rated yet gets the rate-and-comment dialog with the chosen
        // mark. A logged-out user gets the header refreshed and a login prompt that resets the bar
        // to 0 on confirm.
        ratefilm.setOnRateBarChangedListener(new RateBar.OnRateBarChangedListener() {
            @Override
            public void onRateBarChanged(int mark, String labelMessage) {
                if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
                    if (mFilmDetail == null || mFilmDetail.getUserRated() == null)
                        showDialogComment(true, mark, labelMessage);
                } else {
                    initHeader();
                    showDialogNotifyLogin(DetailFilmVer3.this, R.string.alert_login_to_rate);
                }
            }
        });
        // Downloads need both a login and VIP status; non-VIP users get the renewal dialog and
        // logged-out users the login prompt.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.sendEvent(DetailFilmVer3.this, "download click");
                Answers.getInstance().logCustom(new CustomEvent("action_click_download"));
                if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
                    if (FilmPreferences.getInstance().isVip()) {
                        download();
                    } else {
                        DialogUtils.showDialogGiahan(DetailFilmVer3.this, R.string.not_vip);
                    }
                } else {
                    DialogUtils.showDialogNotifyLogin(DetailFilmVer3.this, R.string.need_login_download);
                }
            }
        });
        // The bell icon changes at once, before the request answers; subscribe and unsubscribe
        // then flip the notify flag on the detail.
        unsubcribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
                    if (mFilmDetail.isNotify()) {
                        unsubcribe.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
                        unsubscribe();
                    } else {
                        AnalyticsUtils.sendEvent(DetailFilmVer3.this, "subcribe click");
                        Answers.getInstance().logCustom(new CustomEvent("action_click_subcribe"));
                        unsubcribe.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_active_red_24dp));
                        subscribe();
                    }
                } else {
                    DialogUtils.showDialogNotifyLogin(DetailFilmVer3.this, R.string.need_login_notification);
                }
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play();
                AnalyticsUtils.sendEvent(DetailFilmVer3.this, "play click");
            }
        });
        // Brings the download ring and icon into line with the stored state of the first episode.
        checkTask();
        // Fills the third comment counter with the same formatted total used for the other two.
        String content = String.format(getResources().getString(R.string.count_comment), mFilmDetail.getTotal_comment() + "");
        tvCountComment2.setText(content);

    }

    /**
     * On mobile data with the warning preference on, the same play logic runs only after the user
     * confirms the dialog. Logged-in users normally open the player at season 0, episode 0 with
     * request code 10, and nothing happens without a network. In review mode the first trailer is
     * handed to an external video viewer instead.
     */
    public void play() {
        if (FilmPreferences.getInstance(this).isNotifyUse3g() && NetworkStatusUtil.is3gAvaiable(DetailFilmVer3.this)) {
            MaterialDialog.ButtonCallback callback = new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    if (FilmPreferences.getInstance(DetailFilmVer3.this).getAccessToken().length() > 0) {
                        if (!Data.getInstance().isReview()) {
                            if (NetworkStatusUtil.isNetworkAvaiable(DetailFilmVer3.this)) {
                                startActivityForResult(getIntent(0, 0, false), 10);
                            }
                        } else {
                            if (mFilmDetail.getLink_trailer().size() > 0) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse(mFilmDetail.getLink_trailer().get(0).getUrl()), "video/*");
                                startActivity(intent);
                            }
                        }
                    } else {
                        DialogUtils.showDialogNotifyLogin(DetailFilmVer3.this, R.string.need_login_watch);
                    }
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                }
            };
            DialogUtils.show3gWarningDialog(DetailFilmVer3.this, callback);
        } else {
            if (FilmPreferences.getInstance(this).getAccessToken().length() > 0) {
                if (!Data.getInstance().isReview()) {
                    if (NetworkStatusUtil.isNetworkAvaiable(DetailFilmVer3.this)) {
                        startActivityForResult(getIntent(0, 0, false), 10);
                    }
                } else {
                    if (mFilmDetail.getLink_trailer().size() > 0) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(mFilmDetail.getLink_trailer().get(0).getUrl()), "video/*");
                        startActivity(intent);
                    }
                }
            } else {
                DialogUtils.showDialogNotifyLogin(DetailFilmVer3.this, R.string.alert_not_login);
            }
        }
    }


    /**
     * Re-syncs the user's rate bar. An existing rating locks it. Otherwise a logged-in user's bar
     * is reset to 0 (and shown when an avatar is stored) and a new listener opens the dialog on
     * every change; a logged-out user gets a toast and a listener that resets the bar and asks for
     * login.
     */
    private void initHeader() {
        if (mFilmDetail != null && mFilmDetail.getUserRated() != null) {
            initHeaderWhenRated();
        } else {
            if (FilmPreferences.getInstance(DetailFilmVer3.this).getAccessToken().length() > 0) {
                if (FilmPreferences.getInstance(this).getAvatar().length() > 0) {
                    ratefilm.setVisibility(View.VISIBLE);
                }
                ratefilm.setMark(0);
            } else {
                Toast.makeText(this, getString(R.string.alert_not_login), Toast.LENGTH_SHORT).show();
            }
            ratefilm.setOnRateBarChangedListener(new RateBar.OnRateBarChangedListener() {
                @Override
                public void onRateBarChanged(int mark, String labelMessage) {
                    if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
                        showDialogComment(true, mark, labelMessage);
                    } else {
                        ratefilm.setMark(0);
                        DialogUtils.showDialogNotifyLogin(DetailFilmVer3.this, R.string.alert_not_login);
                    }
                }
            });
        }
    }

    /**
     * Builds a login prompt; confirming resets the user's rate bar to 0 and opens LoginActivity,
     * while cancel only closes the dialog.
     */
    public void showDialogNotifyLogin(final Activity activity, int message) {

        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .content(message)
                .positiveText(R.string.login)
                .negativeText(R.string.cancel)
                .negativeColor(activity.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .positiveColor(activity.getResources().getColor(R.color.primary_color_widget_in_toolbar))
                .contentColor(Color.BLACK)
                .backgroundColor(Color.WHITE)
                .typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        ratefilm.setMark(0);
                        startActivity(new Intent(activity, LoginActivity.class));
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                })
                .build();
        if (dialog.isShowing()) {
            dialog.dismiss();
            dialog.setContent(message);
        }
        dialog.show();
    }

    /**
     * Shows the stored user mark and stops the bar from taking further clicks.
     */
    private void initHeaderWhenRated() {
        ratefilm.setMark(mFilmDetail.getUserRated().getMark());
        ratefilm.setClickable(false);
    }

    /**
     * Delegates to Commons for the width of one film item, given the number of items.
     */
    private int getWidthItemFilmDiscoverFilm(Context context, int itemNumber) {
        return Commons.getWidthItemFilm(context, itemNumber);
    }

    /**
     * Builds the rate/comment dialog. isShowRateBar shows the rate bar preset to mark with its
     * label, and comment-only mode forces the keyboard open once the dialog is visible. Dismissing
     * the dialog hides the keyboard and calls initHeader so the page's rate bar matches the
     * result.
     */
    public void showDialogComment(final boolean isShowRateBar, int mark, String messageRate) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(R.layout.dialog_rate);
        ImageView avatar = (ImageView) dialog.findViewById(R.id.avatar);
        TextView commentBy = (TextView) dialog.findViewById(R.id.comment_by);
        final TextView statusRate = (TextView) dialog.findViewById(R.id.status_rate);
        final RateBar rateBar = (RateBar) dialog.findViewById(R.id.ratebar);
        final EditTextNotifyKeyboard edtComment = (EditTextNotifyKeyboard) dialog.findViewById(R.id.comment);
        edtComment.addHideKeyboardListener(new EditTextNotifyKeyboard.HideKeyboardListener() {
            @Override
            public void onHideKeyboard() {
                InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                lManager.hideSoftInputFromWindow(edtComment.getWindowToken(),
                        0);
            }
        });
        Button send = (Button) dialog.findViewById(R.id.send);
        rateBar.setMark(mark);
        rateBar.setVisibility(isShowRateBar ? View.VISIBLE : View.GONE);
        statusRate.setText(messageRate);
        // Keeps the keyboard up while the comment field has focus.
        edtComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        edtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Same validation as the send button. In rate mode with empty text only the
                    // rating is sent; otherwise the trimmed text needs at least 3 characters. For
                    // example, rate mode with "ok" shows the length error, and comment mode with
                    // empty text also fails the length check.
                    if ((edtComment.getText().toString().trim().length() > 0 && isShowRateBar) || !isShowRateBar) {
                        if (edtComment.getText().toString().trim().length() >= 3) {
                            comment(edtComment, edtComment.getText().toString().trim());
                            if (isShowRateBar)
                                rate(edtComment, rateBar.getMark());
                            dialog.dismiss();
                        } else {
                            showDialogErrorOutOfLengthComment();
                        }
                    } else {
                        if (isShowRateBar)
                            rate(edtComment, rateBar.getMark());
                        dialog.dismiss();
                    }
                }
                // Returns false so the default IME action handling still runs after this listener.
                return false;
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: rate mode, text "nice" → the comment is posted, the mark is sent, the
                // keyboard closes and the dialog is dismissed. Rate mode with blank text → only
                // the mark is sent.
                if ((edtComment.getText().toString().trim().length() > 0 && isShowRateBar)
                        || !isShowRateBar) {
                    if (edtComment.getText().toString().trim().length() >= 3) {
                        comment(edtComment, edtComment.getText().toString().trim());
                        if (isShowRateBar)
                            rate(edtComment, rateBar.getMark());
                        closeKeyboard();
                        dialog.dismiss();
                    } else {

                        showDialogErrorOutOfLengthComment();
                    }
                } else {
                    if (isShowRateBar)
                        rate(edtComment, rateBar.getMark());
                    dialog.dismiss();
                }
            }
        });
        // Moving the dialog's rate bar updates the label text beside it.
        rateBar.setOnRateBarChangedListener(new RateBar.OnRateBarChangedListener() {
            @Override
            public void onRateBarChanged(int mark, String labelMessage) {
                statusRate.setText(labelMessage);
            }
        });
        // The dialog shows the stored avatar (placeholder while loading and on error) and the
        // stored full name.
        Glide.with(this).load(FilmPreferences.getInstance(this).getAvatar()).placeholder(R.drawable.user_placeholder).error(R.drawable.user_placeholder).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(avatar);
        commentBy.setText(FilmPreferences.getInstance(this).getFullName());
        dialog.show();
        if (!isShowRateBar) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Log.e("onDismiss", "onDismiss");
                InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                lManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                initHeader();
            }
        });

    }

    /**
     * Hides the soft keyboard using the window token of the activity's search field.
     */
    private void closeKeyboard() {
        Log.wtf("SearchActivity", "closeKeyboard");
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInputSearch.getWindowToken(), 0);
    }

    private void comment(final EditText edtComment, final String commentContent) {
        // Line breaks are stripped from the text before it is sent.
        addCommentSub = FilmApi.addComment(this, "", mFilmId, commentContent.replace("\n", "").replace("\r", "")).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        Log.e("comment", "comment = " + jsonElement);
                        try {
                            // On success a local Comment is built from the returned id and the
                            // stored profile, with mark 0 and the published time in seconds
                            // (System.currentTimeMillis() / 1000), then shown first in the list. A
                            // NullPointerException from missing response fields is printed and
                            // skipped.
                            if (JsonUtils.checkJson(jsonElement)) {

                                JsonObject element = jsonElement.getAsJsonObject().getAsJsonObject("data");
                                Comment comment = new Comment();
                                comment.setId(element.get("commentId").getAsString());
                                comment.setComment(commentContent);
                                comment.setUsername(FilmPreferences.getInstance().getFullName());
                                comment.setAvatar(FilmPreferences.getInstance().getAvatar());
                                comment.setMark(0);
                                comment.setPublished_time(System.currentTimeMillis() / 1000);
                                comments.add(0, comment);
                                commentAdapter.setComments(comments);
                                commentAdapter.notifyDataSetChanged();
                                Toast.makeText(DetailFilmVer3.this, getString(R.string.thank_to_comment), Toast.LENGTH_SHORT).show();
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

    private void rate(final EditText edtComment, final int mark) {
        // Sends the mark for this film. On success it posts a RATE event carrying the mark,
        // records the mark as the user's rating on the detail, and locks the page's rate bar.
        rateSub = FilmApi.rate(this, mFilmId, mark).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        try {
                            if (JsonUtils.checkJson(jsonElement)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BusProvider.getInstance().post(new Event(mark, Action.RATE));
                                    }
                                });
                                Rate rate = new Rate();
                                rate.setMark(mark);
                                mFilmDetail.setUserRated(rate);
                                initHeaderWhenRated();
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
     * Shown when a comment is shorter than 3 characters; the dialog only offers a button to close
     * it.
     */
    private void showDialogErrorOutOfLengthComment() {
        new MaterialDialog.Builder(DetailFilmVer3.this)
                .content(R.string.error_out_of_length_comment)
                .positiveText(R.string.retry)
                .typeface("RobotoCondensed-Bold.ttf", "RobotoCondensed-Regular.ttf")
                .show();
    }


    /**
     * Height is the item width divided by 0.55, for example an item 300 px wide gives (int)(300 /
     * 0.55) = 545 px.
     */
    private int getHeightRecyclerViewFilm(Context context, int itemNumber) {
        return (int) (getWidthItemFilmDiscoverFilm(context, itemNumber) / 0.55F);
    }

    /**
     * Checks login first, then network (showing a dialog if either is missing). The notify flag is
     * set to true before the request, and a status-true reply broadcasts the refresh action and
     * shows a toast.
     */
    private void subscribe() {
        if (FilmPreferences.getInstance().getAccessToken().length() == 0) {
            DialogUtils.showDialogNotifyLogin(this, R.string.alert_not_login);
        } else if (!NetworkStatusUtil.isNetworkAvaiable(this)) {
            new MaterialDialog.Builder(this)
                    .contentColor(Color.BLACK)
                    .backgroundColor(Color.WHITE)
                    .content(R.string.alert_error_internet)
                    .positiveText(R.string.ok)
                    .positiveColor(ResourceUtils.getColor(this, R.color.primary_color_widget_in_toolbar))
                    .show();
        } else {
            mFilmDetail.setNotify(true);
            subCribe = FilmApi.subscribe(this, mFilmDetail.getId()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<JsonElement>() {
                        @Override
                        public void call(JsonElement jsonElement) {
                            boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                            if (status) {
                                Intent intent = new Intent();
                                intent.setAction("com.velvinia.appvn.REFRESH");
                                sendBroadcast(intent);
                            }
                            if (status) {
                                Toast.makeText(DetailFilmVer3.this, R.string.subscribe_detail, Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Mirror of subscribe: the flag is cleared before the request, and a status-true reply
     * broadcasts the same refresh action with the unsubscribe toast.
     */
    private void unsubscribe() {
        if (FilmPreferences.getInstance().getAccessToken().length() == 0) {
            DialogUtils.showDialogNotifyLogin(this, R.string.alert_not_login);
        } else if (!NetworkStatusUtil.isNetworkAvaiable(this)) {
            new MaterialDialog.Builder(this)
                    .contentColor(Color.BLACK)
                    .backgroundColor(Color.WHITE)
                    .content(R.string.alert_error_internet)
                    .positiveText(R.string.ok)
                    .positiveColor(ResourceUtils.getColor(this, R.color.primary_color_widget_in_toolbar))
                    .show();
        } else {
            mFilmDetail.setNotify(false);
            unSubCribe = FilmApi.unsubscribe(this, mFilmDetail.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<JsonElement>() {
                @Override
                public void call(JsonElement jsonElement) {
                    boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                    if (status) {
                        Intent intent = new Intent();
                        intent.setAction("com.velvinia.appvn.REFRESH");
                        sendBroadcast(intent);
                    }
                    if (status) {
                        Toast.makeText(DetailFilmVer3.this, R.string.unsubscribe, Toast.LENGTH_LONG).show();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }
    }


    /**
     * Looks up the stored task for the first episode of the first season; returns null when the
     * film has no episodes, no contents or an empty id.
     */
    private DownloadTask getDownloadTask() {
        DownloadTask downloadTask = null;
        DownloadDb db = new DownloadDb(this);
        if (mFilmDetail != null && mFilmDetail.getEpisodes().size() > 0 && mFilmDetail.getEpisodes().get(0).getContents().size() > 0 && !TextUtils.isEmpty(mFilmDetail.getEpisodes().get(0).getContents().get(0).getId()))
            downloadTask = db.getTask(mFilmDetail.getEpisodes().get(0).getContents().get(0).getId());

        db.close();

        return downloadTask;
    }


    /**
     * Acts as a toggle, with the ring's visibility as its state. With no stored task, the first
     * episode starts downloading (unless a record already exists) and the ring appears. With a
     * stored task, a visible ring is hidden and a running download paused; a hidden ring is shown
     * again and a paused download resumed.
     */
    public void downloads() {
        if (FilmPreferences.getInstance().getAccessToken().length() == 0) {
            DialogUtils.showDialogNotifyLogin(this, R.string.alert_not_login);
        } else {
            if (!NetworkStatusUtil.isNetworkAvaiable(this)) {
                Toast.makeText(DetailFilmVer3.this, R.string.alert_error_internet, Toast.LENGTH_SHORT).show();
            } else {
                DownloadTask downloadTask = getDownloadTask();
                if (downloadTask == null) {
                    Log.e("startDownload", "startDownload");
                    if (!downloadDb.taskExists(mFilmId, mFilmDetail.getEpisodes().get(0).getContents().get(0).getId())) {
                        Log.e("chua ton tai", "chua ton tai");
                        startDownload(0, 0);
                    }
                    progressDownload.setVisibility(View.VISIBLE);
                } else {
                    if (progressDownload.getVisibility() == View.VISIBLE) {
                        progressDownload.setVisibility(View.GONE);
                        Log.e("checkDownloadState", "checkDownloadState = " + downloadDb.checkDownloadState(mFilmId, mFilmDetail.getEpisodes().get(0).getContents().get(0).getId(), DownloadState.DOWNlOADING));
                        if (downloadDb.checkDownloadState(mFilmId, mFilmDetail.getEpisodes().get(0).getContents().get(0).getId(), DownloadState.DOWNlOADING)) {
                            lauchDownloadService(DownloadService.pause, downloadTask);
                        }
                    } else {
                        progressDownload.setVisibility(View.VISIBLE);
                        Log.e("checkDownloadState", "checkDownloadState = " + downloadDb.checkDownloadState(mFilmId, mFilmDetail.getEpisodes().get(0).getContents().get(0).getId(), DownloadState.PAUSED));
                        if (downloadDb.checkDownloadState(mFilmId, mFilmDetail.getEpisodes().get(0).getContents().get(0).getId(), DownloadState.PAUSED)) {
                            lauchDownloadService(DownloadService.downloading, downloadTask);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the stored download state of the first episode, only when the film has a first season
     * with at least one episode that has an id.
     */
    private void checkTask() {
        DownloadDb db = new DownloadDb(this);
        if (mFilmDetail != null && mFilmDetail.getEpisodes().size() > 0 && mFilmDetail.getEpisodes().get(0) != null && mFilmDetail.getEpisodes().get(0).getContents().size() > 0 && !TextUtils.isEmpty(mFilmDetail.getEpisodes().get(0).getContents().get(0).getId())) {
            int state = db.getStateDownloadOfFilm(mFilmId, mFilmDetail.getEpisodes().get(0).getContents().get(0).getId());
            Log.e("state", "state check task state = " + state);
            checkTask(state);
        }
    }


    /**
     * Hides the ring first, then shows it again for the DOWNLOADING, NEW (progress reset to 0) and
     * PAUSED states. COMPLETED changes the icon according to whether the film is a movie or a
     * series.
     */
    public void checkTask(int state) {
        progressDownload.setVisibility(View.GONE);
        if (state == DownloadState.COMPLETED) {
            if (mFilmDetail.getType().equals(Type.MOVIE.toString())) {
                imgDownload.setImageResource(R.drawable.ic_notification_offline_complete);
            } else if (mFilmDetail.getType().equals(Type.TV_SERIES.toString())) {
                imgDownload.setImageResource(R.drawable.ic_file_download_white_24dp);
            }
        }
        if (state == DownloadState.DOWNlOADING) {
            progressDownload.setVisibility(View.VISIBLE);
        }
        if (state == DownloadState.NEW) {
            progressDownload.setVisibility(View.VISIBLE);
            progressDownload.setProgress(0);
        }
        if (state == DownloadState.PAUSED) {
            progressDownload.setVisibility(View.VISIBLE);
        }
        if (mFilmDetail != null) {
        }
    }

    public void download() {
        if (FilmPreferences.getInstance(this).isNotifyUse3g() && NetworkStatusUtil.is3gAvaiable(this)) {
            MaterialDialog.ButtonCallback callback = new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    // Compares constant states to detect whether the icon is already the
                    // completed-download image; in that case no download is started.
                    if (!(imgDownload.getDrawable().getConstantState() == (imgDownload.getContext().getResources().getDrawable(R.drawable.ic_notification_offline_complete)).getConstantState())) {
                        downloads();
                    }
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                    dialog.dismiss();
                }
            };
            DialogUtils.show3gWarningDialog(this, callback);
        } else {
            // Same completed-icon check as in the dialog path, for the case where no warning is
            // needed.
            if (!(imgDownload.getDrawable().getConstantState() == (imgDownload.getResources().getDrawable(R.drawable.ic_notification_offline_complete)).getConstantState()))
                downloads();
        }
        // Disables the download button for 2000 ms after each tap, so repeated taps do not queue
        // several toggles.
        downloadLayout.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                downloadLayout.setEnabled(true);
            }
        }, 2000L);
    }

    /**
     * Flips the favourite flag and icon at once and shows a toast naming the film (the Vietnamese
     * name when the language is VI and that name exists). The server sync is debounced: each tap
     * cancels the pending runnable and schedules it again 700 ms later, so fast taps produce one
     * sync with the final state.
     */
    public void bookmark() {
        if (FilmPreferences.getInstance(this).getAccessToken().length() > 0) {
            if (mFilmDetail != null) {
                if (mFilmDetail.isFavourited()) {
                    imgBookmark.setImageResource(R.drawable.add_bookmark);
                    mFilmDetail.setFavourited(false);
                    if (FilmPreferences.getInstance().getLanguage() == Language.VI) {
                        if (mFilmDetail != null && !TextUtils.isEmpty(mFilmDetail.getName_vi()))
                            Toast.makeText(this, String.format(getString(R.string.toast_remove_favourited), mFilmDetail.getName_vi()), Toast.LENGTH_LONG).show();
                        else {
                            Toast.makeText(this, String.format(getString(R.string.toast_remove_favourited), mFilmDetail.getName()), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, String.format(getString(R.string.toast_remove_favourited), mFilmDetail.getName()), Toast.LENGTH_LONG).show();
                    }
                } else {
                    imgBookmark.setImageResource(R.drawable.add_bookmark_active);
                    mFilmDetail.setFavourited(true);
                    if (FilmPreferences.getInstance().getLanguage() == Language.VI) {
                        if (mFilmDetail != null && !TextUtils.isEmpty(mFilmDetail.getName_vi()))
                            Toast.makeText(this, String.format(getString(R.string.toast_favourited), mFilmDetail.getName_vi()), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(this, String.format(getString(R.string.toast_favourited), mFilmDetail.getName()), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, String.format(getString(R.string.toast_favourited), mFilmDetail.getName()), Toast.LENGTH_LONG).show();
                    }
                }
                mDelayFavourite.removeCallbacks(mRunnableDelayFavourite);
                mDelayFavourite.postDelayed(mRunnableDelayFavourite, 700);
            }
        } else {
            DialogUtils.showDialogNotifyLogin(this, R.string.alert_not_login);
        }

    }

    /**
     * Main-thread handler that runs the debounced favourite sync.
     */
    private Handler mDelayFavourite = new Handler();
    private Runnable mRunnableDelayFavourite = new Runnable() {
        @Override
        public void run() {
            // Updates the shared in-memory bookmark list. When the film has been unfavourited its
            // entry is removed, and the break right after the removal ends the loop before the
            // iterator can continue over the changed list.
            List<Favourite> bookmarks = Data.getInstance().getBookmarks();
            for (Favourite f : bookmarks) {
                if (f.getId_film().equals(mFilmId) && !mFilmDetail.isFavourited()) {
                    bookmarks.remove(f);
                    break;
                }
            }
            // A favourited film is added back as a new entry with both names, the id and the
            // poster link.
            if (mFilmDetail.isFavourited()) {
                Favourite favourite = new Favourite();
                favourite.setName(mFilmDetail.getName());
                favourite.setName_vi(mFilmDetail.getName_vi());
                favourite.setId_film(mFilmId);
                favourite.setThumb(mFilmDetail.getPoster().getLink());
                bookmarks.add(favourite);
            }
            BusProvider.getInstance().post(Action.REFRESH_FAVOURITE);
            FilmDb mDb = FilmDb.getInstance(DetailFilmVer3.this);
            // Favouriting inserts the film into the local database; unfavouriting marks the row
            // for deletion so the sync service can send the change.
            if (mFilmDetail.isFavourited()) {
                mDb.insertFavourite(mFilmDetail);
            } else {
                mDb.setFlagDelayFavourite(mFilmId, ActionSyn.DELETE);
            }
            // The sync service starts only when a network is available; otherwise the flagged row
            // stays in the database.
            if (NetworkStatusUtil.isNetworkAvaiable(DetailFilmVer3.this)) {
                Intent intent = new Intent(DetailFilmVer3.this, SynService.class);
                intent.setAction("Action.SynFavorite");
                intent.putExtra("id", mFilmId);
                startService(intent);
            }
            mDb.close();
        }
    };

    /**
     * Called directly by showData and also registered as a bus subscriber for FilmDetail events.
     * Nothing is written when the description is empty, so the metadata lines below are then
     * absent too.
     */
    @Subscribe
    public void loadDescription(FilmDetail film) {
        if (!TextUtils.isEmpty(film.getDescription())) {
            // Strips every HTML tag and line break, turns &nbsp; into a space and drops &amp;
            // entirely; then appends white labels for director, writer, release date, runtime,
            // country, language and actors, with lists joined by ", ". For example,
            // "<p>A&nbsp;story</p>" becomes "A story".
            tvDes.setTextSpand(Html.fromHtml(film.getDescription()
                    .replaceAll("\\<.*?\\>", "")
                    .replace("\n", "")
                    .replace("\r", "")
                    .replace("&nbsp;", " ")
                    .replace("&amp;", "")
                    + "<br><br><font color=\"#ffffff\">"
                    + getString(R.string.director) + " : "
                    + "</font>"
                    + Commons.stringArrayToString(film.getDirector(), ", ")
                    + "<br>"
                    + "<font color=\"#ffffff\">"
                    + getString(R.string.writer) + " : "
                    + "</font>"
                    + Commons.stringArrayToString(film.getWriter(), ", ") + "<br>"
                    + "<font color=\"#ffffff\">"

                    + getString(R.string.relate_date) + " : "
                    + "</font>"
                    + film.getReleased()
                    + "<br>"
                    + "<font color=\"#ffffff\">"
                    + getString(R.string.time_length) + " : "
                    + "</font>"
                    + film.getRuntime()
                    + "<br>"
                    + "<font color=\"#ffffff\">"
                    + getString(R.string.country_produce) + " : "
                    + "</font>"
                    + film.getCountry()
                    + "<br>"
                    + "<font color=\"#ffffff\">"
                    + getString(R.string.language) + " : "
                    + "</font>"
                    + film.getLanguage() + "<br>"
                    + "<font color=\"#ffffff\">"
                    + getString(R.string.actor) + " : "
                    + "</font>"
                    + Commons.stringArrayToString(film.getActors(), ", ")));
        }
    }

    public void loadDetailFilm(final String mFilmId) {
        loadDetailSub = FilmApi.detailFilm(getApplicationContext(), mFilmId).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<JsonElement>() {
            @Override
            public void call(JsonElement jsonElement) {
                Log.e("jsonElement", "loadDetailFilm json= " + jsonElement);
                // The recent request starts with the first detail response, before the status is
                // checked.
                if (recent == null) {
                    loadRecent(mFilmId);
                }
                boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                if (status) {
                    JsonElement data = jsonElement.getAsJsonObject().get("data");
                    Gson gson = new Gson();
                    mFilmDetail = gson.fromJson(data, FilmDetail.class);
                    // The comment request starts before the rest of the parsing; showData below
                    // runs without waiting for it.
                    getListComment(mFilmId, mFilmDetail);
                    // The user's mark is read from the "mark" field only when the film reports it
                    // as rated.
                    if (mFilmDetail.isRate()) {
                        mFilmDetail.setMark(jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("mark").getAsInt());
                    }
                    // A season value of "false" means a single-season film; any other string, such
                    // as "3", marks it as multi-season.
                    String seasonId = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("season").getAsString();
                    if (seasonId.equals("false")) {
                        mFilmDetail.setSeason(false);
                    } else {
                        mFilmDetail.setSeason(true);
                    }

                    if (mFilmDetail.getLink_trailer().size() > 0) {
                        vTrailer.setVisibility(View.VISIBLE);
                    } else {
                        vTrailer.setVisibility(View.GONE);
                    }

                    mFilmDetail.setLastDuration(lastDuration);
                    // The cover is parsed only when "cover" is a JSON object; any other JSON value
                    // leaves the detail without a cover, and showData then skips the cover image.
                    JsonElement coverElements = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("cover");
                    if (coverElements.isJsonObject()) {
                        Poster cover = gson.fromJson(coverElements, Poster.class);
                        mFilmDetail.setCoverFilm(cover);
                    } else {
                        mFilmDetail.setCoverFilm(null);
                    }
                    // Asks the system to rebuild the options menu now that the film has loaded,
                    // then binds the views.
                    invalidateOptionsMenu();
                    showData();
                } else {
                    // A status of false shows the retry panel and stops the spinner.
                    vProblem.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A network or parse failure hides the details and shows the retry panel.
                throwable.printStackTrace();
                vProblem.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                root.setVisibility(View.GONE);
            }
        });
    }

    private void configRecyclerView() {
        // Nested scrolling is turned off for both lists so that the outer NestedScrollView does
        // all the vertical scrolling.
        rcListComment.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        rcListComment.setNestedScrollingEnabled(false);
        rcListComment.setHasFixedSize(true);
        // Related films scroll horizontally, separated by line dividers.
        rcRelated.setLayoutManager(new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false));
        rcRelated.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.drawable_line_divider), false, false));
        rcRelated.setNestedScrollingEnabled(false);
        rcRelated.setHasFixedSize(true);
    }


    /**
     * Back closes the layers in order: the trailer overlay first, then the search overlay, and
     * only then the screen itself with the slide-out animation.
     */
    @Override
    public void onBackPressed() {
        Log.e("onBackpress", "onBackpress");
        if (vVideoTrailer.getVisibility() == View.VISIBLE) {
            vVideoTrailer.setVisibility(View.GONE);
            trailerPlayer.reset();
        } else {
            if (rootSearch == null || mListSearchHistory == null)
                backDetails();
            else {
                if (rootSearch.getVisibility() == View.VISIBLE) {
                    hideSearchView();
                } else {
                    backDetails();
                }
            }
        }

    }

    /**
     * Finishes with the exit animation that matches the slide-up entrance used by launch.
     */
    private void backDetails() {
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_up);
    }

    /**
     * If the history list is showing, it animates out and then the overlay hides, the status bar
     * turns transparent and the keyboard closes. Otherwise the text is cleared and the overlay is
     * hidden at once.
     */
    private void hideSearchView() {
        if (mListSearchHistory.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.anim_hide_list_history_search);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.e("onHideKeyboard1", "onHideKeyboard1");
                    mListSearchHistory.setVisibility(View.GONE);
                    rootSearch.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(Color.TRANSPARENT);
                    }
                    InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.hideSoftInputFromWindow(mInputSearch.getWindowToken(),
                            0);
                }
            });
            mListSearchHistory.startAnimation(animation);
        } else {
            mInputSearch.setText("");
            rootSearch.setVisibility(View.GONE);
            InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            lManager.hideSoftInputFromWindow(mInputSearch.getWindowToken(),
                    0);
        }
    }

    /**
     * Same gating as play, but for the chosen season and episode; in review mode the first trailer
     * opens in an external viewer instead.
     */
    @Override
    public void onClickEpisode(int positionSeason, int positionEpisode) {
        if (!Data.getInstance().isReview()) {
            if (FilmPreferences.getInstance(this).getAccessToken().length() > 0) {
                startActivityForResult(getIntent(positionSeason, positionEpisode, true), 10);
            } else {
                DialogUtils.showDialogNotifyLogin(DetailFilmVer3.this, R.string.alert_not_login);
            }
        } else {
            if (mFilmDetail.getLink_trailer().size() > 0) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(mFilmDetail.getLink_trailer().get(0).getUrl()), "video/*");
                startActivity(intent);
            }
        }

    }

    /**
     * Overloads, rather than overrides, Activity.getIntent(), so the no-argument call in onCreate
     * still returns the launching intent. The player intent carries the whole episode and
     * suggestion lists, starts at position 0, and asks for the "recent" notification only when
     * playback came from the play button.
     */
    private Intent getIntent(int positionSeason, int positionEpisode, boolean isClickEpisode) {
        Intent intent = new Intent(this, FilmVnPlayerVer2.class);
        intent.putExtra("film_id", mFilmId);
        intent.putExtra("film_des", mFilmDetail.getDescription());
        intent.putExtra("film_slug", mFilmDetail.getSlug());
        intent.putExtra("film_title", mFilmDetail.getName());
        intent.putExtra("episodes", mFilmDetail.getEpisodes());
        intent.putExtra("type", mFilmDetail.getType());
        intent.putExtra("season", mFilmDetail.isSeason());
        intent.putExtra("play_season", positionSeason);
        intent.putExtra("play_episode", positionEpisode);
        intent.putExtra("film_title_vi", mFilmDetail.getName_vi());
        intent.putExtra("current_position_play", 0);
        intent.putExtra("year", mFilmDetail.getYear());
        intent.putExtra("suggest_film", mFilmDetail.getSuggestion());
        intent.putExtra("tv_show", mFilmDetail.isTv_show());
        intent.putExtra("show_notification_recent", !isClickEpisode);
        // The poster extra is the original cover URL, or null when the film has no cover.
        intent.putExtra("poster", mFilmDetail.getCoverFilm() != null ? mFilmDetail.getCoverFilm().getOriginal() : null);
        return intent;
    }

    /**
     * Asks the server for VIP status and stores it in the preferences. "isDay" defaults to true
     * when absent. VIP users continue to callDownload, with an extra toast when isDay is false;
     * others get the renewal dialog; a failed request shows the not-VIP toast.
     */
    private void checkVip(final int indexSeason, final int indexEpisode) {
        checkVipSub = FilmApi.checkVip(this).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<JsonElement>() {
            @Override
            public void call(JsonElement jsonElement) {
                if (JsonUtils.checkJson(jsonElement)) {
                    Log.e("json", "json checkvip = " + jsonElement.toString());
                    boolean isVip = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("isVip").getAsBoolean();
                    boolean isDay = true;
                    if (jsonElement.getAsJsonObject().get("data").getAsJsonObject().has("isDay"))
                        isDay = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("isDay").getAsBoolean();
                    FilmPreferences.getInstance().setIsVip(isVip);
                    if (isVip) {
                        if (!isDay)
                            Toast.makeText(DetailFilmVer3.this, getString(R.string.dercvip_2), Toast.LENGTH_SHORT).show();
                        callDownload(indexSeason, indexEpisode);
                    } else {
                        DialogUtils.showDialogGiahan(DetailFilmVer3.this, R.string.not_vip);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(DetailFilmVer3.this, R.string.is_not_vip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void callDownload(final int indexSeason, final int indexEpisode) {
        // Requests the download details of the chosen episode, using the stored access token.
        downloadSub = FilmApi.downloadFilm(this, FilmPreferences.getInstance().getAccessToken(), mFilmId, mFilmDetail.getEpisodes().get(indexSeason).getContents().get(indexEpisode).getId(), false, null).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<JsonElement>() {
            @Override
            public void call(JsonElement jsonElement) {
                if (JsonUtils.checkJson(jsonElement)) {
                    JsonElement data = jsonElement.getAsJsonObject().get("data");
                    Gson gson = new Gson();
                    EpisodeDetail episodeDetail = gson.fromJson(data, EpisodeDetail.class);
                    Episode episode = mFilmDetail.getEpisodes().get(indexSeason).getContents().get(indexEpisode);
                    // Only the first download link is used. It must start with "http" and must not
                    // contain the excluded host substring; otherwise the link is reported as an
                    // error and a toast is shown.
                    if (episodeDetail != null && !episodeDetail.getDownload().get(0).getUrl().contains("fptplay") && episodeDetail.getDownload().get(0).getUrl().startsWith("http")) {
                        DownloadTask task = new DownloadTask();
                        task.setEpisodeId(episode.getId());
                        task.setFilmId(mFilmId);
                        task.setName(mFilmDetail.getName());
                        task.setNameVi(mFilmDetail.getName_vi());
                        task.setPoster(mFilmDetail.getPoster().getLink());
                        task.setYear(mFilmDetail.getYear());
                        task.setSeason(mFilmDetail.getEpisodes().get(indexSeason).getName());
                        task.setEpisodeName(mFilmDetail.getEpisodes().get(indexSeason).getContents().get(indexEpisode).getName());
                        task.setIsSeries(mFilmDetail.getType().equals(Type.TV_SERIES.toString()));
                        task.setIsMultiSeason(mFilmDetail.isSeason());
                        Log.e("urlDownload", "urlDownload = " + episodeDetail.getDownload().get(0).getUrl());
                        task.setUrl(episodeDetail.getDownload().get(0).getUrl());
                        // If another download is already running, the task is queued as NEW and
                        // the episode list is updated; otherwise it is stored as DOWNLOADING and
                        // the service is started right away.
                        if (downloadDb.isDownloading()) {
                            task.setState(DownloadState.NEW);
                            downloadDb.addTask(task);
                            if (episodeFragment != null) {
                                episodeFragment.updateData(task);
                            }
                        } else {
                            task.setState(DownloadState.DOWNlOADING);
                            downloadDb.addTask(task);
                            lauchDownloadService(DownloadService.download, task);
                        }
                    } else {
                        Utils.reportError(DetailFilmVer3.this, mFilmId, episode.getId(), "link download error");
                        Toast.makeText(DetailFilmVer3.this, R.string.alert_download_link_error, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(DetailFilmVer3.this, R.string.alert_download_link_error, Toast.LENGTH_LONG).show();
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
     * Entry point for the episode fragment and for downloads(); a logged-in user goes through the
     * VIP check, anyone else gets the login prompt.
     */
    @Override
    public void startDownload(final int indexSeason, final int indexEpisode) {
        if (FilmPreferences.getInstance().getAccessToken().length() > 0) {
            checkVip(indexSeason, indexEpisode);
        } else {
            DialogUtils.showDialogNotifyLogin(DetailFilmVer3.this, R.string.need_login_download);
        }
    }

    /**
     * Sends the task to DownloadService under the given action, with the "from" extra fixed to
     * "notnetwork".
     */
    public void lauchDownloadService(String action, DownloadTask downloadTask) {
        Intent intent = new Intent(this, DownloadService.class);
        intent.setAction(action);
        intent.putExtra("items", downloadTask);
        intent.putExtra("from", "notnetwork");
        startService(intent);
    }

    /**
     * Pause and resume from the episode list go to the service with the matching action; the token
     * argument is not used here.
     */
    @Override
    public void pauseDownload(int token, DownloadTask downloadTask) {
        lauchDownloadService(DownloadService.pause, downloadTask);
    }

    @Override
    public void resumeDownload(int token, DownloadTask downloadTask) {
        lauchDownloadService(DownloadService.downloading, downloadTask);
    }

    /**
     * Lets the episode fragment ask for the standard login prompt.
     */
    @Override
    public void showDialogNeedLogin() {
        DialogUtils.showDialogNotifyLogin(DetailFilmVer3.this, R.string.alert_not_login);
    }
}

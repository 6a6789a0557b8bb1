/*
 * Plays one film's episodes on a MediaPlayer drawn into the touch SurfaceView, or on a DLNA
 * renderer through DMCControl, and tracks where the user is. Starting from the intent extras,
 * onCreate goes one of three ways: the downloaded file (playOffline), the film's details
 * (loadFilm), or the passed seasons with an optional resume offer (checkRecent). From there,
 * playEpisode leads to loadLinks, then onLinks, then startVideo, and finally onPrepared. A
 * one-second mTick moves the seek bar and subtitles, or polls the TV while mCast is set. Network
 * and TV calls run on io threads inside mSubscriptions and report back on the main thread, which
 * alone changes the shared episode, link and cast fields.
 */
package com.velvinia.appvn;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bribetra.sdk.BannerView;
import com.bribetra.sdk.BribeTra;
import com.bribetra.sdk.BribeTraNativeEventListener;
import com.bribetra.sdk.NativeAd;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velvinia.appvn.adapter.ChooseQualityAdapter;
import com.velvinia.appvn.adapter.ChooseServerAdapter;
import com.velvinia.appvn.adapter.DeviceCastAdapter;
import com.velvinia.appvn.adapter.SuggestFilmAdapter;
import com.velvinia.appvn.bus.Action;
import com.velvinia.appvn.bus.BusProvider;
import com.velvinia.appvn.bus.Event;
import com.velvinia.appvn.commons.DialogUtils;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.JsonUtils;
import com.velvinia.appvn.commons.NetworkStatusUtil;
import com.velvinia.appvn.database.CastDb;
import com.velvinia.appvn.database.DownloadDb;
import com.velvinia.appvn.database.FilmDb;
import com.velvinia.appvn.fragment.EpisodeFragment;
import com.velvinia.appvn.fragment.dialog.ChooseSubtitleDialogFragment;
import com.velvinia.appvn.fragment.dialog.ChooseSubtitleDialogFragment.TypeSub;
import com.velvinia.appvn.fragment.dialog.SwipeSettingsDialogFragment;
import com.velvinia.appvn.model.Comment;
import com.velvinia.appvn.model.Episode;
import com.velvinia.appvn.model.Film;
import com.velvinia.appvn.model.FilmDetail;
import com.velvinia.appvn.model.Recent;
import com.velvinia.appvn.model.RecentOff;
import com.velvinia.appvn.model.Season;
import com.velvinia.appvn.model.Video;
import com.velvinia.appvn.network.FilmApi;
import com.velvinia.appvn.service.SynService;
import com.velvinia.appvn.util_dlna.dmc.DMCControl;
import com.velvinia.appvn.util_dlna.dmp.DeviceItem;
import com.velvinia.appvn.util_dlna.dmp.DeviceSearch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import vn.dradalix.R;

/**
 * The video player: plays an episode's stream (or a downloaded file), remembers where the user stopped, moves through
 * the episodes, offers subtitles, qualities, servers and suggestions, and can hand the stream to a TV over DLNA.
 */
public class FilmVnPlayerVer2 extends BaseActivity implements EpisodeFragment.OnClickEpisode,
        ChooseSubtitleDialogFragment.CallbackChooseSubtitle, ChooseQualityAdapter.OnChooseQuality,
        ChooseServerAdapter.OnClickChooseServer, SuggestFilmAdapter.OnClickSuggest, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback {
    /**
     * Milliseconds the "next episode" countdown runs after completion before mAutoNextTick plays
     * the next episode by itself.
     */
    private static final int AUTO_NEXT_DELAY = 5000;
    /**
     * Milliseconds the controls stay up after showControllers(true); mHideControllers then hides
     * them only while the film plays or the screen is locked.
     */
    private static final int HIDE_CONTROLLERS_DELAY = 4000;
    /**
     * A horizontal swipe is scaled by this value: a swipe over half the view's width (0.5) moves
     * the target by 60000 ms, one minute, before clamping to the film's length.
     */
    private static final int SEEK_RANGE = 120000;       // a swipe across the whole width, in ms
    /**
     * Milliseconds DeviceSearch.search is given to collect renderers that answer on the network.
     */
    private static final int DEVICE_SEARCH_TIME = 2000;
    /**
     * Request code for the cast tutorial; a RESULT_OK coming back under it starts casting to the
     * device then held in FilmApplication.dmrDeviceItem.
     */
    private static final int REQUEST_CAST = 11;
    /**
     * Toolbar menu item ids; MENU_EPISODES is added only once the seasons are known, in
     * showEpisodes.
     */
    private static final int MENU_EPISODES = 1, MENU_SUBTITLES = 2, MENU_GESTURES = 3;
    /**
     * States of the current touch gesture in mSwipe: chosen on the first scroll of a gesture and
     * kept until the finger lifts, so a drag that drifts diagonally keeps doing one thing.
     * SWIPE_BLOCKED marks a gesture whose kind is switched off in the settings.
     */
    private static final int SWIPE_NONE = 0, SWIPE_BLOCKED = 1, SWIPE_SEEK = 2, SWIPE_VOLUME = 3, SWIPE_BRIGHTNESS = 4;

    @Bind(R.id.imgback) ImageView imgBack;
    @Bind(R.id.cast) ImageView imgCast;
    @Bind(R.id.vTickMark) ImageView vTickMark;
    @Bind(R.id.bannerView) BannerView bannerView;
    @Bind(R.id.vCast) View vCast;
    @Bind(R.id.toolbar) Toolbar mToolbar;
    @Bind(R.id.layout_problem) View layoutProblems;
    @Bind(R.id.title) TextView mTitle;
    @Bind(R.id.play) ImageView mPlay;
    @Bind(R.id.imgBack) ImageView mBack;
    @Bind(R.id.next) ImageView mNext;
    @Bind(R.id.progress) SeekBar mProgress;
    @Bind(R.id.lock) ImageView mLockScreen;
    @Bind(R.id.locked) ImageView mLockedScreen;
    @Bind(R.id.current_play) TextView mCurrentPlay;
    @Bind(R.id.total_play) TextView mTotalPlay;
    @Bind(R.id.loading) ProgressBar mLoading;
    @Bind(R.id.controller_bottom) View mControllerBottom;
    @Bind(R.id.controller_center) View mControllerCenter;
    @Bind(R.id.touch_view) View mTouchView;
    @Bind(R.id.drawer_layout) DrawerLayout mDrawerLayout;
    @Bind(R.id.time_seek_to) TextView mTimeSeekTo;
    @Bind(R.id.time_seek) TextView mTimeSeek;
    @Bind(R.id.progress_brightness_volumn) ProgressBar mProgressbarBrightnessAndVolumn;
    @Bind(R.id.container_vertical_progress) View mContainerVerticalProgress;
    @Bind(R.id.label_action_swipe) TextView mLabelActionSwipe;
    @Bind(R.id.progress_auto_next) ProgressBar mProgressAutoNext;
    @Bind(R.id.play_delay_next) View mButtonPlayDelayNext;
    @Bind(R.id.label_next) View mLabelDelayNext;
    @Bind(R.id.title_next_episode) TextView mTitleNextEpisode;
    @Bind(R.id.cancel_auto_next) View mCancelAutoNext;
    @Bind(R.id.suggest_container) View mSuggestContainer;
    @Bind(R.id.suggest) RecyclerView mSuggest;
    @Bind(R.id.replay) View mReplay;
    @Bind(R.id.subtitle) TextView subtitles;
    @Bind(R.id.choose_subtitles) TextView mChooseSubtitles;
    @Bind(R.id.quality) TextView mChooseQuality;
    @Bind(R.id.tvNewsOne) TextView tvNewsOne;
    @Bind(R.id.tvNewsTwo) TextView tvNewsTwo;
    @Bind(R.id.imgNews) ImageView imgNews;
    @Bind(R.id.vNews) View vNews;
    @Bind(R.id.native_ad_container) ViewGroup nativeAdContainer;
    @Bind(R.id.imgTut) ImageView imgTut;
    @Bind(R.id.vWithoutAds) View vWithoutAds;
    @Bind(R.id.comment) ImageView comment;
    @Bind(R.id.container_options_content) View mLayoutContainerOptionsContent;
    @Bind(R.id.layout_choose_subtitles) View mLayoutChooseSubtitles;
    @Bind(R.id.sub_vietnamese) TextView mSubVietnamese;
    @Bind(R.id.sub_english) TextView mSubEnglish;
    @Bind(R.id.off_sub) TextView mOffSub;
    @Bind(R.id.layout_choose_server) View mLayoutChooseServer;
    @Bind(R.id.list_server) RecyclerView mListServer;
    @Bind(R.id.layout_choose_quality) View mLayoutChooseQuality;
    @Bind(R.id.list_quality) RecyclerView mListQuality;

    private String mFilmId, mFilmTitle, mFilmTitleVi, mYear, mPoster, mEpisodeId, mOfflinePath;
    private ArrayList<Season> mSeasons;
    private ArrayList<Film> mSuggestFilms;
    private boolean isMultiSeason, isOffline;
    /**
     * mSeason and mEpisode are zero-based indexes into mSeasons and its contents. mStartPosition
     * is the millisecond position that the next prepare seeks to, and it is also the position
     * reported while the player is not prepared.
     */
    private int mSeason, mEpisode, mStartPosition;

    private List<Video> mVideos;                          // every link of the episode
    private final List<Video> mQualities = new ArrayList<>(); // the first link of each quality
    /**
     * mCurrentQuality indexes mQualities; mCurrentServer indexes servers() of that quality, so it
     * must go back to 0 whenever the quality changes.
     */
    private int mCurrentQuality, mCurrentServer;
    /**
     * Subtitle file URL per language, filled from the episode's "subtitle" object; a missing key
     * means that language has no file, and OFF_SUB never has one.
     */
    private final EnumMap<TypeSub, String> mSubtitleUrls = new EnumMap<>(TypeSub.class);
    private TypeSub mTypeSub = TypeSub.VIET;
    /**
     * Cues parsed from the chosen subtitle file; replaced with a new list rather than cleared, so
     * a parse finishing late can only assign its own list.
     */
    private List<Cue> mCues = new ArrayList<>();

    private MediaPlayer mPlayer;
    /**
     * isPrepared allows calls on mPlayer that need a prepared state. isPlayed becomes true on the
     * first prepare of an episode and gates saveRecent, so a recent is never written for an
     * episode whose stream never loaded. isSeeking pauses mTick's seek bar updates while the thumb
     * is dragged.
     */
    private boolean isPrepared, isPlayed, isSeeking, isLocked;
    private EpisodeFragment mEpisodeFragment;
    private AudioManager mAudioManager;
    private GestureDetector mGestureDetector;
    /**
     * mSwipeStartValue is the playback position or the volume level at the start of the gesture,
     * and mSeekTarget is the position a seek swipe will jump to when the finger lifts.
     */
    private int mSwipe, mSwipeStartValue, mSeekTarget;
    private float mSwipeStartBrightness;
    /**
     * uptimeMillis when the auto-next countdown started; mAutoNextTick measures elapsed time from
     * it rather than counting ticks.
     */
    private long mAutoNextStart;

    private DMCControl mCast;
    /**
     * isCastAttached: the player reopened onto a session the TV is still playing, so pollCast
     * waits until the links have arrived. isCastPaused mirrors the TV's pause state for the play
     * button. isPollingCast keeps one position query in flight at a time.
     */
    private boolean isCastAttached, isCastPaused, isPollingCast;
    /**
     * Last known position on the TV, in ms; currentPosition returns it while casting.
     */
    private int mCastPosition;
    private MaterialDialog mDeviceDialog;

    /**
     * Runs mTick, the auto-next countdown and the hide timers on the main thread; onDestroy
     * removes everything posted here.
     */
    private final Handler mHandler = new Handler();
    /**
     * Holds every pending network and background call so that onDestroy can unsubscribe them
     * before their callbacks touch released views or the player.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake and hides the status bar for the whole time the player is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_film_vn_player);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        mFilmId = intent.getStringExtra("film_id");
        mFilmTitle = intent.getStringExtra("film_title");
        mFilmTitleVi = intent.getStringExtra("film_title_vi");
        mYear = intent.getStringExtra("year");
        mPoster = intent.getStringExtra("poster");
        mEpisodeId = intent.getStringExtra("episode_id");
        // The season list arrives serialized from the caller; when it is absent, loadFilm fetches
        // it from the server.
        mSeasons = (ArrayList<Season>) intent.getSerializableExtra("episodes");
        mSuggestFilms = (ArrayList<Film>) intent.getSerializableExtra("suggest_film");
        isMultiSeason = intent.getBooleanExtra("season", false);
        mSeason = intent.getIntExtra("play_season", 0);
        mEpisode = intent.getIntExtra("play_episode", 0);
        mStartPosition = intent.getIntExtra("current_position_play", 0);
        isOffline = intent.getBooleanExtra("offline", false);
        mTitle.setText(mFilmTitle);
        setupViews();

        // Reopened from the cast notice of another screen: with a renderer still chosen, the
        // player re-attaches to it; otherwise the stored cast session is stale and is removed.
        if (intent.getBooleanExtra("fromcast", false)) {
            if (FilmApplication.dmrDeviceItem != null) {
                // the TV is still playing this episode: take control of it again
                mCast = new DMCControl(FilmApplication.dmrDeviceItem);
                isCastAttached = true;
                mCastPosition = mStartPosition;
                showCastPanel(true);
            } else {
                new CastDb(this).deleteCast();
            }
        }
        // Episode choice order: a downloaded file needs no server, a missing season list needs
        // loadFilm first, and otherwise the episode plays now or after the resume question.
        if (isOffline) {
            playOffline();
        } else if (mSeasons == null) {
            loadFilm();
        } else {
            showEpisodes();
            if (intent.getBooleanExtra("show_notification_recent", false)) {
                checkRecent();
            } else {
                playEpisode(mSeason, mEpisode, mStartPosition);
            }
        }
        // Runs in parallel with loading; if the account was signed out elsewhere, its dialog sends
        // the user to the login screen.
        checkLogout();
    }

    private void setupViews() {
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        ((SurfaceView) mTouchView).getHolder().addCallback(this);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mGestureDetector = new GestureDetector(this, mGestureListener);
        mTouchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                // GestureDetector reports no end of a scroll, so lifting or cancelling the touch
                // is caught here to apply a pending seek and reset mSwipe.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    endSwipe();
                }
                // Consuming every event keeps the gesture stream coming to this view, including
                // the up event that endSwipe needs.
                return true;
            }
        });
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the time label follows the thumb during a drag; the actual seek waits for
                // onStopTrackingTouch, so dragging does not trigger a seek for every step.
                if (fromUser) {
                    mCurrentPlay.setText(time(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                seekTo(seekBar.getProgress());
            }
        });
        mListQuality.setLayoutManager(new LinearLayoutManager(this));
        mListServer.setLayoutManager(new LinearLayoutManager(this));
        mSuggest.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Subtitles and gesture settings are always on the menu; the episodes item is added later,
        // in showEpisodes.
        mToolbar.getMenu().add(0, MENU_SUBTITLES, 0, R.string.subtitles);
        mToolbar.getMenu().add(0, MENU_GESTURES, 0, R.string.swipe_settings);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == MENU_EPISODES) {
                    mDrawerLayout.openDrawer(GravityCompat.END);
                } else if (item.getItemId() == MENU_SUBTITLES) {
                    ChooseSubtitleDialogFragment.newInstance(mSubtitleUrls.containsKey(TypeSub.VIET),
                            mSubtitleUrls.containsKey(TypeSub.ENGLISH), mTypeSub).show(getSupportFragmentManager(), "subtitle");
                } else {
                    new SwipeSettingsDialogFragment().show(getSupportFragmentManager(), "swipe");
                }
                return true;
            }
        });
        // VIP users and users with the ad switch off get no banner.
        if (FilmPreferences.getInstance().isVip() || !FilmPreferences.getInstance().isBribetraOn()) {
            bannerView.setVisibility(View.GONE);
        } else {
            BribeTra.Banner.load(bannerView);
        }
    }

    // ------------------------------------------------------------------------------------------ what to play

    /** Opened with only a film and an episode id (recents, downloads, a cast session): the episodes come from the server. */
    private void loadFilm() {
        // Without a connection the problem layout is shown; tapping it calls replayProblem, which
        // routes back here because mSeasons is still null.
        if (!NetworkStatusUtil.isNetworkAvaiable(this)) {
            Toast.makeText(this, R.string.alert_error_internet, Toast.LENGTH_SHORT).show();
            showProblem();
            return;
        }
        mLoading.setVisibility(View.VISIBLE);
        mSubscriptions.add(FilmApi.detailFilm(this, mFilmId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        if (!JsonUtils.checkJson(jsonElement)) {
                            showProblem();
                            return;
                        }
                        // The film details give the season list, suggestions and the multi-season
                        // flag that the intent did not carry; the intent's title is kept when it
                        // had one.
                        FilmDetail detail = new Gson().fromJson(jsonElement.getAsJsonObject().get("data"), FilmDetail.class);
                        mSeasons = detail.getEpisodes();
                        mSuggestFilms = detail.getSuggestion();
                        isMultiSeason = detail.isSeason();
                        if (mFilmTitle == null) {
                            mFilmTitle = detail.getName();
                        }
                        // The intent's episode id is mapped to season and episode indexes; when it
                        // is not found, the intent's play_season and play_episode indexes are
                        // kept.
                        int[] position = findEpisode(mEpisodeId);
                        if (position != null) {
                            mSeason = position[0];
                            mEpisode = position[1];
                        }
                        showEpisodes();
                        // The list is told the selection before playback so its highlight matches
                        // the episode that starts.
                        selectInList(new Event(mSeason, mEpisode, Action.CHANGE_SELECT_EPISODE));
                        playEpisode(mSeason, mEpisode, mStartPosition);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showProblem();
                    }
                }));
    }

    private void playOffline() {
        // A downloaded file has no episode list, links or server, so next, previous, subtitle,
        // quality, cast and comment controls are hidden.
        for (View view : new View[]{mNext, mBack, mChooseSubtitles, mChooseQuality, imgCast, comment}) {
            view.setVisibility(View.GONE);
        }
        mOfflinePath = new DownloadDb(this).getPathDownloadComplete(mEpisodeId);
        // A null or empty path, or a file deleted since its download, leaves the problem layout;
        // tapping it runs this check again.
        if (TextUtils.isEmpty(mOfflinePath) || !new File(mOfflinePath).exists()) {
            Toast.makeText(this, R.string.offline_file_missing, Toast.LENGTH_SHORT).show();
            showProblem();
            return;
        }
        startVideo(mStartPosition);
    }

    private void showEpisodes() {
        mEpisodeFragment = EpisodeFragment.getInstance(mFilmId, mSeasons, isMultiSeason, mSeason, mEpisode);
        // commitNow attaches the fragment at once, so onResumeFragments and later selectInList
        // calls see the new list instead of a pending one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_framelayout, mEpisodeFragment).commitNow();
        // showEpisodes can run again after replayProblem, so the menu item is added only when it
        // is absent.
        if (mToolbar.getMenu().findItem(MENU_EPISODES) == null) {
            mToolbar.getMenu().add(0, MENU_EPISODES, 0, R.string.episodes);
        }
    }

    /** Started from the detail page's play button: offers to go on where the user stopped, if he did. */
    private void checkRecent() {
        final Recent local = FilmDb.getInstance(this).getRecent(mFilmId);
        // Signed out or offline, only the recent stored on the device is used.
        if (FilmPreferences.getInstance().getAccessToken().isEmpty() || !NetworkStatusUtil.isNetworkAvaiable(this)) {
            offerResume(local);
            return;
        }
        mSubscriptions.add(FilmApi.recentDetail(this, mFilmId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        // A valid server reply gives its data.ext recent; an invalid reply or a
                        // failed request falls back to the local one, so the player always goes on
                        // to offerResume.
                        offerResume(JsonUtils.checkJson(jsonElement) ? new Gson().fromJson(jsonElement.getAsJsonObject()
                                .getAsJsonObject("data").get("ext"), Recent.class) : local);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        offerResume(local);
                    }
                }));
    }

    private void offerResume(final Recent recent) {
        // The question is only asked for an episode that still exists in this season list and a
        // saved position above 0; otherwise the requested episode plays from the requested
        // position.
        final int[] position = recent == null ? null : findEpisode(recent.getId_episode());
        if (position == null || recent.getLastDuration() <= 0) {
            playEpisode(mSeason, mEpisode, mStartPosition);
            return;
        }
        DialogUtils.showDialogContinuePlay(this, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                // Yes: the saved episode is selected in the list and starts at its saved position,
                // for example season 1, episode 4 at 754000 ms.
                selectInList(new Event(position[0], position[1], Action.CHANGE_SELECT_EPISODE));
                playEpisode(position[0], position[1], recent.getLastDuration());
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                // No: the list is reset and the film starts over at its first episode from 0, not
                // at the episode the intent asked for.
                selectInList(Action.RESET);
                playEpisode(0, 0, 0);
            }
        });
    }

    private int[] findEpisode(String episodeId) {
        // Returns {season, episode} of the first episode whose id equals episodeId, scanning the
        // seasons in order, or null if none matches.
        for (int s = 0; s < mSeasons.size(); s++) {
            for (int e = 0; e < mSeasons.get(s).getContents().size(); e++) {
                if (mSeasons.get(s).getContents().get(e).getId().equals(episodeId)) {
                    return new int[]{s, e};
                }
            }
        }
        return null;
    }

    private Episode episode(int season, int episode) {
        return mSeasons.get(season).getContents().get(episode);
    }

    private boolean hasNext() {
        // True when an episode follows in this season or another season follows. Example: mEpisode
        // 9 of 10 in season 0 with 2 seasons gives false for the first test and true for the
        // second.
        return mSeasons != null && (mEpisode < mSeasons.get(mSeason).getContents().size() - 1 || mSeason < mSeasons.size() - 1);
    }

    private boolean hasPrevious() {
        // Any position other than the first episode of the first season has a previous episode.
        return mSeasons != null && (mEpisode > 0 || mSeason > 0);
    }

    private int[] nextEpisode() {
        // The next episode in the same season, or episode 0 of the following season; callers check
        // hasNext first.
        return mEpisode < mSeasons.get(mSeason).getContents().size() - 1 ? new int[]{mSeason, mEpisode + 1} : new int[]{mSeason + 1, 0};
    }

    /** Keeps the episode list's selection in step; the list takes bus messages only while it is shown. */
    private void selectInList(Object message) {
        // Bus messages posted while the list fragment is not resumed are not delivered;
        // onResumeFragments sends the current selection again to catch it up.
        if (mEpisodeFragment != null && mEpisodeFragment.isResumed()) {
            BusProvider.getInstance().post(message);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Before loadFilm has returned there is no list to update.
        if (mSeasons != null) {
            selectInList(new Event(mSeason, mEpisode, Action.CHANGE_SELECT_EPISODE));
        }
    }

    private void playEpisode(int season, int episode, int position) {
        // Runs before the indexes change, so the position reached in the outgoing episode is saved
        // under that episode.
        saveRecent();
        // A pending auto-next countdown is cancelled here, so it cannot jump past an episode
        // picked by hand.
        hideEndViews();
        mSeason = season;
        mEpisode = episode;
        mStartPosition = position;
        Episode current = episode(season, episode);
        mEpisodeId = current.getId();
        String seasonName = mSeasons.get(season).getName();
        // A single-episode film shows its title alone; otherwise "Film - Season - Episode",
        // dropping the season part when its name is empty.
        mTitle.setText(mSeasons.size() == 1 && mSeasons.get(0).getContents().size() == 1 ? mFilmTitle
                : mFilmTitle + (TextUtils.isEmpty(seasonName) ? "" : " - " + seasonName) + " - " + current.getName());
        mNext.setVisibility(hasNext() ? View.VISIBLE : View.INVISIBLE);
        mBack.setVisibility(hasPrevious() ? View.VISIBLE : View.INVISIBLE);
        // The player is emptied before the links arrive, so the old stream stops and the seek bar
        // reads 0 meanwhile.
        resetPlayer();
        // With no links, the cast, quality and subtitle buttons do nothing until onLinks runs.
        mVideos = null;
        loadLinks();
    }

    /** The episode's stream links (and subtitle files) from the server. */
    private void loadLinks() {
        if (!NetworkStatusUtil.isNetworkAvaiable(this)) {
            Toast.makeText(this, R.string.alert_error_internet, Toast.LENGTH_SHORT).show();
            showProblem();
            return;
        }
        mLoading.setVisibility(View.VISIBLE);
        // The episode asked for is captured so that a reply arriving after the user switched
        // episodes can be recognized and dropped.
        final String episodeId = mEpisodeId;
        mSubscriptions.add(FilmApi.downloadFilm(this, FilmPreferences.getInstance().getAccessToken(), mFilmId, episodeId, true, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        if (!episodeId.equals(mEpisodeId)) {
                            return; // another episode was chosen meanwhile
                        }
                        if (!JsonUtils.checkJson(jsonElement)) {
                            // A reply marked as failed carries a message, which is shown and
                            // offered as a report to the server.
                            showErrorFilm(jsonElement.getAsJsonObject().get("message").getAsString());
                            return;
                        }
                        JsonObject data = jsonElement.getAsJsonObject().getAsJsonObject("data");
                        onLinks((List<Video>) new Gson().fromJson(data.get("download"), new TypeToken<List<Video>>() {
                        }.getType()), data.getAsJsonObject("subtitle"));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showProblem();
                    }
                }));
    }

    private void onLinks(List<Video> videos, JsonObject subtitleUrls) {
        if (videos.isEmpty()) {
            showProblem();
            return;
        }
        // The previous episode's quality name is read before the list is rebuilt, so the same
        // quality can be chosen again when the new episode offers it.
        String quality = mQualities.isEmpty() ? null : mQualities.get(mCurrentQuality).getQuality();
        mVideos = videos;
        mQualities.clear();
        mCurrentQuality = 0;
        mCurrentServer = 0;
        for (Video video : videos) {
            // The first link of each quality stands for that quality. Example: links [720 a, 480
            // a, 720 b] give mQualities [720 a, 480 a], and servers("720") gives [720 a, 720 b].
            // The identity test with == picks only the first link of each quality name.
            if (servers(video.getQuality()).get(0) == video) {
                if (video.getQuality().equals(quality)) {
                    mCurrentQuality = mQualities.size(); // keeps the quality chosen for the previous episode
                }
                mQualities.add(video);
            }
        }
        // videos is not empty here, so mQualities holds at least one link and index 0 exists.
        mChooseQuality.setText(mQualities.get(mCurrentQuality).getQuality());
        mSubtitleUrls.clear();
        // Each language is only kept when the server sent a URL for it; otherwise the URL left
        // from the previous episode is removed by the clear above.
        if (subtitleUrls != null && subtitleUrls.has("vi")) {
            mSubtitleUrls.put(TypeSub.VIET, subtitleUrls.get("vi").getAsString());
        }
        if (subtitleUrls != null && subtitleUrls.has("en")) {
            mSubtitleUrls.put(TypeSub.ENGLISH, subtitleUrls.get("en").getAsString());
        }
        loadSubtitle();
        // Three cases: re-attached to a TV already playing this, so prepare locally only for the
        // duration and keep the TV untouched; casting to a chosen TV, so prepare and send the new
        // episode to it; otherwise plain local playback.
        if (isCastAttached) {
            isCastAttached = false; // the TV is already playing it
            startVideo(mStartPosition); // prepared, not started: the seek bar takes the episode's duration
            mLoading.setVisibility(View.GONE);
        } else if (mCast != null) {
            startVideo(mStartPosition);
            castCurrent(mStartPosition);
        } else {
            startVideo(mStartPosition);
        }
    }

    /** The links of a quality: its servers. */
    private List<Video> servers(String quality) {
        List<Video> servers = new ArrayList<>();
        // Links are matched by quality name, in the server's order; the order sets the server
        // numbers shown in the server list.
        for (Video video : mVideos) {
            if (video.getQuality().equals(quality)) {
                servers.add(video);
            }
        }
        return servers;
    }

    private String currentUrl() {
        // The downloaded file's path offline; otherwise the chosen server's URL for the chosen
        // quality.
        return isOffline ? mOfflinePath : servers(mQualities.get(mCurrentQuality).getQuality()).get(mCurrentServer).getUrl();
    }

    // ------------------------------------------------------------------------------------------ playing

    private void resetPlayer() {
        // Returns the player to its idle state, so that startVideo can set a new data source.
        mPlayer.reset();
        isPrepared = false;
        isPlayed = false;
        mProgress.setProgress(0);
        mCurrentPlay.setText(time(0));
        // A new list instead of clear(): a subtitle parse of the old episode that finishes later
        // is also discarded by loadSubtitle's URL check.
        mCues = new ArrayList<>();
        subtitles.setText("");
    }

    private void startVideo(int position) {
        // Called again for retries, quality and server changes, so the player is reset before each
        // new source is set.
        mPlayer.reset();
        isPrepared = false;
        mStartPosition = position;
        layoutProblems.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        try {
            // prepareAsync returns at once; onPrepared or onError reports the outcome later.
            mPlayer.setDataSource(currentUrl());
            mPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            showProblem();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        isPrepared = true;
        isPlayed = true;
        mLoading.setVisibility(View.GONE);
        // The seek bar's max is the duration in ms, so its progress values are positions that
        // seekTo can take as they are.
        mProgress.setMax(mediaPlayer.getDuration());
        mTotalPlay.setText(time(mediaPlayer.getDuration()));
        // Applies a resume, retry or source change position; 0 starts from the beginning without a
        // seek.
        if (mStartPosition > 0) {
            mediaPlayer.seekTo(mStartPosition);
        }
        // While casting, the phone is only prepared to learn the duration, and its stream stays
        // silent and paused.
        if (mCast == null) {
            mediaPlayer.start();
            mPlay.setImageResource(android.R.drawable.ic_media_pause);
        }
        showControllers(true);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        isPrepared = false;
        // The last shown position is kept so that a retry from the problem layout continues from
        // there.
        mStartPosition = mProgress.getProgress();
        showProblem();
        // Returning true marks the error handled, so the player does not also call onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mPlay.setImageResource(android.R.drawable.ic_media_play);
        // The position at the end of the film is stored, so the recent shows it finished.
        saveRecent();
        // With a following episode, a countdown with a progress bar starts and plays that episode
        // after AUTO_NEXT_DELAY; at the last episode the replay button and suggestions show
        // instead.
        if (hasNext()) {
            int[] next = nextEpisode();
            mTitleNextEpisode.setText(getString(R.string.next_episode, episode(next[0], next[1]).getName()));
            mProgressAutoNext.setMax(AUTO_NEXT_DELAY);
            mProgressAutoNext.setProgress(0);
            mLabelDelayNext.setVisibility(View.VISIBLE);
            mAutoNextStart = SystemClock.uptimeMillis();
            mHandler.post(mAutoNextTick);
        } else {
            showEnd();
        }
    }

    private final Runnable mAutoNextTick = new Runnable() {
        @Override
        public void run() {
            // Example: 2300 ms after completion the bar shows 2300 of 5000; the tick that sees
            // 5000 or more plays the next episode.
            int elapsed = (int) (SystemClock.uptimeMillis() - mAutoNextStart);
            mProgressAutoNext.setProgress(elapsed);
            if (elapsed >= AUTO_NEXT_DELAY) {
                playDelayNext();
            } else {
                // Re-posted every 100 ms until the delay has passed or hideEndViews, playDelayNext
                // or cancelAutoNext remove it.
                mHandler.postDelayed(this, 100);
            }
        }
    };

    private void showEnd() {
        mReplay.setVisibility(View.VISIBLE);
        if (mSuggestFilms != null && !mSuggestFilms.isEmpty()) {
            mSuggest.setAdapter(new SuggestFilmAdapter(mSuggestFilms, this));
            mSuggestContainer.setVisibility(View.VISIBLE);
        }
    }

    private void hideEndViews() {
        // Stops the countdown and hides every end-of-film and error view, so they do not linger
        // over a new episode or a replay.
        mHandler.removeCallbacks(mAutoNextTick);
        for (View view : new View[]{mLabelDelayNext, mReplay, mSuggestContainer, layoutProblems}) {
            view.setVisibility(View.GONE);
        }
    }

    private void showProblem() {
        mLoading.setVisibility(View.GONE);
        layoutProblems.setVisibility(View.VISIBLE);
    }

    /** The server says the episode's links are bad: offers to report it. */
    private void showErrorFilm(final String message) {
        showProblem();
        DialogUtils.showDialogErrorFilm(this, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                mSubscriptions.add(FilmApi.feedback(FilmVnPlayerVer2.this, getString(R.string.error_film),
                        mFilmTitle + " (" + mFilmId + ", " + mEpisodeId + "): " + message)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<JsonElement>() {
                            @Override
                            public void call(JsonElement jsonElement) {
                                Toast.makeText(FilmVnPlayerVer2.this, jsonElement.getAsJsonObject().get("message").getAsString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Toast.makeText(FilmVnPlayerVer2.this, R.string.alert_error, Toast.LENGTH_SHORT).show();
                            }
                        }));
            }
        });
    }

    private int currentPosition() {
        if (mCast != null) {
            return mCastPosition;
        }
        // Before preparing, or after an error, the position the player is meant to start from
        // stands in for the real position.
        return isPrepared ? mPlayer.getCurrentPosition() : mStartPosition;
    }

    private void seekTo(final int position) {
        if (mCast != null) {
            // The controller is captured because mCast may become null before the background seek
            // runs; the shown position changes at once without waiting for the TV.
            final DMCControl cast = mCast;
            mCastPosition = position;
            inBackground(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    cast.seek(position);
                    return position;
                }
            }, null);
        } else if (isPrepared) {
            mPlayer.seekTo(position);
        }
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mCast != null) {
                pollCast();
            } else if (isPrepared) {
                int position = mPlayer.getCurrentPosition();
                // While the thumb is held, its position is left alone; the time label and subtitle
                // still follow the film.
                if (!isSeeking) {
                    mProgress.setProgress(position);
                }
                mCurrentPlay.setText(time(position));
                showSubtitle(position);
            }
            // Runs once a second between onResume and onPause.
            mHandler.postDelayed(this, 1000);
        }
    };

    /** Where the user is, so that the film resumes there (FilmDb recents, synced to the server's). */
    private void saveRecent() {
        // Nothing is stored before the episode first prepared, unless a TV is playing it.
        if (!isPlayed && mCast == null) {
            return;
        }
        Recent recent = new Recent();
        recent.setId_film(mFilmId);
        recent.setId_episode(mEpisodeId);
        // The season is stored one-based: index 0 is saved as "1".
        recent.setId_season(String.valueOf(mSeason + 1));
        recent.setName(mFilmTitle);
        recent.setName_vi(mFilmTitleVi);
        recent.setYear(mYear);
        recent.setThumb(mPoster);
        recent.setPoster(mPoster);
        if (mSeasons != null) {
            recent.setName_season(mSeasons.get(mSeason).getName());
            recent.setName_episode(episode(mSeason, mEpisode).getName());
        }
        // The position and the seek bar's max (the duration in ms) let the recent list show how
        // far the user got.
        recent.setLastDuration(currentPosition());
        // insertRecent stores the row; the sync service started in onPause syncs recents with the
        // server.
        recent.setDuration(mProgress.getMax());
        FilmDb.getInstance(this).insertRecent(recent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.post(mTick);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ticks stop while the player is hidden, and they start again in onResume.
        mHandler.removeCallbacks(mTick);
        saveRecent();
        // The phone stream pauses when leaving the screen; a TV keeps playing.
        if (isPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPlay.setImageResource(android.R.drawable.ic_media_play);
        }
        // Only signed-in users who watched something start the sync service for failed syncs.
        if (isPlayed && !FilmPreferences.getInstance().getAccessToken().isEmpty()) {
            startService(new Intent(this, SynService.class).setAction("Action.CheckSynFail"));
        }
    }

    @Override
    protected void onDestroy() {
        // Pending calls are dropped first so none of their callbacks runs against the released
        // player.
        mSubscriptions.unsubscribe();
        mHandler.removeCallbacksAndMessages(null);
        mPlayer.release();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player draws into the surface only while it exists; before this, playback has sound
        // but no picture.
        mPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The display is detached before the surface goes away, so the player does not draw into a
        // released surface.
        mPlayer.setDisplay(null);
    }

    // ------------------------------------------------------------------------------------------ controls

    @OnClick(R.id.play)
    void clickPlay() {
        if (mCast != null) {
            final DMCControl cast = mCast;
            // On a TV the button toggles on isCastPaused; the icon and flag change only after the
            // TV accepts the command, and a failure shows the cast error without changing the
            // icon.
            final boolean pause = !isCastPaused;
            inBackground(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    if (pause) {
                        cast.pause();
                    } else {
                        cast.resume();
                    }
                    return 0;
                }
            }, new Action1<Integer>() {
                @Override
                public void call(Integer ignored) {
                    isCastPaused = pause;
                    mPlay.setImageResource(pause ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause);
                }
            });
        } else if (isPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPlay.setImageResource(android.R.drawable.ic_media_play);
            // The pause point is stored at once and, for users who are not VIP, a native ad is
            // requested over the paused picture.
            saveRecent();
            showPauseAd();
        } else if (isPrepared) {
            // Starting again clears end views and any pause ad, and brings the controls back with
            // their hide timer.
            hideEndViews();
            vNews.setVisibility(View.GONE);
            mPlayer.start();
            mPlay.setImageResource(android.R.drawable.ic_media_pause);
            showControllers(true);
        }
    }

    @OnClick(R.id.next)
    void next() {
        if (hasNext()) {
            int[] next = nextEpisode();
            selectInList(Action.NEXT);
            playEpisode(next[0], next[1], 0);
        }
    }

    @OnClick(R.id.imgBack)
    void previous() {
        if (hasPrevious()) {
            // At episode 0 the previous episode is the last one of the season before. Example:
            // season 1, episode 0 goes to season 0 at its last index.
            int season = mEpisode > 0 ? mSeason : mSeason - 1;
            int episode = mEpisode > 0 ? mEpisode - 1 : mSeasons.get(season).getContents().size() - 1;
            selectInList(Action.PREVIOUS);
            playEpisode(season, episode, 0);
        }
    }

    @Override
    public void onClickEpisode(int season, int step) {
        mDrawerLayout.closeDrawers();
        playEpisode(season, step, 0);
    }

    @OnClick(R.id.play_delay_next)
    void playDelayNext() {
        // Reached from the countdown's end or a tap; both stop the countdown before moving on.
        mHandler.removeCallbacks(mAutoNextTick);
        mLabelDelayNext.setVisibility(View.GONE);
        next();
    }

    @OnClick(R.id.cancel_auto_next)
    void cancelAutoNext() {
        // Stopping the countdown leaves the user on the end screen with replay and suggestions.
        mHandler.removeCallbacks(mAutoNextTick);
        mLabelDelayNext.setVisibility(View.GONE);
        showEnd();
    }

    @OnClick(R.id.replay)
    void replay() {
        hideEndViews();
        // When the player is prepared, the ended stream plays again from 0; otherwise, for example
        // after an error, it is prepared anew from the beginning.
        if (isPrepared) {
            mPlayer.seekTo(0);
            mPlayer.start();
            mPlay.setImageResource(android.R.drawable.ic_media_pause);
        } else {
            startVideo(0);
        }
    }

    @OnClick(R.id.layout_problem)
    void replayProblem() {
        layoutProblems.setVisibility(View.GONE);
        if (isOffline) {
            playOffline();
        } else if (mSeasons == null) {
            loadFilm();
        } else if (mVideos == null) {
            loadLinks();
        } else {
            // the stream failed: the next server of this quality, if there is one
            mCurrentServer = (mCurrentServer + 1) % servers(mQualities.get(mCurrentQuality).getQuality()).size();
            startVideo(mStartPosition);
        }
    }

    @OnClick(R.id.lock)
    void lockScreen() {
        isLocked = true;
        showControllers(false);
        mLockedScreen.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.locked)
    void unLockScreen() {
        isLocked = false;
        mLockedScreen.setVisibility(View.GONE);
        showControllers(true);
    }

    private void showControllers(boolean show) {
        // Any pending hide is cancelled, so each show restarts the full delay.
        mHandler.removeCallbacks(mHideControllers);
        for (View view : new View[]{mToolbar, mControllerBottom, mControllerCenter}) {
            view.setVisibility(show && !isLocked ? View.VISIBLE : View.GONE);
        }
        if (show) {
            mHandler.postDelayed(mHideControllers, HIDE_CONTROLLERS_DELAY);
        }
    }

    private final Runnable mHideControllers = new Runnable() {
        @Override
        public void run() {
            // A paused film keeps its controls up; a locked screen hides even its lock icon after
            // the delay.
            if ((isPrepared && mPlayer.isPlaying()) || isLocked) {
                showControllers(false);
                mLockedScreen.setVisibility(View.GONE);
            }
        }
    };

    @OnClick(R.id.imgDownVolume)
    void downVolume() {
        changeVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1);
    }

    @OnClick(R.id.imgUpVolume)
    void upVolume() {
        changeVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1);
    }

    private void changeVolume(int volume) {
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The level is clamped to the stream's range before it is set. Example: a maximum of 15, a
        // current 15 and +1 stays 15.
        volume = Math.max(0, Math.min(max, volume));
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // Integer percent for the vertical bar: 7 of 15 gives 46.
        showVerticalProgress(R.string.volume, volume * 100 / max);
    }

    private void showVerticalProgress(int label, int percent) {
        mLabelActionSwipe.setText(label);
        mProgressbarBrightnessAndVolumn.setProgress(percent);
        mContainerVerticalProgress.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(mHideVerticalProgress);
        mHandler.postDelayed(mHideVerticalProgress, 1000);
    }

    private final Runnable mHideVerticalProgress = new Runnable() {
        @Override
        public void run() {
            mContainerVerticalProgress.setVisibility(View.GONE);
        }
    };

    /** Taps show or hide the controls; swipes seek (across), or change volume (right half) or brightness (left half). */
    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Each gesture starts undecided; the first scroll decides its kind.
            mSwipe = SWIPE_NONE;
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (isLocked) {
                mLockedScreen.setVisibility(View.VISIBLE);
                showControllers(true);
            } else {
                // A tap toggles the controls, using the bottom bar's visibility as their state.
                showControllers(mControllerBottom.getVisibility() != View.VISIBLE);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A locked screen ignores swipes; e1 is null when the gesture start was not delivered
            // to the detector.
            if (isLocked || e1 == null) {
                return false;
            }
            // Movement as fractions of the view: across is positive to the right, up is positive
            // upward. Example: 540 px to the right on a 1080 px view gives 0.5.
            float across = (e2.getX() - e1.getX()) / mTouchView.getWidth();
            float up = (e1.getY() - e2.getY()) / mTouchView.getHeight();
            FilmPreferences preferences = FilmPreferences.getInstance();
            if (mSwipe == SWIPE_NONE) {
                // More horizontal than vertical movement means seek, allowed only when enabled and
                // something can be sought; otherwise the half of the screen where the finger went
                // down picks volume (right) or brightness (left).
                if (Math.abs(across) > Math.abs(up)) {
                    mSwipe = preferences.isSwipeSeek() && (isPrepared || mCast != null) ? SWIPE_SEEK : SWIPE_BLOCKED;
                    mSwipeStartValue = currentPosition();
                } else if (e1.getX() > mTouchView.getWidth() / 2) {
                    mSwipe = preferences.isSwipeChangeVolumn() ? SWIPE_VOLUME : SWIPE_BLOCKED;
                    mSwipeStartValue = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                } else {
                    mSwipe = preferences.isSwipeChangeBrightness() ? SWIPE_BRIGHTNESS : SWIPE_BLOCKED;
                    float brightness = getWindow().getAttributes().screenBrightness;
                    // A negative window brightness means none is set for this window, so the swipe
                    // starts from the middle value 0.5.
                    mSwipeStartBrightness = brightness < 0 ? 0.5f : brightness;
                }
            }
            if (mSwipe == SWIPE_SEEK) {
                // The target is the start position plus the scaled swipe, clamped to 0 and the
                // duration. Example: start 300000, across 0.25, gives 330000, shown as "+00:30"
                // and "05:30".
                mSeekTarget = Math.max(0, Math.min(mProgress.getMax(), mSwipeStartValue + (int) (across * SEEK_RANGE)));
                int change = mSeekTarget - mSwipeStartValue;
                mTimeSeek.setText((change < 0 ? "-" : "+") + time(Math.abs(change)));
                mTimeSeekTo.setText(time(mSeekTarget));
                mTimeSeek.setVisibility(View.VISIBLE);
                mTimeSeekTo.setVisibility(View.VISIBLE);
            } else if (mSwipe == SWIPE_VOLUME) {
                // A full-height swipe covers the whole volume range. Example: a maximum of 15, a
                // quarter-height swipe up, round(3.75) gives 4 steps.
                changeVolume(mSwipeStartValue + Math.round(up * mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
            } else if (mSwipe == SWIPE_BRIGHTNESS) {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                // Clamped to 0.01–1, the lower bound keeping the window from a brightness of 0.
                attributes.screenBrightness = Math.max(0.01f, Math.min(1f, mSwipeStartBrightness + up));
                getWindow().setAttributes(attributes);
                showVerticalProgress(R.string.brightness, Math.round(attributes.screenBrightness * 100));
            }
            return true;
        }
    };

    private void endSwipe() {
        // Only a seek swipe acts when the finger lifts, with one seek to the last target; volume
        // and brightness already changed during the move.
        if (mSwipe == SWIPE_SEEK) {
            seekTo(mSeekTarget);
            mTimeSeek.setVisibility(View.GONE);
            mTimeSeekTo.setVisibility(View.GONE);
        }
        mSwipe = SWIPE_NONE;
    }

    // ------------------------------------------------------------------------------------------ options

    @OnClick(R.id.choose_subtitles)
    void chooseSubtitles() {
        // The panel needs the episode's links for its server list.
        if (mVideos == null) {
            return;
        }
        TextView[] items = {mSubVietnamese, mSubEnglish, mOffSub};
        // Item i stands for TypeSub.values()[i], so the three views must stay in the enum's
        // declaration order; languages without a file are dimmed and disabled, and the current
        // choice gets the highlight.
        for (int i = 0; i < items.length; i++) {
            TypeSub type = TypeSub.values()[i];
            items[i].setEnabled(type == TypeSub.OFF_SUB || mSubtitleUrls.containsKey(type));
            items[i].setAlpha(items[i].isEnabled() ? 1f : 0.5f);
            items[i].setBackgroundResource(type == mTypeSub ? R.drawable.background_subtitle_item : 0);
        }
        // The server list shows one row per link of the current quality.
        mListServer.setAdapter(new ChooseServerAdapter(this, servers(mQualities.get(mCurrentQuality).getQuality()).size(),
                mCurrentServer, this));
        showOptions(mLayoutChooseSubtitles, mLayoutChooseServer);
    }

    @OnClick(R.id.quality)
    void clickQuality() {
        if (mVideos == null) {
            return;
        }
        mListQuality.setAdapter(new ChooseQualityAdapter(mQualities, mCurrentQuality, this));
        showOptions(mLayoutChooseQuality);
    }

    private void showOptions(View... panels) {
        // All option panels are hidden first, so only the requested ones show inside the shared
        // container.
        for (View panel : new View[]{mLayoutChooseSubtitles, mLayoutChooseServer, mLayoutChooseQuality}) {
            panel.setVisibility(View.GONE);
        }
        for (View panel : panels) {
            panel.setVisibility(View.VISIBLE);
        }
        mLayoutContainerOptionsContent.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.container_options_content)
    void hideContainerOptions() {
        mLayoutContainerOptionsContent.setVisibility(View.GONE);
    }

    @OnClick(R.id.sub_vietnamese)
    void clickSubVietnamese() {
        onChooseSubtitle(TypeSub.VIET);
    }

    @OnClick(R.id.sub_english)
    void clickSubEnglish() {
        onChooseSubtitle(TypeSub.ENGLISH);
    }

    @OnClick(R.id.off_sub)
    void clickOffSub() {
        onChooseSubtitle(TypeSub.OFF_SUB);
    }

    @Override
    public void onChooseSubtitle(TypeSub typeSub) {
        hideContainerOptions();
        mTypeSub = typeSub;
        // The old cues go at once, so no line of the previous language stays on screen while the
        // new file loads; OFF_SUB has no URL and stops there.
        mCues = new ArrayList<>();
        subtitles.setText("");
        loadSubtitle();
    }

    private void loadSubtitle() {
        final String url = mSubtitleUrls.get(mTypeSub);
        if (url == null) {
            return;
        }
        // The language and URL are captured so a result arriving after another choice, or after
        // the next episode's URLs replaced these, is dropped.
        final TypeSub type = mTypeSub;
        inBackground(new Callable<List<Cue>>() {
            @Override
            public List<Cue> call() throws Exception {
                // The file is read and parsed off the main thread; a network or parse exception
                // goes to the failure action below.
                return Cue.parseSrt(read(url));
            }
        }, new Action1<List<Cue>>() {
            @Override
            public void call(List<Cue> cues) {
                // Only the result for the current choice is applied, and it is shown immediately
                // at the current position instead of waiting for the next tick.
                if (type == mTypeSub && url.equals(mSubtitleUrls.get(type))) {
                    mCues = cues;
                    showSubtitle(currentPosition());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace(); // the film plays on without subtitles
            }
        });
    }

    private void showSubtitle(int position) {
        String text = "";
        for (Cue cue : mCues) {
            // A cue covers start up to, but not including, end; when cues overlap, the last one in
            // the list wins, and with no match the line is empty.
            if (cue.start <= position && position < cue.end) {
                text = cue.text;
            }
        }
        subtitles.setText(text);
    }

    @Override
    public void onChooseQuality(int position) {
        hideContainerOptions();
        if (position != mCurrentQuality) {
            mCurrentQuality = position;
            // Each quality has its own number of servers, so the first server is taken.
            mCurrentServer = 0;
            mChooseQuality.setText(mQualities.get(position).getQuality());
            changeSource();
        }
    }

    @Override
    public void onClickChooseServer(int position) {
        hideContainerOptions();
        if (position != mCurrentServer) {
            mCurrentServer = position;
            changeSource();
        }
    }

    /** Another quality or server: the same episode goes on from where it is. */
    private void changeSource() {
        // On a TV the new link is sent at the TV's position; locally the stream restarts where it
        // was.
        if (mCast != null) {
            castCurrent(mCastPosition);
        } else {
            startVideo(currentPosition());
        }
    }

    @Override
    public void onClickSuggest(Film film) {
        DetailFilmVer3.launch(this, null, film.getId(), film.getPoster().getLink());
        // The player closes when it opens the suggested film's detail page.
        finish();
    }

    // ------------------------------------------------------------------------------------------ comment, ads, leaving

    @OnClick(R.id.comment)
    void commentFilm() {
        if (FilmPreferences.getInstance().getAccessToken().isEmpty()) {
            DialogUtils.showDialogNotifyLogin(this, R.string.need_login_comment);
            return;
        }
        new MaterialDialog.Builder(this).title(R.string.comment_action)
                .input(getString(R.string.comment), "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Line breaks become spaces and the ends are trimmed before the length
                        // check.
                        sendComment(input.toString().replace("\n", " ").replace("\r", "").trim());
                    }
                })
                .positiveText(R.string.send).negativeText(R.string.cancel).show();
    }

    private void sendComment(final String text) {
        // Trimmed comments under 3 characters, empty ones included, are refused.
        if (text.length() < 3) {
            DialogUtils.showDialogErrorOutOfLengthComment(this);
            return;
        }
        mSubscriptions.add(FilmApi.addComment(this, "", mFilmId, text).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        if (!JsonUtils.checkJson(jsonElement)) {
                            Toast.makeText(FilmVnPlayerVer2.this, jsonElement.getAsJsonObject().get("message").getAsString(),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Comment comment = new Comment();
                        comment.setId(jsonElement.getAsJsonObject().getAsJsonObject("data").get("commentId").getAsString());
                        comment.setComment(text);
                        comment.setUsername(FilmPreferences.getInstance().getFullName());
                        comment.setAvatar(FilmPreferences.getInstance().getAvatar());
                        // Published time in seconds since the epoch, the unit the Comment
                        // receives.
                        comment.setPublished_time(System.currentTimeMillis() / 1000);
                        // the detail page below adds it to its list
                        sendBroadcast(new Intent("addComment").putExtra("commentAdd", comment));
                        Toast.makeText(FilmVnPlayerVer2.this, R.string.thank_to_comment, Toast.LENGTH_SHORT).show();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(FilmVnPlayerVer2.this, R.string.alert_error_internet, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /** A native ad over the paused film, for users who are not VIP. */
    private void showPauseAd() {
        if (FilmPreferences.getInstance().isVip() || !FilmPreferences.getInstance().isBribetraOn()) {
            return;
        }
        BribeTra.Native.load(this, new BribeTraNativeEventListener() {
            @Override
            public void onAdLoaded(List<NativeAd> nativeAds) {
                // An ad arriving after the user already resumed, or an empty answer, is not shown.
                if (nativeAds.isEmpty() || (isPrepared && mPlayer.isPlaying())) {
                    return;
                }
                NativeAd nativeAd = nativeAds.get(0);
                tvNewsOne.setText(nativeAd.getTitle());
                tvNewsTwo.setText(nativeAd.getDescription());
                BribeTra.Native.setImageBitmap(imgNews, nativeAd.getCover());
                BribeTra.Native.link(nativeAdContainer, nativeAd);
                vNews.setVisibility(View.VISIBLE);
            }
        });
    }

    @OnClick(R.id.clear_view_ads)
    void clearViewAds() {
        vNews.setVisibility(View.GONE);
    }

    @OnClick(R.id.vWithoutAds)
    void infoVip() {
        startActivity(new Intent(this, AboutVipActivity.class));
    }

    /** The account was signed in on another device: the player sends the user to log in again. */
    private void checkLogout() {
        if (FilmPreferences.getInstance().getAccessToken().isEmpty() || !NetworkStatusUtil.isNetworkAvaiable(this)) {
            return;
        }
        mSubscriptions.add(FilmApi.checkLogout(this).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        // data true means this session was ended elsewhere: the token and account
                        // are cleared at once, and the dialog offers the login screen.
                        if (jsonElement.getAsJsonObject().get("data").getAsBoolean()) {
                            FilmPreferences.getInstance().setAccessToken("");
                            FilmPreferences.getInstance().logout();
                            DialogUtils.showDialogCheckLogoutPlayer(FilmVnPlayerVer2.this, new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    startActivity(new Intent(FilmVnPlayerVer2.this, LoginActivity.class));
                                    finish();
                                }
                            });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    @Override
    public void onBackPressed() {
        // Back first shows the lock icon on a locked screen, then closes the episode drawer, then
        // the options panel, and only then leaves.
        if (isLocked) {
            mLockedScreen.setVisibility(View.VISIBLE);
        } else if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawers();
        } else if (mLayoutContainerOptionsContent.getVisibility() == View.VISIBLE) {
            hideContainerOptions();
        } else {
            back();
        }
    }

    @OnClick(R.id.imgback)
    void back() {
        // With the exit confirmation off, the player leaves at once.
        if (!FilmPreferences.getInstance().isRepeat()) {
            leave();
            return;
        }
        DialogUtils.showExitPlayFilm(this, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                leave();
            }
        });
    }

    /** The caller re-reads CastDb for its cast button. */
    private void leave() {
        setResult(RESULT_OK);
        finish();
    }

    // ------------------------------------------------------------------------------------------ casting to a TV

    @OnClick(R.id.cast)
    void cast() {
        if (mVideos == null) {
            return; // nothing to hand to a TV yet
        }
        // The loading indicator's earlier state is kept, so the search does not hide a load that
        // was already running.
        final int loading = mLoading.getVisibility();
        mLoading.setVisibility(View.VISIBLE);
        inBackground(new Callable<ArrayList<DeviceItem>>() {
            @Override
            public ArrayList<DeviceItem> call() throws Exception {
                // Blocks its io thread for the search time and returns the renderers that
                // answered.
                return DeviceSearch.search(DEVICE_SEARCH_TIME);
            }
        }, new Action1<ArrayList<DeviceItem>>() {
            @Override
            public void call(ArrayList<DeviceItem> devices) {
                mLoading.setVisibility(loading);
                if (devices.isEmpty()) {
                    // no TV answered: how to make one visible, and the search goes on there
                    startActivityForResult(new Intent(FilmVnPlayerVer2.this, TutorialCastActivity.class), REQUEST_CAST);
                    return;
                }
                RecyclerView list = new RecyclerView(FilmVnPlayerVer2.this);
                list.setLayoutManager(new LinearLayoutManager(FilmVnPlayerVer2.this));
                list.setAdapter(new DeviceCastAdapter(devices, FilmVnPlayerVer2.this));
                // The dialog is kept so castToDevice can close it once a device is chosen.
                mDeviceDialog = new MaterialDialog.Builder(FilmVnPlayerVer2.this).title(R.string.cast_to_tv)
                        .customView(list, false).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the tutorial starts casting; any other result leaves playback on
        // the phone.
        if (requestCode == REQUEST_CAST && resultCode == RESULT_OK) {
            castToDevice();
        }
    }

    /** Plays the episode on the TV chosen in FilmApplication.dmrDeviceItem, from where it is here. */
    public void castToDevice() {
        if (mDeviceDialog != null) {
            mDeviceDialog.dismiss();
        }
        if (FilmApplication.dmrDeviceItem == null || mVideos == null) {
            return;
        }
        // The position is read before pausing, so the TV starts where the phone was.
        int position = currentPosition();
        // The phone pauses but stays prepared, so resumeHere can continue it if casting fails or
        // stops.
        if (isPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        mCast = new DMCControl(FilmApplication.dmrDeviceItem);
        castCurrent(position);
    }

    private void castCurrent(final int position) {
        // Controller and URL are read on the main thread, as the background step must not read
        // fields that the main thread may change.
        final DMCControl cast = mCast;
        final String url = currentUrl();
        mLoading.setVisibility(View.VISIBLE);
        inBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                cast.play(url, position);
                return position;
            }
        }, new Action1<Integer>() {
            @Override
            public void call(Integer castPosition) {
                mLoading.setVisibility(View.GONE);
                // A successful play stores the position, marks the TV as playing and records the
                // session in CastDb.
                mCastPosition = castPosition;
                isCastPaused = false;
                showCastPanel(true);
                saveCast();
                Toast.makeText(FilmVnPlayerVer2.this, getString(R.string.cast_playing_on, FilmApplication.dmrDeviceItem),
                        Toast.LENGTH_SHORT).show();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed play drops the controller and returns playback to the phone at the
                // position it was sent with.
                mCast = null;
                showCastPanel(false);
                Toast.makeText(FilmVnPlayerVer2.this, R.string.cast_error, Toast.LENGTH_SHORT).show();
                resumeHere(position);
            }
        });
    }

    private void showCastPanel(boolean casting) {
        vCast.setVisibility(casting ? View.VISIBLE : View.GONE);
        vTickMark.setVisibility(casting ? View.VISIBLE : View.GONE);
        // Subtitles are drawn only on the phone, so they are hidden while a TV plays.
        subtitles.setVisibility(casting ? View.GONE : View.VISIBLE);
        mPlay.setImageResource(casting ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /** The cast session, for the cast button of the main and detail screens. */
    private void saveCast() {
        RecentOff cast = new RecentOff();
        cast.setId_film(mFilmId);
        cast.setId_episode(mEpisodeId);
        cast.setName(mFilmTitle);
        cast.setThumb(mPoster);
        cast.setYear(mYear);
        // Called only while casting, which needs links, so mSeasons is set here.
        cast.setName_season(mSeasons.get(mSeason).getName());
        cast.setName_episode(episode(mSeason, mEpisode).getName());
        cast.setStrCurrentDuration(mCastPosition);
        cast.setStrTotalDuration(mProgress.getMax());
        new CastDb(this).saveCast(cast);
    }

    private void pollCast() {
        // mTick fires every second but a TV query may take longer, so a new query waits for the
        // last one; a re-attached session is not queried before its links arrive.
        if (isPollingCast || isCastAttached) {
            return;
        }
        isPollingCast = true;
        final DMCControl cast = mCast;
        inBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return cast.getPosition();
            }
        }, new Action1<Integer>() {
            @Override
            public void call(Integer position) {
                isPollingCast = false;
                // A reply from a controller that is no longer current, after a turn-off or a new
                // cast, is ignored.
                if (cast == mCast) {
                    mCastPosition = position;
                    mProgress.setProgress(position);
                    mCurrentPlay.setText(time(position));
                    saveCast();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                isPollingCast = false;
            }
        });
    }

    @OnClick(R.id.vTurnoff)
    void turnOffcast() {
        final DMCControl cast = mCast;
        if (cast == null) {
            return;
        }
        // mCast is cleared first, so mTick and the controls switch to the phone at once while the
        // TV is stopped in the background.
        mCast = null;
        showCastPanel(false);
        new CastDb(this).deleteCast();
        // The position from the last poll is used when the TV cannot be asked.
        final int lastKnown = mCastPosition;
        inBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int position = cast.getPosition();
                cast.stop();
                return position;
            }
        }, new Action1<Integer>() {
            @Override
            public void call(Integer position) {
                resumeHere(position);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                resumeHere(lastKnown);
            }
        });
    }

    /** Playback comes back to the phone at this position. */
    private void resumeHere(int position) {
        // A prepared player continues at the TV's position; otherwise it is prepared there if
        // links exist, and with no links nothing plays.
        if (isPrepared) {
            mPlayer.seekTo(position);
            mPlayer.start();
            mPlay.setImageResource(android.R.drawable.ic_media_pause);
        } else if (mVideos != null) {
            startVideo(position);
        }
    }

    // ------------------------------------------------------------------------------------------ helpers

    private <T> void inBackground(Callable<T> work, Action1<T> done) {
        // The default failure for TV commands and the device search hides loading and shows the
        // cast error.
        inBackground(work, done, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mLoading.setVisibility(View.GONE);
                Toast.makeText(FilmVnPlayerVer2.this, R.string.cast_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private <T> void inBackground(Callable<T> work, Action1<T> done, Action1<Throwable> failed) {
        // work runs on an io thread, and done or failed runs on the main thread; the subscription
        // joins mSubscriptions, so onDestroy cancels it.
        mSubscriptions.add(Observable.fromCallable(work).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done != null ? done : new Action1<T>() {
                    @Override
                    public void call(T ignored) {
                    }
                }, failed));
    }

    private static String read(String url) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[4096];
            // Reads blocks of up to 4096 bytes until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
        }
        // The whole file is decoded as UTF-8 at once, so a multi-byte character split across
        // blocks is still read whole.
        return text.toString("UTF-8");
    }

    private static String time(int ms) {
        int seconds = ms / 1000;
        // Hours show only from one hour on. Example: 3725000 ms is 3725 s, giving "1:02:05"; 65000
        // ms gives "01:05".
        return seconds >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A subtitle line and when it shows, in ms. */
    static class Cue {
        /**
         * Start inclusive and end exclusive, in ms from the film's start.
         */
        final int start, end;
        final String text;

        Cue(int start, int end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }

        /** Reads SubRip: numbered blocks of "hh:mm:ss,mmm --> hh:mm:ss,mmm" and the lines to show. */
        static List<Cue> parseSrt(String srt) {
            List<Cue> cues = new ArrayList<>();
            // Carriage returns are dropped, so Windows line ends split like plain ones; blocks are
            // separated by an empty or whitespace-only line.
            for (String block : srt.replace("\r", "").split("\n\\s*\n")) {
                // Within a block, the first line holding "-->" is the timing; lines before it,
                // such as the block number, are skipped, and a block without it adds no cue.
                String[] lines = block.trim().split("\n");
                for (int i = 0; i < lines.length; i++) {
                    if (lines[i].contains("-->")) {
                        String[] times = lines[i].split("-->");
                        StringBuilder text = new StringBuilder();
                        for (int j = i + 1; j < lines.length; j++) {
                            // Every line after the timing becomes the cue text, joined with line
                            // breaks.
                            text.append(j > i + 1 ? "\n" : "").append(lines[j]);
                        }
                        // A malformed time throws NumberFormatException or
                        // ArrayIndexOutOfBoundsException, which ends the whole parse;
                        // loadSubtitle's failure action then leaves the film without subtitles.
                        cues.add(new Cue(ms(times[0]), ms(times[1]), text.toString()));
                        break;
                    }
                }
            }
            return cues;
        }

        private static int ms(String time) {
            // Hours, minutes, seconds and milliseconds split on ':', ',' or '.', so both
            // "00:01:02,500" and "00:01:02.500" give four parts.
            String[] parts = time.trim().split("[:,.]");
            // Example: "00:01:02,500" gives ((0 * 60 + 1) * 60 + 2) * 1000 + 500 = 62500 ms.
            return ((Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 60 + Integer.parseInt(parts[2])) * 1000
                    + Integer.parseInt(parts[3]);
        }
    }
}

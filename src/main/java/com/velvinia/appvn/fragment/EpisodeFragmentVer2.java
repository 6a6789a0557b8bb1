/*
 * Shows a film's episodes one season at a time, tracks the "recent" season and episode, and keeps
 * each episode's download progress up to date. getInstance packs the film id, seasons and flag
 * into arguments, which onCreate reads back before loading the saved download tasks from the
 * database. setupView builds the adapter over the seasons, the current season and the tasks map.
 * While resumed, a broadcast receiver merges progress updates into that same map. While attached,
 * bus messages move or set the recent position, and the season chooser child fragment reports
 * picks through onChooseSeason. The season and recent position live in static fields, so every
 * instance shares them.
 */
package com.velvinia.appvn.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.velvinia.appvn.DetailFilmVer3;
import com.velvinia.appvn.FilmVnPlayerVer2;
import com.velvinia.appvn.adapter.SeasonAdapterVer2;
import com.velvinia.appvn.bus.Action;
import com.velvinia.appvn.bus.BusProvider;
import com.velvinia.appvn.bus.Event;
import com.velvinia.appvn.callback.StartDownloadCallback;
import com.velvinia.appvn.commons.JsonUtils;
import com.velvinia.appvn.database.DownloadDb;
import com.velvinia.appvn.fragment.listener.ChooseSeasonCallback;
import com.velvinia.appvn.model.DownloadTask;
import com.velvinia.appvn.model.Recent;
import com.velvinia.appvn.model.Season;
import com.velvinia.appvn.network.FilmApi;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.dradalix.R;

public class EpisodeFragmentVer2 extends BaseFragment implements ChooseSeasonCallback {

    /**
     * Argument keys that getInstance writes into the fragment's Bundle.
     */
    private static final String EXTRA_FILM_ID = "film_id";
    private static final String EXTRA_SEASON = "season";
    private static final String EXTRA_IS_MULTI_SEASON = "is_multi_season";
    private static final String EXTRA_CURRENT_SEASON = "current_season";
    private static final String EXTRA_CURRENT_EPISODE = "current_episode";

    private static final String TAG = EpisodeFragmentVer2.class.getSimpleName();
    /**
     * These are static, so they outlive one instance and are shared by all of them. A value of -1
     * in seasonOfRecent or episodeOfRecent means no recent position is known yet.
     */
    private static int currentSeason = 0;
    private static int seasonOfRecent = -1;
    private static int episodeOfRecent = -1;

    @Bind(R.id.choose_season)
    View mChooseSeason;
    @Bind(R.id.list)
    RecyclerView rcEpisode;
    @Bind(R.id.root)
    LinearLayout mRootView;

    private String mFilmId;
    private ArrayList<Season> mSeasons;
    private SeasonAdapterVer2 mAdapter;
    private OnClickEpisode mClickToPlayEpisode;
    private boolean isMultiSeason;
    private Subscription mSubscriptionGetRecent;
    private boolean checkRow;
    private Recent recent;
    /**
     * Keyed by episode id. setupView passes this same map object to the adapter, so changes made
     * here appear in the list after notifyDataSetChanged.
     */
    private HashMap<String, DownloadTask> tasks = new HashMap<>();
    private StartDownloadCallback startDownloadCallback;

    public void setStartDownloadCallback(StartDownloadCallback startDownloadCallback) {
        this.startDownloadCallback = startDownloadCallback;
    }


    /**
     * A null task is ignored. Otherwise the task is added or replaces the one for its episode. The
     * adapter is refreshed only once setupView has created it; before that, setupView hands over
     * the map as it stands.
     */
    public void updateData(DownloadTask downloadTask) {
        if (downloadTask != null) {
            tasks.put(downloadTask.getEpisodeId(), downloadTask);
            if (mAdapter != null) {
                mAdapter.setTasks(tasks);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * For an episode already in the map, this copies the state, the total and current sizes and
     * all four part sizes into the existing object instead of replacing it, so the object the
     * adapter holds stays the same. Only the progress action is acted on, even though the filter
     * also admits a second action.
     */
    private BroadcastReceiver updateDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("vn.aphim.ACTION_UPDATE_PROGRESS_DOWNLOAD")) {
                DownloadTask downloadTask = intent.getParcelableExtra("downloadTask");
                if (downloadTask != null) {
                    // Both branches that fail to find the episode end in a put. For example, with
                    // an empty map, a task for episode "e1" is simply added under "e1".
                    if (tasks.size() > 0) {
                        if (tasks.get(downloadTask.getEpisodeId()) != null) {
                            tasks.get(downloadTask.getEpisodeId()).setState(downloadTask.getState());
                            tasks.get(downloadTask.getEpisodeId()).setCurrentSize(downloadTask.getCurrentSize());
                            tasks.get(downloadTask.getEpisodeId()).setTotalSize(downloadTask.getTotalSize());
                            tasks.get(downloadTask.getEpisodeId()).setCurrentPartSize1(downloadTask.getCurrentPartSize1());
                            tasks.get(downloadTask.getEpisodeId()).setCurrentPartSize2(downloadTask.getCurrentPartSize2());
                            tasks.get(downloadTask.getEpisodeId()).setCurrentPartSize3(downloadTask.getCurrentPartSize3());
                            tasks.get(downloadTask.getEpisodeId()).setCurrentPartSize4(downloadTask.getCurrentPartSize4());

                            tasks.get(downloadTask.getEpisodeId()).setTotalPartSize1(downloadTask.getTotalPartSize1());
                            tasks.get(downloadTask.getEpisodeId()).setTotalPartSize2(downloadTask.getTotalPartSize2());
                            tasks.get(downloadTask.getEpisodeId()).setTotalPartSize3(downloadTask.getTotalPartSize3());
                            tasks.get(downloadTask.getEpisodeId()).setTotalPartSize4(downloadTask.getTotalPartSize4());
                        } else {
                            tasks.put(downloadTask.getEpisodeId(), downloadTask);
                        }
                    } else {
                        tasks.put(downloadTask.getEpisodeId(), downloadTask);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Storing the values as arguments lets them be read again whenever the system re-creates the
     * fragment.
     */
    public static EpisodeFragmentVer2 getInstance(String filmId, ArrayList<Season> seasons, boolean isMultiSeason) {
        EpisodeFragmentVer2 fragment = new EpisodeFragmentVer2();
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_FILM_ID, filmId);
        arguments.putParcelableArrayList(EXTRA_SEASON, seasons);
        arguments.putBoolean(EXTRA_IS_MULTI_SEASON, isMultiSeason);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Builds on the three-argument factory and adds the current season and episode to the same
     * Bundle.
     */
    public static EpisodeFragmentVer2 getInstance(String filmId, ArrayList<Season> seasons, boolean isMultiSeason, int currentSeason, int currentEpisode) {
        EpisodeFragmentVer2 fragment = getInstance(filmId, seasons, isMultiSeason);
        Bundle arguments = fragment.getArguments();
        arguments.putInt(EXTRA_CURRENT_SEASON, currentSeason);
        arguments.putInt(EXTRA_CURRENT_EPISODE, currentEpisode);
        return fragment;
    }

    /**
     * Implemented by the host activity and picked up in onAttach. It receives a season index and
     * an episode position within that season.
     */
    public interface OnClickEpisode {
        void onClickEpisode(int season, int position);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_episode_ver2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been created through getInstance, so that arguments exist.
        mFilmId = getArguments().getString(EXTRA_FILM_ID);
        mSeasons = getArguments().getParcelableArrayList(EXTRA_SEASON);
        isMultiSeason = getArguments().getBoolean(EXTRA_IS_MULTI_SEASON);
        // When hosted by the detail screen, the recent position is cleared and the last season is
        // selected. For example, with 3 seasons the index is 2.
        if (getActivity() instanceof DetailFilmVer3) {
            seasonOfRecent = -1;
            episodeOfRecent = -1;
            currentSeason = mSeasons.size() - 1;
        }

        // Runs before setupView, so the adapter starts with the stored progress.
        getAllTaskDownload();
        Log.wtf(TAG, "onCreate " + seasonOfRecent + " " + episodeOfRecent);
    }

    /**
     * The database is closed before iterating over the returned list. If two tasks share an
     * episode id, the later one overwrites the earlier.
     */
    private void getAllTaskDownload() {
        DownloadDb db = new DownloadDb(getActivity());
        List<DownloadTask> allTask = db.getAllTask(mFilmId);
        db.close();
        for (DownloadTask downloadTask : allTask) {
            tasks.put(downloadTask.getEpisodeId(), downloadTask);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setCheckedItem();
        // The receiver is registered only while the fragment is resumed, and only from senders
        // holding the named permission. onPause unregisters it, so the two calls stay paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("vn.aphim.ACTION_UPDATE_PROGRESS_DOWNLOAD");
        intentFilter.addAction("vn.aphim.ACTION_DOWNLODADING_NOTIFI");
        getActivity().registerReceiver(updateDownloadReceiver, intentFilter, "vn.dradalix.permission.DOWNLOAD_PROGRESS", null);
        // Redraws with any tasks that changed while the receiver was off, such as those added
        // through updateData.
        mAdapter.notifyDataSetChanged();
        Log.wtf(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(updateDownloadReceiver);
    }

    @Override
    protected void loadData() {

    }

    /**
     * Places the season chooser as a child fragment in the choose_season container and passes the
     * current season. It registers this fragment as the chooser's callback, so a pick reaches
     * onChooseSeason.
     */
    private void replaceFragment() {
        ChooseSeasonDialogFragmentVer2 fragment = ChooseSeasonDialogFragmentVer2.newInstance(mSeasons, currentSeason);
        fragment.setCallback(EpisodeFragmentVer2.this);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.choose_season, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        if (getActivity() instanceof FilmVnPlayerVer2) {
            // Inside the player activity, a spacer the height of the status bar is inserted above
            // everything else in the root.
            mRootView.addView(getFakeHeader(), 0);
        }
        replaceFragment();
        // The chooser is shown only when the flag is set and there is more than one season. For
        // example, a true flag with a single season still hides it.
        mChooseSeason.setVisibility(isMultiSeason && mSeasons.size() > 1 ? View.VISIBLE : View.GONE);
        // onAttach runs before the view is set up, so the start-download callback may already have
        // been taken from the activity here.
        mAdapter = new SeasonAdapterVer2(getActivity(), this, mSeasons, currentSeason, tasks, startDownloadCallback);
        rcEpisode.setAdapter(mAdapter);
        rcEpisode.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcEpisode.setNestedScrollingEnabled(false);
        rcEpisode.setHasFixedSize(true);
        rcEpisode.setVisibility(View.VISIBLE);
        setCheckedItem();
        if (currentSeason < mSeasons.size()) {
        }
        // Asks the server only when no recent position is known. A position kept from an earlier
        // instance, or set through the bus, skips the request.
        if (seasonOfRecent == -1)
            loadRecent();

    }


    /**
     * Reports the tap to the host together with the current season, then records that season and
     * position as the recent one.
     */
    public void onClickItem(int position) {
        if (mClickToPlayEpisode != null) {
            mClickToPlayEpisode.onClickEpisode(currentSeason, position);
        }
        seasonOfRecent = currentSeason;
        episodeOfRecent = position;
        setCheckedItem();
        Log.wtf(TAG, position + " " + episodeOfRecent);

    }

    private void loadRecent() {
        // retry(7) resubscribes up to seven more times when the request errors. The work runs on
        // the io scheduler and results are delivered on the main thread, so the adapter can be
        // touched. A final error is only printed. The subscription is kept so onDestroyView can
        // cancel it.
        mSubscriptionGetRecent = FilmApi.recentDetail(getActivity(),
                mFilmId).retry(7)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        // The "ext" object under "data" becomes a Recent. Its episode id is then
                        // located in the seasons, and the adapter switches to the season that
                        // contains it.
                        if (JsonUtils.checkJson(jsonElement)) {
                            recent = new Gson().fromJson(jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("ext"), Recent.class);
                            findPositionEpisode(recent.getId_episode());
                            setCheckedItem();
                            mAdapter.changeSeason(currentSeason);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        Log.wtf(TAG, "loadRecent");

    }

    // Falls back to the first episode of the first season when the id is not found
    private void findPositionEpisode(String id_episode) {
        // A linear scan over every season and episode in which the first match wins. A match also
        // moves currentSeason, but the fallback leaves it alone. For example, if the id belongs to
        // the third episode of the second season, the result is season 1, episode 2, and
        // currentSeason becomes 1.
        int seasonCount = mSeasons.size();
        for (int i = 0; i < seasonCount; ++i) {
            final int episodeCount = mSeasons.get(i).getContents().size();
            for (int j = 0; j < episodeCount; ++j) {
                if (mSeasons.get(i).getContents().get(j).getId().equals(id_episode)) {
                    seasonOfRecent = i;
                    episodeOfRecent = j;
                    currentSeason = seasonOfRecent;
                    return;
                }
            }
        }
        seasonOfRecent = 0;
        episodeOfRecent = 0;
    }

    private void setCheckedItem() {
        Log.wtf(TAG, "setCheckedItem " + episodeOfRecent);
        // A negative episode means there is nothing to mark.
        if (episodeOfRecent < 0)
            return;

    }

    // Spacer with the height of the status bar
    private View getFakeHeader() {
        View view = new View(getActivity());
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.status_bar)));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = getActivity();
        // Each callback is taken only if the activity implements its interface; otherwise the
        // field stays null, which onClickItem checks for. The bus registration here is paired with
        // unregistration in onDetach.
        if (activity instanceof OnClickEpisode) {
            mClickToPlayEpisode = (OnClickEpisode) activity;
        }
        if (activity instanceof StartDownloadCallback) {
            startDownloadCallback = (StartDownloadCallback) activity;
        }

        checkRow = activity instanceof FilmVnPlayerVer2;
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void receiverAction(Action action) {
        // Navigation is ignored until a recent position exists.
        if (seasonOfRecent < 0 || episodeOfRecent < 0)
            return;
        // NEXT steps forward and rolls into the first episode of the next season. With seasons of
        // 3 and 2 episodes, (0,2) becomes (1,0), while (1,1) stays where it is.
        if (action == Action.NEXT) {
            if (episodeOfRecent < mSeasons.get(seasonOfRecent).getContents().size() - 1) {
                episodeOfRecent += 1;
            } else {
                if (seasonOfRecent < mSeasons.size() - 1) {
                    seasonOfRecent += 1;
                    episodeOfRecent = 0;
                }
            }
            Log.wtf(TAG, "receiverAction NEXT " + seasonOfRecent + " " + episodeOfRecent);
        } else if (action == Action.PREVIOUS) {
            // PREVIOUS mirrors NEXT. With the same seasons, (1,0) becomes (0,2), while (0,0)
            // stays.
            if (episodeOfRecent > 0) {
                episodeOfRecent -= 1;
            } else {
                if (seasonOfRecent > 0) {
                    seasonOfRecent -= 1;
                    episodeOfRecent = mSeasons.get(seasonOfRecent).getContents().size() - 1;
                }
            }
            Log.wtf(TAG, "receiverAction PREVIOUS " + seasonOfRecent + " " + episodeOfRecent);

        } else if (action == Action.RESET) {
            seasonOfRecent = 0;
            episodeOfRecent = 0;
            Log.i(TAG, "reset");
        }
        Log.wtf(TAG, "receiverAction " + seasonOfRecent + " " + episodeOfRecent + " " + currentSeason);
        // Whatever the action, the list switches to the season of the recent position.
        currentSeason = seasonOfRecent;
        mAdapter.changeSeason(currentSeason);
        setCheckedItem();
    }

    @Subscribe
    public void receiverEvent(Event event) {
        // Any other action is ignored. The event's first value is the season index and the second
        // is the episode index.
        if (event.getAction() == Action.CHANGE_SELECT_EPISODE) {
            seasonOfRecent = event.getValue();
            episodeOfRecent = event.getValue2();
            currentSeason = seasonOfRecent;
            Log.i(TAG, "receiverEvent " + seasonOfRecent + " " + episodeOfRecent);
            mAdapter.changeSeason(currentSeason);
            setCheckedItem();
        }
    }


    @Override
    public void onChooseSeason(final int season) {
        // The adapter switches to the picked season and the list animates. The check mark is
        // reapplied only when the picked season holds the recent episode.
        currentSeason = season;
        mAdapter.changeSeason(currentSeason);
        final Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_show_list_episode);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rcEpisode.startAnimation(anim);
        mAdapter.notifyDataSetChanged();
        if (currentSeason == seasonOfRecent) {
            setCheckedItem();
        }

    }

    @Override
    public void onDestroyView() {
        // Cancels a pending recent request so its callback does not reach the adapter after the
        // view is gone.
        if (mSubscriptionGetRecent != null)
            mSubscriptionGetRecent.unsubscribe();
        super.onDestroyView();
    }
}

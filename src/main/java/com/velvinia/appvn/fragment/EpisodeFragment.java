/*
 * Shows a film's episodes one season at a time in a list, marks the episode being watched, and
 * shows download progress for each episode. Arguments supply the film id and seasons. The marked
 * position lives in three static fields shared by every instance: seasonOfRecent, episodeOfRecent
 * and currentSeason. They are set from arguments, from a server call for the last watched episode,
 * from list clicks, from bus actions and events, and from the season dialog. Download tasks come
 * from the local database and are then updated by broadcasts while the fragment is resumed.
 */
package com.velvinia.appvn.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.velvinia.appvn.DetailFilmVer3;
import com.velvinia.appvn.FilmVnPlayerVer2;
import com.velvinia.appvn.adapter.SeasonAdapter;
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

public class EpisodeFragment extends BaseFragment implements ChooseSeasonCallback {
    private final static String EXTRA_FILM_ID = "film_id";
    private final static String EXTRA_SEASON = "season";
    private final static String EXTRA_IS_MULTI_SEASON = "is_multi_season";
    private final static String EXTRA_CURRENT_SEASON = "current_season";
    private final static String EXTRA_CURRENT_EPISODE = "current_episode";
    private static final String TAG = EpisodeFragment.class.getSimpleName();

    @Bind(R.id.choose_season)
    View mChooseSeason;
    @Bind(R.id.name_season)
    TextView mNameCurrentSeason;
    @Bind(R.id.list)
    ListView mListView;
    @Bind(R.id.root)
    LinearLayout mRootView;

    private SeasonAdapter mAdapter;
    private String mFilmId;
    private ArrayList<Season> mSeasons;
    private boolean isMultiSeason;
    private OnClickEpisode mClickToPlayEpisode;


    /**
     * Keyed by episode id; the adapter is handed this same map, so it shows changes after
     * notifyDataSetChanged.
     */
    private HashMap<String, DownloadTask> tasks = new HashMap<>();
    private StartDownloadCallback startDownloadCallback;
    /**
     * Static, so the position survives into the next instance (for example between the detail and
     * player screens); -1 means no position is known yet.
     */
    private static int seasonOfRecent = -1;
    private static int episodeOfRecent = -1;
    private Recent recent;
    private boolean checkRow;
    /**
     * Index into mSeasons of the season the list shows; static like the two fields above.
     */
    private static int currentSeason;

    public void setStartDownloadCallback(StartDownloadCallback startDownloadCallback) {
        this.startDownloadCallback = startDownloadCallback;
    }

    public EpisodeFragment() {
    }

    /**
     * A null task is ignored. A task with an id already present replaces the old entry, and the
     * adapter refreshes only once setupView has created it.
     */
    public void updateData(DownloadTask updateData) {
        if (updateData != null) {
            tasks.put(updateData.getEpisodeId(), updateData);
            if (mAdapter != null) {
                mAdapter.setTasks(tasks);
                mAdapter.notifyDataSetChanged();
            }
        }


    }


    public static EpisodeFragment getInstance(String filmId, ArrayList<Season> seasons
            , boolean isMultiSeason) {
        EpisodeFragment fragment = new EpisodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_FILM_ID, filmId);
        bundle.putParcelableArrayList(EXTRA_SEASON, seasons);
        bundle.putBoolean(EXTRA_IS_MULTI_SEASON, isMultiSeason);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Adds the start position to the bundle made by the three-argument overload, which
     * getArguments() returns; onCreate sees these keys and uses them instead of any earlier
     * position.
     */
    public static EpisodeFragment getInstance(String filmId, ArrayList<Season> seasons
            , boolean isMultiSeason, int currentSeason, int currentEpisode) {
        EpisodeFragment fragment = getInstance(filmId, seasons, isMultiSeason);
        Bundle bundle = fragment.getArguments();
        bundle.putInt(EXTRA_CURRENT_SEASON, currentSeason);
        bundle.putInt(EXTRA_CURRENT_EPISODE, currentEpisode);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFilmId = getArguments().getString(EXTRA_FILM_ID);
        mSeasons = getArguments().getParcelableArrayList(EXTRA_SEASON);
        isMultiSeason = getArguments().getBoolean(EXTRA_IS_MULTI_SEASON);

        // On the detail screen the earlier position is cleared and the last season is shown, so
        // setupView will ask the server for the recent episode.
        if (getActivity() instanceof DetailFilmVer3) {
            episodeOfRecent = seasonOfRecent = -1;
            currentSeason = mSeasons.size() - 1;
        }
        if (getArguments().containsKey(EXTRA_CURRENT_SEASON)) { // the episode the player plays, not the last one watched
            currentSeason = seasonOfRecent = getArguments().getInt(EXTRA_CURRENT_SEASON);
            episodeOfRecent = getArguments().getInt(EXTRA_CURRENT_EPISODE);
        }
        // Runs before setupView, so the adapter starts with every known task for this film.
        getAllTaskDownload();

        Log.wtf(TAG, "onCreate " + seasonOfRecent + " " + episodeOfRecent);
    }

    /**
     * Closing the database right after the read keeps no handle open for the fragment's lifetime.
     */
    private void getAllTaskDownload() {
        DownloadDb db = new DownloadDb(getActivity());
        List<DownloadTask> downloadTasks = db.getAllTask(mFilmId);
        db.close();
        for (DownloadTask downloadTask : downloadTasks) {
            tasks.put(downloadTask.getEpisodeId(), downloadTask);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-marks the stored episode, because the position may have changed through bus events
        // while the fragment was paused.
        setCheckedItem();
        IntentFilter filter = new IntentFilter();
        filter.addAction("vn.aphim.ACTION_UPDATE_PROGRESS_DOWNLOAD");
        filter.addAction("vn.aphim.ACTION_DOWNLODADING_NOTIFI");
        // The receiver takes broadcasts only from senders holding the named permission. It must be
        // unregistered in onPause, so register and unregister stay paired across each resume.
        getActivity().registerReceiver(updateDownloadReceiver, filter, "vn.dradalix.permission.DOWNLOAD_PROGRESS", null);
        // Relies on mAdapter having been built in setupView before the first resume.
        mAdapter.notifyDataSetChanged();
        Log.wtf(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(updateDownloadReceiver);
    }

    @Override
    protected void setupView(Bundle saveInstanceState) {
        if (getActivity() instanceof FilmVnPlayerVer2) {
            // On the player screen a blank view as tall as the status_bar dimension is placed
            // first, pushing the content below the status bar.
            mRootView.addView(getFakeHeader(), 0);
        }
        // The chooser appears only for a multi-season film that has more than one season.
        mChooseSeason.setVisibility(isMultiSeason && mSeasons.size() > 1 ? View.VISIBLE : View.GONE);
        mAdapter = new SeasonAdapter(getActivity(), this, mSeasons, currentSeason, tasks,
                startDownloadCallback);
        mListView.setAdapter(mAdapter);
        mListView.setVisibility(View.VISIBLE);
        // The bound check covers a currentSeason index carried over in the static field from
        // another film with more seasons.
        if (currentSeason < mSeasons.size()) {
            mNameCurrentSeason.setText(mSeasons.get(currentSeason).getName());
        }
        // A server lookup is needed only when no position came from arguments or an earlier
        // instance.
        if (seasonOfRecent == -1) {
            loadRecent();
        }

    }

    /**
     * i is the row within currentSeason. The host activity is told first, then this row becomes
     * the stored position and is marked.
     */
    public void onClickItem(int i) {
        if (mClickToPlayEpisode != null) {
            mClickToPlayEpisode.onClickEpisode(currentSeason, i);
        }
        seasonOfRecent = currentSeason;
        episodeOfRecent = i;
        setCheckedItem();
        Log.wtf(TAG, i + " " + episodeOfRecent);
    }

    /**
     * The request runs on the io scheduler and its result is handled on the main thread, because
     * the callback touches views. The subscription is kept so onDestroyView can cancel it.
     */
    private void loadRecent() {
        mSubscriptionGetRecent = FilmApi.recentDetail(getActivity(), mFilmId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        if (JsonUtils.checkJson(jsonElement)) {
                            // The recent record is read from data.ext of the response. Its episode
                            // id is then matched against the seasons to move the list to that
                            // season and row.
                            recent = new Gson().fromJson(jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("ext"), Recent.class);
                            findPositionEpisode(recent.getId_episode());
                            setCheckedItem();
                            mAdapter.changeSeason(currentSeason);
                            mNameCurrentSeason.setText(mSeasons.get(currentSeason).getName());
                        } else {
                            // With no valid recent record nothing is marked; errors are only
                            // printed, leaving the list as it was.
                            mListView.clearChoices();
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

    private Subscription mSubscriptionGetRecent;

    /**
     * Searches every season in order for the first episode with this id. For example, a match at
     * the second row of the third season gives seasonOfRecent 2, episodeOfRecent 1 and
     * currentSeason 2. With no match the position becomes 0,0, while currentSeason stays as it
     * was.
     */
    private void findPositionEpisode(String id_episode) {
        Log.wtf("EpisodeFragment", "findPositionEpisode");
        for (int i = 0, seasonCount = mSeasons.size(); i < seasonCount; i++) {
            for (int j = 0, episodeCount = mSeasons.get(i).getContents().size(); j < episodeCount; j++) {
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

    /**
     * episodeOfRecent is a row index in whichever season the adapter shows, so callers switch the
     * adapter first. A value of -1 leaves the list unmarked.
     */
    private void setCheckedItem() {
        Log.wtf(TAG, "setCheckedItem " + episodeOfRecent);

        if (episodeOfRecent >= 0) {
            mListView.setItemChecked(episodeOfRecent, true);
            mListView.setSelection(episodeOfRecent);
        }
    }

    private View getFakeHeader() {
        View fakeHeader = new View(getActivity());
        fakeHeader.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.status_bar))
        );
        return fakeHeader;
    }

    /**
     * Updates download progress. For a known episode id, the stored task's state and sizes,
     * including the four part sizes, are copied in place. An unknown id, or an empty map, adds the
     * received task. Only the progress action has an effect here.
     */
    private BroadcastReceiver updateDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                if (intent.getAction().equals("vn.aphim.ACTION_UPDATE_PROGRESS_DOWNLOAD")) {
                    DownloadTask downloadTask = intent.getParcelableExtra("downloadTask");
                    if (downloadTask != null) {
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
                                mAdapter.setTasks(tasks);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                tasks.put(downloadTask.getEpisodeId(), downloadTask);
                                mAdapter.setTasks(tasks);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            tasks.put(downloadTask.getEpisodeId(), downloadTask);
                            mAdapter.setTasks(tasks);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };

    @OnClick(R.id.choose_season)
    void chooseSeason() {
        // Opens a dialog starting at the shown season; its choice comes back through
        // onChooseSeason.
        ChooseSeasonDialogFragment dialogFragment = ChooseSeasonDialogFragment
                .newInstance(mSeasons, currentSeason);
        dialogFragment.setCallback(this);
        dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * The host activity supplies the play-click and download callbacks when it implements them.
     * The download callback then replaces any callback set earlier by the setter. Registering on
     * the bus here pairs with unregistering in onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = getActivity();
        if (activity instanceof OnClickEpisode) {
            this.mClickToPlayEpisode = (OnClickEpisode) activity;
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

    /**
     * Moves the stored position for player actions, only once a position is known. NEXT at the end
     * of a season moves to the first episode of the next season. For example, with 3 episodes in
     * season 0, episode 2 becomes season 1 episode 0; at the last episode of the last season
     * nothing changes. PREVIOUS from episode 0 moves to the last episode of the season before.
     * RESET returns to 0,0.
     */
    @Subscribe
    public void receiverAction(Action action) {
        if (seasonOfRecent >= 0 && episodeOfRecent >= 0) {
            if (action == Action.NEXT) {
                if (episodeOfRecent < mSeasons.get(seasonOfRecent).getContents().size() - 1) {
                    episodeOfRecent++;
                } else {
                    if (seasonOfRecent < mSeasons.size() - 1) {
                        episodeOfRecent = 0;
                        seasonOfRecent++;
                    }
                }
                Log.wtf(TAG, "receiverAction NEXT " + seasonOfRecent + " " + episodeOfRecent);

            } else if (action == Action.PREVIOUS) {
                if (episodeOfRecent > 0) {
                    episodeOfRecent--;
                } else {
                    if (seasonOfRecent > 0) {
                        seasonOfRecent--;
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
            // The list then follows the stored position, so the shown season becomes the one
            // holding it.
            currentSeason = seasonOfRecent;
            // The season name is set only when the view is bound and the season has a non-empty
            // name.
            if(!(mNameCurrentSeason == null || mSeasons.size() <= 0 || mSeasons.get(currentSeason) == null ||   TextUtils.isEmpty(mSeasons.get(currentSeason).getName()))){
                mNameCurrentSeason.setText(mSeasons.get(currentSeason).getName());
            }

            mAdapter.changeSeason(currentSeason);
            setCheckedItem();
        }

    }

    /**
     * CHANGE_SELECT_EPISODE carries the season index in value and the episode index in value2.
     * Both become the stored position, and the list jumps to them.
     */
    @Subscribe
    public void receiverEvent(Event event) {
        if (event.getAction() == Action.CHANGE_SELECT_EPISODE) {
            seasonOfRecent = event.getValue();
            episodeOfRecent = event.getValue2();
            currentSeason = seasonOfRecent;
            Log.i(TAG, "receiverEvent " + seasonOfRecent + " " + episodeOfRecent);
            mNameCurrentSeason.setText(mSeasons.get(currentSeason).getName());
            mAdapter.changeSeason(currentSeason);
            setCheckedItem();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_episode;
    }

    /**
     * Implemented by the host activity to play the given season index and episode row.
     */
    public interface OnClickEpisode {
        void onClickEpisode(int season, int step);
    }

    @Override
    protected void loadData() {
    }

    /**
     * Shows the chosen season from the top with nothing marked. The stored episode is re-marked
     * only when this season is the one that holds it.
     */
    @Override
    public void onChooseSeason(int indexSeason) {
        currentSeason = indexSeason;
        mAdapter.changeSeason(currentSeason);
        mNameCurrentSeason.setText(mSeasons.get(currentSeason).getName());
        mListView.clearChoices();
        mListView.setSelection(0);
        if (currentSeason == seasonOfRecent) {
            setCheckedItem();
        }

    }

    /**
     * Cancelling the server request here stops its callback from touching views that have been
     * released.
     */
    @Override
    public void onDestroyView() {
        if (mSubscriptionGetRecent != null) {
            mSubscriptionGetRecent.unsubscribe();
        }
        super.onDestroyView();
    }

}

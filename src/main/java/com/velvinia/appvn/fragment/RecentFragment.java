/*
 * Shows the user's recent films in a paged grid and lets the user multi-select, delete and undo.
 * With an access token and a network, pages of 20 come from FilmApi. With a token but no network,
 * FilmDb fills an empty list. Either way rows land in recents, the list the RecentAdapter holds,
 * and each change is followed by notifyDataSetChanged. Login, logout and refresh arrive as Otto
 * bus events between onAttach and onDetach. Deletes are flagged in FilmDb, after which SynService
 * is asked to check for failed syncs.
 */
package com.velvinia.appvn.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.velvinia.appvn.FilmApplication;
import com.velvinia.appvn.adapter.RecentAdapter;
import com.velvinia.appvn.bus.Action;
import com.velvinia.appvn.bus.BusProvider;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.JsonUtils;
import com.velvinia.appvn.commons.NetworkStatusUtil;
import com.velvinia.appvn.commons.ResourceUtils;
import com.velvinia.appvn.database.FilmDb;
import com.velvinia.appvn.model.ActionSyn;
import com.velvinia.appvn.model.Recent;
import com.velvinia.appvn.network.FilmApi;
import com.velvinia.appvn.service.SynService;
import com.velvinia.appvn.widget.FilmSwipeRefreshLayout;
import com.velvinia.appvn.widget.OnscrollRecyclerView;
import com.velvinia.appvn.widget.SpacesItemDecoration;
import com.google.gson.JsonElement;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.dradalix.R;

public class RecentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecentAdapter.OnSelectedRecent {
    @Bind(R.id.swipe_refresh)
    FilmSwipeRefreshLayout mSwipeRefreshLayout;

    @Bind(R.id.grid)
    RecyclerView mGrid;

    @Bind(R.id.no_recent)
    TextView mNoRecent;

    private RecentAdapter mAdapter;

    /**
     * Handed to RecentAdapter by reference in setupView, so adding, removing or clearing here
     * changes what the grid shows once the adapter is notified.
     */
    private List<Recent> recents = new ArrayList<>();

    private GridLayoutManager layoutManager;

    /**
     * When true, getStartPostionLoad returns 0 so the next request starts from the top; any
     * loadData1 result sets it back to false.
     */
    protected boolean isRefresh = false;
    /**
     * Starts true and is set again on refresh. The scroll listener fetches more only when it is
     * false, and only a network answer clears it.
     */
    protected boolean onLoad = true;
    private OnscrollRecyclerView mLoadMore;
    private Snackbar mSnackbar;
    private Handler mHandlerCommitDeleteRecent = new Handler();
    /**
     * Posted 2750 ms after a delete and cancelled by Undo; when it runs it asks SynService to
     * check failed syncs, but only while the fragment still has an activity.
     */
    private Runnable mRunnableCommitDeleteRecent = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), SynService.class);
                intent.setAction("Action.CheckSynFail");
                getActivity().startService(intent);
            }
        }
    };


    public static RecentFragment getInstance() {
        return new RecentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        // Pull-to-refresh is allowed only while an access token is stored; LOG_IN and LOG_OUT
        // events toggle it later.
        mSwipeRefreshLayout.setEnabled(FilmPreferences.getInstance().getAccessToken().length() > 0);
        mSwipeRefreshLayout.setColorSchemeColors(ResourceUtils.getColor(getContext(), R.color.primary_color_widget_in_toolbar));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The pull gesture may start only when the grid's vertical scroll offset is 0, i.e. it is
        // at its very top.
        mSwipeRefreshLayout.setCanChildScrollUp(new FilmSwipeRefreshLayout.CanChildScrollUp() {
            @Override
            public boolean canChildScrollUp() {
                return mGrid.computeVerticalScrollOffset() != 0;
            }
        });
        mAdapter = new RecentAdapter(getActivity(), recents, this);
        mGrid.setAdapter(mAdapter);
        layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.number_column_recent));
        mGrid.setLayoutManager(layoutManager);
        mGrid.setHasFixedSize(true);
        mGrid.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_grid), getResources().getInteger(R.integer.number_column_recent)));

        // onLoadMore fetches the next page only when onLoad is false, so a first load or refresh
        // that has not answered yet is not doubled by scrolling.
        mLoadMore = new OnscrollRecyclerView((GridLayoutManager) mGrid.getLayoutManager()) {
            @Override
            public void onLoadMore(int current_page) {
                Log.e("loadmore", "loadmore1" + onLoad);
                if (!onLoad) {
                    loadData1();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.wtf("wtf", "onScrollStateChanged");
            }
        };

        mGrid.addOnScrollListener(mLoadMore);
        // recents is a field, so a recreated view keeps the earlier rows and only a fresh, empty
        // list with a token triggers the first load.
        if (onLoad && recents.size() == 0) {
            if (FilmPreferences.getInstance().getAccessToken().length() > 0)
                loadData1();
        } else if (FilmPreferences.getInstance().getAccessToken().length() == 0 && recents.size() > 0) {
            mNoRecent.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recent;
    }

    @Override
    protected boolean autoLoadData() {
        return false;
    }

    @Override
    protected void loadData() {
        //dont use load data
    }

    /**
     * With no token nothing happens. With a token but no network, cached rows are used only when
     * the list is empty, so offline scrolling never appends the same rows twice.
     */
    public void loadData1() {
        if (FilmPreferences.getInstance(getActivity()).getAccessToken().length() > 0 && NetworkStatusUtil.isNetworkAvaiable(getActivity())) {
            // The offset comes from getStartPostionLoad and the page size is 20; the request runs
            // on the io scheduler and the callbacks run on the main thread, where views may be
            // touched.
            FilmApi.getUserRecent(getActivity(), getStartPostionLoad(), 20)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<JsonElement>() {
                        @Override
                        public void call(JsonElement response) {
                            // Rows are appended only when JsonUtils accepts the response; either
                            // way the spinner stops, both flags clear and the empty text follows
                            // the list size.
                            if (JsonUtils.checkJson(response)) {
                                recents.addAll(JsonUtils.parserRecents(response));
                                mAdapter.notifyDataSetChanged();
                            }
                            mSwipeRefreshLayout.setRefreshing(false);
                            isRefresh = false;
                            onLoad = false;
                            mNoRecent.setVisibility(recents.size() != 0 ? View.GONE : View.VISIBLE);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Flags are cleared here too so a later scroll or pull can retry; the
                            // empty text keeps its previous state.
                            throwable.printStackTrace();
                            mSwipeRefreshLayout.setRefreshing(false);
                            isRefresh = false;
                            onLoad = false;
                        }
                    });
        } else if ((FilmPreferences.getInstance(getActivity()).getAccessToken().length()) > 0) {
            if (recents.size() == 0) {
                FilmDb db = FilmDb.getInstance(getActivity());
                recents.addAll(db.getAllFilmRecentOrderByTimeSave());
                db.close();
                mAdapter.notifyDataSetChanged();
                Log.wtf("RecentFragment", "load recent offline " + recents.size());
            }
            mSwipeRefreshLayout.setRefreshing(false);
            isRefresh = false;
            mNoRecent.setVisibility(recents.size() != 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Example: with 40 rows loaded the next page asks from 40. onRefresh clears recents before
     * loading, so a refresh asks from 0 either way.
     */
    private int getStartPostionLoad() {
        return isRefresh ? 0 : recents.size();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onReceiverAction(Action action) {
        if (action == Action.LOG_IN) {
            //enable SwipeRefresh
            mSwipeRefreshLayout.setEnabled(true);
            loadData1();
        } else if (action == Action.LOG_OUT) {
            //disable SwipeRefresh
            mSwipeRefreshLayout.setEnabled(false);
            recents.clear();
            mAdapter.notifyDataSetChanged();
        } else if (action == Action.REFRESH_RECENT) {
            mLoadMore.refresh();
            isRefresh = true;
            onLoad = true;
            if (recents != null) {
                recents.clear();
                loadData1();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The flags are set and the list cleared before loadData1, so the request starts at offset
        // 0 and scroll paging stays off until it answers.
        mLoadMore.refresh();
        isRefresh = true;
        onLoad = true;
        if (recents != null) {
            recents.clear();
            loadData1();
        }

    }

    @Override
    public void onSelectedRecent(int position) {
        if (FilmApplication.actionMode == null) {
            FilmApplication.actionMode = ((AppCompatActivity) (getActivity())).startSupportActionMode(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Inflate a menu resource providing context menu items
                    MenuInflater inflater = getActivity().getMenuInflater();
                    inflater.inflate(R.menu.actionmode_delete, menu);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                    AtomicBoolean onClick = new AtomicBoolean();
                    onClick.set(false);
                    final List<Integer> positions = new ArrayList<Integer>();
                    final List<Recent> tempRecents = new ArrayList<Recent>();
                    if (item.getItemId() == R.id.delete) {
                        FilmDb db = FilmDb.getInstance(getActivity());
                        // i advances only past unselected rows, because a removal shifts the next
                        // row into slot i. i + positions.size() gives the row's index before any
                        // removal: in [A,B,C,D] with B and C selected, B is removed at i=1 and
                        // stored as 1, then C sits at i=1 and is stored as 1+1=2.
                        for (int i = 0; i < recents.size(); ) {
                            Recent recent = recents.get(i);
                            if (recent.isSelected()) {
                                recent.setIsSelected(false);
                                recents.remove(recent);
                                positions.add(i + positions.size());
                                tempRecents.add(recent);
                                db.setFlagDelayRecent(recent.getId_film(), ActionSyn.DELETE);
                            } else {
                                i++;
                            }
                        }
                        db.close();
                        mAdapter.notifyDataSetChanged();
                        // The message uses the action mode title, which is the selected count set
                        // in onSelectedRecent.
                        mSnackbar = Snackbar.make(getView(), String.format(getString(R.string.snackbar_alert_delete), mode.getTitle()), Snackbar.LENGTH_LONG)
                                .setActionTextColor(getResources().getColor(R.color.primary_color_widget_in_toolbar))
                                .setAction(R.string.undo, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Undo cancels the pending sync start, then reinserts rows
                                        // in ascending old index, which rebuilds the old order:
                                        // add(1,B) gives [A,B,D], add(2,C) gives [A,B,C,D]. This
                                        // holds only if recents has not changed since the delete.
                                        mHandlerCommitDeleteRecent.removeCallbacks(mRunnableCommitDeleteRecent);
                                        FilmDb filmDb = FilmDb.getInstance(getActivity());
                                        for (int i = 0; i < positions.size(); i++) {
                                            recents.add(positions.get(i), tempRecents.get(i));
                                            filmDb.setFlagDelayRecent(tempRecents.get(i).getId_film(), ActionSyn.NONE);
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                        mSnackbar.show();
                        mHandlerCommitDeleteRecent.postDelayed(mRunnableCommitDeleteRecent, 2750L);
                        // Finishing the mode runs onDestroyActionMode, which clears selections and
                        // the shared reference.
                        mode.finish(); // Action picked, so close the CAB
                    }
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    for (Recent recent : recents)
                        recent.setIsSelected(false);
                    mAdapter.notifyDataSetChanged();
                    FilmApplication.actionMode = null;
                }
            });
        }
        int k = 0;
        for (Recent recent : recents) {
            if (recent.isSelected()) {
                k++;
            }
        }
        Log.i("recents", position + " " + k);
        FilmApplication.actionMode.setTitle(k + "");
    }


    @Override
    public void onDestroyView() {
        if (mSnackbar != null) {
            mSnackbar.dismiss();
        }
        Intent intent = new Intent(getActivity(), SynService.class);
        intent.setAction("Action.CheckSynFail");
        getActivity().startService(intent);
        super.onDestroyView();
    }
}

/*
 * Shows the user's favourites in a grid, loading them from the server twenty at a time as the grid
 * scrolls and reloading from offset 0 on pull-to-refresh. Each page is handled on the main thread
 * and appended to the favourites list that the adapter renders. isRefresh makes the next load
 * start at 0 and replace the list, and onLoad blocks scroll-triggered loads until a response
 * leaves the list non-empty. Selecting items opens a contextual action mode whose delete removes
 * them, records them in FilmDb and offers an undo snackbar, with a delayed task then starting
 * SynService. Bus events for login, logout and refresh are received between attach and detach.
 */
package com.velvinia.appvn.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.velvinia.appvn.FilmApplication;
import com.velvinia.appvn.adapter.FavouriteAdapter;
import com.velvinia.appvn.bus.Action;
import com.velvinia.appvn.bus.BusProvider;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.JsonUtils;
import com.velvinia.appvn.commons.NetworkStatusUtil;
import com.velvinia.appvn.commons.ResourceUtils;
import com.velvinia.appvn.database.FilmDb;
import com.velvinia.appvn.model.ActionSyn;
import com.velvinia.appvn.model.Favourite;
import com.velvinia.appvn.network.FilmApi;
import com.velvinia.appvn.service.SynService;
import com.velvinia.appvn.widget.EndlessScrollListener;
import com.velvinia.appvn.widget.FilmSwipeRefreshLayout;
import com.velvinia.appvn.widget.OnscrollRecyclerView;
import com.velvinia.appvn.widget.SpacesItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vn.dradalix.R;

public class FavoriteFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        EndlessScrollListener.OnLoadMoreListener, FavouriteAdapter.OnSelectedFavorite {

    @Bind(R.id.grid)
    RecyclerView mGrid;
    @Bind(R.id.swipe_refresh)
    FilmSwipeRefreshLayout mSwipeRefresh;
    @Bind(R.id.no_favourite)
    TextView mNoFavourite;

    private GridLayoutManager layoutManager;
    private FavouriteAdapter mAdapter;
    private OnscrollRecyclerView mLoadMore;

    /**
     * isRefresh marks a pull-to-refresh whose response must replace the list. onLoad stays true
     * until a response leaves the list non-empty, and while it is true both scroll listeners skip
     * loading.
     */
    protected boolean isRefresh = false, onLoad = true;
    /**
     * Backing list for the grid: loads append to it, and delete and undo edit it in place, each
     * followed by a notify call on the adapter.
     */
    private List<Favourite> favourites = new ArrayList<>();
    private Snackbar mSnackBar;
    /**
     * Posted 2750 ms after a delete, which matches the LENGTH_LONG snackbar duration, and
     * cancelled by the snackbar's undo action.
     */
    private Handler mHandlerCommitDeleteFavourite = new Handler();
    private Runnable mRunnableCommitDeleteFavourite = () -> {
        // Skips the service start if the fragment is no longer attached to an activity when the
        // delay ends.
        if (getActivity() == null)
            return;
        Intent intent = new Intent(getActivity(), SynService.class);
        intent.setAction("Action.CheckSynFail");
        getActivity().startService(intent);
    };

    public static FavoriteFragment getInstance() {
        return new FavoriteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favourite;
    }

    /**
     * Returns false; setupView starts the first load itself when the list is empty.
     */
    @Override
    protected boolean autoLoadData() {
        return false;
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        // The same column count feeds both the layout manager and the spacing decoration, so the
        // gutters match the columns.
        layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.number_column_film), LinearLayoutManager.VERTICAL, false);
        mGrid.setLayoutManager(layoutManager);
        mGrid.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_grid), getResources().getInteger(R.integer.number_column_film)));
        // Like onLoadMore below, this skips loading until the first page has arrived, but it does
        // not check isRefresh.
        mLoadMore = new OnscrollRecyclerView((GridLayoutManager) mGrid.getLayoutManager()) {
            @Override
            public void onLoadMore(int current_page) {
                if (!onLoad)
                    loadData();
            }
        };
        mAdapter = new FavouriteAdapter(getActivity(), favourites, this);
        mGrid.setAdapter(mAdapter);
        mGrid.addOnScrollListener(mLoadMore);
        // Only a setup with an empty list starts a load, so a recreated view that still holds
        // favourites shows them without a request.
        if (onLoad && favourites.size() == 0) {
            loadData();
        }
        setupSwipeRefreshLayout();
    }

    private void setupSwipeRefreshLayout() {
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.primary_color_widget_in_toolbar));
        mSwipeRefresh.setCanChildScrollUp(new FilmSwipeRefreshLayout.CanChildScrollUp() {
            @Override
            public boolean canChildScrollUp() {
                // A pull starts a refresh only when the grid sits at scroll offset 0; at any other
                // offset, the child is treated as able to scroll up.
                return mGrid.computeVerticalScrollOffset() != 0;
            }
        });
    }

    @Override
    protected void loadData() {
        // A load runs only with a non-empty access token and a network connection. Otherwise it
        // just stops the spinner, ends any refresh and shows the empty message if nothing is
        // loaded.
        if (FilmPreferences.getInstance(getActivity()).getAccessToken().length() > 0 && NetworkStatusUtil.isNetworkAvaiable(getActivity())) {
            // Requests 20 items from getStartPostionLoad on the io scheduler and handles the
            // result on the main thread, where the views may be touched.
            FilmApi.getListFavourite(getActivity(), getStartPostionLoad(), 20)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(jsonElement -> {
                        Log.e("favourite", "favourite = " + jsonElement);
                        if (JsonUtils.checkJson(jsonElement)) {
                            // The list is cleared only after a valid response arrives, so a failed
                            // or invalid refresh keeps the old items on screen.
                            if (isRefresh) {
                                favourites.clear();
                                isRefresh = false;
                                mLoadMore.refresh();
                            }
                            favourites.addAll(JsonUtils.parserBookmarks(jsonElement));
                        }
                        // Example: a first response with 20 items sets onLoad to false and enables
                        // scroll loads, while an empty first response leaves it true, so scrolling
                        // never requests more.
                        if (onLoad && favourites.size() > 0)
                            onLoad = false;
                        mAdapter.setFavourites(favourites);
                        mAdapter.notifyDataSetChanged();
                        mSwipeRefresh.setRefreshing(false);
                        mNoFavourite.setVisibility(favourites.size() != 0 ? View.GONE : View.VISIBLE);
                    }, throwable -> {
                        // On error the list and the empty-message view are left unchanged, and
                        // only the spinner and the refresh flag are reset.
                        Log.e("FavoriteFragment", String.valueOf(throwable.getMessage()));
                        mSwipeRefresh.setRefreshing(false);
                        isRefresh = false;
                    });
        } else {
            mSwipeRefresh.setRefreshing(false);
            isRefresh = false;
            mNoFavourite.setVisibility(favourites.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private int getStartPostionLoad() {
        // Example: with 40 favourites loaded, a scroll load asks from offset 40, while a refresh
        // asks from 0 because its response replaces the list.
        return isRefresh ? 0 : favourites.size();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the current items on return without requesting anything.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Bus events can arrive while no view or adapter exists yet, which is why the
        // REFRESH_FAVOURITE branch checks mAdapter.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onAction(Action action) {
        // LOG_OUT only redraws and keeps the loaded list. LOG_IN loads from the current offset, or
        // from 0 during a refresh.
        if (action == Action.LOG_OUT) {
            mAdapter.notifyDataSetChanged();
        } else if (action == Action.LOG_IN) {
            loadData();
        } else if (action == Action.REFRESH_FAVOURITE) {
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        // Ignored during a refresh and before the first page has arrived, so scrolling cannot
        // start a second request alongside those loads.
        if (!isRefresh && !onLoad) {
            Log.e("onLoadMore2", "loadMore2");
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        // Setting the flag before loadData makes the request start at offset 0 and makes its
        // response replace the list.
        isRefresh = true;
        Log.e("onLoadMore2", "loadMore");
        loadData();
    }

    @Override
    public void onSelectedFavorite() {
        // A single action mode is held in the shared FilmApplication.actionMode. Later selections
        // reuse it and only update its title.
        if (FilmApplication.actionMode == null) {
            FilmApplication.actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ActionMode.Callback() {
                // Called when the action mode is created; startActionMode() was called
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Inflate a menu resource providing context menu items
                    MenuInflater inflater = getActivity().getMenuInflater();
                    inflater.inflate(R.menu.actionmode_delete, menu);
                    return true;
                }

                // Called each time the action mode is shown. Always called after onCreateActionMode, but
                // may be called multiple times if the mode is invalidated.
                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false; // Return false if nothing is done
                }

                // Called when the user selects a contextual menu item
                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    // positions and tempFavourites record what was removed, so the undo listener
                    // below can put each item back.
                    List<Integer> positions = new ArrayList<>();
                    List<Favourite> tempFavourites = new ArrayList<>();
                    AtomicBoolean onClick = new AtomicBoolean();
                    onClick.set(false);
                    switch (item.getItemId()) {
                        case R.id.delete:
                            FilmDb db = FilmDb.getInstance(getActivity());
                            // i advances only when an item is kept, because remove shifts the next
                            // item into slot i.
                            for (int i = 0; i < favourites.size(); ) {
                                Favourite favourite = favourites.get(i);
                                if (favourite.isSelected()) {
                                    favourite.setSelected(false);
                                    favourites.remove(favourite);
                                    // Adding the count of earlier removals recovers the original
                                    // index. Example: deleting B and D from [A,B,C,D] records 1 at
                                    // i=1, then finds D at i=2 with one removal so far and records
                                    // 3.
                                    positions.add(i + positions.size());
                                    tempFavourites.add(favourite);
                                    // Each removed item is stored with ActionSyn.DELETE, and undo
                                    // stores it again with ActionSyn.NONE.
                                    db.insertFavourite(favourite, ActionSyn.DELETE);
                                } else {
                                    i++;
                                }
                            }
                            db.close();
                            mAdapter.notifyDataSetChanged();
                            // The service start is delayed so that undo can cancel it first.
                            mHandlerCommitDeleteFavourite.postDelayed(mRunnableCommitDeleteFavourite, 2750L);
                            // The message is filled with the action mode's title, which
                            // onSelectedFavorite sets to the selected count.
                            mSnackBar = Snackbar.make(
                                    getView(), String.format(getString(R.string.snackbar_alert_delete), mode.getTitle())
                                    , Snackbar.LENGTH_LONG)
                                    .setActionTextColor(ResourceUtils.getColor(getContext(), R.color.primary_color_widget_in_toolbar))
                                    .setAction(R.string.undo, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Removing the pending runnable first stops the
                                            // delayed service start for items that are being
                                            // restored.
                                            mHandlerCommitDeleteFavourite.removeCallbacks(mRunnableCommitDeleteFavourite);
                                            FilmDb db = FilmDb.getInstance(getActivity());
                                            // Inserting in ascending original index restores each
                                            // slot: [A,C] with positions [1,3] becomes [A,B,C],
                                            // then [A,B,C,D].
                                            for (int index = 0; index < positions.size(); index++) {
                                                favourites.add(positions.get(index), tempFavourites.get(index));
                                                db.insertFavourite(tempFavourites.get(index), ActionSyn.NONE);
                                            }
                                            mAdapter.notifyDataSetChanged();
                                            db.close();
                                        }
                                    });
                            mSnackBar.show();
                            mode.finish(); // Action picked, so close the CAB
                            return true;
                        default:
                            return false;
                    }
                }

                // Called when the user exits the action mode
                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Leaving the mode, whether after delete or by dismissal, clears every
                    // selection and resets the shared reference so the next selection opens a new
                    // mode.
                    for (Favourite favourite : favourites) {
                        favourite.setSelected(false);
                    }
                    mAdapter.notifyDataSetChanged();
                    FilmApplication.actionMode = null;
                }
            });
        }

        // The count is taken afresh on every call, so the title always matches the number of items
        // currently selected.
        int count = 0;
        for (Favourite favourite : favourites) {
            if (favourite.isSelected()) {
                count++;
            }
        }
        FilmApplication.actionMode.setTitle(count + "");
    }

    @Override
    public void onDestroyView() {
        if (mSnackBar != null) {
            // Dismissing the snackbar drops the undo option once the view is gone, and SynService
            // is also started here directly.
            mSnackBar.dismiss();
        }
        Intent intent = new Intent(getActivity(), SynService.class);
        intent.setAction("Action.CheckSynFail");
        getActivity().startService(intent);
        super.onDestroyView();
    }
}

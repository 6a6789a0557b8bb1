/*
 * Shows a paged grid of film posters: callApi() fetches one page, parserJson appends it to films,
 * and the adapter shares that same list. Loading starts from setupView (autoLoadData is false),
 * goes on through the endless scroll listener, and starts over on pull-to-refresh, which clears
 * the list only once new data arrives. For users who see ads, one native-ad cell is inserted per
 * loaded page, taking a full row. onLoad stops overlapping requests, and isLoadFail lets
 * networkRestore retry a failed load.
 */
package com.velvinia.appvn.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;

import com.velvinia.appvn.DetailFilmVer3;
import com.velvinia.appvn.adapter.FilmAdapter;
import com.velvinia.appvn.callback.OnClickItemFilm;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.NetworkStatusUtil;
import com.velvinia.appvn.model.BigFilm;
import com.velvinia.appvn.widget.EndlessRecyclerOnScrollListener;
import com.velvinia.appvn.widget.FilmSwipeRefreshLayout;
import com.velvinia.appvn.widget.SpacesItemDecoration;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.dradalix.R;

/**
 * A paged poster grid (21 films a page) with pull-to-refresh; subclasses say which list through {@link #callApi()}.
 */
public abstract class BaseGridFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, OnClickItemFilm {

    /**
     * Argument key read in onCreate into mCategoryId, for subclasses to use when calling the API.
     */
    protected static final String EXTRA_CATEGORY_ID = "category_id";
    private Subscription mSubscription;
    private EndlessRecyclerOnScrollListener mLoadMore;

    @Bind(R.id.grid)
    RecyclerView mGrid;
    @Bind(R.id.swipe_refresh)
    FilmSwipeRefreshLayout mRefreshLayout;

    protected String mCategoryId;
    private FilmAdapter mAdapter;
    /**
     * The same list object is passed to the adapter, so changes here appear once
     * notifyDataSetChanged runs. It lives with the fragment rather than the view, so it survives a
     * view being rebuilt.
     */
    private List<BigFilm> films = new ArrayList<>();
    /**
     * Set by onRefresh; the next successful parse clears the list first, and getStartItem returns
     * 0 until then.
     */
    private boolean isRefresh = false;
    private boolean onLoad = false;
    private GridLayoutManager layoutManager;
    private boolean isLoadFail = false;
    /**
     * Index of the last inserted ad cell, used to place the next one 16 positions further on.
     */
    private int pos = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCategoryId = getArguments().getString(EXTRA_CATEGORY_ID);
        }
    }

    @Override
    protected void networkRestore() {
        super.networkRestore();
        if (isLoadFail) {
            loadData();
        }
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        setupGridView();
        setupSwipeRefreshLayout();
        // When the view is rebuilt with films already loaded, the list is reused without a new
        // request.
        if (films.size() == 0) {
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        // The request is cancelled before super unbinds the views, so a late response cannot touch
        // a released grid or refresh layout.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        onLoad = false;
        if (mAdapter != null) {
            mAdapter.destroyAdapter();
        }
        super.onDestroyView();
    }

    @Override
    protected boolean autoLoadData() {
        return false;
    }

    private void setupGridView() {
        layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.number_column_film));
        mGrid.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // native ad items (view type 3) take the full row
                return mAdapter.getItemViewType(position) == 3 ? layoutManager.getSpanCount() : 1;
            }
        });
        mGrid.addItemDecoration(new SpacesItemDecoration(getResources()
                .getDimensionPixelOffset(R.dimen.space_grid), getResources().getInteger(R.integer.number_column_film)));
        mLoadMore = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Paging waits until the first page has arrived, and skips scrolls while a request
                // is still running.
                if (!onLoad && films.size() > 0) {
                    loadData();
                }
            }
        };
        mAdapter = new FilmAdapter(getActivity(), films);
        mAdapter.setOnClickItemFilm(this);
        mGrid.setAdapter(mAdapter);
        mGrid.addOnScrollListener(mLoadMore);
    }

    private void setupSwipeRefreshLayout() {
        mRefreshLayout.setCanChildScrollUp(new FilmSwipeRefreshLayout.CanChildScrollUp() {
            @Override
            public boolean canChildScrollUp() {
                // Pull-to-refresh only starts when the grid is scrolled to its top.
                return mGrid.computeVerticalScrollOffset() > 0;
            }
        });
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_grid_layout;
    }

    @Override
    protected void loadData() {
        onLoad = true;
        isLoadFail = false;
        // The request runs on the io scheduler and its result comes back on the main thread, where
        // the views are changed.
        mSubscription = callApi().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<JsonElement>() {
            @Override
            public void call(JsonElement jsonElement) {
                parserJson(jsonElement);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                onErrorLoad();
            }
        });
    }

    private void parserJson(JsonElement jsonElement) {
        // When status is false the list stays as it was, but the loading flag and the spinner are
        // still reset below.
        if (jsonElement.getAsJsonObject().get("status").getAsBoolean()) {
            List<BigFilm> page = new Gson().fromJson(jsonElement.getAsJsonObject().get("data"),
                    new TypeToken<List<BigFilm>>() {
                    }.getType());
            // Clearing only after a successful response keeps the old films on screen if a refresh
            // fails.
            if (isRefresh) {
                films.clear();
                pos = 0;
                mLoadMore.refresh();
            }
            films.addAll(page);
            // one native ad about every 16 films for users who see ads
            if (page.size() > 0 && !FilmPreferences.getInstance().isVip()
                    && (FilmPreferences.getInstance().isFacebookAdsOn() || FilmPreferences.getInstance().isBribetraOn())) {
                // With 21-film pages: the first page gives index 15, so the ad sits at 15 and pos
                // = 15; the second page gives 31. A short first page of 10 gives 15 > 10, so the
                // ad goes to index 9.
                int index = pos == 0 ? 15 : pos + 16;
                if (index > films.size()) {
                    index = films.size() - 1;
                }
                BigFilm ad = new BigFilm();
                ad.setId("nativeads1");
                ad.setTypeAds(3);
                films.add(index, ad);
                pos = index;
            }
            mAdapter.notifyDataSetChanged();
            isRefresh = false;
        }
        onLoad = false;
        mRefreshLayout.setRefreshing(false);
    }

    private void onErrorLoad() {
        isLoadFail = true;
        onLoad = false;
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * The offset for the next page is the count of cells whose typeAds is 1, so ad cells (typeAds
     * 3) are not counted. For example, 42 films plus 2 ads gives 42.
     */
    protected int getStartItem() {
        if (isRefresh) {
            return 0;
        }
        // ad cells are not films of the server's list
        int count = 0;
        for (BigFilm film : films) {
            if (film.getTypeAds() == 1) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner is stopped and nothing is requested.
        if (NetworkStatusUtil.isNetworkAvaiable(getActivity())) {
            isRefresh = true;
            loadData();
        } else {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClickItemFilm(String filmId, String poster) {
        // No shared view is passed when opening a film from the grid.
        DetailFilmVer3.launch(getActivity(), null, filmId, poster);
    }

    /**
     * Emits one page of the server envelope; subclasses can use mCategoryId and getStartItem() to
     * choose the list and its offset.
     */
    protected abstract Observable<JsonElement> callApi();
}

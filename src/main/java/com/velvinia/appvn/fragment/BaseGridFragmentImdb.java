/*
 * Shows films from a paged JSON source in a grid with pull-to-refresh and endless scrolling,
 * leaving the request itself to subclasses through callApi. A load can start from setupView on an
 * empty list, from scrolling near the end, from a refresh, or from a network restore after a
 * failure; each one subscribes on the io scheduler and hands the reply to parserJson on the main
 * thread. parserJson turns each Film into a BigFilm cell in the shared films list and may add one
 * full-row native ad cell per page. getStartItem counts only film cells. onLoad keeps scrolling
 * from starting a second load, and isRefresh makes the next reply replace the list.
 */
package com.velvinia.appvn.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import butterknife.Bind;

import com.velvinia.appvn.adapter.FilmAdapterImdb;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.NetworkStatusUtil;
import com.velvinia.appvn.fragment.listener.AppBarShowCallback;
import com.velvinia.appvn.model.BigFilm;
import com.velvinia.appvn.model.Film;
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

public abstract class BaseGridFragmentImdb extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

  /**
   * Argument key read in onCreate into mCategoryId.
   */
  protected static final String EXTRA_CATEGORY_ID = "category_id";
  private Subscription mSubscription;
  private EndlessRecyclerOnScrollListener mLoadMore;

  @Bind(R.id.grid)
  RecyclerView mGrid;
  @Bind(R.id.swipe_refresh)
  FilmSwipeRefreshLayout mRefreshLayout;

  protected FilmAdapterImdb mAdapter;
  protected String mCategoryId;
  protected final int NUMBER_ITEM_LIMIT_PER_LOAD = 21;
  protected List<BigFilm> films = new ArrayList<>();
  /**
   * Set by onRefresh and cleared only after a successful reply is merged; while it is true
   * getStartItem returns 0.
   */
  protected boolean isRefresh = false;
  /**
   * True from the start of loadData until parserJson or onErrorLoad runs; onLoadMore skips loading
   * while it is set.
   */
  protected boolean onLoad = false;
  protected AppBarShowCallback appBarShowCallback;
  private GridLayoutManager layoutManager;
  /**
   * Set by onErrorLoad; networkRestore reloads only when it is set.
   */
  private boolean isLoadFail = false;
  /**
   * Index where the last ad cell went, 0 before any; index holds the slot chosen for the next one.
   */
  private int pos = 0;
  private int index = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments is null for a fragment built without arguments, and the catch leaves
    // mCategoryId null in that case.
    try {
      mCategoryId = getArguments().getString(EXTRA_CATEGORY_ID);
    } catch (NullPointerException ex) {
      mCategoryId = null;
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Left null when the host activity does not implement AppBarShowCallback.
    if (getActivity() instanceof AppBarShowCallback) {
      appBarShowCallback = (AppBarShowCallback) getActivity();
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
    // A rebuilt view that still holds films keeps them and only stops the spinner on the next
    // message-queue pass instead of loading again.
    if (films.size() == 0) {
      loadData();
    } else if (mRefreshLayout != null) {
      mRefreshLayout.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (mRefreshLayout != null)
            mRefreshLayout.setRefreshing(false);
        }
      }, 0);
    }
  }

  @Override
  public void onDestroyView() {
    if (mSubscription != null) {
      mSubscription.unsubscribe();
    }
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
    // Span count comes from a resource, so it can differ by screen configuration.
    layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.number_column_film));
    mGrid.setLayoutManager(layoutManager);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      // With 3 columns, an ad cell (view type 3) spans all 3 and each film cell spans 1.
      @Override
      public int getSpanSize(int position) {
        // native ad items (view type 3) take the full row
        return mAdapter.getItemViewType(position) == 3 ? layoutManager
                .getSpanCount() : 1;
      }
    });
    mGrid.addItemDecoration(new SpacesItemDecoration(getResources()
            .getDimensionPixelOffset(R.dimen.space_grid), getResources().getInteger(
            R.integer.number_column_film)));
    // Loads the next page only when no load is running, a first page exists and the subclass
    // allows it.
    mLoadMore = new EndlessRecyclerOnScrollListener(layoutManager) {
      @Override
      public void onLoadMore(int current_page) {
        if (!onLoad && films.size() > 0 && enableLoadMore()) {
          loadData();
        }
      }
    };
    // The adapter shares the films list, which parserJson changes in place before notifying it.
    mAdapter = new FilmAdapterImdb(getActivity(), films);
    mGrid.setAdapter(mAdapter);
    mGrid.addOnScrollListener(mLoadMore);
  }

  private void setupSwipeRefreshLayout() {
    // A pull starts a refresh only when the grid's vertical scroll offset is 0, that is, at the
    // top.
    mRefreshLayout.setCanChildScrollUp(new FilmSwipeRefreshLayout.CanChildScrollUp() {
      @Override
      public boolean canChildScrollUp() {

        if (appBarShowCallback != null && appBarShowCallback.isShowAppBar()) {
        }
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
    // retry(1) subscribes to the callApi observable once more after an error, so only a second
    // failure reaches onErrorLoad. Results arrive on the main thread because parserJson touches
    // views and the adapter. onDestroyView unsubscribes only the latest subscription.
    mSubscription = callApi().retry(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<JsonElement>() {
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

  protected void parserJson(JsonElement jsonElement) {

    // When status is false the list is left as it is, but onLoad and the spinner are still reset
    // below.
    boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();

    if (status) {
      JsonElement dataElement = jsonElement.getAsJsonObject().get("data");

      Log.e("dataElement", "dataElement = " + dataElement.toString());

      List<Film> temp = new Gson().fromJson(dataElement, (new TypeToken<List<Film>>() {
      }).getType());
      // A refresh empties the list before this page is added, resets the ad slots and resets the
      // endless-scroll state so paging starts over.
      if (isRefresh) {
        films.clear();
        index = 0;
        pos = 0;
        mLoadMore.refresh();
      }
      for (Film film : temp) {
        BigFilm bigFilm = new BigFilm();
        bigFilm.setId(film.getId());
        bigFilm.setType(film.getType());
        bigFilm.setYear(film.getYear());
        bigFilm.setTotal_episode(film.getTotal_episode());
        bigFilm.setName_vi(film.getName_vi());
        bigFilm.setName(film.getName());
        bigFilm.setImdb_rate(film.getImdb_rate());
        bigFilm.setPoster(film.getPoster());
        // Type 1 marks a film cell, which getStartItem counts; type 3 marks an ad cell.
        bigFilm.setTypeAds(1);
        films.add(bigFilm);
      }
      // An ad is added only for a non-empty page, for a non-VIP user, and when at least one ad
      // source is on.
      if (temp.size() > 0 && !FilmPreferences.getInstance().isVip() && (FilmPreferences.getInstance().isFacebookAdsOn() || FilmPreferences.getInstance().isBribetraOn())) {
        // The first page of 21 films puts the ad at 15 (size 22, pos 15). The next page makes size
        // 43 and puts the ad at 15+16=31. If the first page had only 10 films, 15 > 10, so the ad
        // goes at 9, before the last film.
        if (pos == 0) {
          index = 15;
        } else {
          index = pos + 16;
        }
        if (index > films.size()) {
          index = films.size() - 1;
        }
        BigFilm film = new BigFilm();
        film.setId("nativeads1");
        film.setTypeAds(3);
        films.add(index, film);
        pos = index;
      }
      mAdapter.notifyDataSetChanged();
      isRefresh = false;
    }
    onLoad = false;
    // If the view is unbound before this runs, mRefreshLayout is null and the catch swallows the
    // exception.
    mRefreshLayout.post(new Runnable() {
      @Override
      public void run() {
        try {
          mRefreshLayout.setRefreshing(false);
        } catch (NullPointerException ex) {
        }
      }
    });
  }

  protected void onErrorLoad() {
    isLoadFail = true;
    onLoad = false;
    mRefreshLayout.post(new Runnable() {
      @Override
      public void run() {
        mRefreshLayout.setRefreshing(false);
      }
    });
  }

  /**
   * For 21 films plus 1 ad cell this returns 21, the number of server items already loaded.
   */
  protected int getStartItem() {
    int count = 0; // ad cells are not films of the server's list
    for (BigFilm film : films) {
      if (film.getTypeAds() == 1) count++;
    }
    return isRefresh ? 0 : count;
  }

  @Override
  public void onRefresh() {
    // Without a network the spinner stops at once and no request is made.
    if (NetworkStatusUtil.isNetworkAvaiable(getActivity())) {
      isRefresh = true;
      loadData();
    } else {
      mRefreshLayout.setRefreshing(false);
    }
  }

  /**
   * Subclasses return false to turn endless-scroll loading off.
   */
  protected boolean enableLoadMore() {
    return true;
  }

  /**
   * Subscribed anew on every loadData. It must emit a JSON object with a boolean status and, when
   * that is true, a data array of films.
   */
  protected abstract Observable<JsonElement> callApi();
}

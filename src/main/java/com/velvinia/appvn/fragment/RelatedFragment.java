/*
 * Shows the suggested films of one FilmDetail as a grid. The detail arrives either as a fragment
 * argument, read in onCreate and rendered in setupView, or as a FilmDetail event on the Otto bus
 * while the fragment is resumed. Both routes go through loadSuggestion. The grid stays hidden and
 * pull-to-refresh stays off until a detail has been rendered.
 */
package com.velvinia.appvn.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.velvinia.appvn.adapter.FilmAdapter;
import com.velvinia.appvn.bus.BusProvider;
import com.velvinia.appvn.model.BigFilm;
import com.velvinia.appvn.model.Film;
import com.velvinia.appvn.model.FilmDetail;
import com.velvinia.appvn.widget.SpacesItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import vn.dradalix.R;

public class RelatedFragment extends BaseFragment {
    @Bind(R.id.grid)
    RecyclerView mGrid;

    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    private RecyclerView.ItemDecoration mItemDecoration;

    private FilmDetail mFilmDetail;

    private static final String EXTRA_FILM_DETAIL = "Extra.FilmDetail";

    public static RelatedFragment getInstance() {
        return new RelatedFragment();
    }

    /**
     * The detail is stored as a Parcelable argument so onCreate can read it back, also after the
     * fragment is recreated.
     */
    public static RelatedFragment getInstance(FilmDetail filmDetail) {
        RelatedFragment fragment = new RelatedFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_FILM_DETAIL, filmDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFilmDetail = getArguments().getParcelable(EXTRA_FILM_DETAIL);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_grid_layout;
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        // With the no-argument getInstance the grid stays hidden until a FilmDetail bus event
        // arrives.
        mGrid.setVisibility(View.GONE);
        mSwipeRefresh.setEnabled(false);
        if (mFilmDetail != null) {
            loadSuggestion(mFilmDetail);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected boolean autoLoadData() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        // The visibility check keeps this off until loadSuggestion has set an adapter; before that
        // getAdapter() would return null.
        if (mGrid.getVisibility() == View.VISIBLE) {
            mGrid.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void loadSuggestion(FilmDetail filmDetail) {
        mGrid.setVisibility(View.VISIBLE);
        //UI grid
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.number_column_film), GridLayoutManager.VERTICAL, false);
        mGrid.setLayoutManager(layoutManager);
        mGrid.removeItemDecoration(mItemDecoration);
        mItemDecoration = new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_grid), getResources().getInteger(R.integer.number_column_film));
        mGrid.addItemDecoration(mItemDecoration);
        ArrayList<BigFilm> bigFilms = new ArrayList<>();
        for (Film film : filmDetail.getSuggestion()) {
            BigFilm bigFilm = new BigFilm();
            bigFilm.setId(film.getId());
            bigFilm.setImdb_rate(film.getImdb_rate());
            bigFilm.setName(film.getName());
            bigFilm.setName_vi(film.getName_vi());
            bigFilm.setPoster(film.getPoster());
            bigFilm.setTotal_episode(film.getTotal_episode());
            bigFilm.setType(film.getType());
            bigFilm.setYear(film.getYear());
            bigFilms.add(bigFilm);
        }
        mGrid.setAdapter(new FilmAdapter(getActivity(), bigFilms));
    }
}

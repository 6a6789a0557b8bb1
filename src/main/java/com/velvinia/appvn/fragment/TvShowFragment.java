/*
 * Grid page of TV shows across all categories, fetched newest-first in batches of 21 and cached
 * under one fixed key.
 */
package com.velvinia.appvn.fragment;

import com.velvinia.appvn.model.Type;
import com.velvinia.appvn.network.FilmApi;
import com.google.gson.JsonElement;

import rx.Observable;

public class TvShowFragment extends BaseGridFragment {
    public TvShowFragment() {
    }
    public static TvShowFragment newInstance() {
        return new TvShowFragment();
    }
    @Override
    protected String getKeyCache() {
        return "tvshow";
    }

    @Override
    protected Observable<JsonElement> callApi() {
       // null means no category filter, and Type.TV_SHOW restricts results to TV shows.
       return FilmApi.newestCategory(getActivity(), null, Type.TV_SHOW, getStartItem(), 21);
    }
}

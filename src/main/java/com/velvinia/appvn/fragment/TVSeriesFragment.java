/*
 * Supplies a grid of TV series: callApi requests the newest Type.TV_SERIES items from FilmApi, 21
 * at a time starting at getStartItem(), and getKeyCache names "tv_show" as this grid's cache key.
 */
package com.velvinia.appvn.fragment;

import android.os.Bundle;

import com.velvinia.appvn.model.Type;
import com.velvinia.appvn.network.FilmApi;
import com.google.gson.JsonElement;

import rx.Observable;

public class TVSeriesFragment extends BaseGridFragment {

    public static TVSeriesFragment getInstance() {
        return new TVSeriesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected Observable<JsonElement> callApi() {
        return FilmApi.newestCategory(getActivity(),null, Type.TV_SERIES, getStartItem(),21);
    }

    @Override
    protected String getKeyCache() {
        return "tv_show";
    }
}

/*
 * A grid page that requests 21 Type.MOVIE items from FilmApi.newestCategory, starting at
 * getStartItem(), and caches results under the key "movie". It does this by overriding
 * BaseGridFragment's callApi and getKeyCache hooks.
 */
package com.velvinia.appvn.fragment;

import android.os.Bundle;

import com.velvinia.appvn.model.Type;
import com.velvinia.appvn.network.FilmApi;
import com.google.gson.JsonElement;

import rx.Observable;

public class MovieFragment extends BaseGridFragment {
    /**
     * Returns a new instance on every call.
     */
    public static MovieFragment getInstance() {
        return new MovieFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
    }

    @Override
    protected Observable<JsonElement> callApi() {
        return FilmApi.newestCategory(getActivity(), null, Type.MOVIE, getStartItem(), 21);
    }

    @Override
    protected String getKeyCache() {
        return "movie";
    }
}

/*
 * Supplies the layout and the request for a film grid built on BaseGridFragment: callApi asks
 * FilmApi for the newest films with no category and Type.NONE, 21 items at a time from the offset
 * that getStartItem() returns.
 */
package com.velvinia.appvn.fragment;

import android.os.Bundle;

import com.velvinia.appvn.model.Type;
import com.velvinia.appvn.network.FilmApi;
import com.google.gson.JsonElement;

import rx.Observable;

import vn.dradalix.R;

public class RecommendFragment extends BaseGridFragment {
    private final String TAG = RecommendFragment.class.getSimpleName();

    public static RecommendFragment getInstance() {
        return new RecommendFragment();
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }


    @Override
    protected Observable<JsonElement> callApi() {
        return FilmApi.newestCategory(getActivity(), null, Type.NONE, getStartItem(), 21);
    }

}

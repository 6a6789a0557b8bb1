/*
 * Grid of anime titles: callApi asks for the newest items of Type.ANIME, 21 per request starting
 * at getStartItem(), and results are cached under the top-vote key built from mCategoryId.
 */
package com.velvinia.appvn.fragment;

import com.velvinia.appvn.commons.CacheUtils;
import com.velvinia.appvn.model.Type;
import com.velvinia.appvn.network.FilmApi;
import com.google.gson.JsonElement;

import rx.Observable;

public class AnimeFragment extends BaseGridFragment {
    public static AnimeFragment newInstance() {
        return new AnimeFragment();
    }

    @Override
    protected String getKeyCache() {
        return CacheUtils.getKeyCacheTopVote(mCategoryId);
    }

    @Override
    protected Observable<JsonElement> callApi() {
        return FilmApi.newestCategory(getActivity(), null, Type.ANIME, getStartItem(), 21);
    }


}

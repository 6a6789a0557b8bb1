package com.velvinia.appvn.fragment;

import android.os.Bundle;

import com.velvinia.appvn.model.Type;
import com.velvinia.appvn.network.FilmApi;
import com.google.gson.JsonElement;

import rx.Observable;

/**
 * The IMDb chart page: films of a genre (all when no category) ranked by IMDb score.
 */
public class IMDbFragment extends BaseGridFragmentImdb {

    public static IMDbFragment getInstance(String categoryId) {
        IMDbFragment fragment = new IMDbFragment();
        Bundle args = new Bundle();
        if (categoryId != null) {
            args.putString(EXTRA_CATEGORY_ID, categoryId);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Observable<JsonElement> callApi() {
        return FilmApi.topImdb(getActivity(), mCategoryId, Type.NONE, getStartItem(), NUMBER_ITEM_LIMIT_PER_LOAD);
    }
}

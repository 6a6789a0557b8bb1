/*
 * Grid page listing top-voted items, optionally limited to one category. callApi fetches
 * FilmApi.topVote in batches of 21 from getStartItem with Type.NONE, and results are cached under
 * a key derived from the inherited mCategoryId.
 */
package com.velvinia.appvn.fragment;

import android.os.Bundle;

import com.velvinia.appvn.commons.CacheUtils;
import com.velvinia.appvn.model.Type;
import com.velvinia.appvn.network.FilmApi;
import com.google.gson.JsonElement;

import rx.Observable;

public class TopVoteFragment extends BaseGridFragment {

    public TopVoteFragment() {

    }

    /**
     * A null category omits the "category_id" key but still attaches an empty arguments bundle.
     */
    public static TopVoteFragment getInstance(String category_id) {
        TopVoteFragment fragment = new TopVoteFragment();
        Bundle args = new Bundle();
        if (category_id != null) {
            args.putString("category_id", category_id);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This overload attaches no arguments bundle.
     */
    public static TopVoteFragment getInstance() {
        return new TopVoteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Observable<JsonElement> callApi() {
        return FilmApi.topVote(getActivity(), mCategoryId, Type.NONE, getStartItem(), 21);
    }

    @Override
    protected String getKeyCache() {
        // Cache key per category, so lists for different categories do not overwrite each other.
        return CacheUtils.getKeyCacheTopVote(mCategoryId);
    }
}

/*
 * Grid page listing top downloads, optionally limited to one category. callApi requests
 * FilmApi.topDownload from getStartItem in batches of 21 with Type.NONE, and results are cached
 * under a key derived from the inherited mCategoryId.
 */
package com.velvinia.appvn.fragment;

import android.os.Bundle;

import com.velvinia.appvn.commons.CacheUtils;
import com.velvinia.appvn.model.Type;
import com.velvinia.appvn.network.FilmApi;
import com.google.gson.JsonElement;

import rx.Observable;

public class TopDownloadFragment extends BaseGridFragment {
    public TopDownloadFragment() {

    }

    /**
     * A null category leaves "category_id" out of the bundle, but the fragment still gets an
     * arguments bundle.
     */
    public static TopDownloadFragment getInstance(String category_id) {
        TopDownloadFragment fragment = new TopDownloadFragment();
        Bundle args = new Bundle();
        if (category_id != null) {
            args.putString("category_id", category_id);
        }
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Unlike the overload above, this sets no arguments at all.
     */
    public static TopDownloadFragment getInstance() {
        return new TopDownloadFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Observable<JsonElement> callApi() {
        // 21 is the page size sent with each request; getStartItem gives the offset.
        return FilmApi.topDownload(getActivity(), mCategoryId, Type.NONE, getStartItem(), 21);
    }

    /**
     * Each category gets its own cache entry, keeping cached lists from different categories
     * apart.
     */
    @Override
    protected String getKeyCache() {
        return CacheUtils.getKeyCacheTopDownload(mCategoryId);
    }
}

/*
 * Shows one collection as a poster grid. The activity sets the title from its intent and hands the
 * collection id to a CollectionFragment, whose callApi supplies the request that BaseGridFragment
 * pages through.
 */
package com.velvinia.appvn;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.velvinia.appvn.fragment.BaseGridFragment;
import com.velvinia.appvn.network.FilmApi;

import rx.Observable;
import vn.dradalix.R;

/**
 * The films of one collection of the Featured section (extras title_collection, collection_id), as a poster grid.
 */
public class CollectionActivity extends BaseActivity {
    private static final String EXTRA_TITLE = "title_collection";
    private static final String EXTRA_COLLECTION_ID = "collection_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding another would put a second grid in the container.
        if (savedInstanceState == null) {
            CollectionFragment fragment = new CollectionFragment();
            Bundle args = new Bundle();
            // The id travels in the fragment's arguments, not a field, so it survives the fragment
            // being recreated by the system.
            args.putString(EXTRA_COLLECTION_ID, getIntent().getStringExtra(EXTRA_COLLECTION_ID));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }

    public static class CollectionFragment extends BaseGridFragment {

        @Override
        protected Observable<JsonElement> callApi() {
            // Asks for 21 films from the offset getStartItem reports, so each further page begins
            // where the grid's items end.
            return FilmApi.collection(getActivity(), getArguments().getString(EXTRA_COLLECTION_ID), getStartItem(), 21);
        }
    }
}

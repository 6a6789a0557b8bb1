/*
 * Searches films by keyword, optionally within a category, and shows the results in a grid into
 * which a native-ad placeholder may be inserted per loaded page. launch or launchFromDetail put
 * the keyword and category into the intent. onCreate reads them, binds views, wires the keyboard
 * search action and item clicks, then searches at once when a keyword was given and review mode is
 * off. performSearch queries FilmApi off the main thread and, on the main thread, appends parsed
 * results to bigFilms, which is the list FilmAdapter renders. pos and index carry the ad position
 * between pages, and onDestroy cancels the pending request before unbinding views.
 */
package com.velvinia.appvn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.appevents.AppEventsLogger;
import com.velvinia.appvn.adapter.FilmAdapter;
import com.velvinia.appvn.callback.OnClickItemFilm;
import com.velvinia.appvn.commons.AnalyticsUtils;
import com.velvinia.appvn.commons.ConvertCharacter;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.JsonUtils;
import com.velvinia.appvn.database.SearchHistoryDb;
import com.velvinia.appvn.model.BigFilm;
import com.velvinia.appvn.model.Type;
import com.velvinia.appvn.network.FilmApi;
import com.velvinia.appvn.widget.SpacesItemDecoration;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import vn.dradalix.R;

public class SearchActivity extends BaseActivity implements AbsListView.OnScrollListener {
    private final String TAG = SearchActivity.class.getSimpleName();

    @Bind(R.id.grid)
    RecyclerView mGrid;
    @Bind(R.id.input_search)
    EditText mInputSearch;
    @Bind(R.id.search_layout)
    View mSearchLayout;
    @Bind(R.id.progress)
    ProgressBar mProgress;
    @Bind(R.id.no_result)
    TextView mNoResult;

    /**
     * Holds the latest search request so onDestroy can cancel it; each new search replaces the
     * reference.
     */
    private Subscription mSubscription;
    /**
     * pos is where the ad placeholder went on the previous page and index is the position computed
     * for the current one; both are reset to 0 before a fresh search from the keyboard or from
     * onCreate.
     */
    private int pos = 0;
    private int index = 0;

    private ArrayList<BigFilm> bigFilms = new ArrayList<>();
    private FilmAdapter mAdapter;
    private String mKeyword;
    private String mCategoryId;
    /**
     * Both are reset to 0 after each successful response and are read by onScrollStateChanged to
     * decide whether the search bar stays hidden.
     */
    private int lastDistance = 0;
    private int currentPositionSearch = 0;
    /**
     * Set to true when a request starts and back to false only after a response with a true
     * status.
     */
    private boolean onLoad = false;
    private GridLayoutManager mLayoutManager;

    /**
     * Ad placeholder built in onCreate with type 3; this same instance is inserted into bigFilms
     * after each successful page when ads are enabled.
     */
    private BigFilm film;


    public static final String EXTRA_KEYWORD = "keyword";
    public static final String EXTRA_CATEGORY_ID = "category_id";

    @OnClick(R.id.back)
    public void finishSearch() {
        finish();
    }

    /**
     * Resets the keyword and empties the result list but leaves pos and index as they are, then
     * refocuses the field and raises the keyboard.
     */
    @OnClick(R.id.clear)
    public void clearSearch() {
        mInputSearch.setText("");
        mKeyword = "";
        bigFilms.clear();
        mAdapter.notifyDataSetChanged();
        mInputSearch.requestFocus();
        showKeyboard();
    }

    public static void launch(Activity activity, View view, String keyword, String category) {
        // Any NullPointerException while building the transition or starting the activity is
        // swallowed, so the search screen simply does not open.
        try {
            AnalyticsUtils.sendEvent(activity, "search film click");
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "");
            Intent intent = new Intent(activity, SearchActivity.class);
            intent.putExtra(EXTRA_KEYWORD, keyword);
            if (category != null) {
                intent.putExtra(EXTRA_CATEGORY_ID, category);
            }
            // Uses request code 30 and an empty transition name, while launchFromDetail uses 20
            // and passes the keyword as the shared-element transition name.
            ActivityCompat.startActivityForResult(activity, intent, 30, options.toBundle());

        } catch (NullPointerException ex) {

        }

    }

    public static void launchFromDetail(Activity activity, View view, String keyword, String category) {
        AnalyticsUtils.sendEvent(activity, "search film click");
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, keyword);
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        if (category != null) {
            intent.putExtra(EXTRA_CATEGORY_ID, category);
        }
        ActivityCompat.startActivityForResult(activity, intent, 20, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SCREEN is assigned before super.onCreate and is later passed to the app-events logger in
        // onResume and onPause.
        SCREEN = "Search Screen";
        super.onCreate(savedInstanceState);
        getExtras();
        film = new BigFilm();
        film.setId("nativeads1");
        film.setTypeAds(3);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        ViewCompat.setTransitionName(findViewById(R.id.search_layout), "");
        mInputSearch.setText(mKeyword);
        mInputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consumed = false;
                // Only the keyboard's search action is handled, and it is reported as consumed
                // even when the text is unchanged.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Re-running an identical keyword is skipped. In review mode the new keyword
                    // is stored but no request is made; only the spinner is hidden.
                    if (!mKeyword.equals(mInputSearch.getText().toString())) {
                        Log.wtf(TAG, "onEditorAction");
                        mKeyword = mInputSearch.getText().toString();
                        if (!FilmPreferences.getInstance().isReview()) {
                            bigFilms.clear();
                            pos = 0;
                            index = 0;
                            performSearch(mKeyword, false);
                        } else {
                            if (mProgress != null && mProgress.getVisibility() == View.VISIBLE) {
                                mProgress.setVisibility(View.GONE);
                            }
                        }

                    }
                    consumed = true;
                }
                return consumed;
            }
        });

        mLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.number_column_film));
        mGrid.setLayoutManager(mLayoutManager);
        // With, say, a three-column grid, ordinary items take one cell each and an item of view
        // type 3 fills a whole row.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // ad items (view type 3) take three spans
                return mAdapter.getItemViewType(position) != 3 ? 1 : 3;
            }
        });
        mGrid.addItemDecoration(new SpacesItemDecoration(
                getResources().getDimensionPixelOffset(R.dimen.space_grid),
                getResources().getInteger(R.integer.number_column_film)));
        mAdapter = new FilmAdapter(getApplicationContext(), bigFilms);
        mAdapter.setOnClickItemFilm(new OnClickItemFilm() {
            @Override
            public void onClickItemFilm(String id, String poster) {
                Intent intent = new Intent(getApplicationContext(), DetailFilmVer3.class);
                intent.putExtra("film_id", id);
                intent.putExtra("film_poster", poster);
                startActivity(intent);
            }
        });
        mGrid.setAdapter(mAdapter);
        //Open screen search with default keyword.
        if (mKeyword.trim().length() > 0 && !FilmPreferences.getInstance().isReview()) {
            bigFilms.clear();
            pos = 0;
            index = 0;
            performSearch(mKeyword, false);
        } else {
            // Without a usable keyword, or in review mode, no request runs: the field gets focus
            // and the spinner is hidden.
            mInputSearch.requestFocus();
            if (mProgress != null && mProgress.getVisibility() == View.VISIBLE) {
                mProgress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this, SCREEN);
        AnalyticsUtils.sendScreen(this, getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this, SCREEN);
    }

    private void getExtras() {
        // getStringExtra returns null when the extra is missing, and onCreate calls trim on
        // mKeyword, so a keyword must be supplied.
        mKeyword = getIntent().getStringExtra(EXTRA_KEYWORD);
        try {
            mCategoryId = getIntent().getStringExtra(EXTRA_CATEGORY_ID);
        } catch (NullPointerException ignored) {
            mCategoryId = null;
        }
    }

    private void performSearch(String keyword, final boolean isLoadMore) {
        // Blank or whitespace-only keywords do nothing at all, leaving the list and spinner
        // untouched.
        if (keyword.trim().length() > 0) {
            mNoResult.setVisibility(View.GONE);
            // A fresh search clears old results and shows the spinner; a load-more keeps both as
            // they are.
            if (!isLoadMore) {
                bigFilms.clear();
                mProgress.setVisibility(View.VISIBLE);
            }

            closeKeyboard();
            onLoad = true;

            // Every call, including load-more, writes the keyword to the search history database.
            insertKeywordToHistory(keyword);
            int offset = 0;
            // Load-more continues from the current list size, which also counts inserted ad
            // placeholders. After a first page of 21 results plus one ad, the next offset is 22.
            if (isLoadMore) {
                offset = bigFilms.size();
            }
            // The request runs on the io scheduler and its callbacks run on the main thread, so
            // they can touch views and bigFilms directly; 21 items are requested per page.
            mSubscription = FilmApi.search(this, ConvertCharacter.convertToEnglish(keyword), mCategoryId, Type.NONE, offset, 21)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<JsonElement>() {
                        @Override
                        public void call(JsonElement jsonElement) {
                            Log.e("success", "success" + jsonElement.toString());
                            // A false status leaves the list as it was and onLoad stays true; only
                            // the spinner and the empty-result text are updated.
                            boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                            if (status) {
                                lastDistance = 0;
                                currentPositionSearch = 0;
                                List<BigFilm> temp = JsonUtils.parserSearch(jsonElement);

                                bigFilms.addAll(temp);
                                // insert a native ad item into the results
                                if (!FilmPreferences.getInstance().isVip() && FilmPreferences.getInstance().isFacebookAdsOn()) {
                                    if (FilmPreferences.getInstance().isDisplayFbAdsNew()) {
                                        // The first page puts the ad at 15, and later pages put it
                                        // 16 past the previous ad. With 21 results the ad lands at
                                        // 15 and pos becomes 15; after a second page of 21 the
                                        // list holds 43 items and the next ad goes to 31. If the
                                        // index runs past the end it is pulled back to size - 1,
                                        // so 10 results put the ad at 9, just before the last
                                        // item.
                                        if (pos == 0) {
                                            index = 15;
                                        } else {
                                            index = pos + 16;
                                        }
                                        if (index > bigFilms.size()) {
                                            index = bigFilms.size() -1;
                                        }
                                        bigFilms.add(index, film);
                                        pos = index;
                                    }
                                }
                                if (isLoadMore) {
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }
                                onLoad = false;
                            }
                            // Runs for both true and false status, so the empty-result text shows
                            // only when the list holds nothing, not even an ad.
                            mProgress.setVisibility(View.GONE);
                            mNoResult.setVisibility(bigFilms.size() > 0 ? View.GONE : View.VISIBLE);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On failure the existing results are kept, and the empty-result text
                            // appears only if the list was already empty.
                            mProgress.setVisibility(View.GONE);
                            mNoResult.setVisibility(bigFilms.size() > 0 ? View.GONE : View.VISIBLE);
                            throwable.printStackTrace();
                        }
                    });

        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInputSearch, 0);
    }

    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInputSearch.getWindowToken(), 0);
    }

    private void insertKeywordToHistory(String keyword) {
        // A database helper is opened and closed for each insert rather than held by the activity.
        SearchHistoryDb db = new SearchHistoryDb(this);
        db.insertKeyword(keyword);
        db.close();
    }


    /**
     * Example: with a 16 px margin and a 48 px search height this returns 16 * 2 + 48 = 80 px.
     */
    private int getHeightSearchLayout() {
        return getResources().getDimensionPixelOffset(R.dimen.horizontal_margin_material) * 2
                + getResources().getDimensionPixelOffset(R.dimen.height_search);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollSate) {
        // The bar is slid up by its full height only when it has already moved more than half its
        // height and the last scroll distance exceeded its height upward; otherwise it snaps back
        // to 0. Both branches record the new offset in currentPositionSearch.
        if (Math.abs(currentPositionSearch) > getHeightSearchLayout() / 2
                && lastDistance < -getHeightSearchLayout()) {
            mSearchLayout.setTranslationY(-getHeightSearchLayout());
            mSearchLayout.setTranslationY(-getHeightSearchLayout());
            currentPositionSearch = -getHeightSearchLayout();
        } else {
            mSearchLayout.setTranslationY(0);
            currentPositionSearch = 0;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int i1, int i2) {

    }

    @Override
    protected void onDestroy() {
        // The request is cancelled before ButterKnife.unbind nulls the view fields, so a late
        // callback cannot reach mProgress or mNoResult after they are cleared.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        ButterKnife.unbind(this);
        super.onDestroy();
    }


}

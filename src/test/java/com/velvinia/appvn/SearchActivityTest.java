/*
 * Tests the search screen against a local film server: matching by keyword and by genre, storing
 * the keyword in SearchHistoryDb, searching again from the input field, clearing, behaviour with
 * the server down or in review mode, and keyword suggestions on the main screen's Featured tab.
 * search opens the screen with the extras the search fields use and waits until its progress view
 * is gone. The tests then read the grid adapter, the no-result view and the stored history. Rows
 * and their text are read with helpers shared from DetailFilmVer3Test.
 */
package com.velvinia.appvn;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.FacebookSdk;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.database.SearchHistoryDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import filmserver.FilmServer;
import vn.dradalix.R;

import static com.velvinia.appvn.DetailFilmVer3Test.row;
import static com.velvinia.appvn.DetailFilmVer3Test.text;
import static com.velvinia.appvn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private FilmServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication()); // Splash does this at start
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(mServer);
    }

    /** Opens the search with a keyword (and genre) as the search fields do, and waits for the answer. */
    private static SearchActivity search(String keyword, String categoryId) throws Exception {
        // The category extra is only added when a genre is given, so a null categoryId searches
        // every genre.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchActivity.EXTRA_KEYWORD, keyword);
        if (categoryId != null) {
            intent.putExtra(SearchActivity.EXTRA_CATEGORY_ID, categoryId);
        }
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        waitForAnswer(activity);
        return activity;
    }

    private static void waitForAnswer(final SearchActivity activity) throws Exception {
        // The progress view is hidden once an answer or a failure has been handled, which is why
        // the no-result case can wait on it too.
        waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    private static RecyclerView grid(SearchActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.grid);
    }

    private static List<String> history() {
        // Opens a new database helper on each call and reads the stored keywords with
        // getHistorySearch(3).
        return new SearchHistoryDb(RuntimeEnvironment.getApplication()).getHistorySearch(3);
    }

    @Test
    public void keywordWithVietnameseMarksFindsTheFilmIsRememberedAndOpensTheDetail() throws Exception {
        // The keyword with Vietnamese marks finds exactly one film and is stored as typed.
        SearchActivity activity = search("Ánh Đèn", null);
        assertEquals(1, grid(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.no_result).getVisibility());
        assertEquals("Ánh Đèn", history().get(0));

        View name = row(grid(activity), 0).findViewById(R.id.name);
        assertEquals("Harbour Lights - Ánh Đèn Bến Cảng (2019)", text(name));
        // Clicking the film name starts DetailFilmVer3 with the film's id as an extra.
        name.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailFilmVer3.class.getName(), detail.getComponent().getClassName());
        assertEquals("f01", detail.getStringExtra(DetailFilmVer3.EXTRA_FILM_ID));
    }

    @Test
    public void genreNarrowsTheResultsAndNoMatchShowsNoResult() throws Exception {
        // The same keyword gives one result in the 'mystery' genre and none in 'comedy'.
        assertEquals(1, grid(search("river", "mystery")).getAdapter().getItemCount());
        SearchActivity activity = search("river", "comedy");
        assertEquals(0, grid(activity).getAdapter().getItemCount());
        // An empty answer shows the no-result view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_result).getVisibility());
    }

    @Test
    public void searchFieldSearchesAgainAndClearEmptiesTheGrid() throws Exception {
        SearchActivity activity = search("night", null);
        assertEquals(1, grid(activity).getAdapter().getItemCount()); // Night Shift
        EditText input = (EditText) activity.findViewById(R.id.input_search);
        input.setText("o");
        // The keyboard's search action runs a new search on the field's text, and that keyword is
        // stored too.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForAnswer(activity);
        assertTrue(grid(activity).getAdapter().getItemCount() > 1);
        assertTrue(history().contains("o"));

        // Clear empties both the field and the grid.
        activity.findViewById(R.id.clear).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(0, grid(activity).getAdapter().getItemCount());

        input.setText("o"); // the same keyword again
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForAnswer(activity);
        assertTrue(grid(activity).getAdapter().getItemCount() > 1);
    }

    @Test
    public void unreachableServerShowsNoResultAndReviewModeSearchesNothing() throws Exception {
        // With the server down the search still ends and shows no-result, and its keyword is still
        // stored.
        TestSupport.stopServer(mServer);
        mServer = null;
        assertEquals(View.VISIBLE, search("river", null).findViewById(R.id.no_result).getVisibility());

        // In review mode a search stores no keyword. The finally block resets the flag so other
        // tests start outside review mode.
        FilmPreferences.getInstance().setReview(true);
        try {
            search("harbour", null);
            assertEquals(1, history().size()); // only "river"
        } finally {
            FilmPreferences.getInstance().setReview(false);
        }
    }

    @Test
    public void featuredTabSearchFieldSuggestsPastKeywordsAndOpensTheSearch() throws Exception {
        // A keyword is stored beforehand so the Featured tab has a past keyword to suggest.
        SearchHistoryDb history = new SearchHistoryDb(RuntimeEnvironment.getApplication());
        history.insertKeyword("river");
        history.close();
        // default_screen "0" opens the Featured tab.
        FilmVn main = Robolectric.buildActivity(FilmVn.class, new Intent(RuntimeEnvironment.getApplication(), FilmVn.class)
                .putExtra("default_screen", "0")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View featured = main.getSupportFragmentManager().findFragmentByTag("featured").getView();
        EditText input = (EditText) featured.findViewById(R.id.input_search);
        ListView list = (ListView) featured.findViewById(R.id.list);

        // Typing part of a stored keyword shows the suggestion list, with the match first.
        input.setText("riv");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("river", list.getAdapter().getItem(0)); // a past keyword like the text
        // Picking the suggestion starts SearchActivity with that keyword.
        list.performItemClick(null, 0, 0);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("river", search.getStringExtra(SearchActivity.EXTRA_KEYWORD));
    }
}

/*
 * Checks SearchHistoryDb's keyword history and prefix suggestions, with four searches (one
 * repeated) stored at least a second apart so their times differ.
 */
package com.velvinia.appvn.database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryDbTest {

    @Test
    public void keywordsAreKeptMostRecentFirstAndSuggestedByPrefix() throws Exception {
        SearchHistoryDb db = new SearchHistoryDb(RuntimeEnvironment.getApplication());
        for (String keyword : new String[]{"batman", "avatar", "bat man begins", "batman"}) {
            db.insertKeyword(keyword);
            Thread.sleep(1100); // the time is stored in seconds
        }
        // The repeated batman is kept once and moves to the front because it was searched last.
        assertEquals(Arrays.asList("batman", "bat man begins", "avatar"), db.getHistorySearch(10));
        // Only keywords starting with bat are suggested, so avatar is left out; the order is still
        // newest first.
        assertEquals(Arrays.asList("batman", "bat man begins"), db.getSuggestFromDb("bat", 10));
    }
}

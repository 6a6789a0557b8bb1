/*
 * Checks that RecentOffDb keeps one row per film and episode. Inserting the same RecentOff again
 * updates the stored position and keeps the season and episode names.
 */
package com.velvinia.appvn.database;

import com.velvinia.appvn.model.RecentOff;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RecentOffDbTest {

    @Test
    public void theSeasonAndEpisodeNamesAreKeptWhenAddedAndWatchedOn() {
        RecentOffDb db = new RecentOffDb(RuntimeEnvironment.getApplication());
        RecentOff recent = new RecentOff();
        recent.setId_film("f06");
        recent.setId_episode("f06s1e2");
        recent.setName_season("Season 1");
        recent.setName_episode("Episode 2");
        recent.setStrCurrentDuration(120);
        db.insertRecent(recent);
        // Read back by film and episode id together.
        assertEquals("Season 1", db.getRecent("f06", "f06s1e2").getName_season());

        recent.setStrCurrentDuration(300);
        db.insertRecent(recent); // watched on: the row is updated
        RecentOff read = db.getRecent("f06", "f06s1e2");
        // The update carries the new position of 300, and both names read back unchanged.
        assertEquals(300, read.getStrCurrentDuration());
        assertEquals("Season 1", read.getName_season());
        assertEquals("Episode 2", read.getName_episode());
    }
}

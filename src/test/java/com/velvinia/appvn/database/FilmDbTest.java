/*
 * Checks FilmDb's favourite and recent tables and the ActionSyn flag on each row, which marks what
 * still has to be sent to the server. FilmDb is a shared instance, so setUp empties both tables
 * first. The pending helper reads the single unsynced row through getAllItemNotSyn and returns its
 * action, or null. The last test writes a version 2 database file by hand and expects FilmDb to
 * upgrade it and read its rows.
 */
package com.velvinia.appvn.database;

import android.database.sqlite.SQLiteDatabase;

import com.velvinia.appvn.model.ActionSyn;
import com.velvinia.appvn.model.Favourite;
import com.velvinia.appvn.model.FilmDetail;
import com.velvinia.appvn.model.Recent;
import com.velvinia.appvn.model.Syn;
import com.velvinia.appvn.model.TypeSyn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FilmDbTest {

    private FilmDb mDb;

    @Before
    public void setUp() {
        mDb = FilmDb.getInstance(RuntimeEnvironment.getApplication());
        // the instance is static and outlives a test: start from empty tables
        mDb.clearFavourite();
        mDb.clearRecent();
    }

    /** The one pending change of the film, or null when nothing is left to sync. */
    private ActionSyn pending(TypeSyn type) {
        // getAllItemNotSyn wraps each flagged favourite or recent in a Syn tagged FAVOURITE or
        // RECENT; rows flagged NONE do not appear, as the null checks below show.
        List<Syn> syns = mDb.getAllItemNotSyn();
        // Each film keeps one row, so a write that added a row instead of updating would show up
        // here as a second pending item.
        assertTrue(syns.size() <= 1);
        if (syns.isEmpty()) return null;
        assertEquals(type, syns.get(0).getType());
        Object data = syns.get(0).getData();
        // The Syn data is a Favourite or otherwise a Recent; the type asserted above already says
        // which.
        return data instanceof Favourite ? ((Favourite) data).getActionSyn() : ((Recent) data).getActionSyn();
    }

    @Test
    public void favouriteFlagsTellWhatIsLeftToSync() {
        FilmDetail film = new FilmDetail();
        film.setId("f01");
        film.setName("Harbour Lights");
        // A new favourite is stored flagged ADD, ready to be sent.
        mDb.insertFavourite(film);
        assertEquals(ActionSyn.ADD, pending(TypeSyn.FAVOURITE));
        assertEquals("f01", mDb.getAllItemNotSyn().get(0).getId());
        // A film with no thumbnail is stored with an empty thumb, not null.
        assertEquals("", mDb.getFavourite("f01").getThumb());

        // setFlagDelayFavourite overwrites only the action on the existing row.
        mDb.setFlagDelayFavourite("f01", ActionSyn.DELETE);
        assertEquals(ActionSyn.DELETE, pending(TypeSyn.FAVOURITE));
        assertTrue(mDb.isFavourite("f01")); // kept until the server has it

        mDb.insertFavourite(film); // favourited again before the sync
        // Inserting again replaces the pending DELETE with ADD, so only an add is left to send.
        assertEquals(ActionSyn.ADD, pending(TypeSyn.FAVOURITE));

        mDb.insertFavourite(mDb.getFavourite("f01"), ActionSyn.NONE); // synced, or a delete undone
        assertNull(pending(TypeSyn.FAVOURITE));
        // The film is still listed once, now flagged NONE.
        assertEquals(1, mDb.getAllFilmFavourite().size());
        mDb.insertFavourite(mDb.getFavourite("f01")); // stored again without an action: to be added
        assertEquals(ActionSyn.ADD, pending(TypeSyn.FAVOURITE));

        // deleteToSynFavourite removes the row itself, so isFavourite turns false.
        mDb.deleteToSynFavourite("f01");
        assertFalse(mDb.isFavourite("f01"));
    }

    @Test
    public void recentFlagsTellWhatIsLeftToSyncAndTheLatestComesFirst() throws Exception {
        // The fifth argument is what getLastDuration reads back: 120 here, 300 on the next call.
        mDb.insertRecentFilm("f06", "f06s1e2", 1, "River Town", 120, 2400, "thumb");
        mDb.insertRecentFilm("f06", "f06s1e3", 1, "River Town", 300, 2400, "thumb"); // watched on: one row
        assertEquals(ActionSyn.ADD, pending(TypeSyn.RECENT));
        Recent recent = mDb.getRecent("f06");
        // The single row holds the latest episode and position.
        assertEquals("f06s1e3", recent.getId_episode());
        assertEquals(300, recent.getLastDuration());

        // DELETE and then NONE on the same row; NONE leaves nothing pending.
        mDb.setFlagDelayRecent("f06", ActionSyn.DELETE);
        assertEquals(ActionSyn.DELETE, pending(TypeSyn.RECENT));
        mDb.setFlagDelayRecent("f06", ActionSyn.NONE);
        assertNull(pending(TypeSyn.RECENT));

        Thread.sleep(1100); // the time is stored in seconds
        Recent fromServer = new Recent();
        fromServer.setId_film("f03");
        fromServer.setId_episode("f03e1");
        // A recent inserted with NONE, like one received from the server, is not pending.
        mDb.insertRecent(fromServer, ActionSyn.NONE);
        assertNull(pending(TypeSyn.RECENT));
        List<Recent> recents = mDb.getAllFilmRecentOrderByTimeSave();
        assertEquals(2, recents.size());
        // f03 was saved at least a second after f06, so it leads the list ordered by save time.
        assertEquals("f03", recents.get(0).getId_film());

        mDb.deleteToSynRecentFilm("f03");
        // deleteToSynRecentFilm removes the row, so getRecent returns null.
        assertNull(mDb.getRecent("f03"));
    }

    @Test
    public void recentItemsOfAVersion2DatabaseAreReadAfterTheUpgrade() {
        // The file path is read before closing so that the hand-made file is written at the same
        // place FilmDb will reopen.
        String path = mDb.getReadableDatabase().getPath();
        mDb.close();
        // deleteDatabase removes the file along with the journal files SQLiteDatabase keeps beside
        // it.
        SQLiteDatabase.deleteDatabase(new File(path));
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // The favourite table as it looked at version 2.
        old.execSQL("CREATE TABLE favourite(id TEXT PRIMARY KEY, action_delay TEXT, title TEXT, title_vi TEXT, year TEXT, thumb TEXT)");
        old.execSQL("CREATE TABLE recent(id TEXT PRIMARY KEY, episode_id, season INTEGER, title TEXT, title_vi TEXT,"
                + " episode_title TEXT, season_title TEXT, year TEXT, current_position INTEGER, duration INTEGER,"
                + " time_save INTEGER, action_delay TEXT, thumb TEXT)"); // no poster yet
        // Only id, episode, title and a NONE flag are set; every other column, time_save included,
        // stays null.
        old.execSQL("INSERT INTO recent(id, episode_id, title, action_delay) VALUES ('f06', 'f06s1e2', 'River Town', 'NONE')");
        // At version 2, FilmDb finds an older file on its next open and must bring it up to date
        // before reading.
        old.setVersion(2);
        old.close();

        // This first read after close reopens the file through FilmDb.
        List<Recent> recents = mDb.getAllFilmRecentOrderByTimeSave();
        assertEquals(1, recents.size());
        assertEquals("f06s1e2", recents.get(0).getId_episode());
        // A write into the upgraded table works too, and getRecent then returns the newer episode.
        mDb.insertRecentFilm("f06", "f06s1e3", 1, "River Town", 300, 2400, "thumb");
        assertEquals("f06s1e3", mDb.getRecent("f06").getId_episode());
    }
}

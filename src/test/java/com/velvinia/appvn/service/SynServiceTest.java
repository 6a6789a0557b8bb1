/*
 * Checks how SynService sends locally flagged favourite and recent changes to the local film
 * server and clears the flags of the ones it sent. Each row is stored with an ActionSyn that marks
 * it as a pending add or delete. run starts the service with an action and an optional film id,
 * then waits until the service stops itself. serverFavourites reads back the first 20 favourites
 * the server holds. The database is a singleton that persists across tests, so setUp empties
 * favourites and recents after the app setup.
 */
package com.velvinia.appvn.service;

import android.app.Application;
import android.content.Intent;

import com.velvinia.appvn.commons.JsonUtils;
import com.velvinia.appvn.database.FilmDb;
import com.velvinia.appvn.fragment.LibraryFragmentTest;
import com.velvinia.appvn.model.ActionSyn;
import com.velvinia.appvn.model.Favourite;
import com.velvinia.appvn.model.Recent;
import com.velvinia.appvn.network.FilmApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import filmserver.FilmServer;

import static com.velvinia.appvn.TestSupport.startServer;
import static com.velvinia.appvn.TestSupport.stopServer;
import static com.velvinia.appvn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SynServiceTest {
    private FilmServer server;
    private Application app;
    private FilmDb db;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        LibraryFragmentTest.setUpApp();
        db = FilmDb.getInstance(app); // outlives a test
        db.clearFavourite();
        db.clearRecent();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /** Starts the service as the app does and waits until it has handled the intent. */
    private void run(String action, String id) throws Exception {
        ServiceController<SynService> service = Robolectric.buildService(SynService.class,
                new Intent(app, SynService.class).setAction(action).putExtra("id", id)).create().startCommand(0, 1);
        // Waiting until the service stops itself, rather than for a fixed time, lets the
        // assertions run only after its work is finished.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    private void favourite(String id, ActionSyn action) {
        Favourite favourite = new Favourite();
        favourite.setId_film(id);
        // The ActionSyn given here is the pending flag the service later reads.
        db.insertFavourite(favourite, action);
    }

    private List<String> serverFavourites() {
        List<String> ids = new ArrayList<>();
        for (Favourite favourite : JsonUtils.parserBookmarks(FilmApi.getListFavourite(app, 0, 20).toBlocking().first())) {
            ids.add(favourite.getId_film());
        }
        return ids;
    }

    @Test
    public void checkSynFailSendsThePendingChangesAndClearsTheirFlags() throws Exception {
        LibraryFragmentTest.login(server, false);
        favourite("f03", ActionSyn.ADD);
        favourite("f01", ActionSyn.DELETE);
        Recent recent = new Recent();
        recent.setId_film("f08");
        recent.setId_episode("f08s2e1");
        recent.setLastDuration(5000);
        db.insertRecent(recent, ActionSyn.ADD);
        recent.setId_film("f06");
        // The same object is inserted again under film f06, this time as a pending delete.
        db.insertRecent(recent, ActionSyn.DELETE);
        run("Action.CheckSynFail", null);

        // After the run no row is still flagged, and the deleted favourite and recent are gone
        // locally.
        assertEquals(0, db.getAllItemNotSyn().size());
        assertFalse(db.isFavourite("f01"));
        assertNull(db.getRecent("f06"));
        // On the server, f01 is gone and the added f03 comes last.
        assertEquals("[f06, f10, f03]", serverFavourites().toString());
        List<Recent> recents = JsonUtils.parserRecents(FilmApi.getUserRecent(app, 0, 20).toBlocking().first());
        // The server holds two recents, with f08 first and its last duration of 5000 kept.
        assertEquals(2, recents.size());
        assertEquals("f08", recents.get(0).getId_film());
        assertEquals(5000, recents.get(0).getLastDuration());
    }

    @Test
    public void synFavoriteSendsOneFilmAndWhatTheServerMissedStaysFlagged() throws Exception {
        favourite("f03", ActionSyn.ADD);
        run("Action.CheckSynFail", null); // logged out: nothing is sent
        // The add flag on f03 therefore survives.
        assertEquals(ActionSyn.ADD, db.getFavourite("f03").getActionSyn());

        LibraryFragmentTest.login(server, false);
        favourite("f06", ActionSyn.DELETE);
        // SynFavorite sends only the film in its id extra, so f03 is cleared while f06 keeps its
        // pending delete and the server still lists f06.
        run("Action.SynFavorite", "f03");
        assertEquals(ActionSyn.NONE, db.getFavourite("f03").getActionSyn());
        assertEquals(ActionSyn.DELETE, db.getFavourite("f06").getActionSyn());
        assertEquals("[f01, f06, f10, f03]", serverFavourites().toString());

        // With the server down, the run cannot send the delete, so f06 must keep its flag.
        server.stop();
        run("Action.CheckSynFail", null);
        assertEquals(ActionSyn.DELETE, db.getFavourite("f06").getActionSyn());
    }
}

/*
 * Handles intents one at a time on the IntentService worker thread and makes every FilmApi call
 * blocking through get, so each request finishes before the next starts. A local row is deleted or
 * unflagged only after JsonUtils.checkJson accepts the server's answer.
 */
package com.velvinia.appvn.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.JsonUtils;
import com.velvinia.appvn.database.FilmDb;
import com.velvinia.appvn.model.ActionSyn;
import com.velvinia.appvn.model.Favourite;
import com.velvinia.appvn.model.Recent;
import com.velvinia.appvn.model.Syn;
import com.velvinia.appvn.model.TypeSyn;
import com.velvinia.appvn.network.FilmApi;

import rx.Observable;

/**
 * Sends the My list and Recent changes made on the device (FilmDb rows flagged ADD or DELETE) to the server and clears
 * the flags the server took; a change that fails stays flagged for the next "Action.CheckSynFail".
 * "Action.SynFavorite" (extra "id") sends one film of My list; "Action.SynToDevice" (after login) also brings the
 * account's lists from the server into FilmDb.
 */
public class SynService extends IntentService {

    public SynService() {
        super("SynService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a stored token nothing is sent, and every pending flag stays for a later intent.
        if (intent == null || FilmPreferences.getInstance(this).getAccessToken().length() == 0) {
            return;
        }
        FilmDb db = FilmDb.getInstance(this);
        if ("Action.SynFavorite".equals(intent.getAction())) {
            Favourite favourite = db.getFavourite(intent.getStringExtra("id"));
            if (favourite.getId_film() != null) {
                synFavourite(db, favourite);
            }
            // Returns before the pending loop, so other flagged items wait for a later intent;
            // only a Favourite carrying a film id is sent.
            return;
        }
        // Pending changes go out before the server lists are read, so a change the server accepted
        // is already in the lists read back.
        for (Syn syn : db.getAllItemNotSyn()) {
            if (syn.getType() == TypeSyn.RECENT) {
                synRecent(db, (Recent) syn.getData());
            } else {
                synFavourite(db, (Favourite) syn.getData());
            }
        }
        if ("Action.SynToDevice".equals(intent.getAction())) {
            // Only the first 100 entries of each list are read, at offset 0 with limit 100.
            JsonElement recents = get(FilmApi.getUserRecent(this, 0, 100));
            if (JsonUtils.checkJson(recents)) {
                for (Recent recent : JsonUtils.parserRecents(recents)) {
                    // Films already on the device are left alone, so local progress and pending
                    // flags are not overwritten; new ones get ActionSyn.NONE so they are not sent
                    // back.
                    if (db.getRecent(recent.getId_film()) == null) {
                        db.insertRecent(recent, ActionSyn.NONE);
                    }
                }
            }
            JsonElement favourites = get(FilmApi.getListFavourite(this, 0, 100));
            if (JsonUtils.checkJson(favourites)) {
                for (Favourite favourite : JsonUtils.parserBookmarks(favourites)) {
                    if (!db.isFavourite(favourite.getId_film())) {
                        db.insertFavourite(favourite, ActionSyn.NONE);
                    }
                }
            }
        }
    }

    private void synFavourite(FilmDb db, Favourite favourite) {
        String id = favourite.getId_film();
        // A row flagged NONE sends nothing; after a rejected or failed call the flag stays for the
        // next pass.
        if (favourite.getActionSyn() == ActionSyn.DELETE) {
            if (JsonUtils.checkJson(get(FilmApi.deleteFavourite(this, id)))) {
                db.deleteToSynFavourite(id);
            }
        } else if (favourite.getActionSyn() == ActionSyn.ADD) {
            if (JsonUtils.checkJson(get(FilmApi.addFavourite(this, id)))) {
                db.setFlagDelayFavourite(id, ActionSyn.NONE);
            }
        }
    }

    private void synRecent(FilmDb db, Recent recent) {
        String id = recent.getId_film();
        if (recent.getActionSyn() == ActionSyn.DELETE) {
            if (JsonUtils.checkJson(get(FilmApi.deleteRecent(this, id)))) {
                db.deleteToSynRecentFilm(id);
            }
        } else if (recent.getActionSyn() == ActionSyn.ADD) {
            if (JsonUtils.checkJson(get(FilmApi.addRecent(this, id, recent.getId_episode(), recent.getLastDuration(),
                    recent.getDuration())))) {
                db.setFlagDelayRecent(id, ActionSyn.NONE);
            }
        }
    }

    /** The server's answer, or null when it cannot be reached. */
    private JsonElement get(Observable<JsonElement> call) {
        try {
            // Subscribes and waits on this worker thread; an error or an empty answer surfaces as
            // a RuntimeException and becomes null.
            return call.toBlocking().first();
        } catch (RuntimeException e) {
            return null;
        }
    }
}

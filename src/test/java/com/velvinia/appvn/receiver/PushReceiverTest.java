/*
 * Drives the push receiver with broadcasts carrying JSON payloads and checks the notifications it
 * posts, where each one leads and what the favourite button does. push clears all notifications,
 * sends the broadcast, idles the main looper and returns the first notification posted, or null if
 * none was. pushNewFilm keeps polling, because the new-film notification appears only after its
 * poster has loaded from the local film server. opened, text and favouriteButton read back the
 * content intent, the text of an inflated view and the button's pending broadcast. Preferences and
 * the favourites table persist across tests, so setUp resets them first.
 */
package com.velvinia.appvn.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.velvinia.appvn.DetailFilmVer3;
import com.velvinia.appvn.Splash;
import com.velvinia.appvn.TestSupport;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.database.FilmDb;
import com.velvinia.appvn.model.User;
import com.velvinia.appvn.network.FilmApi;
import com.velvinia.appvn.service.SynService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import filmserver.FilmServer;
import vn.dradalix.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private FilmServer server;
    private Application app;
    private NotificationManager notificationManager;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        FilmPreferences.getInstance().logout(); // the settings and the database outlive a test
        FilmPreferences.getInstance().setReview(false);
        // Cleared so the isFavourite checks start from an empty table.
        FilmDb.getInstance(app).clearFavourite();
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow counts and lists what is posted through this manager.
        notifications = shadowOf(notificationManager);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    @Test
    public void eachPushTypeShowsItsNotification() throws Exception {
        // A payload with only an alert and no type shows the alert text and opens Splash.
        Notification openApp = push("{\"alert\": \"Ten new films tonight\"}");
        assertEquals("Ten new films tonight", text(openApp.contentView, R.id.des));
        assertEquals(Splash.class.getName(), opened(openApp).getComponent().getClassName());

        // A web push opens its uri with ACTION_VIEW.
        Intent web = opened(push("{\"type\": \"web\", \"alert\": \"Our site\", \"uri\": \"https://films.example/news\"}"));
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://films.example/news", web.getDataString());

        // Both types open the film detail for object.filmId, with the from_notification flag set.
        for (String type : new String[]{"reply_comment", "new_episode"}) {
            Intent detail = opened(push("{\"type\": \"" + type + "\", \"alert\": \"Lan replied\", \"object\": {\"filmId\": \"f06\"}}"));
            assertEquals(DetailFilmVer3.class.getName(), detail.getComponent().getClassName());
            assertEquals("f06", detail.getStringExtra("film_id"));
            assertTrue(detail.getBooleanExtra("from_notification", false));
        }

        // the big view with the poster and the "favourite" button is shown once the poster has loaded
        Notification newFilm = pushNewFilm();
        // The big view's title shows the name_vi value, not name, and tapping opens film f01.
        assertEquals("Harbour Lights - Ánh Đèn Bến Cảng", text(newFilm.bigContentView, R.id.title));
        assertEquals("f01", opened(newFilm).getStringExtra("film_id"));
        // With FLAG_NO_CREATE, favouriteButton returns null unless the notification registered
        // that broadcast, so a non-null result proves the button exists.
        assertNotNull(favouriteButton());
    }

    @Test
    public void favouriteButtonSavesTheFilmOnceLoggedIn() throws Exception {
        pushNewFilm();
        // While logged out, the button only shows a toast: the notification stays and nothing is
        // saved.
        favouriteButton().send();
        // The toast is waited for, not read at once, because it can appear after send returns.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.alert_not_login_to_favourite), ShadowToast.getTextOfLatestToast());
        assertEquals(1, notifications.size());
        assertFalse(FilmDb.getInstance(app).isFavourite("f01"));

        // After a login, the same button saves the favourite, cancels the notification and starts
        // SynService with Action.SynFavorite for f01.
        logIn("minh", "minhpass");
        favouriteButton().send();
        TestSupport.waitFor(() -> notifications.size() == 0);
        assertEquals(app.getString(R.string.toast_saved_film_to_favourite), ShadowToast.getTextOfLatestToast());
        assertTrue(FilmDb.getInstance(app).isFavourite("f01"));
        Intent syn = shadowOf(app).getNextStartedService();
        assertEquals(SynService.class.getName(), syn.getComponent().getClassName());
        assertEquals("Action.SynFavorite", syn.getAction());
        assertEquals("f01", syn.getStringExtra("id"));
    }

    @Test
    public void reviewModeAndEmptyPayloadsShowNothing() throws Exception {
        // In review mode neither a new-film nor a new-episode push posts anything; review is
        // turned off again so the empty payload is tested on its own.
        FilmPreferences.getInstance().setReview(true);
        assertNull(push(newFilmJson()));
        assertNull(push("{\"type\": \"new_episode\", \"alert\": \"Episode 3\", \"object\": {\"filmId\": \"f06\"}}"));
        FilmPreferences.getInstance().setReview(false);

        // An empty data string posts nothing.
        assertNull(push(""));
    }

    /** Delivers a Parse push the way Parse does and returns the notification it shows, if any. */
    private Notification push(String data) {
        // Cancelling first keeps a notification from an earlier push from being returned as this
        // payload's result.
        notificationManager.cancelAll();
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", data));
        shadowOf(Looper.getMainLooper()).idle();
        return notifications.size() == 0 ? null : notifications.getAllNotifications().get(0);
    }

    /** The new-film notification is shown once Glide has loaded its poster (the first load in a JVM is slow). */
    private Notification pushNewFilm() throws Exception {
        push(newFilmJson());
        // Polls for up to 30 seconds, idling the main looper every 5 ms so the posting callback
        // can run; if nothing appears, get(0) throws and the test fails.
        long end = System.currentTimeMillis() + 30000;
        while (notifications.size() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return notifications.getAllNotifications().get(0);
    }

    private String newFilmJson() {
        // The poster URL points at the server started in setUp, so the notification's poster load
        // depends on it.
        String poster = "http://127.0.0.1:" + server.port() + "/images/f01-poster.png?w=480";
        return "{\"type\": \"new_film\", \"alert\": \"New: Harbour Lights\", \"object\": {\"filmId\": \"f01\", \"film\": "
                + "{\"id\": \"f01\", \"name\": \"Harbour Lights\", \"name_vi\": \"Ánh Đèn Bến Cảng\", "
                + "\"description\": \"A ferry captain <b>meets</b> a cook.\", \"poster\": {\"s480\": \"" + poster + "\"}}}}";
    }

    /** The broadcast behind the "favourite" button of the new-film notification. */
    private PendingIntent favouriteButton() {
        // The lookup matches only if the request code, here the hash of the type joined to the
        // alert, and the action are the ones the notification registered.
        return PendingIntent.getBroadcast(app, ("new_film" + "New: Harbour Lights").hashCode(),
                new Intent(FavouriteFilmFromNotificationReceiver.ACTION), PendingIntent.FLAG_NO_CREATE);
    }

    private static Intent opened(Notification notification) {
        // The saved intent is the one wrapped by the content PendingIntent, that is, where tapping
        // the notification leads.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** The text a notification view shows in its view of this id. */
    private String text(RemoteViews views, int id) {
        // Inflates the views into a throwaway FrameLayout parent so the TextView can be found and
        // read.
        return ((TextView) views.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
    }

    /** Logs in through the film server and keeps the answer as LoginActivity does. */
    private void logIn(String username, String password) {
        // Blocks on the first answer of the login call and reads the user from its data field.
        JsonElement answer = FilmApi.login(app, username, password).toBlocking().first();
        User user = new Gson().fromJson(answer.getAsJsonObject().get("data"), User.class);
        FilmPreferences.getInstance().setUserId(user.getUserId());
        FilmPreferences.getInstance().setAccessToken(user.getAccessToken());
        FilmPreferences.getInstance().setIsVip(user.isVip());
    }
}

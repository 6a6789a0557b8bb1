/*
 * Walks every ad placement of the app in one pass, once for a guest and once for a VIP account
 * logged in through the local FilmServer. The placements are the Featured list and exit dialog of
 * the main screen, the Movies grid, the Library banner, a film page, and the banner and pause ad
 * of the offline player. setUp turns BribeTra ads on with an app key and reports Wi-Fi, so each
 * placement reaches the SDK, which logs that it has no ad. After each step, askedForAds drains the
 * main looper, compares the "BribeTra" log tag with the expected no-ad messages (or with nothing
 * for a VIP) and clears the log, so each check sees only what the step before it caused.
 */
package com.velvinia.appvn;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bribetra.sdk.BribeTra;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.database.DownloadDb;
import com.velvinia.appvn.downloadmp.DownloadState;
import com.velvinia.appvn.model.User;
import com.velvinia.appvn.network.FilmApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import filmserver.FilmServer;
import vn.dradalix.R;

import static com.velvinia.appvn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdPlacesTest {

    /**
     * Kept as one constant because every native placement logs exactly this message, and
     * containsAll in askedForAds needs an exact match.
     */
    private static final String NO_NATIVE_AD = "BribeTra.Native: no ad loaded (NO_FILL)";
    /**
     * Filled in creation order by the ShadowMediaPlayer create listener set in playDownloadedFilm;
     * the wait there checks the first entry.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private FilmServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        FacebookSdk.sdkInitialize(app); // Splash does this at start
        // Grants the network permissions so the screens and the SDK may use and query the
        // connection.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // FilmPreferences is a singleton whose user can remain from a previous test; logging out
        // makes the default a guest, so the non-VIP test needs no login of its own.
        FilmPreferences.getInstance().logout();
        // what Splash takes from Remote Config: BribeTra ads on, with the app's key
        FilmPreferences.getInstance().saveBribetraOn(true);
        BribeTra.setAppKey("207000001");
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // Reports a connected Wi-Fi network as the active one, so code that checks connectivity
        // before loading sees a network.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Drops what was logged during set-up, so the first askedForAds call counts only what the
        // main screen causes.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    @Test
    public void nonVipUserIsAskedForAdsAndEachPlaceStaysEmptyWhenNoneComes() throws Exception {
        visitAdPlaces(false);
    }

    @Test
    public void vipUserIsNeverAskedForAds() throws Exception {
        // The server marks the account VIP before the login, so the login answer carries the flag
        // that logIn stores.
        server.setVip("lannguyen", true);
        logIn("lannguyen", "lanpass1");
        visitAdPlaces(true);
    }

    /** Goes through every place that shows ads, checking each asked for an ad (unless VIP) and shows none. */
    private void visitAdPlaces(boolean vip) throws Exception {
        // the main screen caches an interstitial, as Splash opens it
        Intent start = new Intent(app, FilmVn.class).putExtra("default_screen", "0");
        // setup() takes the activity through create, start and resume, as a real launch would.
        FilmVn main = Robolectric.buildActivity(FilmVn.class, start).setup().get();
        ViewGroup discover = (ViewGroup) main.findViewById(R.id.discover);
        // Featured sections arrive from the server asynchronously; waiting for the first child
        // makes sure the list, and with it its ad slot, exists.
        waitFor(() -> discover.getChildCount() > 0);
        // containsAll ignores order and any other BribeTra messages, so the interstitial and
        // native requests only need to appear somewhere in the log.
        askedForAds(vip, "BribeTra.Interstitial: no ad available", NO_NATIVE_AD);
        // Featured: a native slot after the second section (the catalogue has too few sections for the one at 8)
        assertEquals(vip ? 0 : 1, emptyAdSlots(discover));

        // Back on the main screen opens the exit dialog, which for guests carries a native ad
        // head.
        main.onBackPressed();
        askedForAds(vip, NO_NATIVE_AD);
        // In the VIP case the plain exit dialog has no view with this id, so the lookup gives
        // null.
        View adHead = ShadowDialog.getLatestDialog().findViewById(R.id.head);
        if (vip) {
            assertNull(adHead); // the plain exit dialog
        } else {
            assertEquals(View.GONE, adHead.getVisibility());
        }
        ShadowDialog.getLatestDialog().dismiss();

        main.findViewById(R.id.vMovies).performClick();
        // Runs the posted tab switch so the Movies grid is in the view tree before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.grid);
        // The grid's items come from the server, hence the wait for a non-empty adapter.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // lays every cell out, so the ad cell is bound (and asks for its ad) whatever the window's frame timing
        Runnable layOutAll = () -> {
            grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 480, 4000);
        };
        layOutAll.run();
        askedForAds(vip, NO_NATIVE_AD);
        int adCell = -1;
        // Keeps the last position whose view type is 3; -1 remains when the adapter has no such
        // cell, which is what a VIP must see.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (grid.getAdapter().getItemViewType(i) == 3) adCell = i;
        }
        if (vip) {
            assertEquals(-1, adCell);
        } else {
            // Lays the grid out again so a holder is bound at adCell after the looper idled; an
            // item view with no children means the no-fill left the slot empty.
            layOutAll.run();
            assertEquals(0, ((ViewGroup) grid.findViewHolderForAdapterPosition(adCell).itemView).getChildCount());
        }

        main.findViewById(R.id.vLibrary).performClick();
        // The Library tab's placement is a banner; with no ad the banner view ends GONE.
        askedForAds(vip, "BribeTra.Banner: no ad available");
        assertEquals(View.GONE, main.findViewById(R.id.bannerView).getVisibility());

        Intent film = new Intent(app, DetailFilmVer3.class).putExtra("film_id", "f01");
        DetailFilmVer3 detail = Robolectric.buildActivity(DetailFilmVer3.class, film).setup().get();
        // Waits until the page's loading view hides, since the native request comes with the
        // loaded page.
        waitFor(() -> detail.findViewById(R.id.loading).getVisibility() == View.GONE);
        askedForAds(vip, NO_NATIVE_AD);
        // Both the native unit and its heading are hidden when no ad comes.
        assertEquals(View.GONE, detail.findViewById(R.id.native_ad_unit).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tvTitleAss).getVisibility());

        FilmVnPlayerVer2 player = playDownloadedFilm();
        askedForAds(vip, "BribeTra.Banner: no ad available");
        assertEquals(View.GONE, player.findViewById(R.id.bannerView).getVisibility());
        player.findViewById(R.id.play).performClick(); // pausing shows a native ad over the film
        askedForAds(vip, NO_NATIVE_AD);
        // With no native ad, the overlay panel that pausing would show stays hidden.
        assertEquals(View.GONE, player.findViewById(R.id.vNews).getVisibility());
    }

    /** A VIP user's app asks the ad SDK for nothing; otherwise the SDK was asked and said it had no ad. */
    private static void askedForAds(boolean vip, String... noAdLogs) {
        // Idling first runs callbacks the SDK posted to the main thread, so their log lines exist
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BribeTra")) {
            logs.add(item.msg);
        }
        if (vip) {
            // For a VIP the tag must hold no message at all, not just none of the expected ones.
            assertEquals(new ArrayList<String>(), logs);
        } else {
            // The collected log list is the failure message, showing what was logged instead.
            assertTrue(logs.toString(), logs.containsAll(Arrays.asList(noAdLogs)));
        }
        // Clearing makes each call count only the logs since the previous one, so a call must
        // follow each step in order.
        ShadowLog.clear();
    }

    /** The Featured list's ad slots (layout_prarent_ads) that no ad filled. */
    private static int emptyAdSlots(ViewGroup discover) {
        int slots = 0;
        for (int i = 0; i < discover.getChildCount(); i++) {
            View child = discover.getChildAt(i);
            // An empty slot is a LinearLayout child of discover that has no children of its own,
            // since an ad would be added into it. The guest case expects 1 and the VIP case 0.
            if (child instanceof LinearLayout && ((LinearLayout) child).getChildCount() == 0) {
                slots++;
            }
        }
        return slots;
    }

    /** A downloaded film played offline, as the Downloads list opens it. */
    private FilmVnPlayerVer2 playDownloadedFilm() throws Exception {
        // The file only has to exist for the offline player; ShadowMediaPlayer reads no content
        // from it.
        File file = File.createTempFile("f01e1", ".mp4");
        file.deleteOnExit();
        DownloadDb downloads = new DownloadDb(app);
        downloads.addTask("f01e1", "f01", "", "Harbour Lights", "Ánh Đèn Bến Cảng", "2019", "", "Full", false, false, "");
        // Marking the task COMPLETED with the file's path makes the episode count as downloaded
        // for a player opened with offline set.
        downloads.updateStateDownload("f01", "f01e1", file.getPath(), DownloadState.COMPLETED);
        downloads.close();
        // Every data source is reported as 3000000 ms long with no preparation delay, so the
        // player can prepare and start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000000, 0));
        // Records each created player so the wait below can find the first one.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(mediaPlayer));
        Intent intent = new Intent(app, FilmVnPlayerVer2.class)
                .putExtra("film_id", "f01").putExtra("episode_id", "f01e1").putExtra("film_title", "Harbour Lights")
                .putExtra("year", "2019").putExtra("show_notification_recent", false).putExtra("offline", true);
        FilmVnPlayerVer2 player = Robolectric.buildActivity(FilmVnPlayerVer2.class, intent).setup().get();
        // Returns only once the first player created is actually playing.
        waitFor(() -> !players.isEmpty() && shadowOf(players.get(0)).isReallyPlaying());
        return player;
    }

    /** Logs in through the film server and keeps the answer as LoginActivity does. */
    private void logIn(String username, String password) {
        // toBlocking().first() holds the test thread until the server answers the login.
        JsonElement answer = FilmApi.login(app, username, password).toBlocking().first();
        // The user object sits under the answer's data field.
        User user = new Gson().fromJson(answer.getAsJsonObject().get("data"), User.class);
        FilmPreferences.getInstance().setUserId(user.getUserId());
        FilmPreferences.getInstance().setAccessToken(user.getAccessToken());
        // The id, token and VIP flag are what the app later reads as the signed-in user and their
        // status.
        FilmPreferences.getInstance().setIsVip(user.isVip());
    }
}

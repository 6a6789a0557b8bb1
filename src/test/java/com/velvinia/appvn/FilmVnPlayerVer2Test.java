/*
 * Robolectric tests that drive the film player screen end to end against a local film server,
 * opening it from the detail page's episode list or with the extras that other screens send. Each
 * test runs start() first, which resets the saved user state and the local recent list, and stop()
 * afterwards. Static state is shared across the helpers: `players` holds every MediaPlayer the
 * shadow creates, so player() is always the newest one, and `launched` holds every activity
 * controller, so stop() can close the screens newest first. Every data source reports the same
 * fixed length, so idling the main looper for DURATION plus a margin runs an episode to its end.
 */
package com.velvinia.appvn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.database.DownloadDb;
import com.velvinia.appvn.database.FilmDb;
import com.velvinia.appvn.downloadmp.DownloadState;
import com.velvinia.appvn.fragment.dialog.ChooseSubtitleDialogFragment;
import com.velvinia.appvn.model.Recent;
import com.velvinia.appvn.model.User;
import com.velvinia.appvn.network.FilmApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import filmserver.FilmServer;
import vn.dradalix.R;

import static com.velvinia.appvn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilmVnPlayerVer2Test {
    /**
     * Handed to ShadowMediaPlayer.MediaInfo in start(), so every stream and file reports this
     * length. Tests idle for DURATION + 1000 to pass the end of an episode, and a saved Recent's
     * duration is compared to it.
     */
    static final int DURATION = 3000000; // every stream and file "plays" for 50 minutes
    /**
     * Filled by the shadow's create listener and cleared in each start(), so it only holds players
     * created in the current test, in creation order.
     */
    static final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Every controller that launch() builds, in the order they were built; stop() destroys them
     * and empties the list.
     */
    private static final List<ActivityController<?>> launched = new ArrayList<>();
    private FilmServer server;

    @Before
    public void setUp() throws Exception {
        // All setup is in the static start(), so other code in the package can reuse the same
        // reset.
        server = start();
    }

    @After
    public void tearDown() {
        stop(server);
    }

    /** The film server, the media host, and a fresh user state (nobody logged in, exit asks, gestures on). */
    static FilmServer start() throws Exception {
        // The server is started before any preference or network reset.
        FilmServer server = TestSupport.startServer();
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication()); // Splash does this at start
        players.clear();
        // Every data source gets DURATION as its length and 0 as its preparation delay, so a
        // prepare finishes without extra idling.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        // Records each MediaPlayer as it is created; a player switch (next episode, another
        // quality) adds a new entry rather than replacing one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        FilmPreferences preferences = FilmPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Nobody is signed in at the start of a test; tests that need a user call login().
        preferences.logout();
        preferences.setAccessToken("");
        // These three flags are the ones tests change: one ticks the "don't ask again" box on
        // leaving, and another turns both swipe gestures off. Resetting them here keeps one test's
        // choices out of the next.
        preferences.setIsRepeat(true);
        preferences.setSwipeSeek(true);
        preferences.setSwipeChangeVolumn(true);
        // Clears the recents stored on the device, so a position saved by an earlier test cannot
        // be resumed in this one.
        FilmDb.getInstance(RuntimeEnvironment.getApplication()).clearRecent();
        setNetwork(true);
        return server;
    }

    /**
     * Closes the screens the test opened: their episode lists leave the app-wide bus, which outlives a test, and the
     * debounced click listeners take clicks again.
     */
    static void stop(FilmServer server) {
        // Walks newest first, so the player closes before the detail page that opened it.
        for (int i = launched.size() - 1; i >= 0; i--) {
            try {
                // Runs the same lifecycle order a screen goes through when it closes.
                launched.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                e.printStackTrace(); // a screen the test already closed
            }
        }
        launched.clear();
        // Runs the main-thread work that the destroy calls posted before the server goes away.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.stopServer(server);
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // The controller is registered before setup(), so stop() still tries to close it if setup
        // throws; stop() catches the resulting failure.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        launched.add(controller);
        return controller.setup().get();
    }

    /** Logs in as LoginActivity does, with the parts of the answer the player reads. */
    static void login() {
        // A blocking call to the test server; first() waits for the first emitted answer and
        // rethrows any error.
        JsonElement answer = FilmApi.login(RuntimeEnvironment.getApplication(), "lannguyen", "lanpass1").toBlocking().first();
        // Only the "data" object of the answer is mapped to User.
        User user = new Gson().fromJson(answer.getAsJsonObject().get("data"), User.class);
        FilmPreferences preferences = FilmPreferences.getInstance();
        preferences.setAccessToken(user.getAccessToken());
        preferences.setFullName(user.getFullname());
    }

    static String media(FilmServer server, String episodeId, String quality) {
        return "http://127.0.0.1:" + server.port() + "/media/" + episodeId + "-" + quality + ".mp4";
    }

    static MediaPlayer player() {
        // Throws if no player exists yet; waitPlaying checks that the list is not empty before
        // calling it.
        return players.get(players.size() - 1);
    }

    static void waitPlaying(String source) throws Exception {
        // Passes only when the newest player has this source and is actually playing. Both sides
        // are wrapped with DataSource.toDataSource, so like values are compared.
        waitFor(() -> !players.isEmpty() && DataSource.toDataSource(source).equals(shadowOf(player()).getDataSource())
                && shadowOf(player()).isReallyPlaying());
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the debounced listeners take clicks again
    }

    static void idleFor(int ms) {
        // Moves the main looper's clock forward and runs every task that falls due within that
        // time; this is how playback time passes for the shadow players.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(Activity activity, int id) {
        // The view must be a TextView, otherwise the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both return false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Lays a list out so that its rows exist, then taps a row. */
    static void clickRow(RecyclerView list, int row) {
        // A list that has not been laid out has no view holders, so
        // findViewHolderForAdapterPosition would return null. The row must fall inside the
        // 600x1000 area given here.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Lets the click's posted work run before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MaterialDialog dialog() {
        // Returns null when no dialog has been shown yet, which is why the waits check for null
        // first. The cast assumes the latest dialog is a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** The detail page of a film, loaded, as the user opens it. */
    static DetailFilmVer3 detail(String filmId) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DetailFilmVer3.class).putExtra("film_id", filmId);
        DetailFilmVer3 detail = launch(DetailFilmVer3.class, open);
        // The film's name is only filled in once the page has loaded.
        waitFor(() -> text(detail, R.id.name_film).length() > 0);
        return detail;
    }

    /** The player as the screen started it (skipping anything else it started before). */
    static FilmVnPlayerVer2 open(Activity from) {
        // Started activities are queued in order; anything started before the player is skipped.
        // There is no null check, so if the player was never started, play.getComponent() throws.
        Intent play = shadowOf(from).getNextStartedActivity();
        while (!FilmVnPlayerVer2.class.getName().equals(play.getComponent().getClassName())) {
            play = shadowOf(from).getNextStartedActivity();
        }
        return launch(FilmVnPlayerVer2.class, play);
    }

    /** Logged in, the detail page's episode list plays an episode. */
    static FilmVnPlayerVer2 playFromDetail(String filmId, int season, int episode) throws Exception {
        // The user signs in before the detail page opens, so the page loads as a signed-in user.
        login();
        DetailFilmVer3 detail = detail(filmId);
        // Season and episode are zero-based. For example, (1, 0) plays the first episode of season
        // 2, "f06s2e1".
        detail.onClickEpisode(season, episode);
        return open(detail);
    }

    /** Wi-Fi (no mobile-data warning), or no network at all. */
    static void setNetwork(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection at all. Otherwise the active network is a
        // connected Wi-Fi network, the type the player does not warn about.
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void swipe(View view, float fromX, float fromY, float toX, float toY) {
        // Every event shares this down time. The event times step 0, 20 and 40 ms for the down and
        // the two moves, then 80 ms for the up.
        long start = SystemClock.uptimeMillis();
        // Down, halfway, end. Example: from 0.2w to 0.7w, the middle move lands at 0.45w.
        float[][] points = {{fromX, fromY}, {(fromX + toX) / 2, (fromY + toY) / 2}, {toX, toY}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < points.length; i++) {
            // The final argument is the meta state, with no modifier keys held.
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, actions[i], points[i][0], points[i][1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 80, MotionEvent.ACTION_UP, toX, toY, 0));
        // Lets any seek or volume work posted by the gesture run before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsTheEpisodeChosenOnTheDetailPage() throws Exception {
        // Season index 1 and episode index 0 mean the first episode of season 2, expected at 720p.
        FilmVnPlayerVer2 activity = playFromDetail("f06", 1, 0);
        waitPlaying(media(server, "f06s2e1", "720p"));
        assertEquals("River Town - Season 2 - Episode 1", text(activity, R.id.title));
        // the episode list in the drawer marks it
        assertEquals("Season 2", text(activity, R.id.name_season));
        // The drawer's list is expected to show season 2, with its first row checked.
        assertEquals(0, ((ListView) activity.findViewById(R.id.list)).getCheckedItemPosition());
    }

    @Test
    public void nextPreviousAndAutoNextThroughTheSeasons() throws Exception {
        // Season index 0, episode index 2 is the third episode of season 1, so "next" has to cross
        // into season 2.
        FilmVnPlayerVer2 activity = playFromDetail("f06", 0, 2);
        waitPlaying(media(server, "f06s1e3", "720p"));
        click(activity, R.id.next);
        waitPlaying(media(server, "f06s2e1", "720p"));
        assertEquals("Season 2", text(activity, R.id.name_season));
        assertEquals(2, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount()); // season 2's episodes
        // The back arrow goes to the previous episode, crossing back into season 1.
        click(activity, R.id.imgBack);
        waitPlaying(media(server, "f06s1e3", "720p"));
        click(activity, R.id.next);
        waitPlaying(media(server, "f06s2e1", "720p"));

        // at the end, the next episode is offered; cancelled, the episode can be replayed
        idleFor(DURATION + 1000);
        // Once the episode has run to its end, the next-episode label is expected to be showing.
        assertTrue(shown(activity, R.id.label_next));
        assertEquals(activity.getString(R.string.next_episode, "Episode 2"), text(activity, R.id.title_next_episode));
        click(activity, R.id.cancel_auto_next);
        assertFalse(shown(activity, R.id.label_next));
        // Replay is expected to start the same player again from the beginning, within the first
        // second.
        click(activity, R.id.replay);
        assertTrue(shadowOf(player()).isReallyPlaying());
        assertTrue(player().getCurrentPosition() < 1000);
        // not cancelled, it starts by itself after the countdown
        idleFor(DURATION + 1000);
        // The first idle reaches the end again; these extra 5000 ms let the countdown run out, so
        // the next episode starts without a tap.
        idleFor(5000);
        waitPlaying(media(server, "f06s2e2", "720p"));
        // The "next" button is expected to be hidden, since season 2's second episode has no next
        // episode.
        assertFalse(shown(activity, R.id.next));
        // the last episode ends with replay and suggestions
        idleFor(DURATION + 1000);
        // On the last episode no countdown is offered; instead replay and a non-empty list of
        // suggestions are expected to show.
        assertFalse(shown(activity, R.id.label_next));
        assertTrue(shown(activity, R.id.replay));
        assertTrue(shown(activity, R.id.suggest_container));
        assertTrue(((RecyclerView) activity.findViewById(R.id.suggest)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void nextFollowsThePlayingSeasonWhateverSeasonTheListsShow() throws Exception {
        // The detail page is kept in a variable, because the last check reads its own episode
        // list.
        login();
        DetailFilmVer3 detail = detail("f06");
        detail.onClickEpisode(0, 1);
        FilmVnPlayerVer2 activity = open(detail);
        waitPlaying(media(server, "f06s1e2", "720p"));
        click(activity, R.id.choose_season); // the user looks at season 2, then goes on from season 1
        // The season chooser's list, read from the dialog that choose_season opened.
        RecyclerView seasons = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Row index 1 is season 2; its imgFocus view picks the season for the list only, and
        // playback stays where it was.
        DetailFilmVer3Test.row(seasons, 1).findViewById(R.id.imgFocus).performClick();
        // Season 2 has two episodes, while season 1's second episode keeps playing.
        assertEquals(2, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
        click(activity, R.id.next);
        // "Next" is expected to follow the playing episode, not the season the list is showing.
        waitPlaying(media(server, "f06s1e3", "720p"));
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals("Season 1", text(activity, R.id.name_season));
        // The list is expected to switch back to season 1's three episodes, with row index 2
        // checked.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(2, list.getCheckedItemPosition());

        click(activity, R.id.next); // into season 2: the film page's list follows too
        waitPlaying(media(server, "f06s2e1", "720p"));
        // The detail page's episode list is expected to move to season 2's two episodes as well.
        assertEquals(2, DetailFilmVer3Test.episodes(detail).getAdapter().getItemCount());
    }

    @Test
    public void resumesARecentAtItsEpisodeAndPositionAndRemembersTheNewOne() throws Exception {
        login();
        // as the Recent list opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilmVnPlayerVer2.class)
                .putExtra("film_id", "f06").putExtra("film_title", "River Town").putExtra("current_position_play", 1260000)
                .putExtra("episode_id", "f06s1e2").putExtra("from_recent", true).putExtra("year", "2022")
                .putExtra("show_notification_recent", false);
        // 1260000 ms is 21 minutes into the second episode of season 1.
        FilmVnPlayerVer2 activity = launch(FilmVnPlayerVer2.class, intent);
        waitPlaying(media(server, "f06s1e2", "720p"));
        // Waits for the seek to the saved position, not only for playback to start.
        waitFor(() -> player().getCurrentPosition() >= 1260000);
        assertEquals("River Town - Season 1 - Episode 2", text(activity, R.id.title));
        // Playing one more minute should move the saved position to at least 1260000 + 60000 =
        // 1320000.
        idleFor(60000);
        // Only the player was launched in this test, so index 0 is its controller; pausing it is
        // expected to write the Recent entry checked below.
        launched.get(0).pause();
        Recent recent = FilmDb.getInstance(RuntimeEnvironment.getApplication()).getRecent("f06");
        assertEquals("f06s1e2", recent.getId_episode());
        assertTrue(recent.getLastDuration() >= 1320000);
        assertEquals(DURATION, recent.getDuration());
        // and asks for it to be sent to the server
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The action name is compared as a literal string.
        assertEquals("Action.CheckSynFail", sync.getAction());
    }

    @Test
    public void thePlayButtonOffersToResumeOrStartOver() throws Exception {
        login();
        DetailFilmVer3 detail = detail("f06");
        // The detail page's play button, which the player is expected to answer with a prompt to
        // resume or start over.
        detail.play();
        FilmVnPlayerVer2 activity = open(detail);
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals(activity.getString(R.string.has_recent), dialog().getContentView().getText().toString());
        // Kept, so the second wait can tell a new prompt apart from this one.
        MaterialDialog first = dialog();
        // The positive button resumes: the same episode the resume test uses, at its 21-minute
        // mark.
        first.getActionButton(DialogAction.POSITIVE).performClick();
        waitPlaying(media(server, "f06s1e2", "720p"));
        waitFor(() -> player().getCurrentPosition() >= 1260000);

        detail.play();
        open(detail);
        // Both players are still open, so the wait needs a dialog other than the first one.
        waitFor(() -> dialog() != first && dialog().isShowing());
        // The negative button starts over, from the first episode at position 0.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        waitPlaying(media(server, "f06s1e1", "720p"));
        assertTrue(player().getCurrentPosition() < 1000);
    }

    @Test
    public void subtitlesQualitiesAndServersCanBeChosen() throws Exception {
        FilmVnPlayerVer2 activity = playFromDetail("f06", 0, 0);
        waitPlaying(media(server, "f06s1e1", "720p"));
        // Advances playback before waiting for the default subtitle line.
        idleFor(2000);
        waitFor(() -> "Xin chào, f06s1e1".equals(text(activity, R.id.subtitle)));
        click(activity, R.id.choose_subtitles);
        assertTrue(shown(activity, R.id.container_options_content));
        // Choosing English is expected to both change the text and close the options panel.
        click(activity, R.id.sub_english);
        waitFor(() -> "Hello, f06s1e1".equals(text(activity, R.id.subtitle)));
        assertFalse(shown(activity, R.id.container_options_content));
        // the same choice from the toolbar's dialog: off
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(2, 0);
        // Menu item id 2 opens the chooser dialog fragment, which is added under the tag
        // "subtitle".
        shadowOf(Looper.getMainLooper()).idle();
        ChooseSubtitleDialogFragment chooser = (ChooseSubtitleDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("subtitle");
        chooser.getDialog().findViewById(R.id.off_sub).performClick();
        chooser.getDialog().findViewById(R.id.ok).performClick();
        idleFor(1000);
        // With subtitles off, the subtitle view is expected to be empty.
        assertEquals("", text(activity, R.id.subtitle));

        // one server per quality here; the other quality goes on from the same point
        click(activity, R.id.choose_subtitles);
        // With subtitles off, the options panel is opened again, this time to look at the servers
        // it lists.
        RecyclerView servers = (RecyclerView) activity.findViewById(R.id.list_server);
        assertEquals(1, servers.getAdapter().getItemCount());
        // The panel is tapped once more before the quality list is used.
        click(activity, R.id.container_options_content);
        // Read before the switch, because the new-quality player is expected to carry on from
        // here.
        int position = player().getCurrentPosition();
        click(activity, R.id.quality);
        // Row index 1 of the quality list is expected to be 360p.
        clickRow((RecyclerView) activity.findViewById(R.id.list_quality), 1);
        waitPlaying(media(server, "f06s1e1", "360p"));
        // The 360p stream is expected to play from the same point.
        waitFor(() -> player().getCurrentPosition() >= position);
        assertEquals("360p", text(activity, R.id.quality));
    }

    @Test
    public void swipesSeekAndChangeTheVolumeAsTheSettingsAllow() throws Exception {
        // The gesture test uses a film with one season, so episode index 0 plays "f01e1".
        FilmVnPlayerVer2 activity = playFromDetail("f01", 0, 0);
        waitPlaying(media(server, "f01e1", "720p"));
        View surface = activity.findViewById(R.id.touch_view);
        int width = surface.getWidth(), height = surface.getHeight();
        // A zero width would make every swipe a zero-length move, so the surface must already be
        // laid out.
        assertTrue(width > 0);
        swipe(surface, width * 0.2f, height / 2f, width * 0.7f, height / 2f); // half the width: a minute on
        waitFor(() -> player().getCurrentPosition() >= 60000);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // An upward swipe on the right side, from 90% to 10% of the height, should raise the music
        // volume from 0.
        swipe(surface, width * 0.8f, height * 0.9f, width * 0.8f, height * 0.1f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);

        // The preferences are changed while the screen stays open, so the gesture code must read
        // them at the time of each swipe.
        FilmPreferences.getInstance().setSwipeSeek(false);
        FilmPreferences.getInstance().setSwipeChangeVolumn(false);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        int before = player().getCurrentPosition();
        swipe(surface, width * 0.2f, height / 2f, width * 0.7f, height / 2f);
        swipe(surface, width * 0.8f, height * 0.9f, width * 0.8f, height * 0.1f);
        // With swiping off, the position may only move by normal playback, which is kept under the
        // 5000 ms margin.
        assertTrue(player().getCurrentPosition() < before + 5000);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aDownloadedFilePlaysWithoutNetwork() throws Exception {
        // An empty temporary file is enough, since the shadow reports DURATION for every source.
        File file = File.createTempFile("f01e1", ".mp4");
        DownloadDb downloads = new DownloadDb(RuntimeEnvironment.getApplication());
        downloads.addTask("f01e1", "f01", "", "Harbour Lights", "Ánh Đèn Bến Cảng", "2019", "", "Full", false, false, "");
        // Marks the download as completed at the file's path, so the player can find the file
        // without the server.
        downloads.updateStateDownload("f01", "f01e1", file.getPath(), DownloadState.COMPLETED);
        // The network goes off before the player opens, so only the local file can play.
        setNetwork(false);
        // as the Downloads list opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilmVnPlayerVer2.class)
                .putExtra("film_id", "f01").putExtra("episode_id", "f01e1").putExtra("film_title", "Harbour Lights")
                .putExtra("year", "2019").putExtra("show_notification_recent", false).putExtra("offline", true);
        // The player is given the extras the Downloads list sends.
        FilmVnPlayerVer2 activity = launch(FilmVnPlayerVer2.class, intent);
        // The source is the bare file path, not a URL.
        waitPlaying(file.getPath());
        // The cast button is expected to be hidden for a local file.
        assertFalse(shown(activity, R.id.cast));

        file.delete();
        // The same intent again, after the file has been deleted.
        FilmVnPlayerVer2 missing = launch(FilmVnPlayerVer2.class, intent);
        assertEquals(missing.getString(R.string.offline_file_missing), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(missing, R.id.layout_problem));
    }

    @Test
    public void aLinkTheServerMarksBadCanBeReported() throws Exception {
        // Marks this episode's links as bad on the test server before the player asks for them.
        server.breakLinks("f06s1e1");
        FilmVnPlayerVer2 activity = playFromDetail("f06", 0, 0);
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals(activity.getString(R.string.error_film), dialog().getTitleView().getText().toString());
        assertTrue(shown(activity, R.id.layout_problem));
        // The positive button of the error dialog sends the report; the toast text is checked as a
        // literal string.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Thanks, we have your message".equals(ShadowToast.getTextOfLatestToast()));
        // Either no player was created, or the newest one was never given a source.
        assertTrue(players.isEmpty() || shadowOf(player()).getDataSource() == null);
    }

    @Test
    public void withoutNetworkTheEpisodeWaitsForATryAgain() throws Exception {
        login();
        DetailFilmVer3 detail = detail("f01");
        detail.onClickEpisode(0, 0);
        // The network goes off after the detail page has loaded but before the player opens.
        setNetwork(false);
        FilmVnPlayerVer2 activity = open(detail);
        assertEquals(activity.getString(R.string.alert_error_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity, R.id.layout_problem));
        setNetwork(true);
        // Tapping the problem layout retries, now with Wi-Fi back.
        click(activity, R.id.layout_problem);
        waitPlaying(media(server, "f01e1", "720p"));
        assertFalse(shown(activity, R.id.layout_problem));
    }

    @Test
    public void aCommentFromThePlayerReachesTheFilm() throws Exception {
        login();
        DetailFilmVer3 detail = detail("f06");
        RecyclerView film = (RecyclerView) detail.findViewById(R.id.rcListComment);
        // Waits until the film's single comment has loaded, so the new comment's arrival can be
        // seen.
        waitFor(() -> film.getAdapter() != null && film.getAdapter().getItemCount() == 1);
        DetailFilmVer3Test.row(film, 0); // the film's own comment is shown
        detail.onClickEpisode(0, 0);
        FilmVnPlayerVer2 activity = open(detail);
        click(activity, R.id.comment);
        // The comment is typed into the dialog that the comment button opened.
        dialog().getInputEditText().setText("Loved the harbour scene");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> activity.getString(R.string.thank_to_comment).equals(ShadowToast.getTextOfLatestToast()));
        // Checks the local broadcast that lets other screens add the comment.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "addComment".equals(sent.getAction()) && sent.hasExtra("commentAdd")));
        // Asks the server directly for up to 10 of the film's comments, to prove the comment was
        // stored there.
        String comments = FilmApi.getListComment(RuntimeEnvironment.getApplication(), "f06", "", 10).toBlocking().first().toString();
        assertTrue(comments.contains("Loved the harbour scene"));
        // Lets the detail page handle the addComment broadcast before its first row is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Loved the harbour scene", DetailFilmVer3Test.text(DetailFilmVer3Test.row(film, 0).findViewById(R.id.comment)));

        // With the token emptied, the same button is expected to ask the user to sign in instead.
        FilmPreferences.getInstance().setAccessToken("");
        click(activity, R.id.comment);
        assertEquals(activity.getString(R.string.need_login_comment), dialog().getContentView().getText().toString());
    }

    @Test
    public void lockedBackIsIgnoredAndLeavingAsksUntilToldNotTo() throws Exception {
        FilmVnPlayerVer2 activity = playFromDetail("f01", 0, 0);
        waitPlaying(media(server, "f01e1", "720p"));
        // Locking hides the bottom controls, and back does nothing while locked.
        click(activity, R.id.lock);
        assertFalse(shown(activity, R.id.controller_bottom));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Tapping the locked icon unlocks the screen and shows the controls again.
        click(activity, R.id.locked);
        assertTrue(shown(activity, R.id.controller_bottom));

        // Unlocked, back asks before leaving.
        activity.onBackPressed();
        dialog().getCustomView().findViewById(R.id.cbRepeat).performClick(); // don't ask again
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
        // The player is expected to leave with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A new player in the same test, with the "don't ask again" choice still saved.
        FilmVnPlayerVer2 again = playFromDetail("f01", 0, 0);
        // The toolbar's back arrow is expected to leave at once, without asking.
        click(again, R.id.imgback);
        assertTrue(again.isFinishing());
    }

    @Test
    public void anEpisodeWithoutLinksShowsTheProblemAndRetryAsksAgain() throws Exception {
        login();
        DetailFilmVer3 detail = detail("f06");
        // From here on every API call in this test goes to a server that answers each request with
        // this fixed body: success, but an empty download list and no subtitles.
        FilmApi.setServerUrl(TestSupport.serve("{\"status\":true,\"code\":0,\"data\":{\"download\":[],\"subtitle\":{}}}"
                .getBytes("UTF-8"))); // a server that has no link for the episode
        detail.onClickEpisode(0, 0);
        FilmVnPlayerVer2 activity = open(detail);
        // Without links, the problem layout is expected to show rather than a player.
        waitFor(() -> shown(activity, R.id.layout_problem));
        // Opening the options and the quality picker with no links loaded must not crash.
        click(activity, R.id.choose_subtitles);
        click(activity, R.id.quality);
        // Retrying asks the same fixed server again, which is again expected to show the problem
        // layout.
        click(activity, R.id.layout_problem);
        waitFor(() -> shown(activity, R.id.layout_problem));
    }
}

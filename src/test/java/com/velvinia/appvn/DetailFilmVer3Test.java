/*
 * Tests the film page DetailFilmVer3 against the local FilmServer. It covers what the page shows,
 * the retry view, the poster lists, playing with its login and mobile-data checks, the trailer, My
 * list, following new episodes, search, the episode list, and rating, comments, likes and replies.
 * setUp starts the server, resets the singletons a page reads (preferences, the favourites
 * database, the bookmark cache) and reports Wi-Fi. open starts a page and waits until loading
 * ends, and logIn signs in through FilmApi and stores the user. row lays a RecyclerView out at a
 * fixed size so its rows exist before a test reads them.
 */
package com.velvinia.appvn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.velvinia.appvn.adapter.CommentAdapter;
import com.velvinia.appvn.adapter.FilmAdapter;
import com.velvinia.appvn.adapter.FilmFeatureAdapter;
import com.velvinia.appvn.adapter.details.DetailsFilmAdapter;
import com.velvinia.appvn.adapter.details.RelatedAdapter;
import com.velvinia.appvn.commons.Data;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.database.FilmDb;
import com.velvinia.appvn.database.SearchHistoryDb;
import com.velvinia.appvn.model.ActionSyn;
import com.velvinia.appvn.model.BigFilm;
import com.velvinia.appvn.model.Comment;
import com.velvinia.appvn.model.Film;
import com.velvinia.appvn.model.FilmDetail;
import com.velvinia.appvn.model.Season;
import com.velvinia.appvn.model.User;
import com.velvinia.appvn.network.FilmApi;
import com.velvinia.appvn.service.SynService;
import com.velvinia.appvn.widget.RateBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import filmserver.FilmServer;
import vn.dradalix.R;

import static com.velvinia.appvn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailFilmVer3Test {

    /**
     * A field rather than a local, because some tests stop the server and start a new one;
     * tearDown stops whichever one the test left.
     */
    private FilmServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        setUpApp();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(mServer);
    }

    /** Splash's SDK set-up, nobody logged in, Wi-Fi, empty My list. */
    private static void setUpApp() {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication()); // Splash does this at start
        FilmPreferences.getInstance().logout(); // the settings object outlives a test
        // Empties the favourites table of the database singleton, so each film starts outside My
        // list.
        FilmDb.getInstance(RuntimeEnvironment.getApplication()).clearFavourite();
        // The in-memory bookmark list is cleared too, since the bookmark test checks its first
        // entry.
        Data.getInstance().getBookmarks().clear();
        // Every test starts on Wi-Fi; only the mobile-data test switches away from it.
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    private static void setNetwork(int type) {
        // Only the connection type changes between calls; this helper reports the network as
        // connected in every case.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Logs in at the film server and keeps the user as LoginActivity does. */
    private static void logIn(String username, String password) {
        // Blocks on the login answer and reads the user from its data field.
        User user = new Gson().fromJson(FilmApi.login(RuntimeEnvironment.getApplication(), username, password)
                .toBlocking().first().getAsJsonObject().get("data"), User.class);
        FilmPreferences preferences = FilmPreferences.getInstance();
        preferences.setUserId(user.getUserId());
        preferences.setAccessToken(user.getAccessToken());
        // Besides id, token and VIP flag, the avatar, full name and user name are kept as well.
        preferences.setAvatar(user.getAvatar());
        preferences.setFullName(user.getFullname());
        preferences.setUserName(user.getUsername());
        preferences.setIsVip(user.isVip());
    }

    /** Opens a film's page as the poster lists do; waits until it (or its retry view) shows. */
    private static DetailFilmVer3 open(String filmId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailFilmVer3.class)
                .putExtra(DetailFilmVer3.EXTRA_FILM_ID, filmId);
        final DetailFilmVer3 activity = Robolectric.buildActivity(DetailFilmVer3.class, intent).setup().get();
        // The loading view hides on success and on failure alike, so callers check whether root or
        // the retry view is showing.
        waitFor(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
        return activity;
    }

    /** Lays a list out so that its rows exist, and returns the row at the position. */
    static View row(RecyclerView list, int position) {
        // The fixed 480 by 2000 size lays out only the rows that fit;
        // findViewHolderForAdapterPosition gives null for a row outside it, so callers read early
        // positions. The list must already have a layout manager and an adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view) {
        // Fails with a ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static RecyclerView comments(DetailFilmVer3 activity) {
        return (RecyclerView) activity.findViewById(R.id.rcListComment);
    }

    private static String latestDialogText() {
        // Reads the text of the latest dialog, which must be a MaterialDialog for the cast to
        // hold.
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    private static int imageOf(View image) {
        // Compares images by the drawable resource they were created from, for example
        // R.drawable.hd for the quality badge.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheFilmItsCommentsAndRelatedFilms() throws Exception {
        DetailFilmVer3 activity = open("f06");
        assertEquals("Thị Trấn Bên Sông - River Town ( 2022 )", text(activity, R.id.name_film));
        // The rating line combines the score with the vote count in brackets.
        assertEquals("8.2/10 (22040)", text(activity, R.id.imdb));
        assertEquals("(2)", text(activity, R.id.number_rate));
        assertEquals(R.drawable.hd, imageOf(activity.findViewById(R.id.quality)));
        assertEquals(R.drawable.vn, imageOf(activity.findViewById(R.id.imglanguage)));
        String description = text(activity, R.id.description);
        assertTrue(description, description.startsWith("A missing boat") && description.contains("Minh Khoa, Ha My"));
        assertEquals(View.VISIBLE, visibility(activity, R.id.vTrailer));
        assertEquals(activity.getString(R.string.count_comment, "2"), text(activity, R.id.count_comment));
        assertEquals(1, comments(activity).getAdapter().getItemCount()); // the reply is read under its comment
        assertEquals("The ending of episode 3 got me.", commentAt(comments(activity), 0));

        // J59: a related film opens its own page
        row((RecyclerView) activity.findViewById(R.id.rc_related), 0).findViewById(R.id.thumbnail).performClick();
        // A related film starts a new page for result with request code 3333.
        IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DetailFilmVer3.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(3333, next.requestCode);
        // Only checks that another film opens; which one depends on the server's related list.
        assertFalse("f06".equals(next.intent.getStringExtra(DetailFilmVer3.EXTRA_FILM_ID)));
    }

    /** Lays the adapter's first row out in a list on the page and returns it. */
    private static View firstRow(Activity page, RecyclerView.Adapter<?> adapter) {
        // A bare RecyclerView made on the page; row() measures and lays it out itself, so it needs
        // no parent.
        RecyclerView list = new RecyclerView(page);
        list.setLayoutManager(new LinearLayoutManager(page));
        list.setAdapter(adapter);
        return row(list, 0);
    }

    @Test
    public void aFilmWithoutAPosterStillOpensFromEveryPosterList() throws Exception {
        DetailFilmVer3 page = open("f03");
        // A film with only an id, a name and typeAds, so it has no poster.
        String json = "{\"id\":\"f01\",\"name\":\"Harbour Lights\",\"typeAds\":1}";
        ArrayList<Film> films = new ArrayList<>(Collections.singletonList(new Gson().fromJson(json, Film.class)));
        firstRow(page, new RelatedAdapter(films, page)).findViewById(R.id.thumbnail).performClick();
        View feature = firstRow(page, new FilmFeatureAdapter(page, films));
        feature.findViewById(R.id.thumbnail).performClick();
        feature.findViewById(R.id.name).performClick();
        // The three clicks started three pages, read back in click order (related thumbnail,
        // feature thumbnail, feature name); each must carry f01 and no poster extra.
        for (int i = 0; i < 3; i++) {
            Intent detail = shadowOf(page).getNextStartedActivity();
            assertEquals("f01", detail.getStringExtra(DetailFilmVer3.EXTRA_FILM_ID));
            assertNull(detail.getStringExtra(DetailFilmVer3.EXTRA_FILM_POSTER));
        }
        FilmAdapter grid = new FilmAdapter(page, Collections.singletonList(new Gson().fromJson(json, BigFilm.class)));
        ArrayList<String> opened = new ArrayList<>();
        // The grid reports clicks through its listener instead of starting a page; each click
        // records "id poster".
        grid.setOnClickItemFilm((id, poster) -> opened.add(id + " " + poster));
        View item = firstRow(page, grid);
        item.findViewById(R.id.thumbnail).performClick();
        item.findViewById(R.id.name).performClick();
        // A null poster prints as "null", so the two clicks give "[f01 null, f01 null]".
        assertEquals("[f01 null, f01 null]", opened.toString());
    }

    @Test
    public void unknownFilmOrUnreachableServerShowsRetryWhichLoadsAgain() throws Exception {
        // An id the server does not know leads to the retry view.
        assertEquals(View.VISIBLE, visibility(open("f99"), R.id.vProblem));

        // With the server down, loading fails the same way; after a new server starts, the retry
        // button loads the page again.
        TestSupport.stopServer(mServer);
        final DetailFilmVer3 activity = open("f01");
        assertEquals(View.VISIBLE, visibility(activity, R.id.vProblem));
        mServer = TestSupport.startServer();
        click(activity, R.id.btnTrygain);
        waitFor(() -> visibility(activity, R.id.root) == View.VISIBLE);
        assertEquals("Ánh Đèn Bến Cảng - Harbour Lights ( 2019 )", text(activity, R.id.name_film));
    }

    @Test
    public void playNeedsLoginThenOpensThePlayerWithTheExtrasItReads() throws Exception {
        DetailFilmVer3 activity = open("f06");
        // Without a login, play shows the not-logged-in dialog and starts nothing.
        click(activity, R.id.play);
        assertEquals(activity.getString(R.string.alert_not_login), latestDialogText());
        assertNull(shadowOf(activity).getNextStartedActivity());

        logIn("lannguyen", "lanpass1");
        click(activity, R.id.play);
        IntentForResult play = shadowOf(activity).getNextStartedActivityForResult();
        // The player is started for result with request code 10.
        assertEquals(10, play.requestCode);
        Intent intent = play.intent;
        assertEquals(FilmVnPlayerVer2.class.getName(), intent.getComponent().getClassName());
        assertEquals("f06", intent.getStringExtra("film_id"));
        assertEquals("River Town", intent.getStringExtra("film_title"));
        assertEquals("tv_series", intent.getStringExtra("type"));
        // A series opens with its seasons and with the recent-film notification enabled.
        assertTrue(intent.getBooleanExtra("season", false) && intent.getBooleanExtra("show_notification_recent", false));
        // The sum of the two start indexes is checked to be 0, which holds for season 0 and
        // episode 0.
        assertEquals(0, intent.getIntExtra("play_season", -1) + intent.getIntExtra("play_episode", -1));
        ArrayList<Season> seasons = intent.getParcelableArrayListExtra("episodes");
        // The seasons travel as parcelables; the first one holds three episodes.
        assertEquals(3, seasons.get(0).getContents().size());
        assertTrue(intent.getStringExtra("poster").contains("f06-cover"));

        // a film whose cover is not an object plays as well (a server answering this page alone, without comments)
        JsonObject answer = FilmApi.detailFilm(activity, "f06").toBlocking().first().getAsJsonObject();
        // Takes the real answer for f06, then sets cover to null and top and new to empty arrays.
        answer.getAsJsonObject("data").add("cover", JsonNull.INSTANCE);
        answer.getAsJsonObject("data").add("top", new JsonArray());
        answer.getAsJsonObject("data").add("new", new JsonArray());
        // From here on in this test, FilmApi talks to a server that returns just this body.
        FilmApi.setServerUrl(TestSupport.serve(answer.toString().getBytes("UTF-8")));
        DetailFilmVer3 noCover = open("f06");
        click(noCover, R.id.play);
        intent = shadowOf(noCover).getNextStartedActivityForResult().intent;
        assertEquals("River Town", intent.getStringExtra("film_title"));
        // With no cover object there is no poster extra, yet the title still arrives.
        assertNull(intent.getStringExtra("poster"));
    }

    @Test
    public void onMobileDataPlayAsksFirstUnlessTheSettingIsOff() throws Exception {
        logIn("lannguyen", "lanpass1");
        // A mobile connection makes play warn before anything starts.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        DetailFilmVer3 activity = open("f01");
        click(activity, R.id.play);
        assertEquals(activity.getString(R.string.show_warning_3g), latestDialogText());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Accepting the warning starts the player for f01.
        assertEquals("f01", shadowOf(activity).getNextStartedActivity().getStringExtra("film_id"));

        // With the warning setting off, play starts directly; the finally block restores the
        // setting because preferences outlive the test.
        FilmPreferences.getInstance().setNotifyUse3g(false);
        try {
            click(activity, R.id.play);
            assertEquals("f01", shadowOf(activity).getNextStartedActivity().getStringExtra("film_id"));
        } finally {
            FilmPreferences.getInstance().setNotifyUse3g(true);
        }
    }

    @Test
    public void trailerPlaysInlineAndBackClosesIt() throws Exception {
        DetailFilmVer3 activity = open("f06");
        click(activity, R.id.vTrailer);
        assertEquals(View.VISIBLE, visibility(activity, R.id.vVideoTrailer));
        // The trailer's VideoView is the first child of its container.
        ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) activity.findViewById(R.id.trailer_player)).getChildAt(0));
        assertTrue(video.getVideoURIString().endsWith("/media/f06-trailer-360p.mp4"));
        // The shadow does not prepare media by itself; firing the prepared listener is what starts
        // playback.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Back closes the trailer overlay and stops the video instead of leaving the page.
        activity.onBackPressed();
        assertEquals(View.GONE, visibility(activity, R.id.vVideoTrailer));
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }

    @Test
    public void bookmarkAddsToAndRemovesFromMyList() throws Exception {
        DetailFilmVer3 activity = open("f03");
        click(activity, R.id.bookmark);
        // Bookmarking asks for a login first.
        assertEquals(activity.getString(R.string.alert_not_login), latestDialogText());

        logIn("lannguyen", "lanpass1");
        // The page is opened again after the login before the bookmark is tapped.
        activity = open("f03");
        click(activity, R.id.bookmark);
        assertEquals(R.drawable.add_bookmark_active, imageOf(activity.findViewById(R.id.bookmark)));
        assertEquals(activity.getString(R.string.toast_favourited, "Quỹ Đạo Cuối Cùng"), ShadowToast.getTextOfLatestToast());
        // Advances the main looper 700 ms so work posted with a delay has run before the database,
        // the cache and the started service are checked.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        // Adding marks the favourite row ADD, puts the film in the bookmark cache and starts
        // SynService with the favourite-sync action and the film's id.
        assertEquals(ActionSyn.ADD, FilmDb.getInstance(activity).getFavourite("f03").getActionSyn());
        assertEquals("f03", Data.getInstance().getBookmarks().get(0).getId_film());
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SynService.class.getName(), sync.getComponent().getClassName());
        assertEquals("Action.SynFavorite", sync.getAction());
        assertEquals("f03", sync.getStringExtra("id"));

        click(activity, R.id.bookmark);
        assertEquals(R.drawable.add_bookmark, imageOf(activity.findViewById(R.id.bookmark)));
        assertEquals(activity.getString(R.string.toast_remove_favourited, "Quỹ Đạo Cuối Cùng"), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        // Removal keeps the favourite row, now marked DELETE, and empties the bookmark cache.
        assertEquals(ActionSyn.DELETE, FilmDb.getInstance(activity).getFavourite("f03").getActionSyn());
        assertTrue(Data.getInstance().getBookmarks().isEmpty());
    }

    @Test
    public void bellFollowsAndUnfollowsNewEpisodes() throws Exception {
        // Logged out, the bell asks for a login.
        click(open("f06"), R.id.unsubscribe);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.need_login_notification), latestDialogText());

        logIn("lannguyen", "lanpass1"); // lan follows River Town
        final DetailFilmVer3 page = open("f06");
        // The account already follows this series, so the bell starts active.
        assertEquals(R.drawable.ic_notifications_active_red_24dp, imageOf(page.findViewById(R.id.unsubscribe)));
        click(page, R.id.unsubscribe);
        // The icon flips as soon as it is clicked, while the toast waits for the server's answer.
        assertEquals(R.drawable.ic_notifications_off_white_24dp, imageOf(page.findViewById(R.id.unsubscribe)));
        waitFor(() -> page.getString(R.string.unsubscribe).equals(ShadowToast.getTextOfLatestToast()));
        click(page, R.id.unsubscribe);
        waitFor(() -> page.getString(R.string.subscribe_detail).equals(ShadowToast.getTextOfLatestToast()));
        // Each of the two toggles sends one REFRESH broadcast.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> "com.velvinia.appvn.REFRESH".equals(intent.getAction())).count());
    }

    @Test
    public void searchFromThePageShowsPastKeywordsAndOpensTheSearch() throws Exception {
        // Seeds one past keyword for the page's search to show.
        SearchHistoryDb history = new SearchHistoryDb(RuntimeEnvironment.getApplication());
        history.insertKeyword("river");
        history.close();
        DetailFilmVer3 activity = open("f01");
        click(activity, R.id.imgSearchFirst);
        assertEquals(View.VISIBLE, visibility(activity, R.id.root_search));
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals("river", list.getAdapter().getItem(0));
        // Tapping a past keyword starts SearchActivity for result with code 20 and that keyword.
        list.performItemClick(null, 0, 0);
        IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals("river", search.intent.getStringExtra(SearchActivity.EXTRA_KEYWORD));
        assertEquals(20, search.requestCode);

        EditText input = (EditText) activity.findViewById(R.id.input_search);
        input.setText("night");
        // Typing filters the past keywords shown below the input.
        assertEquals(0, list.getAdapter().getCount()); // no past keyword like it
        // The keyboard's search action starts the search with the typed text.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("night", shadowOf(activity).getNextStartedActivity().getStringExtra(SearchActivity.EXTRA_KEYWORD));
    }

    @Test
    public void theDetailHeaderListSearchesOnTheKeyboardSearchAction() throws Exception {
        DetailFilmVer3 page = open("f03");
        // The header adapter is built from the film's detail as the server sends it, with an empty
        // item list.
        FilmDetail detail = new Gson().fromJson(FilmApi.detailFilm(page, "f03").toBlocking().first().getAsJsonObject().get("data"), FilmDetail.class);
        EditText input = (EditText) firstRow(page, new DetailsFilmAdapter(page, new ArrayList<>(), detail)).findViewById(R.id.input_search);
        input.setText("night");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("night", search.getStringExtra(SearchActivity.EXTRA_KEYWORD));
    }

    // J50: EpisodeFragmentVer2 (episodes in R.id.list after its season strip) in frameEpisode

    static RecyclerView episodes(DetailFilmVer3 activity) {
        // Depends on the fragment's layout: the episode list is child 1 of its root, after the
        // season strip.
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.frameEpisode).findViewById(R.id.root)).getChildAt(1);
    }

    @Test
    public void episodesOfTheLastWatchedOrNewestSeasonPlayAfterLogin() throws Exception {
        DetailFilmVer3 loggedOut = open("f06");
        // Logged out, the newest season shows, with two episodes.
        assertEquals(2, episodes(loggedOut).getAdapter().getItemCount()); // the newest season
        // Playing an episode from the list also needs a login.
        row(episodes(loggedOut), 0).findViewById(R.id.play_layout).performClick();
        assertEquals(loggedOut.getString(R.string.alert_not_login), latestDialogText());
        assertNull(shadowOf(loggedOut).getNextStartedActivity());

        logIn("lannguyen", "lanpass1"); // lan last watched River Town season 1, episode 2
        final DetailFilmVer3 activity = open("f06");
        // After the login, the list switches to the last-watched season with three episodes once
        // the account's history arrives, hence the wait.
        waitFor(() -> episodes(activity).getAdapter().getItemCount() == 3);
        assertEquals("Episode 3", text(row(episodes(activity), 2).findViewById(R.id.name)));

        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.choose_season).findViewById(R.id.list);
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals("Phần 2", text(row(strip, 1).findViewById(R.id.title)));
        // Choosing the second season in the strip shows its two episodes.
        row(strip, 1).findViewById(R.id.imgFocus).performClick();
        assertEquals(2, episodes(activity).getAdapter().getItemCount());

        row(episodes(activity), 1).findViewById(R.id.play_layout).performClick();
        IntentForResult play = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FilmVnPlayerVer2.class.getName(), play.intent.getComponent().getClassName());
        assertEquals(10, play.requestCode);
        // Both indexes are 0-based: row 1 of the strip and row 1 of the list give season 1,
        // episode 1, which is the second episode of the second season.
        assertEquals(1, play.intent.getIntExtra("play_season", -1));
        assertEquals(1, play.intent.getIntExtra("play_episode", -1));
        // Unlike the play button, an episode row starts the player with show_notification_recent
        // set to false.
        assertFalse(play.intent.getBooleanExtra("show_notification_recent", true));
    }

    // J54-J56: rating, comments, likes and replies

    private static void touchStar(RateBar bar, int mark) {
        // Lays the bar out 500 px wide; x = 100 × mark − 50 is the middle of the mark-th 100-px
        // fifth, for example 350 for mark 4.
        bar.layout(0, 0, 500, 100);
        float x = 100 * mark - 50;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same place and time make a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 50, 0));
    }

    private static String commentAt(RecyclerView list, int position) {
        return text(row(list, position).findViewById(R.id.comment));
    }

    @Test
    public void rateOnceWithAComment() throws Exception {
        DetailFilmVer3 activity = open("f04");
        touchStar((RateBar) activity.findViewById(R.id.ratefirst), 4);
        // Logged out, touching a star asks for a login, and the dialog's positive button opens
        // LoginActivity.
        assertEquals(activity.getString(R.string.alert_login_to_rate), latestDialogText());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        logIn("lannguyen", "lanpass1");
        final DetailFilmVer3 page = open("f04");
        final RateBar rateBar = (RateBar) page.findViewById(R.id.ratefirst);
        touchStar(rateBar, 4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The rating dialog opens on the touched mark, with the label for that mark.
        assertEquals(4, ((RateBar) dialog.findViewById(R.id.ratebar)).getMark());
        assertEquals("Hay", text(dialog.findViewById(R.id.status_rate)));
        ((EditText) dialog.findViewById(R.id.comment)).setText("Made me hungry");
        dialog.findViewById(R.id.send).performClick();
        // Sending closes the dialog at once, before the server answers.
        assertFalse(dialog.isShowing());

        // Once rated, the bar stops taking clicks, and the comment appears in the list.
        waitFor(() -> !rateBar.isClickable() && comments(page).getAdapter().getItemCount() == 1);
        assertEquals(4, rateBar.getMark());
        assertEquals("Made me hungry", commentAt(comments(page), 0));
        // Fetching the detail again shows that the server kept the mark under userRated.
        assertEquals(4, FilmApi.detailFilm(page, "f04").toBlocking().first().getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("userRated").get("mark").getAsInt()); // the server has the mark
    }

    @Test
    public void commentNeedsLoginAndAtLeastThreeCharacters() throws Exception {
        DetailFilmVer3 activity = open("f06");
        click(activity, R.id.tvContentComment);
        // Commenting while logged out gives a toast rather than a dialog.
        assertEquals(activity.getString(R.string.need_login_comment), ShadowToast.getTextOfLatestToast());

        logIn("minh", "minhpass");
        final DetailFilmVer3 page = open("f06");
        click(page, R.id.tvContentComment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A comment alone opens the dialog without the rate bar.
        assertEquals(View.GONE, dialog.findViewById(R.id.ratebar).getVisibility());
        EditText input = (EditText) dialog.findViewById(R.id.comment);
        // " ok " has four characters with its spaces but two without, and the expected error shows
        // that the spaces do not count.
        input.setText(" ok ");
        dialog.findViewById(R.id.send).performClick();
        assertEquals(page.getString(R.string.error_out_of_length_comment), latestDialogText());
        // The dialog stays open so the text can be corrected.
        assertTrue(dialog.isShowing());

        input.setText("Season 2 when?");
        dialog.findViewById(R.id.send).performClick();
        // The list grows from one comment to two, with the new one first.
        waitFor(() -> comments(page).getAdapter().getItemCount() == 2);
        assertEquals(page.getString(R.string.thank_to_comment), ShadowToast.getTextOfLatestToast());
        assertEquals("Season 2 when?", commentAt(comments(page), 0));
    }

    @Test
    public void likeACommentAndReplyToIt() throws Exception {
        DetailFilmVer3 activity = open("f06");
        row(comments(activity), 0).findViewById(R.id.img_like).performClick();
        // Liking while logged out asks for a login.
        assertEquals(activity.getString(R.string.alert_not_login), latestDialogText());

        logIn("admin", "admin123");
        DetailFilmVer3 page = open("f06");
        final View comment = row(comments(page), 0);
        final TextView likes = (TextView) comment.findViewById(R.id.tvCountLike);
        // The first comment starts with one like.
        assertEquals("1", likes.getText().toString());
        comment.findViewById(R.id.img_like).performClick();
        // The count changes only after the server takes the like.
        waitFor(() -> "2".equals(likes.getText().toString()));
        assertEquals(R.drawable.like_ac, imageOf(comment.findViewById(R.id.img_like)));
        comments(page).getAdapter().notifyItemChanged(0); // the row bound again still shows the like
        assertEquals(R.drawable.like_ac, imageOf(row(comments(page), 0).findViewById(R.id.img_like)));


        final TextView replies = (TextView) comment.findViewById(R.id.tvCountComment);
        // The comment has one reply; clicking the count opens the thread.
        assertEquals(page.getString(R.string.rep_comment, "1"), replies.getText().toString());
        replies.performClick();
        View thread = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        final RecyclerView list = (RecyclerView) thread.findViewById(R.id.rc_comment);
        // Replies load asynchronously into the thread's list.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Same, season 2 is even better.", commentAt(list, 0));

        thread.findViewById(R.id.imgPost).performClick();
        // An empty reply is refused with a toast.
        assertEquals("Bạn chưa nhập bình luận !", ShadowToast.getTextOfLatestToast());
        ((EditText) thread.findViewById(R.id.edtReplyComment)).setText("Agreed!");
        thread.findViewById(R.id.imgPost).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The new reply goes to the top, and the count on the comment row becomes 2.
        assertEquals("Agreed!", commentAt(list, 0));
        assertEquals(page.getString(R.string.rep_comment, "2"), replies.getText().toString());
        assertEquals(page.getString(R.string.thank_to_comment), ShadowToast.getTextOfLatestToast());

        // a reply the server refuses (signed in on another device meanwhile) says why and is not shown
        FilmApi.login(page, "admin", "admin123").toBlocking().first();
        ((EditText) thread.findViewById(R.id.edtReplyComment)).setText("Me too!");
        thread.findViewById(R.id.imgPost).performClick();
        // The server's refusal text appears as a toast, and the list keeps its two replies.
        waitFor(() -> "Please log in".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getItemCount());
        // A fresh login stores a token the server accepts again.
        logIn("admin", "admin123");
        page = open("f03");
        // the same in the list of a film's reviews (ListView rows)
        ArrayList<Comment> reviews = new ArrayList<>(Collections.singletonList(new Gson().fromJson(FilmApi.getListComment(page, "f03", "", 10)
                .toBlocking().first().getAsJsonObject().getAsJsonObject("data").getAsJsonArray("new").get(0), Comment.class)));
        // The review list uses a ListView adapter, so getView builds the row directly.
        CommentAdapter reviewAdapter = new CommentAdapter("f03", page, R.layout.item_comment, reviews);
        ListView parent = new ListView(page);
        View review = reviewAdapter.getView(0, null, parent);
        review.findViewById(R.id.img_like).performClick();
        waitFor(() -> "1".equals(text(review.findViewById(R.id.tvCountLike))));
        // Passing the row back as convertView binds it again; the like icon stays active.
        assertEquals(R.drawable.like_ac, imageOf(reviewAdapter.getView(0, review, parent).findViewById(R.id.img_like)));

        // a like the server cannot take (unreachable) says so
        TestSupport.stopServer(mServer);
        // Cleared because no server runs from here on.
        mServer = null;
        row(comments(page), 0).findViewById(R.id.img_like).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Server đang bảo trì"));

        // so do a reply and the replies of a comment, instead of asking again and again
        thread.findViewById(R.id.imgPost).performClick();
        String noInternet = page.getString(R.string.alert_error_internet);
        waitFor(() -> noInternet.equals(ShadowToast.getTextOfLatestToast()));
        replies.performClick();
        View noReplies = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        // Opening the replies now shows the empty-thread view.
        waitFor(() -> noReplies.findViewById(R.id.rl_no_comment).getVisibility() == View.VISIBLE);
    }
}

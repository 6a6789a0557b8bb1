/*
 * Exercises the Library screen of FilmVn (its recent, favourite, followed-films and download
 * pages) against a local FilmServer, and provides static helpers that DownloadServiceTest also
 * uses. Each test starts logged out on Wi-Fi with empty recent and favourite tables, opens the
 * screen through openLibrary and finds a page by type among the library fragment's children. Rows
 * are reached through item, which lays the RecyclerView out first so that view holders exist.
 * Download rows are written to DownloadDb by task before a page opens or refreshes, and waitFor
 * and poll wait on background work and delayed posts.
 */
package com.velvinia.appvn.fragment;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.FacebookSdk;
import com.velvinia.appvn.FilmApplication;
import com.velvinia.appvn.FilmVn;
import com.velvinia.appvn.FilmVnPlayerVer2;
import com.velvinia.appvn.ListFilmNotification;
import com.velvinia.appvn.adapter.DownloadedAdapter;
import com.velvinia.appvn.bus.BusProvider;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.database.DownloadDb;
import com.velvinia.appvn.database.FilmDb;
import com.velvinia.appvn.downloadmp.DownloadService;
import com.velvinia.appvn.downloadmp.DownloadState;
import com.velvinia.appvn.model.ActionSyn;
import com.velvinia.appvn.model.DownloadTask;
import com.velvinia.appvn.model.Recent;
import com.velvinia.appvn.network.FilmApi;
import com.velvinia.appvn.service.SynService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import filmserver.FilmServer;
import vn.dradalix.R;

import static android.os.Looper.getMainLooper;
import static com.velvinia.appvn.TestSupport.startServer;
import static com.velvinia.appvn.TestSupport.stopServer;
import static com.velvinia.appvn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Library pages (Downloads included); the static helpers serve the download and sync tests. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentTest {
    /**
     * Test sizes are whole megabytes; the cards show them as, for example, 50Mb.
     */
    private static final int MB = 1024 * 1024;
    /**
     * The titles the pages show for f06 and f01.
     */
    private static final String RIVER_TOWN = "River Town - Thị Trấn Bên Sông (2022)", HARBOUR = "Harbour Lights - Ánh Đèn Bến Cảng";

    private FilmServer server;
    private Application app;
    private FilmVn activity;
    private RecyclerView list;
    private DownloadDb downloads;

    @Before
    public void setUp() throws Exception {
        // A server per test, stopped in tearDown.
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        setUpApp();
        downloads = new DownloadDb(app);
        FilmDb.getInstance(app).clearRecent(); // the instance outlives a test
        FilmDb.getInstance(app).clearFavourite();
    }

    @After
    public void tearDown() {
        // actionMode is static, so a selection left open by one test would otherwise be seen by
        // the next.
        FilmApplication.actionMode = null;
        stopServer(server);
    }

    /** Splash's SDK set-up, nobody logged in (the settings outlive a test), Wi-Fi. */
    public static void setUpApp() {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        FilmPreferences.getInstance().logout();
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    public static void setNetwork(int type) {
        // A negative type installs no active network, which the app treats as offline; any other
        // type gives a connected network of that type.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Logs "lannguyen" in and keeps the token and VIP flag as LoginActivity does. */
    public static void login(FilmServer server, boolean vip) {
        server.setVip("lannguyen", vip);
        // The token is read from data.accessToken of a real login answer. The server's VIP flag
        // and the device's copy are set to the same value so that checks on either side agree.
        FilmPreferences.getInstance().setAccessToken(FilmApi.login(RuntimeEnvironment.getApplication(), "lannguyen", "lanpass1")
                .toBlocking().first().getAsJsonObject().getAsJsonObject("data").get("accessToken").getAsString());
        FilmPreferences.getInstance().setIsVip(vip);
    }

    /** Lets the clock run (DownloadService looks at its download every 3 s) until the condition holds. */
    public static void poll(Callable<Boolean> condition) throws Exception {
        // Each try moves the main looper's clock on by 500 ms, so delayed posts can run between
        // checks of the condition.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** The next started service of that class, skipping the others. */
    public static Intent nextStart(Class<?> service) {
        Intent intent;
        do {
            // Each call takes one intent off the queue of started services, so intents of other
            // classes skipped here are gone for later calls.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !service.getName().equals(intent.getComponent().getClassName()));
        // null once no start of that class is left.
        return intent;
    }

    private static FilmVn openLibrary() {
        // setup() creates, starts and resumes the activity; showLibrary then puts the library
        // fragment in place, and idling lets its pages attach.
        FilmVn activity = Robolectric.buildActivity(FilmVn.class).setup().get();
        activity.showLibrary();
        shadowOf(getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the main screen's own requests
        return activity;
    }

    private static <T extends Fragment> T page(FilmVn activity, Class<T> type) {
        // The pages are children of the fragment tagged library, not of the activity's own
        // fragment manager.
        for (Fragment page : activity.getSupportFragmentManager().findFragmentByTag("library").getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) return type.cast(page);
        }
        // A missing page fails the test instead of returning null.
        throw new AssertionError("no page " + type);
    }

    private static View item(RecyclerView list, int position, int id) {
        // The list is measured and laid out at 1080 by 1920 before a holder is asked for, so that
        // holders exist for the rows within that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) item(list, position, id)).getText().toString();
    }

    /** Whether a download card's state button reads that label. */
    private boolean label(int position, int label) {
        // Compares the state button's text of that row with the string resource.
        return app.getString(label).equals(text(list, position, R.id.imgPauseResume));
    }

    /** Logs in as LoginActivity does, which also starts SynService "Action.SynToDevice". */
    private void loginAndSync() throws Exception {
        login(server, false);
        // The sync service copies the account's favourites and recents to the device; the wait
        // ends once f01 is stored as a favourite.
        Robolectric.buildService(SynService.class, new Intent(app, SynService.class).setAction("Action.SynToDevice"))
                .create().startCommand(0, 1);
        waitFor(() -> FilmDb.getInstance(app).isFavourite("f01"));
    }

    private RecyclerView open(Class<? extends Fragment> type, int id, int count) throws Exception {
        activity = openLibrary();
        // Waits for the page to load until its adapter holds the expected count.
        RecyclerView grid = page(activity, type).getView().findViewById(id);
        waitFor(() -> grid.getAdapter().getItemCount() == count);
        return grid;
    }

    private static void delete(RecyclerView grid, int left) {
        // Runs the delete entry of the open selection's action mode, then checks how many rows are
        // left.
        FilmApplication.actionMode.getMenu().performIdentifierAction(R.id.delete, 0);
        assertEquals(left, grid.getAdapter().getItemCount());
    }

    private static void dialogButton(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
    }

    private void task(String filmId, String episodeId, int state, int currentSize, String path) {
        // Adds the task and then sets its sizes, path and state; the total is always 100 MB and
        // every part size is 0.
        DownloadTask task = new DownloadTask();
        task.setFilmId(filmId);
        task.setEpisodeId(episodeId);
        task.setName("Film " + filmId);
        task.setSeason("S1");
        task.setEpisodeName("E1");
        downloads.addTask(task);
        downloads.updateStateAndInfo(100 * MB, currentSize, 0, 0, 0, 0, 0, 0, 0, 0, filmId, episodeId, path, state);
    }

    private File finished() throws Exception {
        // A real, empty file in the app's files folder, so that deleting the task can be seen to
        // remove it.
        File file = new File(app.getFilesDir(), "f01e1-720p.mp4");
        assertTrue(file.createNewFile());
        task("f01", "f01e1", DownloadState.COMPLETED, 100 * MB, file.getPath());
        return file;
    }

    private void openDownloads() {
        activity = openLibrary();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // Idling after tab 1 is selected lets the downloads page come up before its list is looked
        // up.
        shadowOf(getMainLooper()).idle();
        list = page(activity, AllDownloadFragment.class).getView().findViewById(R.id.recyclerview_download);
    }

    private void choose(int position, int itemId) {
        // Opens the row's settings popup, whose content is a ListView of MenuItems, and clicks the
        // entry with the given menu id.
        item(list, position, R.id.imgSetting).performClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // The index is passed as both position and id.
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) menu.performItemClick(null, i, i);
        }
    }

    private void undo() {
        // Idling first lets the snackbar appear before its action is pressed.
        shadowOf(getMainLooper()).idle();
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
    }

    @Test
    public void recentListsTheServerRecentsAndOpensDetailAndPlayer() throws Exception {
        login(server, false);
        // Logged in, the recent page lists the two recents the server has.
        RecyclerView grid = open(RecentFragment.class, R.id.grid, 2);
        assertEquals(RIVER_TOWN, text(grid, 0, R.id.name));
        item(grid, 0, R.id.thumbnail).performClick();
        // Tapping the thumbnail opens the detail page of f06.
        assertEquals("f06", shadowOf(activity).getNextStartedActivity().getStringExtra("film_id"));

        // On mobile data the 3G warning comes first; playback starts on its "continue", not on "No".
        FilmPreferences.getInstance().setNotifyUse3g(true);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        item(grid, 0, R.id.play).performClick();
        dialogButton(DialogAction.NEGATIVE);
        // "No" starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        item(grid, 0, R.id.play).performClick();
        dialogButton(DialogAction.POSITIVE);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilmVnPlayerVer2.class.getName(), play.getComponent().getClassName());
        // The player opens on the last episode watched, f06s1e2.
        assertEquals("f06s1e2", play.getStringExtra("episode_id"));
    }

    @Test
    public void recentFallsBackToTheDeviceOfflineAndSaysNothingWhenLoggedOut() throws Exception {
        // Logged out, the recent page shows its empty view.
        assertEquals(View.VISIBLE, page(openLibrary(), RecentFragment.class).getView().findViewById(R.id.no_recent).getVisibility());

        // A token is set with no network, so the page falls back to the recent saved on the
        // device.
        FilmPreferences.getInstance().setAccessToken("token");
        Recent saved = new Recent();
        saved.setId_film("f03");
        saved.setName("The Last Orbit");
        FilmDb.getInstance(app).insertRecent(saved);
        setNetwork(-1);
        assertEquals("The Last Orbit", text(open(RecentFragment.class, R.id.grid, 1), 0, R.id.name));
    }

    @Test
    public void removingRecentsFlagsThemUntilUndoAndThenSyncs() throws Exception {
        loginAndSync();
        RecyclerView grid = open(RecentFragment.class, R.id.grid, 2);
        FilmDb db = FilmDb.getInstance(app);
        // A long press starts a selection holding one item.
        item(grid, 0, R.id.thumbnail).performLongClick();
        assertEquals("1", FilmApplication.actionMode.getTitle().toString());
        delete(grid, 1);
        // Deleting hides the row but keeps it in FilmDb, flagged DELETE.
        assertEquals(ActionSyn.DELETE, db.getRecent("f06").getActionSyn());
        undo();
        assertEquals(RIVER_TOWN, text(grid, 0, R.id.name));
        // Undo puts the row back and resets its flag to NONE.
        assertEquals(ActionSyn.NONE, db.getRecent("f06").getActionSyn());

        // Long-pressing the other row's play button also starts a selection.
        item(grid, 1, R.id.play).performLongClick();
        FilmApplication.actionMode.getMenu().performIdentifierAction(R.id.delete, 0);
        assertEquals(ActionSyn.DELETE, db.getRecent("f01").getActionSyn());
        // No sync is started at the moment of the delete.
        assertNull(nextStart(SynService.class));
        // After 2.75 s of main-looper time, the delayed sync start has been sent.
        ShadowLooper.idleMainLooper(2750, TimeUnit.MILLISECONDS);
        assertEquals("Action.CheckSynFail", nextStart(SynService.class).getAction());
    }

    @Test
    public void myListShowsTheFavouritesAndRemovesWithUndo() throws Exception {
        loginAndSync();
        // After the sync, the server's three favourites are listed.
        RecyclerView grid = open(FavoriteFragment.class, R.id.grid, 3);
        assertEquals(HARBOUR, text(grid, 0, R.id.name));
        item(grid, 0, R.id.thumbnail).performClick();
        assertEquals("f01", shadowOf(activity).getNextStartedActivity().getStringExtra("film_id"));

        item(grid, 0, R.id.thumbnail).performLongClick();
        // While a selection is open, a plain tap adds to it, making 2.
        item(grid, 2, R.id.thumbnail).performClick();
        assertEquals("2", FilmApplication.actionMode.getTitle().toString());
        // Deleting two of the three leaves one.
        delete(grid, 1);
        FilmDb db = FilmDb.getInstance(app);
        // f10 was one of the deleted pair and is kept, flagged DELETE.
        assertEquals(ActionSyn.DELETE, db.getFavourite("f10").getActionSyn());
        undo();
        assertEquals(HARBOUR, text(grid, 0, R.id.name));
        assertEquals(ActionSyn.NONE, db.getFavourite("f10").getActionSyn());

        // An empty token means logged out, so a newly opened library shows the empty favourites
        // view.
        FilmPreferences.getInstance().setAccessToken("");
        assertEquals(View.VISIBLE, page(openLibrary(), FavoriteFragment.class).getView().findViewById(R.id.no_favourite).getVisibility());
    }

    /** Pulls a page's list down as the user does; the spinner must stop whether or not the list could load. */
    private static void pull(Fragment page) throws Exception {
        SwipeRefreshLayout swipe = page.getView().findViewById(R.id.swipe_refresh);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) page).onRefresh();
        // Passes only if the page clears the spinner itself, whether loading worked or failed.
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void pullingRecentOrMyListDownStopsWhenTheyCannotLoad() throws Exception {
        pull(page(openLibrary(), FavoriteFragment.class)); // logged out
        login(server, false);
        activity = openLibrary();
        waitFor(() -> ((RecyclerView) page(activity, RecentFragment.class).getView().findViewById(R.id.grid)).getAdapter().getItemCount() == 2);
        FilmApi.setServerUrl("http://127.0.0.1:1/"); // the server does not answer
        // With the server unreachable, both pages must still stop their spinners.
        pull(page(activity, RecentFragment.class));
        pull(page(activity, FavoriteFragment.class));
    }

    @Test
    public void followedFilmsUnfollowAndRefresh() throws Exception {
        login(server, false);
        // The account follows one film.
        RecyclerView grid = open(ListFilmNotification.class, R.id.recyclerview, 1);
        String token = FilmPreferences.getInstance().getAccessToken();
        FilmPreferences.getInstance().setAccessToken("");
        // With no token, the follow button asks the user to log in instead of calling the server.
        item(grid, 0, R.id.imgNotif).performClick();
        assertNotNull(ShadowDialog.getLatestDialog()); // log in first

        FilmPreferences.getInstance().setAccessToken(token);
        item(grid, 0, R.id.imgNotif).performClick();
        // With the token back, the tap unfollows and the row goes away.
        waitFor(() -> grid.getAdapter().getItemCount() == 0);
        assertEquals(app.getString(R.string.unsubscribe), ShadowToast.getTextOfLatestToast());
        // Follows f08 directly through the API; the REFRESH broadcast then makes the page reload
        // and list it.
        FilmApi.subscribe(app, "f08").toBlocking().first();
        app.sendBroadcast(new Intent("com.velvinia.appvn.REFRESH"));
        waitFor(() -> grid.getAdapter().getItemCount() == 1);

        FilmPreferences.getInstance().setAccessToken("");
        // A newly opened library with no token shows the empty view of the followed page.
        View empty = page(openLibrary(), ListFilmNotification.class).getView().findViewById(R.id.tvEmpty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void downloadsListShowsTheTasksWithLiveProgressAndOpensThem() throws Exception {
        openDownloads();
        // The downloads page shows its refresh button and starts with an empty list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgRefresh).getVisibility());
        assertEquals(View.VISIBLE, list.getRootView().findViewById(R.id.tvEmpty).getVisibility());

        finished();
        task("f03", "f03e1", DownloadState.DOWNlOADING, 50 * MB, "");
        task("f06", "f06s1e1", DownloadState.NEW, 0, "");
        // The tasks were written after the page loaded, so the refresh button has to reread them.
        activity.findViewById(R.id.imgRefresh).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getRootView().findViewById(R.id.tvEmpty).getVisibility());
        // The name joins film name, season and episode with " | ".
        assertEquals("Film f01 | S1 | E1", text(list, 0, R.id.name));
        assertTrue(label(0, R.string.download_complete));
        assertTrue(label(1, R.string.download_pause));
        // 50 * MB over 100 * MB reads 50Mb|100Mb.
        assertEquals("50Mb|100Mb", text(list, 1, R.id.size_download));
        assertTrue(label(2, R.string.download_new));

        DownloadTask progress = downloads.getTask("f03e1");
        progress.setCurrentSize(75 * MB);
        // The broadcast carries a copy of the task at 75 MB, and the card updates from it without
        // rereading the database.
        app.sendBroadcast(new Intent("vn.aphim.ACTION_UPDATE_PROGRESS_DOWNLOAD").putExtra("downloadTask", progress));
        shadowOf(getMainLooper()).idle();
        assertEquals("75Mb|100Mb", text(list, 1, R.id.size_download));

        item(list, 0, R.id.play).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilmVnPlayerVer2.class.getName(), play.getComponent().getClassName());
        assertEquals("f01e1", play.getStringExtra("episode_id"));
        // A completed task plays offline.
        assertTrue(play.getBooleanExtra("offline", false));
        // Tapping the row of a NEW task opens that film's detail page.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("f06", shadowOf(activity).getNextStartedActivity().getStringExtra("film_id"));

        LibraryFragment library = (LibraryFragment) activity.getSupportFragmentManager().findFragmentByTag("library");
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(0).select();
        library.setCurrentPageIsDownloadManager(); // a caller asks for the download manager page
        // Page 1 of the view pager is the downloads page.
        assertEquals(1, ((ViewPager) library.getView().findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void aDownloadedFilmRowOnceShowingAnEpisodeShowsNone() {
        activity = openLibrary();
        DownloadTask episode = new DownloadTask(), film = new DownloadTask();
        episode.setIsSeries(true);
        episode.setEpisodeName("Episode 2");
        // The RecentFragment only serves as the fragment the adapter is given.
        RecyclerView.Adapter adapter = new DownloadedAdapter(page(activity, RecentFragment.class), Arrays.asList(episode, film));
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder row = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        // The same holder is bound first to a series episode and then to a task with no episode;
        // the episode text must be cleared, not left as Episode 2.
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.episode)).getText().toString());
    }

    @Test
    public void theDownloadingAndDownloadedPagesOpenAndShowLargeProgress() throws Exception {
        task("f03", "f03e1", DownloadState.DOWNlOADING, 50 * MB, "");
        activity = openLibrary();
        DownloadingFragment downloading = DownloadingFragment.getInstance();
        DownloadedFragment downloaded = DownloadedFragment.getInstance();
        // Both pages are added straight to the activity, outside the library's pager.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.content, downloading).add(R.id.content, downloaded).commitNow();
        // One second of looper time lets the pages load their tasks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView tasks = downloading.getView().findViewById(R.id.list);
        waitFor(() -> tasks.getAdapter().getItemCount() == 1);
        assertTrue(downloaded.isResumed());
        DownloadTask progress = downloads.getTask("f03e1");
        progress.setCurrentSize(75 * MB);
        // This time the progress goes out on the event bus; 75 MB of 100 MB shows as 75 on the
        // bar.
        BusProvider.getInstance().post(progress);
        assertEquals(75, ((NumberProgressBar) item(tasks, 0, R.id.download_progress)).getProgress());
    }

    @Test
    public void theStateButtonResumesPausesAndStartsOnlyForVip() throws Exception {
        login(server, false);
        task("f03", "f03e1", DownloadState.PAUSED, 50 * MB, "");
        task("f06", "f06s1e1", DownloadState.NEW, 0, "");
        openDownloads();

        // Resuming the paused task flips the label at once, but the service start is delayed.
        item(list, 0, R.id.imgPauseResume).performClick();
        assertTrue(label(0, R.string.download_pause));
        assertNull(nextStart(DownloadService.class));
        // After 3 s the delayed start has been sent, with action downloading and the task in
        // items.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent resume = nextStart(DownloadService.class);
        assertEquals(DownloadService.downloading, resume.getAction());
        assertEquals("f03e1", ((DownloadTask) resume.getParcelableExtra("items")).getEpisodeId());

        // Pressing again sends pause straight away, with no delay.
        item(list, 0, R.id.imgPauseResume).performClick();
        assertEquals(DownloadService.pause, nextStart(DownloadService.class).getAction());
        assertTrue(label(0, R.string.download_download));

        // Starting a NEW task needs VIP; a user without it gets a toast.
        item(list, 1, R.id.imgPauseResume).performClick();
        waitFor(() -> app.getString(R.string.is_not_vip).equals(ShadowToast.getTextOfLatestToast()));
        login(server, true);
        item(list, 1, R.id.imgPauseResume).performClick();
        // The VIP check runs in the background, so the label changes only after its answer.
        waitFor(() -> label(1, R.string.download_pause));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // A NEW task starts with action download, unlike the resumed one's downloading.
        assertEquals(DownloadService.download, nextStart(DownloadService.class).getAction());

        // Offline, the button only shows the no-internet toast.
        setNetwork(-1);
        item(list, 1, R.id.imgPauseResume).performClick();
        assertEquals(app.getString(R.string.alert_error_internet), ShadowToast.getTextOfLatestToast());

        // Cancel asks first; after confirming, the service gets cancel and the task leaves both
        // the list and the database.
        item(list, 1, R.id.imgCancel).performClick();
        dialogButton(DialogAction.POSITIVE);
        assertEquals(DownloadService.cancel, nextStart(DownloadService.class).getAction());
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(downloads.getTask("f06s1e1"));
    }

    @Test
    public void theSettingsMenuOpensDetailsAndDeletesOneOrAll() throws Exception {
        File file = finished();
        task("f03", "f03e1", DownloadState.PAUSED, 50 * MB, "");
        openDownloads();

        // details opens the film of row 1, which is f03.
        choose(1, R.id.details);
        assertEquals("f03", shadowOf(activity).getNextStartedActivity().getStringExtra("film_id"));

        // Deleting the completed task also deletes its file.
        choose(0, R.id.delete);
        dialogButton(DialogAction.POSITIVE);
        assertFalse(file.exists());
        assertNull(downloads.getTask("f01e1"));
        assertEquals(1, list.getAdapter().getItemCount());

        // delete_all empties both the list and the database.
        choose(0, R.id.delete_all);
        dialogButton(DialogAction.POSITIVE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, downloads.getAllTask().size());
    }
}

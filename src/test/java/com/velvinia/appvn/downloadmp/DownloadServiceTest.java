/*
 * Drives DownloadService and Downloader against a local FilmServer started for each test, with the
 * app set up logged out on Wi-Fi. Tasks are queued in DownloadDb with the link that
 * FilmApi.downloadFilm returns, and Robolectric builds the service and hands it its start intent.
 * poll then runs the main looper while waiting for task rows to change state. The tests cover a
 * download started from the detail page, a pause racing a resume over one file, the queue moving
 * on only while the user is VIP, and the refusals for no login, no VIP and a broken link.
 */
package com.velvinia.appvn.downloadmp;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sun.net.httpserver.HttpServer;
import com.velvinia.appvn.DetailFilmVer3;
import com.velvinia.appvn.Splash;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.database.DownloadDb;
import com.velvinia.appvn.fragment.LibraryFragmentTest;
import com.velvinia.appvn.model.DownloadTask;
import com.velvinia.appvn.network.FilmApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import filmserver.FilmServer;
import vn.dradalix.R;

import static com.velvinia.appvn.TestSupport.startServer;
import static com.velvinia.appvn.TestSupport.stopServer;
import static com.velvinia.appvn.TestSupport.waitFor;
import static com.velvinia.appvn.fragment.LibraryFragmentTest.login;
import static com.velvinia.appvn.fragment.LibraryFragmentTest.poll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * 720 × 128 = 92,160 bytes, the length that both the finished file and the byte counter are
     * expected to reach.
     */
    private static final int FILE_SIZE = 720 * 128; // the stand-in's 720p file

    private FilmServer server;
    private Application app;
    private DownloadDb db;

    @Before
    public void setUp() throws Exception {
        // Started here and stopped in tearDown, so each test talks to its own server.
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        LibraryFragmentTest.setUpApp();
        db = new DownloadDb(app);
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /** A task as the detail page queues it, with the link the server gives. */
    private DownloadTask task(String filmId, String episodeId, int state) {
        DownloadTask task = new DownloadTask();
        task.setFilmId(filmId);
        task.setEpisodeId(episodeId);
        task.setName(filmId);
        task.setSeason("");
        task.setEpisodeName("Full");
        // The url is the first entry of data.download in the server's answer, fetched with the
        // current access token, so a login has to come before this helper.
        task.setUrl(FilmApi.downloadFilm(app, FilmPreferences.getInstance().getAccessToken(), filmId, episodeId, false, null)
                .toBlocking().first().getAsJsonObject().getAsJsonObject("data").getAsJsonArray("download").get(0)
                .getAsJsonObject().get("url").getAsString());
        task.setState(state);
        db.addTask(task);
        return task;
    }

    private ServiceController<DownloadService> start(Intent intent) {
        // startCommand(0, 1) gives no flags and start id 1, which delivers the intent to
        // onStartCommand as a first start would.
        return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    private Intent intent(String action, DownloadTask task) {
        // The service reads the task from the items extra.
        return new Intent(app, DownloadService.class).setAction(action).putExtra("items", task);
    }

    private DetailFilmVer3 detail() throws Exception {
        // Opens the detail page of f01 and waits for its loading view to go, so the download
        // button acts on a loaded film.
        DetailFilmVer3 detail = Robolectric.buildActivity(DetailFilmVer3.class,
                new Intent(app, DetailFilmVer3.class).putExtra(DetailFilmVer3.EXTRA_FILM_ID, "f01")).setup().get();
        waitFor(() -> detail.findViewById(R.id.loading).getVisibility() == View.GONE);
        return detail;
    }

    private static String dialogText() {
        // The refusals are shown as MaterialDialogs, and this reads the latest one's message.
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    @Test
    public void downloadFromTheDetailPageFetchesTheFileInTheBackground() throws Exception {
        login(server, true);
        // Opening the page starts services of its own; the loop that follows drains them, so the
        // next intent read is the one the click sends.
        DetailFilmVer3 detail = detail();
        while (shadowOf(app).getNextStartedService() != null) ;
        detail.findViewById(R.id.download_layout).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.download, start.getAction());
        // The click has already stored the task as DOWNlOADING before any service runs.
        assertEquals(DownloadState.DOWNlOADING, db.getTask("f01e1").getState());

        // An expiry of "0" means no newer value has arrived; the last poll waits until it changes.
        FilmPreferences.getInstance().setExpireDate("0");
        // The intent the click sent is handed to a real service instance.
        ServiceController<DownloadService> service = start(start);
        poll(() -> db.getTask("f01e1").getState() == DownloadState.COMPLETED);
        DownloadTask done = db.getTask("f01e1");
        // The file sits in the downloads folder, named after the episode plus the 720p quality.
        assertEquals(Splash.DIR_DOWNS + "/f01e1-720p.mp4", done.getPath());
        assertEquals(FILE_SIZE, new File(done.getPath()).length());
        assertEquals(FILE_SIZE, done.getCurrentSize());
        // The service leaves the foreground once the file is done.
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        poll(() -> !"0".equals(FilmPreferences.getInstance().getExpireDate())); // decrVip's answer kept
    }

    @Test
    public void aDownloadPausedAndResumedAtOnceCountsEachByteOnce() throws Exception {
        // a film host that answers each range 200 ms late, so the first run is still under way when the user resumes
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.setExecutor(Executors.newCachedThreadPool());
        host.createContext("/film.mp4", exchange -> {
            // Each request must carry a Range of the form bytes=from-to; find must succeed before
            // the groups are read.
            Matcher range = Pattern.compile("bytes=(\\d+)-(\\d+)").matcher(exchange.getRequestHeaders().getFirst("Range"));
            range.find();
            int from = Integer.parseInt(range.group(1)), to = Integer.parseInt(range.group(2));
            LockSupport.parkNanos(200000000L);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + FILE_SIZE);
            // Status 206 with a body of to − from + 1 zero bytes, so bytes=0-99 sends 100.
            exchange.sendResponseHeaders(206, to - from + 1);
            exchange.getResponseBody().write(new byte[to - from + 1]);
            exchange.close();
        });
        host.start();
        // Port 0 let the system choose a free port, which is read back here to build the url; the
        // file goes to the cache folder.
        Downloader downloader = DownloadManager.getInstance().createDownload(app, new DownloadTask(),
                new URL("http://127.0.0.1:" + host.getAddress().getPort() + "/film.mp4"), app.getCacheDir().getPath(), 4);
        // pause comes right before download, so the run the pause stops and the one download
        // starts can overlap.
        downloader.pause();
        downloader.download();
        waitFor(() -> downloader.getState() == DownloadState.COMPLETED);
        Thread.sleep(1000); // time for any other run over the same file to end
        // mDownloaded must equal the file size exactly; counting any range twice would push it
        // past 92,160.
        assertEquals(FILE_SIZE, downloader.mDownloaded);
        host.stop(0);
    }

    @Test
    public void aFinishedDownloadStartsTheNextQueuedTaskWhileTheUserIsVip() throws Exception {
        login(server, true);
        // The first task is handed to the service as DOWNlOADING; the other two wait as NEW.
        DownloadTask first = task("f01", "f01e1", DownloadState.DOWNlOADING);
        task("f03", "f03e1", DownloadState.NEW);
        task("f06", "f06s1e1", DownloadState.NEW);
        start(intent(DownloadService.download, first));
        // f03e1 was only queued, so its completion shows the service started it on its own after
        // the first.
        poll(() -> db.getTask("f03e1").getState() == DownloadState.COMPLETED);
        assertEquals(FILE_SIZE, new File(db.getTask("f03e1").getPath()).length());

        // The service asks about VIP 1 s after a download ends: with VIP run out, the next task waits.
        server.setVip("lannguyen", false);
        // The toast shows that the service saw the user was no longer VIP.
        poll(() -> app.getString(R.string.is_not_vip1).equals(ShadowToast.getTextOfLatestToast()));
        // The third task stays NEW because it is never started.
        assertEquals(DownloadState.NEW, db.getTask("f06s1e1").getState());
    }

    @Test
    public void downloadNeedsLoginVipAndAWorkingLink() throws Exception {
        DetailFilmVer3 detail = detail();
        detail.findViewById(R.id.download_layout).performClick();
        // Logged out, the click only brings up the login dialog.
        assertEquals(app.getString(R.string.need_login_download), dialogText());
        login(server, false);
        detail.findViewById(R.id.download_layout).performClick();
        assertEquals(app.getString(R.string.not_vip), dialogText());

        login(server, true);
        // breakLinks makes the server fail the link for f01e1, so no task is stored.
        server.breakLinks("f01e1");
        detail.findViewById(R.id.download_layout).performClick();
        waitFor(() -> app.getString(R.string.alert_download_link_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(db.getTask("f01e1"));

        // A link that stops answering: the task fails and is queued again from the start.
        DownloadTask task = task("f03", "f03e1", DownloadState.DOWNlOADING);
        // The rewritten url no longer names a file the server has.
        task.setUrl(task.getUrl().replace("f03e1", "gone"));
        ServiceController<DownloadService> service = start(intent(DownloadService.download, task));
        poll(() -> db.getTask("f03e1").getState() == DownloadState.NEW);
        // The notification title joins name, season and episode name with " / ": "f03", "" and
        // "Full" give "f03 /  / Full".
        assertEquals("f03 /  / Full", shadowOf(service.get()).getLastForegroundNotification().extras.getString("android.title"));
    }
}

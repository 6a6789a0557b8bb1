/*
 * Checks, under Robolectric, how the app reacts to connectivity broadcasts while downloads are
 * stored in the download database. Each test seeds DownloadDb rows through task. It then toggles
 * the network with setOnline, which sets the reported network type, sends CONNECTIVITY_ACTION and
 * drains the main looper so the receiver has run. The first test cuts off a partly fetched
 * download by stopping the local film server, restarts it on the same port and feeds the service
 * start the receiver asks for into the same service. The second test checks which start intent is
 * chosen for a new task and for a paused one.
 */
package com.velvinia.appvn.receiver;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.velvinia.appvn.database.DownloadDb;
import com.velvinia.appvn.downloadmp.DownloadService;
import com.velvinia.appvn.downloadmp.DownloadState;
import com.velvinia.appvn.fragment.LibraryFragmentTest;
import com.velvinia.appvn.model.DownloadTask;
import com.velvinia.appvn.service.SynService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;

import filmserver.FilmServer;

import static com.velvinia.appvn.TestSupport.startServer;
import static com.velvinia.appvn.TestSupport.stopServer;
import static com.velvinia.appvn.fragment.LibraryFragmentTest.nextStart;
import static com.velvinia.appvn.fragment.LibraryFragmentTest.poll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {
    private static final int FILE_SIZE = 720 * 128; // the stand-in's 720p file
    /**
     * A quarter of the file: 92160 / 4 = 23040 bytes, so the four part ranges end at 23039, 46079,
     * 69119 and 92159, as the first test writes them.
     */
    private static final int PART = FILE_SIZE / 4;

    private FilmServer server;
    private Application app;
    private DownloadDb db;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        db = new DownloadDb(app);
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    private void setOnline(boolean online) {
        // Offline is reported as network type -1 rather than a ConnectivityManager type.
        LibraryFragmentTest.setNetwork(online ? ConnectivityManager.TYPE_WIFI : -1);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The receiver runs on the main looper, so idling it makes the reaction visible before the
        // caller checks the started services.
        ShadowLooper.idleMainLooper();
    }

    private void task(String episodeId, int state) {
        DownloadTask task = new DownloadTask();
        // The film id is the first three characters of the episode id, so f01e1 gives f01.
        task.setFilmId(episodeId.substring(0, 3));
        task.setEpisodeId(episodeId);
        task.setUrl("http://127.0.0.1:" + server.port() + "/media/" + episodeId + "-720p.mp4");
        task.setState(state);
        db.addTask(task);
    }

    @Test
    public void aDownloadCutOffByTheNetworkGoesOnWhereItStoppedWhenItReturns() throws Exception {
        // Paused part way: part 2 partly fetched, part 3 done, parts 1 and 4 not started.
        task("f01e1", DownloadState.PAUSED);
        // The four positions 0, 23140, 69120 and 69120, against the ends 23039, 46079, 69119 and
        // 92159, put part 1 at its start, part 2 100 bytes in, part 3 one past its end and part 4
        // at its start.
        db.updateStateAndInfo(FILE_SIZE, PART, 0, PART + 100, 3 * PART, 3 * PART, PART - 1, 2 * PART - 1, 3 * PART - 1,
                FILE_SIZE - 1, "f01", "f01e1", "", DownloadState.PAUSED);
        int port = server.port();
        // With the server down, the resumed fetch fails, so the task reaches ERROR.
        server.stop();
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, new Intent(app,
                DownloadService.class).setAction(DownloadService.downloading).putExtra("items", db.getTask("f01e1")))
                .create().startCommand(0, 1);
        poll(() -> db.getTask("f01e1").getState() == DownloadState.ERROR);
        // The failed attempt must leave part 2 at 23140, the position the resume continues from.
        assertEquals(PART + 100, db.getTask("f01e1").getCurrentPartSize2());

        setOnline(false);
        // While offline, the receiver must start no service.
        assertNull(shadowOf(app).getNextStartedService());
        // The same port keeps the task's stored URL valid, and the field is reassigned so tearDown
        // stops the new server.
        server = FilmServer.start(port);
        setOnline(true);
        assertEquals("Action.CheckSynFail", nextStart(SynService.class).getAction());
        Intent resume = nextStart(DownloadService.class);
        // For the task now in ERROR, the receiver asks for the downloading action, the one that
        // resumes a stored download.
        assertEquals(DownloadService.downloading, resume.getAction());
        // The receiver only requests the start, so the test hands that intent to the service it
        // already created.
        service.withIntent(resume).startCommand(0, 2);
        poll(() -> db.getTask("f01e1").getState() == DownloadState.COMPLETED);
        File file = new File(db.getTask("f01e1").getPath());
        // The file length and the stored size must both reach the full 92160 bytes.
        assertEquals(FILE_SIZE, file.length());
        assertEquals(FILE_SIZE, db.getTask("f01e1").getCurrentSize());
        byte[] header = new byte[8];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.readFully(header);
        }
        // In an MP4 file, bytes 4 to 7 hold the ftyp box type, so this shows that part 1, fetched
        // only after the resume, landed at the start of the file.
        assertEquals("ftyp", new String(header, 4, 4, "US-ASCII"));
    }

    @Test
    public void theReturningNetworkStartsTheFirstUnfinishedTask() {
        // The completed task must be skipped, so the NEW task f03e1 is started with the download
        // action and carried in the items extra.
        task("f01e1", DownloadState.COMPLETED);
        task("f03e1", DownloadState.NEW);
        setOnline(true);
        Intent start = nextStart(DownloadService.class);
        assertEquals(DownloadService.download, start.getAction());
        assertEquals("f03e1", ((DownloadTask) start.getParcelableExtra("items")).getEpisodeId());

        // Once that task is PAUSED, the next broadcast asks for the downloading action instead.
        db.changeTaskState(DownloadState.PAUSED, "f03e1");
        setOnline(true);
        assertEquals(DownloadService.downloading, nextStart(DownloadService.class).getAction());
    }
}

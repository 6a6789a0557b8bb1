/*
 * Tests casting from the film player to a TV. TvRenderer runs a renderer named "Living room TV" on
 * loopback, DeviceSearch is pointed at its search address, and the player helpers come from
 * FilmVnPlayerVer2Test. playAndCast plays f06's first episode for 30 s and taps the cast button.
 * The tests then pick the TV, resume the session from the main screen and stop it. They also fall
 * back to the cast tutorial when nothing answers or a device never sends its description, and keep
 * the film on the phone when the TV stops answering. The chosen device in
 * FilmApplication.dmrDeviceItem and the cast saved in CastDb outlive a test, so setUp clears both.
 */
package com.velvinia.appvn;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import com.velvinia.appvn.database.CastDb;
import com.velvinia.appvn.model.RecentOff;
import com.velvinia.appvn.util_dlna.dmp.DeviceSearch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import filmserver.FilmServer;
import tvrenderer.TvRenderer;
import vn.dradalix.R;

import static com.velvinia.appvn.FilmVnPlayerVer2Test.click;
import static com.velvinia.appvn.FilmVnPlayerVer2Test.clickRow;
import static com.velvinia.appvn.FilmVnPlayerVer2Test.dialog;
import static com.velvinia.appvn.FilmVnPlayerVer2Test.idleFor;
import static com.velvinia.appvn.FilmVnPlayerVer2Test.detail;
import static com.velvinia.appvn.FilmVnPlayerVer2Test.launch;
import static com.velvinia.appvn.FilmVnPlayerVer2Test.media;
import static com.velvinia.appvn.FilmVnPlayerVer2Test.open;
import static com.velvinia.appvn.FilmVnPlayerVer2Test.player;
import static com.velvinia.appvn.FilmVnPlayerVer2Test.playFromDetail;
import static com.velvinia.appvn.FilmVnPlayerVer2Test.shown;
import static com.velvinia.appvn.FilmVnPlayerVer2Test.waitPlaying;
import static com.velvinia.appvn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CastTest {
    private FilmServer server;
    private TvRenderer tv;

    @Before
    public void setUp() throws Exception {
        // Starts the film server with the player tests' shared set-up; tearDown stops it through
        // the same class.
        server = FilmVnPlayerVer2Test.start();
        // The renderer's name is what the chosen device later prints as.
        tv = TvRenderer.start("Living room TV");
        // Discovery is sent to this renderer, so it is the only device found.
        DeviceSearch.setSearchAddress(tv.searchAddress());
        FilmApplication.dmrDeviceItem = null;
        new CastDb(RuntimeEnvironment.getApplication()).deleteCast();
    }

    @After
    public void tearDown() {
        // Clears the address set for the test before the renderer goes away.
        DeviceSearch.setSearchAddress(null);
        tv.stop();
        FilmVnPlayerVer2Test.stop(server);
    }

    /** Plays River Town's first episode for 30 s, then taps the cast button. */
    private FilmVnPlayerVer2 playAndCast() throws Exception {
        // Season index 0 and episode index 0 select the first episode of f06.
        FilmVnPlayerVer2 activity = playFromDetail("f06", 0, 0);
        waitPlaying(media(server, "f06s1e1", "720p"));
        // Moves playback 30000 ms on, the position the TV is expected to start from.
        idleFor(30000);
        click(activity, R.id.cast);
        return activity;
    }

    private static RecyclerView deviceList() throws Exception {
        // The device list is the RecyclerView custom view of the dialog that the cast button opens
        // once the search has answers.
        waitFor(() -> dialog() != null && dialog().isShowing() && dialog().getCustomView() instanceof RecyclerView);
        return (RecyclerView) dialog().getCustomView();
    }

    @Test
    public void castsToTheTvAndTheMainScreenResumesTheSession() throws Exception {
        FilmVnPlayerVer2 activity = playAndCast();
        RecyclerView devices = deviceList();
        // Only the one renderer answers, so the list has one row.
        assertEquals(1, devices.getAdapter().getItemCount());
        clickRow(devices, 0);
        waitFor(() -> shown(activity, R.id.vCast));
        assertEquals("PLAYING", tv.getState());
        assertEquals(media(server, "f06s1e1", "720p"), tv.getUri());
        // The TV starts at the phone's 30000 ms position.
        assertEquals(30000, tv.getPosition());
        assertEquals("Living room TV", FilmApplication.dmrDeviceItem.toString());
        // While the TV plays, the phone's player is paused.
        assertFalse(shadowOf(player()).isReallyPlaying());
        RecentOff cast = new CastDb(activity).getCast();
        assertEquals("f06s1e1", cast.getId_episode());
        // The saved position is checked as at least 30000 ms, since playback may have moved on a
        // little before it was stored.
        assertTrue(cast.getStrCurrentDuration() >= 30000);
        activity.finish();

        // the main screen's cast button opens the session again
        FilmVn main = launch(FilmVn.class, new Intent(RuntimeEnvironment.getApplication(), FilmVn.class));
        // While a cast is saved, the film page shows the cast button too.
        assertTrue(shown(detail("f06"), R.id.fabCast));
        click(main, R.id.fabCast);
        // open(main) takes the player that the main screen started.
        FilmVnPlayerVer2 resumed = open(main);
        assertTrue(shown(resumed, R.id.vCast));
        waitFor(() -> "River Town - Season 1 - Episode 1".equals(FilmVnPlayerVer2Test.text(resumed, R.id.title)));
        assertEquals(media(server, "f06s1e1", "720p"), tv.getUri());
        // The progress bar's range is set from the film's duration once the session is restored
        // from the saved cast.
        waitFor(() -> ((SeekBar) resumed.findViewById(R.id.progress)).getMax() == FilmVnPlayerVer2Test.DURATION);
        assertFalse(shadowOf(player()).isReallyPlaying());

        // stopping the cast brings the film back to the phone where the TV was
        click(resumed, R.id.vTurnoff);
        // Stopping the cast stops the TV and starts the same media on the phone, at the TV's
        // position or later.
        waitFor(() -> "STOPPED".equals(tv.getState()));
        waitPlaying(media(server, "f06s1e1", "720p"));
        waitFor(() -> player().getCurrentPosition() >= 30000);
        assertFalse(shown(resumed, R.id.vCast));
        // Ending the cast deletes the saved cast, so neither the main screen nor the film page
        // shows the cast button afterwards.
        assertNull(new CastDb(resumed).getCast());
        assertFalse(shown(launch(FilmVn.class, new Intent(RuntimeEnvironment.getApplication(), FilmVn.class)), R.id.fabCast));
        assertFalse(shown(detail("f06"), R.id.fabCast));
    }

    @Test
    public void withoutATvTheTutorialKeepsLookingAndItsChoiceIsCastTo() throws Exception {
        // Binds a loopback socket only to get a free port and then closes it, so the search goes
        // to a port nobody listens on and no device answers.
        DatagramSocket nobody = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        DeviceSearch.setSearchAddress((InetSocketAddress) nobody.getLocalSocketAddress());
        nobody.close();
        FilmVnPlayerVer2 activity = playAndCast();
        // A one-element array lets the lambda keep the match, as locals captured by a lambda must
        // be effectively final.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            // Each call takes the next started activity off the queue, so other activities are
            // skipped until the tutorial appears.
            if (next != null && TutorialCastActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        ShadowActivity.IntentForResult tutorialIntent = started[0];

        // Points the search at the renderer before the tutorial starts, since the tutorial
        // searches again on its own.
        DeviceSearch.setSearchAddress(tv.searchAddress()); // the TV is switched on
        TutorialCastActivity tutorial = launch(TutorialCastActivity.class, tutorialIntent.intent);
        RecyclerView devices = (RecyclerView) tutorial.findViewById(R.id.list);
        waitFor(() -> devices.getAdapter().getItemCount() == 1);
        clickRow(devices, 0);
        assertTrue(tutorial.isFinishing());
        // Choosing a device finishes the tutorial with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());

        // Hands the tutorial's result to the player, which then casts to the device picked there.
        shadowOf(activity).receiveResult(tutorialIntent.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> "PLAYING".equals(tv.getState()));
        assertEquals(media(server, "f06s1e1", "720p"), tv.getUri());
    }

    @Test
    public void aDeviceThatNeverSendsItsDescriptionDoesNotHoldTheSearch() throws Exception {
        // A backlog of 1 lets the system accept the connection while nothing ever reads it or
        // answers.
        ServerSocket mute = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()); // takes the request, never answers
        DatagramSocket device = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        // Acts as a device: waits for one search datagram and answers as a media renderer whose
        // description lives at the mute server.
        new Thread(() -> {
            try {
                DatagramPacket search = new DatagramPacket(new byte[2048], 2048);
                // Blocks until the search arrives; closing the socket at the end of the test makes
                // it throw and ends the thread.
                device.receive(search);
                byte[] answer = ("HTTP/1.1 200 OK\r\nST: urn:schemas-upnp-org:device:MediaRenderer:1\r\nLOCATION: "
                        + "http://127.0.0.1:" + mute.getLocalPort() + "/description.xml\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                device.send(new DatagramPacket(answer, answer.length, search.getSocketAddress()));
            } catch (IOException e) {
                // closed
            }
        }).start();
        DeviceSearch.setSearchAddress((InetSocketAddress) device.getLocalSocketAddress());
        FilmVnPlayerVer2 activity = playAndCast();
        // The test passes only if the search gives up on the unanswered description request and
        // moves on to the tutorial.
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            return next != null && TutorialCastActivity.class.getName().equals(next.intent.getComponent().getClassName());
        });
        device.close();
        mute.close();
    }

    @Test
    public void aTvThatStopsAnsweringLeavesTheFilmOnThePhone() throws Exception {
        FilmVnPlayerVer2 activity = playAndCast();
        RecyclerView devices = deviceList();
        // The TV disappears after it was listed and before it is chosen.
        tv.stop();
        clickRow(devices, 0);
        waitFor(() -> activity.getString(R.string.cast_error).equals(ShadowToast.getTextOfLatestToast()));
        waitPlaying(media(server, "f06s1e1", "720p"));
        assertFalse(shown(activity, R.id.vCast));
        // After the failure the film plays on the phone again and no cast is kept.
        assertNull(new CastDb(activity).getCast());
    }
}

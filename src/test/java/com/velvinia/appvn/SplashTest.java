/*
 * Runs the Splash activity under Robolectric against the film server that setUp gets from
 * AppStart.prepare. It checks four start paths: the hand-off to FilmVn, a maintenance notice that
 * holds the app, a stored token whose account then signs in elsewhere, and a destroyed splash that
 * checks the session no more. Remote values are set with FirebaseRemoteConfig.publish before the
 * activity is built. Background answers are awaited with idle and TestSupport.waitFor, which run
 * the main looper between polls.
 */
package com.velvinia.appvn;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velvinia.appvn.commons.FilmPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import filmserver.FilmServer;

import static com.velvinia.appvn.AppStart.idle;
import static com.velvinia.appvn.TestSupport.tokenOf;
import static com.velvinia.appvn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private FilmServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer = AppStart.prepare();
        mApp = RuntimeEnvironment.getApplication();
        AppStart.sign(mApp);
    }

    @After
    public void tearDown() {
        // Both maintenance keys are reset to null after every test, so a notice published by one
        // test is not read by the splash of the next.
        FirebaseRemoteConfig.publish("maintain", null);
        FirebaseRemoteConfig.publish("maintain_content", null);
        TestSupport.stopServer(mServer);
    }

    @Test
    public void remoteConfigIsReadThenTheMainScreenOpens() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // setup has run create through resume and nothing has been started yet; the hand-off
        // happens only once idle runs the work posted to the main looper.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(FilmVn.class.getName(), main.getComponent().getClassName());
        assertEquals("0", main.getStringExtra("default_screen"));
        // The defaults passed here differ from the expected values (-1 against 0, then 0 against
        // -1), so both asserts prove that the splash put update_build and type into the intent.
        assertEquals(0, main.getIntExtra("update_build", -1));
        assertEquals(-1, main.getIntExtra("type", 0));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void maintenanceLocksTheAppBehindANotice() {
        FirebaseRemoteConfig.publish("maintain", "true");
        FirebaseRemoteConfig.publish("maintain_content", "Back at 22:00");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        idle();
        MaterialDialog notice = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Back at 22:00", notice.getContentView().getText().toString());
        // While the notice shows, no screen is started and the splash stays open; only the
        // positive button finishes it.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        notice.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedTokenLoadsTheUserAndASignInElsewhereLogsOutWithinFifteenMinutes() throws Exception {
        FilmPreferences.getInstance().setIsNewTypeLogin(true); // not the first start since sign-in changed
        // tokenOf signs in at the server, so the splash starts with a token that the server still
        // treats as current.
        FilmPreferences.getInstance().setAccessToken(tokenOf("lannguyen", "lanpass1"));
        Robolectric.buildActivity(Splash.class).setup();
        // The full name arrives from the server on a background thread, so it is polled for rather
        // than read after a single idle.
        waitFor(() -> "Lan Nguyen".equals(FilmPreferences.getInstance().getFullName()));
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        tokenOf("lannguyen", "lanpass1"); // the same account signs in on another device
        // idleFor moves the main looper's clock on by 15 minutes and runs every task due in that
        // span, which the test expects to include a fresh session check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()
                .startsWith("Tài khoản của bạn đang đăng nhập trên thiết bị khác"));
        // Logging out empties the stored token and name, and the last broadcast sent is LOG_OUT1.
        assertEquals("", FilmPreferences.getInstance().getAccessToken());
        assertEquals("", FilmPreferences.getInstance().getFullName());
        assertEquals("LOG_OUT1", shadowOf(mApp).getBroadcastIntents().get(shadowOf(mApp).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void onceClosedTheSplashChecksNoMore() throws Exception {
        FilmPreferences.getInstance().setIsNewTypeLogin(true);
        String token = tokenOf("lannguyen", "lanpass1");
        FilmPreferences.getInstance().setAccessToken(token);
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        waitFor(() -> "Lan Nguyen".equals(FilmPreferences.getInstance().getFullName()));
        idle();
        assertTrue(splash.get().isFinishing()); // the main screen took over
        // Destroying the splash must end its checks: the same takeover and 15 minutes below must
        // leave the token as it was and show no dialog.
        splash.pause().stop().destroy();

        tokenOf("lannguyen", "lanpass1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        Thread.sleep(1000); // time for a check the closed screen would still make
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(token, FilmPreferences.getInstance().getAccessToken());
    }
}

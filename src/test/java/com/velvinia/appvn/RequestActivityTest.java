/*
 * Checks the film request form against a local server. Both title and content must be filled
 * before anything is sent. A request that is sent shows the done view and closes the screen after
 * a delay, while one that fails leaves the form ready to submit again. Tests fill the fields,
 * submit through click, and wait for the view that appears once the server's answer has been
 * handled.
 */
package com.velvinia.appvn;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import filmserver.FilmServer;
import vn.dradalix.R;

import static com.velvinia.appvn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestActivityTest {

    private FilmServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(mServer);
    }

    /** ButterKnife's debouncer lets the next click through once the main looper has run. */
    private static void click(View view) {
        try {
            view.performClick();
        } finally {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void emptyFieldsAreRefusedThenTheRequestIsSent() throws Exception {
        RequestActivity activity = Robolectric.buildActivity(RequestActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.title)).setText("The Long Night");
        // With only the title filled, submitting shows the error dialog and sends nothing.
        click(activity.findViewById(R.id.submit));
        assertEquals(activity.getString(R.string.alert_error_submit_request),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());

        ((EditText) activity.findViewById(R.id.content)).setText("Please add the 2019 series with subtitles.");
        click(activity.findViewById(R.id.submit));
        // The done view becomes visible only after the server accepts the request.
        waitFor(() -> activity.findViewById(R.id.done).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        // The screen stays open at first and closes only after the looper clock has advanced one
        // second.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRequestThatCannotBeSentCanBeSentAgain() throws Exception {
        RequestActivity activity = Robolectric.buildActivity(RequestActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.title)).setText("The Long Night");
        ((EditText) activity.findViewById(R.id.content)).setText("Please add the 2019 series with subtitles.");
        // Stopping the server before submitting makes the request fail, and nulling the field
        // keeps tearDown from stopping it again.
        mServer.stop(); // the film server cannot be reached
        mServer = null;
        click(activity.findViewById(R.id.submit));
        // The submit label reappears and the progress view is hidden, so the request can be sent
        // again from the same form.
        waitFor(() -> activity.findViewById(R.id.text_submit).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.alert_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertFalse(activity.isFinishing());
    }
}

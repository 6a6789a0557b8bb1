/*
 * Drives LoginActivity under Robolectric against a local FilmServer that each test starts and
 * stops. Setup clears the stored login and builds a fresh activity. Tests fill in the fields,
 * press buttons through click, and then wait for the dialog, toast, started activity, service or
 * broadcast that shows the outcome. Covered here are password login and what it leaves behind,
 * client-side length checks, server refusals of Facebook and Google tokens, the Google account
 * picker and consent flow, and failures from a denied permission or an unreachable server.
 * Forgot-password and sign-up navigation are covered too.
 */
package com.velvinia.appvn;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.parse.ParseInstallation;
import com.squareup.otto.Subscribe;
import com.velvinia.appvn.bus.Action;
import com.velvinia.appvn.bus.BusProvider;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.service.SynService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import filmserver.FilmServer;
import vn.dradalix.R;

import static com.velvinia.appvn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * A test that stops the server itself sets this to null, so tearDown then passes null to
     * stopServer.
     */
    private FilmServer mServer;
    private Application mApp;
    private LoginActivity mLogin;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        mApp = RuntimeEnvironment.getApplication();
        // Only the network-state permission is granted for every test; GET_ACCOUNTS is granted
        // only where a test needs it, so elsewhere the Google button takes the denied path.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // The AccessTokens built below read FacebookSdk.getApplicationId(), which depends on this
        // initialisation.
        FacebookSdk.sdkInitialize(mApp); // Splash does this at start
        // FilmPreferences is a process-wide instance, so without this a token saved by one test
        // would still be there in the next.
        FilmPreferences.getInstance().logout();
        mLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(mServer);
    }

    private void type(String user, String password) {
        ((EditText) mLogin.findViewById(R.id.username)).setText(user);
        ((EditText) mLogin.findViewById(R.id.password)).setText(password);
    }

    /** ButterKnife's debouncer lets the next click through once the main looper has run. */
    private static void click(View view) {
        try {
            // finally idles the main looper even if the click throws, so posted main-thread work
            // never carries over to the next step.
            view.performClick();
        } finally {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String dialogText() {
        // Assumes the latest dialog is a MaterialDialog with a content view; the length and server
        // messages all appear there.
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    @Test
    public void logInWithUserNameAndPassword() throws Exception {
        final List<Action> posted = new ArrayList<>();
        // Otto delivers only to public @Subscribe methods, so this anonymous listener collects
        // every Action posted while it is registered.
        Object listener = new Object() {
            @Subscribe
            public void onAction(Action action) {
                posted.add(action);
            }
        };
        // Registering before the click means the LOG_IN event cannot be posted before anyone
        // listens.
        BusProvider.getInstance().register(listener);
        type("minh", "minhpass");
        click(mLogin.findViewById(R.id.login));
        waitFor(() -> mLogin.isFinishing());
        // Unregistering here stops the listener from collecting events posted by later tests.
        BusProvider.getInstance().unregister(listener);

        // The full name and the "u3" user id come from the server's answer for user "minh".
        assertEquals("Minh Tran", FilmPreferences.getInstance().getFullName());
        assertEquals(Collections.singletonList("u3"), ParseInstallation.getCurrentInstallation().getList("user_id"));
        Intent sync = shadowOf(mApp).getNextStartedService();
        // Other services can be started before the sync; the loop skips them, and intents without
        // a component, until one targets SynService.
        while (sync.getComponent() == null || !sync.getComponent().getClassName().equals(SynService.class.getName())) {
            sync = shadowOf(mApp).getNextStartedService();
        }
        assertEquals("Action.SynToDevice", sync.getAction());
        assertEquals("LOG_IN", shadowOf(mApp).getBroadcastIntents().get(0).getAction());
        // Exactly one event is posted, and it is LOG_IN.
        assertEquals(Collections.singletonList(Action.LOG_IN), posted);
    }

    @Test
    public void lengthRulesAndWrongPassword() throws Exception {
        // "abc" (3 characters) fails the user-name length check while "minhpass" (8) is long
        // enough. The dialog is read right after the click, so the check runs before any network
        // call.
        type("abc", "minhpass");
        click(mLogin.findViewById(R.id.login));
        assertEquals(mLogin.getString(R.string.error_min_length), dialogText());

        // "minh" (4 characters) now passes, and the 5-character password "12345" is rejected.
        type("minh", "12345");
        click(mLogin.findViewById(R.id.login));
        assertEquals(mLogin.getString(R.string.error_password), dialogText());

        type("minh", "wrongpass");
        click(mLogin.findViewById(R.id.login));
        // The server's own message is shown word for word, and no token is saved.
        waitFor(() -> "Wrong user name or password".equals(dialogText()));
        assertTrue(FilmPreferences.getInstance().getAccessToken().isEmpty());
    }

    @Test
    public void facebookTokenIsRefusedByTheFilmServer() throws Exception {
        click(mLogin.findViewById(R.id.login_facebook));
        // The Facebook button starts FacebookActivity for a result.
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(mLogin).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Facebook answers with a token of its own; the film server cannot verify it and the screen says so.
        AccessToken token = new AccessToken("facebook-token", FacebookSdk.getApplicationId(), "fb-user",
                null, null, null, null, null, null);
        AccessToken.setCurrentAccessToken(token);
        mLogin.onSuccess(new LoginResult(token, Collections.<String>emptySet(), Collections.<String>emptySet()));
        waitFor(() -> "This server cannot verify Facebook sign-in".equals(dialogText()));
        assertTrue(FilmPreferences.getInstance().getAccessToken().isEmpty());
    }

    @Test
    public void googleAccountTokenIsRefusedByTheFilmServer() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        click(mLogin.findViewById(R.id.login_google));
        // With the permission granted but no account on the device, the button only shows this
        // toast.
        waitFor(() -> mLogin.getString(R.string.no_acc_google_on_device).equals(ShadowToast.getTextOfLatestToast()));

        signInWithTheGoogleAccountOnTheDevice();
        waitFor(() -> "This server cannot verify Google sign-in".equals(dialogText()));
    }

    /** Adds a Google account with a token to the device, taps Google sign-in and picks that account. */
    private void signInWithTheGoogleAccountOnTheDevice() throws Exception {
        Account account = new Account("minh@gmail.example", "com.google");
        shadowOf(AccountManager.get(mApp)).addAccount(account);
        // The token is stored under the two-scope type, so picking the account returns it without
        // asking the user.
        AccountManager.get(mApp).setAuthToken(account, "oauth2:https://www.googleapis.com/auth/userinfo.email"
                + " https://www.googleapis.com/auth/userinfo.profile", "google-token");
        click(mLogin.findViewById(R.id.login_google));
        pickTheGoogleAccount();
    }

    private static void pickTheGoogleAccount() throws Exception {
        // The chooser can appear after the click returns, so the test waits until it is showing
        // and its list exists.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView accounts = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        // The device holds exactly one account, so the list has one row, and position 0 picks it.
        assertEquals(1, accounts.getAdapter().getCount());
        accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
    }

    @Test
    public void googleSignInGoesOnAfterTheUserConsentsAndStopsWhenRefused() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        Account account = new Account("minh@gmail.example", "com.google");
        shadowOf(AccountManager.get(mApp)).addAccount(account);
        // With an authenticator but no token, picking the account makes the activity start a
        // consent screen for a result.
        shadowOf(AccountManager.get(mApp)).addAuthenticator("com.google"); // no token yet: the user is asked first
        shadowOf(mLogin).receiveResult(askConsent(), Activity.RESULT_CANCELED, null);
        // A cancelled consent ends the flow with no dialog left open.
        assertFalse(dialogShown());

        Intent consent = askConsent();
        // The token is in place before consent returns OK, so the retried lookup finds it, and the
        // picker is shown again.
        AccountManager.get(mApp).setAuthToken(account, "oauth2:https://www.googleapis.com/auth/userinfo.email"
                + " https://www.googleapis.com/auth/userinfo.profile", "google-token");
        shadowOf(mLogin).receiveResult(consent, Activity.RESULT_OK, new Intent());
        pickTheGoogleAccount();
        waitFor(() -> "This server cannot verify Google sign-in".equals(dialogText()));
    }

    private Intent askConsent() throws Exception {
        click(mLogin.findViewById(R.id.login_google));
        pickTheGoogleAccount();
        // Waits for the consent screen to be started and returns its intent, so the test can
        // answer it with either result.
        waitFor(() -> shadowOf(mLogin).peekNextStartedActivityForResult() != null);
        return shadowOf(mLogin).getNextStartedActivityForResult().intent;
    }

    /**
     * Counts only dialogs still showing, so a progress dialog that was opened and then dismissed
     * does not count.
     */
    private static boolean dialogShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) return true;
        }
        return false;
    }

    @Test
    public void failuresTakeDownTheProgressAndSaySo() throws Exception {
        click(mLogin.findViewById(R.id.login_google)); // the accounts permission is denied
        // The permission request goes through the fragment tagged "RxPermissions", and the denial
        // is delivered straight to it.
        Fragment ask = mLogin.getFragmentManager().findFragmentByTag("RxPermissions");
        ask.onRequestPermissionsResult(42, new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(mLogin.getString(R.string.toast_error_get_accs_google), ShadowToast.getTextOfLatestToast());
        // A denied permission gives the error toast and leaves no progress dialog up.
        assertFalse(dialogShown());

        mServer.stop(); // the film server cannot be reached
        // Stopped here and set to null so tearDown does not stop it a second time.
        mServer = null;
        type("minh", "minhpass");
        click(mLogin.findViewById(R.id.login));
        waitFor(() -> !dialogShown() && mLogin.getString(R.string.login_error).equals(ShadowToast.getTextOfLatestToast()));

        // Clearing the toasts keeps the next wait from matching the earlier login_error toast,
        // which has the same text.
        ShadowToast.reset();
        click(mLogin.findViewById(R.id.login_facebook));
        AccessToken token = new AccessToken("facebook-token", FacebookSdk.getApplicationId(), "fb-user",
                null, null, null, null, null, null);
        AccessToken.setCurrentAccessToken(token);
        mLogin.onSuccess(new LoginResult(token, Collections.<String>emptySet(), Collections.<String>emptySet()));
        // Each of the three sign-in ways must take down its progress dialog and show login_error
        // when the server cannot be reached.
        waitFor(() -> !dialogShown() && mLogin.getString(R.string.login_error).equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        shadowOf(mApp).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        signInWithTheGoogleAccountOnTheDevice();
        waitFor(() -> !dialogShown() && mLogin.getString(R.string.login_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgotPasswordFillsInThePhoneAndSignUpLeavesTheScreen() {
        click(mLogin.findViewById(R.id.forgot_pass));
        ShadowActivity.IntentForResult forgot = shadowOf(mLogin).getNextStartedActivityForResult();
        assertEquals(ForgotPassActivity.class.getName(), forgot.intent.getComponent().getClassName());
        // Forgot-password is started for a result and told it came from "login".
        assertEquals("login", forgot.intent.getStringExtra("from"));
        shadowOf(mLogin).receiveResult(forgot.intent, Activity.RESULT_OK, new Intent().putExtra("phoneback", "0901000003"));
        // The "phoneback" extra of an OK result is copied into the user-name field.
        assertEquals("0901000003", ((EditText) mLogin.findViewById(R.id.username)).getText().toString());

        click(mLogin.findViewById(R.id.singup));
        assertEquals(SignUpActivity.class.getName(), shadowOf(mLogin).getNextStartedActivity().getComponent().getClassName());
        // Sign-up is started as a plain activity, and the login screen finishes.
        assertTrue(mLogin.isFinishing());
    }
}

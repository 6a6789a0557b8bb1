/*
 * Exercises the account section of the main screen, the fragment tagged "more", for a signed-out
 * user, a normal user, a user who renews to VIP and an admin. setUp starts a local film server,
 * grants the network permissions, starts the Facebook SDK and AccountKit, and logs out so every
 * test begins signed out. Tests that need a user sign in through the real LoginActivity with
 * logIn. showMoreTab then builds FilmVn on that tab and stores the fragment's root view in mView,
 * which text, shown and the clicks use, so it must run before them. Screens that get started are
 * read back one per click from the activity's started-intent queue.
 */
package com.velvinia.appvn;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookSdk;
import com.facebook.accountkit.internal.AccountKitInitProvider;
import com.parse.ParseInstallation;
import com.velvinia.appvn.comment_manager.CommentListActivity;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.fragment.LibraryFragment;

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

import filmserver.FilmServer;
import vn.dradalix.R;

import static com.velvinia.appvn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private FilmServer mServer;
    private Application mApp;
    /**
     * The main screen built by showMoreTab. Intents started from the fragment are recorded on this
     * activity.
     */
    private FilmVn mActivity;
    /**
     * Root view of the "more" fragment. Every view lookup in the tests goes through it.
     */
    private View mView;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        mApp = RuntimeEnvironment.getApplication();
        // Granting these permissions makes permission checks report them as granted under
        // Robolectric.
        shadowOf(mApp).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        FacebookSdk.sdkInitialize(mApp); // Splash does this at start
        // On a device the manifest's AccountKitInitProvider starts AccountKit; Robolectric installs no providers.
        Robolectric.setupContentProvider(AccountKitInitProvider.class, "vn.dradalix.AccountKitInitialization");
        // Clears any user the preferences still hold, so no test inherits a login from another.
        FilmPreferences.getInstance().logout();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(mServer);
    }

    /** ButterKnife's debouncer lets the next click through once the main looper has run. */
    private static void click(View view) {
        // The finally block idles the looper even if the click throws, so later clicks are not
        // held back by the debouncer.
        try {
            view.performClick();
        } finally {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Drives the real login form against the server. The screen finishes only after a successful
     * login, so waiting for isFinishing means the user is stored.
     */
    private static void logIn(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        click(login.findViewById(R.id.login));
        waitFor(login::isFinishing);
    }

    /** The main screen opened on its More tab (Remote Config default_screen 4). */
    private void showMoreTab() {
        // default_screen is passed as the string "4", the index of the More tab.
        mActivity = Robolectric.buildActivity(FilmVn.class, new Intent().putExtra("default_screen", "4")).setup().get();
        // Idling runs the posted work that attaches the tab's fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(mActivity).clearNextStartedActivities(); // what the main screen starts by itself (permission requests)
        // getView() is only non-null once the fragment tagged "more" has been created and
        // attached.
        mView = mActivity.getSupportFragmentManager().findFragmentByTag("more").getView();
    }

    private String text(int id) {
        return ((TextView) mView.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return mView.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Takes the next started intent from the queue. It throws NullPointerException when nothing
     * was started, so each use follows exactly one click that starts a screen.
     */
    private String started() {
        return shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutShowsSignIn() {
        showMoreTab();
        assertTrue(shown(R.id.tvLogin));
        // Signed out, none of the user's sections, statistics, gift code or logout are visible.
        assertTrue(!shown(R.id.layout_all) && !shown(R.id.vStatistics) && !shown(R.id.btnGiftCode) && !shown(R.id.logout));

        // Both the sign-in text and the header background lead to LoginActivity.
        click(mView.findViewById(R.id.tvLogin));
        assertEquals(LoginActivity.class.getName(), started());
        click(mView.findViewById(R.id.background_two));
        assertEquals(LoginActivity.class.getName(), started());

        // Renewing while signed out shows the not-logged-in toast.
        click(mView.findViewById(R.id.giahan));
        assertEquals(mActivity.getString(R.string.alert_not_login), ShadowToast.getTextOfLatestToast());
        // The follow-films row shows the same message in a dialog instead of a toast.
        click(mView.findViewById(R.id.register_notifi_film));
        assertEquals(mActivity.getString(R.string.alert_not_login),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void overviewOfTheUserIsReloadedAfterRenewing() throws Exception {
        logIn("minh", "minhpass");
        showMoreTab();
        // Name and counters come from the server's account data for this user.
        assertEquals("Minh Tran", text(R.id.name));
        assertEquals(mActivity.getString(R.string.normal_account), text(R.id.tvTypeAcc));
        assertEquals(mActivity.getString(R.string.read_vip_permission), text(R.id.tvExpriceDate));
        assertEquals("1", text(R.id.tvCountWatching));
        assertEquals("0", text(R.id.tvCountFavourite));
        assertEquals("0", text(R.id.tvCountDownloaded));
        // A normal user sees logout and gift code, but not the sign-in text or the comment manager
        // row.
        assertTrue(shown(R.id.logout) && shown(R.id.btnGiftCode) && !shown(R.id.tvLogin) && !shown(R.id.comment_manager));

        // Renewing starts TotalInfoActivity for a result.
        click(mView.findViewById(R.id.giahan));
        ShadowActivity.IntentForResult renew = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(TotalInfoActivity.class.getName(), renew.intent.getComponent().getClassName());
        // VIP is switched on at the server before the result arrives, so the reload triggered by
        // RESULT_OK sees the new state.
        mServer.setVip("minh", true);
        shadowOf(mActivity).receiveResult(renew.intent, Activity.RESULT_OK, null);
        // The reload is an asynchronous request, so the test waits for the VIP label.
        waitFor(() -> mActivity.getString(R.string.vip_account).equals(text(R.id.tvTypeAcc)));
        assertTrue(text(R.id.tvExpriceDate).startsWith("VIP: "));
        assertTrue(shown(R.id.tvExpriceDate));
        assertTrue(shown(R.id.tvTypeUser));
        // For a VIP account, the VIP row starts no screen.
        shadowOf(mActivity).clearNextStartedActivities();
        click(mView.findViewById(R.id.vip_about));
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void launchOpensTheMainScreenOnItsAccountTab() throws Exception {
        logIn("minh", "minhpass");
        showMoreTab();
        // launch starts an intent that resolves to FilmVn. Building FilmVn from that intent puts a
        // ProfileActivity fragment under the "more" tag.
        ProfileActivity.launch(mActivity, mView.findViewById(R.id.avatar), mView.findViewById(R.id.name), null);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(FilmVn.class.getName(), mApp.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        FilmVn main = Robolectric.buildActivity(FilmVn.class, intent).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("more") instanceof ProfileActivity);
    }

    @Test
    public void signOutAfterConfirming() throws Exception {
        logIn("minh", "minhpass");
        showMoreTab();
        click(mView.findViewById(R.id.logout));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(mActivity.getString(R.string.alert_logout), confirm.getContentView().getText().toString());
        // Signing out only happens after the dialog's positive button is pressed.
        click(confirm.getActionButton(DialogAction.POSITIVE));
        waitFor(() -> shown(R.id.tvLogin));

        // Signing out empties the stored token and the Parse installation's user_id list, and the
        // last broadcast sent is LOG_OUT.
        assertTrue(FilmPreferences.getInstance().getAccessToken().isEmpty());
        assertTrue(!shown(R.id.layout_all) && !shown(R.id.logout) && !shown(R.id.vStatistics));
        assertTrue(ParseInstallation.getCurrentInstallation().getList("user_id").isEmpty());
        assertEquals("LOG_OUT", shadowOf(mApp).getBroadcastIntents().get(shadowOf(mApp).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        logIn("admin", "admin123");
        showMoreTab();
        // Only the admin account sees the comment manager row.
        assertTrue(shown(R.id.comment_manager));
        click(mView.findViewById(R.id.vCommentMng));
        assertEquals(CommentListActivity.class.getName(), started());
        click(mView.findViewById(R.id.change_password));
        assertEquals(ChangePassActivity.class.getName(), started());
        click(mView.findViewById(R.id.accountSettings));
        assertEquals(AccountSettings.class.getName(), started());
        click(mView.findViewById(R.id.vip_about));
        assertEquals(AboutVipActivity.class.getName(), started());
        click(mView.findViewById(R.id.about));
        assertEquals(AboutActivity.class.getName(), started());

        // Settings is started for a result with the request code the fragment uses to handle it on
        // return.
        mView.findViewById(R.id.settings).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(ProfileActivity.REQUEST_CODE_SETTING, settings.requestCode);

        click(mView.findViewById(R.id.feedback));
        // Feedback starts a wrapper intent whose EXTRA_INTENT holds the email intent. The email's
        // address and its body, which contains the user name, are checked.
        Intent email = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@films.example", email.getData().getSchemeSpecificPart());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("admin"));

        click(mView.findViewById(R.id.register_notifi_film)); // the Library section on its followed-films page
        LibraryFragment library = (LibraryFragment) mActivity.getSupportFragmentManager().findFragmentByTag("library");
        assertTrue(library.isVisible() && !mActivity.getSupportFragmentManager().findFragmentByTag("more").isVisible());
        // The Library tab opens on page index 3 of its ViewPager.
        assertEquals(3, ((ViewPager) library.getView().findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void giftCodeShowsTheServerAnswer() throws Exception {
        logIn("minh", "minhpass");
        showMoreTab();
        click(mView.findViewById(R.id.btnGiftCode));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.edtGiftCode)).setText("FREE7DAYS");
        // The code is sent to the server, and its refusal message is shown as the toast.
        click(dialog.getActionButton(DialogAction.POSITIVE));
        waitFor(() -> "This code is not valid".equals(ShadowToast.getTextOfLatestToast()));
    }
}

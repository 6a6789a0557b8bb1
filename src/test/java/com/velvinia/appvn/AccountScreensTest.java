/*
 * Robolectric tests that drive the account screens against a local film server started anew for
 * each test. A test types into fields with setText, presses buttons through click(), which also
 * runs the main looper, and then checks the result. A mistake caught before any request is checked
 * on the latest toast right after the click. Answers that come from the server are awaited with
 * waitFor, either a toast text or the activity finishing. Where a test needs an account, logIn
 * goes through LoginActivity first. AccountKit's phone verification is skipped by handing the
 * screen a result object built by reflection.
 */
package com.velvinia.appvn;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.google.gson.JsonElement;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.network.FilmApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.Date;

import filmserver.FilmServer;
import vn.dradalix.R;

import static com.velvinia.appvn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Held for tearDown, and used by newPasswordTwiceResetsIt to get a reset token that the server
     * accepts.
     */
    private FilmServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so a password changed by one test does not affect the
        // next.
        mServer = TestSupport.startServer();
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        FacebookSdk.sdkInitialize(mApp);
        // Clears any account a previous test stored, so each test starts logged out and logs in
        // only where it needs to.
        FilmPreferences.getInstance().logout();
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so the next test can start a new one.
        TestSupport.stopServer(mServer);
    }

    /** ButterKnife's debouncer lets the next click through once the main looper has run. */
    private static void click(View view) {
        try {
            // The looper is idled in finally, so work posted by the click still runs even if
            // performClick throws.
            view.performClick();
        } finally {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits until LoginActivity finishes and takes that as a successful login; screens built later
     * in the same test see the account as logged in.
     */
    private static void logIn(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        setText(login, R.id.username, user);
        setText(login, R.id.password, password);
        click(login.findViewById(R.id.login));
        waitFor(login::isFinishing);
    }

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Asks the server directly and blocks on the first answer, bypassing the UI; it throws rather
     * than returning false if the answer has no "status".
     */
    private boolean canLogIn(String user, String password) {
        JsonElement answer = FilmApi.login(mApp, user, password).toBlocking().first();
        return answer.getAsJsonObject().get("status").getAsBoolean();
    }

    /** What AccountKit hands back after verifying a phone: a token the film server did not issue, or an error. */
    private static Intent accountKitAnswer(AccountKitError error) throws Exception {
        // The result type is reached through its implementing class's constructor. Both strings
        // are passed as null, the long as 0, and the last flag as false.
        Constructor<?> result = Class.forName("com.facebook.accountkit.ui.AccountKitLoginResultImpl").getConstructor(
                AccessToken.class, String.class, String.class, long.class, AccountKitError.class, boolean.class);
        result.setAccessible(true);
        // A token is set only when there is no error, and its value is one the film server never
        // issued.
        AccessToken token = error != null ? null : new AccessToken("accountkit-token", "app", "account", 0, new Date());
        return new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, (Parcelable) result.newInstance(token, null, null, 0L, error, false));
    }

    @Test
    public void changePassword() throws Exception {
        logIn("minh", "minhpass");
        ChangePassActivity activity = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
        // Each row holds the old password, the new one, the repeat and the expected toast. Row
        // one's old password contains a space, row two's new one is too short, and row three's two
        // new passwords differ.
        String[][] wrong = {
                {"minh pass", "newpass1", "newpass1", activity.getString(R.string.error_valid_pass)},
                {"minhpass", "abcd", "abcd", activity.getString(R.string.error_password)},
                {"minhpass", "newpass1", "newpass2", activity.getString(R.string.error_password_not_match)}};
        for (String[] entry : wrong) {
            setText(activity, R.id.tvMatkhau1, entry[0]);
            setText(activity, R.id.tvMatkhau2, entry[1]);
            setText(activity, R.id.tvMatkhau3, entry[2]);
            click(activity.findViewById(R.id.btnAccept));
            assertEquals(entry[3], ShadowToast.getTextOfLatestToast());
        }
        // After the loop, field 2 still holds "newpass1", so this makes fields 2 and 3 match. Only
        // the old password is wrong, so the rejection comes from the server and is awaited.
        setText(activity, R.id.tvMatkhau1, "wrongpass");
        setText(activity, R.id.tvMatkhau3, "newpass1");
        click(activity.findViewById(R.id.btnAccept));
        waitFor(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast()));

        // Only the old password changes; the two new ones are still "newpass1".
        setText(activity, R.id.tvMatkhau1, "minhpass");
        click(activity.findViewById(R.id.btnAccept));
        waitFor(activity::isFinishing);
        assertEquals("Đổi mật khẩu thành công", ShadowToast.getTextOfLatestToast());
        // Shows the server stored the new password, not just that the screen closed.
        assertTrue(canLogIn("minh", "newpass1"));
    }

    @Test
    public void forgotPasswordVerifiesThePhoneThenAsksForTheNewOne() throws Exception {
        ForgotPassActivity activity = Robolectric.buildActivity(ForgotPassActivity.class,
                new Intent().putExtra("from", "login")).setup().get();
        // "12" fails the local phone check, so the toast is checked at once and AccountKit is
        // never started.
        setText(activity, R.id.edtPhone, "12");
        click(activity.findViewById(R.id.btnAccept));
        assertEquals(activity.getString(R.string.error_phone), ShadowToast.getTextOfLatestToast());

        setText(activity, R.id.edtPhone, "0901000003");
        click(activity.findViewById(R.id.btnAccept));
        // The verification screen is started for a result, and its configuration must carry the
        // typed number.
        ShadowActivity.IntentForResult verify = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AccountKitActivity.class.getName(), verify.intent.getComponent().getClassName());
        AccountKitConfiguration configuration = verify.intent.getParcelableExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        assertEquals("0901000003", configuration.getInitialPhoneNumber().getPhoneNumber()); // the typed number is verified

        // an error without a message for the user
        shadowOf(activity).receiveResult(verify.intent, Activity.RESULT_OK, accountKitAnswer(new AccountKitError(AccountKitError.Type.INTERNAL_ERROR)));
        assertEquals(activity.getString(R.string.alert_error), ShadowToast.getTextOfLatestToast());
        // A successful answer opens RepeatPasswordActivity with the number and the AccountKit
        // token as extras.
        shadowOf(activity).receiveResult(verify.intent, Activity.RESULT_OK, accountKitAnswer(null));
        ShadowActivity.IntentForResult newPass = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RepeatPasswordActivity.class.getName(), newPass.intent.getComponent().getClassName());
        assertEquals("0901000003", newPass.intent.getStringExtra("phone"));
        assertEquals("accountkit-token", newPass.intent.getStringExtra("token"));

        // When the new-password screen returns OK with the phone, this screen finishes and hands
        // it back under "phoneback".
        shadowOf(activity).receiveResult(newPass.intent, Activity.RESULT_OK, new Intent().putExtra("phone", "0901000003"));
        assertTrue(activity.isFinishing());
        assertEquals("0901000003", shadowOf(activity).getResultIntent().getStringExtra("phoneback"));
    }

    @Test
    public void newPasswordTwiceResetsIt() throws Exception {
        Intent intent = new Intent().putExtra("phone", "0901000003").putExtra("token", "accountkit-token");
        RepeatPasswordActivity activity = Robolectric.buildActivity(RepeatPasswordActivity.class, intent).setup().get();
        // Each row holds the password, the repeat and the expected toast, all caught before any
        // request.
        String[][] wrong = {
                {"abcd", "abcd", activity.getString(R.string.error_password)},
                {"newpass1", "newpass2", activity.getString(R.string.not_equal)}};
        for (String[] entry : wrong) {
            setText(activity, R.id.edtPass, entry[0]);
            setText(activity, R.id.edtRepeatPass, entry[1]);
            click(activity.findViewById(R.id.btnAccept));
            assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
        }
        // A token the film server did not issue is refused.
        setText(activity, R.id.edtRepeatPass, "newpass1");
        // edtPass still holds "newpass1" from the last row, so the two fields now match. The
        // request reaches the server, which refuses the AccountKit token.
        click(activity.findViewById(R.id.btnAccept));
        waitFor(() -> "The phone number was not verified".equals(ShadowToast.getTextOfLatestToast()));

        // The same intent, now carrying a token issued by the server, goes to a new activity.
        intent.putExtra("token", mServer.resetToken("0901000003"));
        RepeatPasswordActivity verified = Robolectric.buildActivity(RepeatPasswordActivity.class, intent).setup().get();
        setText(verified, R.id.edtPass, "newpass1");
        setText(verified, R.id.edtRepeatPass, "newpass1");
        click(verified.findViewById(R.id.btnAccept));
        waitFor(verified::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verified).getResultCode());
        assertEquals("0901000003", shadowOf(verified).getResultIntent().getStringExtra("phone"));
        // Logging in as "minh" with the new password shows that 0901000003 is that account's
        // phone. The following login shows the phone number works as a username too.
        assertTrue(canLogIn("minh", "newpass1"));
        logIn("0901000003", "newpass1"); // as LoginActivity fills in the phone number after the reset
    }

    @Test
    public void signUpChecksThePhoneThenVerifiesIt() throws Exception {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // This number already belongs to an account, so the server's answer is awaited.
        setText(activity, R.id.edtPhone, "0901000002");
        click(activity.findViewById(R.id.btnAccept));
        waitFor(() -> "This phone number is already in use".equals(ShadowToast.getTextOfLatestToast()));
        setText(activity, R.id.edtPhone, "12");
        click(activity.findViewById(R.id.btnAccept));
        waitFor(() -> "Invalid phone number".equals(ShadowToast.getTextOfLatestToast()));

        setText(activity, R.id.edtPhone, "0901999999");
        click(activity.findViewById(R.id.btnAccept));
        // The verification screen starts only after the server accepts the number, so the test
        // waits for it to appear.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent verify = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AccountKitActivity.class.getName(), verify.getComponent().getClassName());
        // An AccountKit error gives the same generic alert as on the forgot-password screen.
        shadowOf(activity).receiveResult(verify, Activity.RESULT_OK, accountKitAnswer(new AccountKitError(AccountKitError.Type.INTERNAL_ERROR)));
        assertEquals(activity.getString(R.string.alert_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateInfoSavesTheVerifiedPhone() throws Exception {
        // The number comes without its leading 0, and the country code comes separately. The
        // screen shows them as "+84" followed by "901999999".
        Intent intent = new Intent().putExtra("phone", "901999999").putExtra("country", "84");
        UpdateInfoAfterLoginActivity loggedOut = Robolectric.buildActivity(UpdateInfoAfterLoginActivity.class, intent).setup().get();
        // Before any login, saving is refused with "Please log in".
        click(loggedOut.findViewById(R.id.btnAccept));
        waitFor(() -> "Please log in".equals(ShadowToast.getTextOfLatestToast()));

        logIn("minh", "minhpass");
        UpdateInfoAfterLoginActivity activity = Robolectric.buildActivity(UpdateInfoAfterLoginActivity.class, intent).setup().get();
        assertEquals("+84901999999", text(activity, R.id.edtPhone));
        // The full name is filled in from the logged-in account, not from the intent.
        assertEquals("Minh Tran", text(activity, R.id.edtFullName));
        click(activity.findViewById(R.id.btnAccept));
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Reads the account back from the server to prove the phone was saved there.
        JsonElement user = FilmApi.getUserInfo(mApp).toBlocking().first();
        assertEquals("+84901999999", user.getAsJsonObject().get("data").getAsJsonObject().get("phone").getAsString());
    }

    @Test
    public void accountSettingsSavesNameAndEmail() throws Exception {
        logIn("minh", "minhpass");
        AccountSettings activity = Robolectric.buildActivity(AccountSettings.class).setup().get();
        // The email field is filled in from the logged-in account before any edit.
        assertEquals("minh@mail.example", text(activity, R.id.edtEmail));
        setText(activity, R.id.edtFullName, "Minh Tran Van");
        setText(activity, R.id.edtEmail, "minh.tran@mail.example");
        click(activity.findViewById(R.id.btnAccept));
        waitFor(activity::isFinishing);
        assertEquals("Minh Tran Van", FilmPreferences.getInstance().getFullName());
        assertEquals("minh.tran@mail.example", FilmPreferences.getInstance().getEmail());
        // The screen must broadcast "update_user" after saving, and it must be the last broadcast
        // sent.
        assertEquals("update_user", shadowOf(mApp).getBroadcastIntents().get(shadowOf(mApp).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void paymentHistoryListsTheRenewals() throws Exception {
        // This account has exactly two renewals on the test server.
        logIn("lannguyen", "lanpass1");
        HistoryTransactionActivity activity = Robolectric.buildActivity(HistoryTransactionActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_transac);
        // The list becomes visible only once the history has arrived from the server.
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is built and bound by hand with view type 0, so its text can be read without a
        // layout pass.
        RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(first, 0);
        assertEquals("Gia hạn thành công : 30 days", ((TextView) first.itemView.findViewById(R.id.tvPackageInfo)).getText().toString());
    }
}

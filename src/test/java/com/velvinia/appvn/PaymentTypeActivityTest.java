/*
 * Drives the payment screen under Robolectric against a local film server, started fresh for each
 * test, after logging in through the network API and storing the returned user in FilmPreferences,
 * so the screen sends its requests as a logged-in user would. Each test opens the screen through
 * open with a package given as JSON and a tab id. It then clicks views and checks toasts, log
 * lines, started intents and the colours of the carrier marks. click idles the main looper after
 * each click, and waitFor is given a condition that only holds once the server's answer has been
 * handled. Tests that stop the server themselves set the field to null before tearDown hands it to
 * TestSupport.stopServer.
 */
package com.velvinia.appvn;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.facebook.FacebookSdk;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.model.PackagePayment;
import com.velvinia.appvn.model.User;
import com.velvinia.appvn.network.FilmApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import filmserver.FilmServer;
import vn.dradalix.R;

import static com.velvinia.appvn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTypeActivityTest {
    private FilmServer server;

    @Before
    public void setUp() throws Exception {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication()); // as Splash does at start
        // The server must be up before the login call, because that call is a real request to it.
        server = TestSupport.startServer();
        // Log in as LoginActivity does: ask the server, keep the answer in FilmPreferences.
        JsonElement answer = FilmApi.login(RuntimeEnvironment.getApplication(), "lannguyen", "lanpass1").toBlocking().first();
        // The login answer carries the user under "data", and Gson maps that object onto User.
        User user = new Gson().fromJson(answer.getAsJsonObject().get("data"), User.class);
        FilmPreferences preferences = FilmPreferences.getInstance(RuntimeEnvironment.getApplication());
        // These preferences are the ones LoginActivity fills, so the payment screen finds the same
        // logged-in state it would find after a real login.
        preferences.setUserId(user.getUserId());
        preferences.setAccessToken(user.getAccessToken());
        preferences.setUserName(user.getUsername());
        preferences.setInviteCode(user.getInvite_code());
        preferences.setIsVip(user.isVip());
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /**
     * Gson reads the lenient JSON, with single quotes and unquoted names, into a PackagePayment.
     * setup() runs the activity through create, start and resume, and the tab click then picks the
     * payment type. For example, amount 25000 with name '30 views' yields the title "30 views -
     * 25.000 VND".
     */
    private static PaymentTypeActivity open(String packageJson, int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentTypeActivity.class);
        intent.putExtra("package", new Gson().fromJson(packageJson, PackagePayment.class));
        PaymentTypeActivity activity = Robolectric.buildActivity(PaymentTypeActivity.class, intent).setup().get();
        click(activity.findViewById(tab));
        return activity;
    }

    /** Clicks, then lets the debounced click listeners take the next click. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast assumes the view's background is a ColorDrawable, which holds for the carrier marks
     * the tests check. Any other drawable throws ClassCastException.
     */
    private static int background(PaymentTypeActivity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /**
     * Scans the log lines Robolectric captured for this exact tag and returns true on the first
     * message that contains the text. It returns false when nothing matches, including when
     * nothing was logged under the tag.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void cardPaymentChecksFieldsAndCarrierAndIsRefused() throws Exception {
        PaymentTypeActivity activity = open("{id:'v30',name:'30 views',amount:25000,type:'view'}", R.id.tabCard);
        // The amount is printed with a dot as the thousands separator: 25000 becomes "25.000".
        assertEquals("30 views - 25.000 VND", ((TextView) activity.findViewById(R.id.tvTitlepay)).getText().toString());
        // Before any choice, the first carrier's mark is red.
        assertEquals(Color.RED, background(activity, R.id.check_viettel));

        // With both card fields empty, the screen refuses with a toast and sends nothing.
        click(activity.findViewById(R.id.btnOk));
        assertEquals("Vui lòng nhập dữ liệu !", ShadowToast.getTextOfLatestToast());

        // Choosing a carrier turns its mark red and the other two transparent, so only one carrier
        // is marked at a time.
        click(activity.findViewById(R.id.rl_vinaphone));
        assertEquals(Color.RED, background(activity, R.id.check_vinaphone));
        assertEquals(Color.TRANSPARENT, background(activity, R.id.check_viettel));
        assertEquals(Color.TRANSPARENT, background(activity, R.id.check_mobiphone));

        ((EditText) activity.findViewById(R.id.edtInputSeri)).setText("10001234567");
        ((EditText) activity.findViewById(R.id.edtInputCode)).setText("987654321012");
        // Filled fields pass the checks, so the request reaches the server, whose refusal text
        // becomes the toast. The screen stays open afterwards.
        click(activity.findViewById(R.id.btnOk));
        waitFor(() -> "Card payments are closed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cardPaymentThatCannotBeSentIsToldAndDroppedWhenTheScreenCloses() throws Exception {
        // Setting the field to null keeps tearDown from stopping the same server a second time.
        server.stop(); // the film server cannot be reached
        server = null;
        PaymentTypeActivity activity = open("{id:'v30',name:'30 views',amount:25000,type:'view'}", R.id.tabCard);
        ((EditText) activity.findViewById(R.id.edtInputSeri)).setText("10001234567");
        ((EditText) activity.findViewById(R.id.edtInputCode)).setText("987654321012");
        click(activity.findViewById(R.id.btnOk));
        // A request that cannot reach the server shows the generic alert_error text.
        waitFor(() -> activity.getString(R.string.alert_error).equals(ShadowToast.getTextOfLatestToast()));

        // A second screen is built and its controller is kept, so the test can take it through
        // pause, stop and destroy.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentTypeActivity.class);
        intent.putExtra("package", new Gson().fromJson("{id:'v30',name:'30 views',amount:25000,type:'view'}", PackagePayment.class));
        ActivityController<PaymentTypeActivity> leaving = Robolectric.buildActivity(PaymentTypeActivity.class, intent).setup();
        click(leaving.get().findViewById(R.id.tabCard));
        ((EditText) leaving.get().findViewById(R.id.edtInputSeri)).setText("10001234567");
        ((EditText) leaving.get().findViewById(R.id.edtInputCode)).setText("987654321012");
        // The looper is not idled here, so the failing request is still pending when the screen is
        // destroyed.
        leaving.get().findViewById(R.id.btnOk).performClick();
        leaving.pause().stop().destroy(); // the user leaves before the answer
        // The one-element array lets the handler lambda record any exception that is thrown while
        // the late answer is handled.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        // The sleep gives the failed request time to finish off the main thread. Idling then runs
        // whatever it posted back to the destroyed screen.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // The earlier handler is put back before the assertion, so a failure does not leave the
        // replacement installed.
        Thread.currentThread().setUncaughtExceptionHandler(handler);
        assertNull(crash[0]);
    }

    @Test
    public void bankOffersPackagesWithoutTenThousandAndIsRefused() throws Exception {
        PaymentTypeActivity activity = open("{id:'d7',name:'7 days',amount:20000,type:'day'}", R.id.tabBank);
        final MaterialSpinner spinner = (MaterialSpinner) activity.findViewById(R.id.spinner);
        // The spinner is filled from a server answer, so the test waits until it holds its three
        // levels.
        waitFor(() -> spinner.getItems() != null && spinner.getItems().size() == 3);
        // Each entry reads "amount VND ( name )". There is no 10000 level among them.
        assertEquals(Arrays.asList("25000 VND ( 30 views )", "20000 VND ( 7 days )", "50000 VND ( 30 days )"), spinner.getItems());
        // Index 1 is the 20000 '7 days' package the screen was opened with, so that package comes
        // preselected.
        assertEquals(1, spinner.getSelectedIndex());

        // The bank refusal is only written to the log under this tag, and no other screen is
        // started.
        click(activity.findViewById(R.id.btnOk));
        waitFor(() -> logged("jsonElemen", "Bank payments are closed"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the server gone, the same button shows the alert_error toast instead.
        server.stop(); // the film server cannot be reached: the screen says so
        server = null;
        click(activity.findViewById(R.id.btnOk));
        waitFor(() -> activity.getString(R.string.alert_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bankAsksForAnAmountWhenGivenTheTenThousandPackage() throws Exception {
        // The 10000 package is not among the levels, so nothing is preselected and OK asks for a
        // choice.
        PaymentTypeActivity activity = open("{id:'v10',name:'10 views',amount:10000,type:'view'}", R.id.tabBank);
        final MaterialSpinner spinner = (MaterialSpinner) activity.findViewById(R.id.spinner);
        waitFor(() -> spinner.getItems() != null && spinner.getItems().size() == 3);
        click(activity.findViewById(R.id.btnOk));
        assertEquals("Vui lòng chọn mức thanh toán", ShadowToast.getTextOfLatestToast());

        // the user picks another level, then the first listed one, and pays it
        ListView levels = (ListView) spinner.getPopupWindow().getContentView();
        levels.performItemClick(null, 0, 0); // the list leaves out the selected level: this is the second one
        // With index 1 now selected and left out of the list, position 0 maps to index 0, as the
        // next assertion shows.
        levels.performItemClick(null, 0, 0);
        assertEquals(0, spinner.getSelectedIndex());
        click(activity.findViewById(R.id.btnOk));
        waitFor(() -> logged("jsonElemen", "Bank payments are closed"));
    }

    @Test
    public void smsShowsTheTextAndOpensTheSmsApp() {
        PaymentTypeActivity activity = open("{id:'v10',name:'10 views',amount:10000,type:'view'}", R.id.tabSms);
        // The SMS text is already on screen when the SMS tab opens.
        assertEquals("PAY aPhim LAN2024", ((TextView) activity.findViewById(R.id.tvContentSms)).getText().toString());

        // OK starts an ACTION_VIEW intent on an sms: URI with the text as sms_body, and the test
        // takes it from the started-activity queue.
        click(activity.findViewById(R.id.btnOk));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals(Uri.parse("sms:7769"), sms.getData());
        assertEquals("PAY aPhim LAN2024", sms.getStringExtra("sms_body"));
    }

    @Test
    public void promoCodeIsRefusedAndGrantsNoVip() throws Exception {
        PaymentTypeActivity activity = open("{id:'d7',name:'7 days',amount:20000,type:'day'}", R.id.tabPromo);
        // An empty promo code is refused with a toast before any request is sent.
        click(activity.findViewById(R.id.btnSenPro));
        assertEquals("Vui lòng nhập dữ liệu !", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edtpromoCode)).setText("VIPFOREVER");
        click(activity.findViewById(R.id.btnSenPro));
        // The server's refusal is logged under "jsonElement", a tag that differs from the bank
        // tests' tag.
        waitFor(() -> logged("jsonElement", "This code is not valid"));
        // Asks the server directly, using the stored token, to confirm that the code did not turn
        // the account into VIP.
        JsonElement info = FilmApi.getUserInfo(activity).toBlocking().first();
        assertFalse(info.getAsJsonObject().getAsJsonObject("data").get("vip").getAsBoolean());

        // Cancel closes the screen.
        click(activity.findViewById(R.id.btnCancelPro));
        assertTrue(activity.isFinishing());
    }
}

/*
 * Opens PackageInfomationActivity against a local FilmServer, waits for its four packages, and
 * lays out the list so rows exist. It then checks the second row's text and taps it. The tap must
 * start PaymentTypeActivity for a result, with request code 2209 and the chosen package as a
 * parcelable "package" extra. An OK result from payment finishes the screen and passes RESULT_OK
 * back to its caller.
 */
package com.velvinia.appvn;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.velvinia.appvn.model.PackagePayment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import filmserver.FilmServer;
import vn.dradalix.R;

import static com.velvinia.appvn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PackageInfomationActivityTest {
    private FilmServer server;

    @Before
    public void setUp() throws Exception {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication()); // as Splash does at start
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    @Test
    public void listsServerPackagesAndOpensPaymentForTheTappedOne() throws Exception {
        PackageInfomationActivity activity = Robolectric.buildActivity(PackageInfomationActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_package);
        // Packages arrive from the server after setup, so the test waits until the adapter holds
        // four.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // A RecyclerView creates child rows only once it is measured and laid out; a fixed 480 by
        // 1600 area lets getChildAt find the second row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View second = list.getChildAt(1);
        // The second package is shown as "30 views" for "25.000 VND".
        assertEquals("30 views", ((TextView) second.findViewById(R.id.tvTime)).getText().toString());
        assertEquals("25.000 VND", ((TextView) second.findViewById(R.id.tvAmount)).getText().toString());

        second.performClick();
        ShadowActivity.IntentForResult payment = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PaymentTypeActivity.class.getName(), payment.intent.getComponent().getClassName());
        assertEquals(2209, payment.requestCode);
        // The tapped row passes its own package, here id "v30" of type "view".
        PackagePayment chosen = payment.intent.getParcelableExtra("package");
        assertEquals("v30", chosen.getId());
        assertEquals("view", chosen.getType());

        // The payment screen's OK result finishes this screen with RESULT_OK.
        shadowOf(activity).receiveResult(payment.intent, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}

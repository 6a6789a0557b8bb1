/*
 * Opens TotalInfoActivity for a non-VIP account and checks its account label and its two buttons.
 * The history button starts HistoryTransactionActivity, and the packages button starts
 * PackageInfomationActivity for a result under request code 2208. Returning RESULT_CANCELED leaves
 * the screen open, while RESULT_OK finishes it with RESULT_OK as its own result.
 */
package com.velvinia.appvn;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.velvinia.appvn.commons.FilmPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import vn.dradalix.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TotalInfoActivityTest {

    @Test
    public void renewShowsAccountAndLeadsToPackagesAndHistory() {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication()); // as Splash does at start
        // With VIP set to false, the account type label must show normal_account.
        FilmPreferences.getInstance(RuntimeEnvironment.getApplication()).setIsVip(false);
        TotalInfoActivity activity = Robolectric.buildActivity(TotalInfoActivity.class).setup().get();
        assertEquals(activity.getString(R.string.normal_account), ((TextView) activity.findViewById(R.id.tvTypeAcc)).getText().toString());

        activity.findViewById(R.id.historyTransaction).performClick();
        assertEquals(HistoryTransactionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.choosePackage).performClick();
        ShadowActivity.IntentForResult packages = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PackageInfomationActivity.class.getName(), packages.intent.getComponent().getClassName());
        // receiveResult below finds the request code through this same intent, so each result
        // reaches the activity under 2208.
        assertEquals(2208, packages.requestCode);

        // Leaving the packages without paying keeps this screen; a payment made there closes it with RESULT_OK.
        shadowOf(activity).receiveResult(packages.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(packages.intent, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
        // getResultCode reads what the activity passed to setResult before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}

/*
 * Tests the settings screen: choosing a language restarts the screen in that language, and the
 * switches keep their values across screens. setUp stores Vietnamese, so every test starts from
 * the same language whatever an earlier test chose. chooseLanguage does the whole round trip: it
 * clicks the row, picks a dialog entry, checks that the screen finished with RESULT_OK and started
 * itself again, and returns the restarted screen.
 */
package com.velvinia.appvn;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookSdk;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.Language;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import vn.dradalix.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        FilmPreferences.getInstance(RuntimeEnvironment.getApplication()).setLanguage(Language.VI);
    }

    /** ButterKnife's debouncer lets the next click through once the main looper has run. */
    private static void click(View view) {
        try {
            view.performClick();
        } finally {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reads the text of a TextView on the given screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * which is the dialog entry's position, with 0 for Vietnamese and 1 for English. onItemClick
     * is called directly with the adapter's own view for that position, as a tap would. Idling
     * then lets the screen finish and start its replacement.
     */
    private static SettingsActivity chooseLanguage(SettingsActivity activity, int which) {
        click(activity.findViewById(R.id.change_language));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.onItemClick(dialog.getListView(), dialog.getListView().getAdapter().getView(which, null, dialog.getListView()), which, which);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent is used to build the new screen, which reads the language just
        // stored.
        return Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
    }

    @Test
    public void languageRestartsTheScreenInThatLanguage() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The title starts in Vietnamese because of the language stored in setUp.
        assertEquals("Cài đặt", text(activity, R.id.title));

        // Switching to English changes both the stored language and the texts of the rebuilt
        // screen.
        SettingsActivity english = chooseLanguage(activity, 1);
        assertEquals(Language.EN, FilmPreferences.getInstance().getLanguage());
        assertEquals("Settings", text(english, R.id.title));
        assertEquals("English", text(english, R.id.language_app));

        // Choosing entry 0 brings the screen back to Vietnamese.
        SettingsActivity vietnamese = chooseLanguage(english, 0);
        assertEquals(Language.VI, FilmPreferences.getInstance().getLanguage());
        assertEquals("Cài đặt", text(vietnamese, R.id.title));
    }

    @Test
    public void switchesPersist() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The four switches are those for the mobile-data notice and the volume, brightness and
        // seek gestures, checked in the same order as the preference getters below.
        int[] ids = {R.id.switch_notify_play_3g, R.id.gesture_to_change_volumn, R.id.gesture_to_change_brightness, R.id.gesture_to_seek};
        boolean[] before = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            SwitchCompat switchView = (SwitchCompat) activity.findViewById(ids[i]);
            before[i] = switchView.isChecked();
            // Each click flips the switch, and the preference is expected to hold the opposite of
            // the starting value.
            switchView.performClick();
        }
        FilmPreferences preferences = FilmPreferences.getInstance();
        assertEquals(!before[0], preferences.isNotifyUse3g());
        assertEquals(!before[1], preferences.isSwipeChangeVolumn());
        assertEquals(!before[2], preferences.isSwipeChangeBrightness());
        assertEquals(!before[3], preferences.isSwipeSeek());

        // A new screen reads the stored values, so every switch must show the flipped state.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int i = 0; i < ids.length; i++) {
            assertEquals(!before[i], ((SwitchCompat) again.findViewById(ids[i])).isChecked());
        }
    }
}

/*
 * Robolectric tests for the app's main screen and what it starts at launch. They cover the
 * five-section bottom bar, the update prompt and the survey or promotion dialog set by remote
 * config, the sign-in and sign-out broadcasts, the uninstall prompt for an older package, the
 * permission request, back handling and the toolbar search. AppStart.prepare() gives each test its
 * film server, and setUp then resets the survey counters. publish() records every remote-config
 * key it sets, and tearDown publishes null for each one, so values do not carry over into later
 * tests.
 */
package com.velvinia.appvn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.database.SearchHistoryDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import filmserver.FilmServer;
import vn.dradalix.R;

import static com.velvinia.appvn.AppStart.click;
import static com.velvinia.appvn.AppStart.idle;
import static com.velvinia.appvn.TestSupport.tokenOf;
import static com.velvinia.appvn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilmVnTest {
    /**
     * The remote-config keys this test has published; tearDown clears each one.
     */
    private final List<String> mPublished = new ArrayList<>();
    private FilmServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer = AppStart.prepare();
        mApp = RuntimeEnvironment.getApplication();
        FilmPreferences preferences = FilmPreferences.getInstance();
        // The survey counters go back to zero, so the survey test sees its first start as the
        // first.
        preferences.setCountShow(0);
        preferences.setIslaterSurvey(false);
        preferences.setLastSurvey(0);
    }

    @After
    public void tearDown() {
        for (String key : mPublished) {
            // A null value removes what the test published for this key.
            FirebaseRemoteConfig.publish(key, null);
        }
        TestSupport.stopServer(mServer);
    }

    /** Publishes remote config as the Firebase console would. */
    private void publish(String... keyValues) {
        // The arguments come as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException when it reads the value for the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            FirebaseRemoteConfig.publish(keyValues[i], keyValues[i + 1]);
            mPublished.add(keyValues[i]);
        }
    }

    private static FilmVn startApp() {
        // Starts the main screen through AppStart and returns the activity from its controller.
        return AppStart.startApp().get();
    }

    private static View dialogView(int id) {
        // Assumes the latest dialog is a MaterialDialog with a custom view; otherwise the cast or
        // the lookup fails.
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void bottomBarSwitchesTheFiveSections() {
        FilmVn main = startApp();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("featured").isVisible());
        assertTrue(main.findViewById(R.id.imgTabFeatured).isSelected());
        // cells, icons and tags are parallel arrays: index i is the same section in each.
        int[] cells = {R.id.vMovies, R.id.vTopChart, R.id.vLibrary, R.id.vMore};
        int[] icons = {R.id.imgTabMovies, R.id.imgTopChart, R.id.imgLibrary, R.id.imgMore};
        String[] tags = {"movies", "topcharts", "library", "more"};
        for (int i = 0; i < cells.length; i++) {
            click(main.findViewById(cells[i]));
            for (Fragment section : main.getSupportFragmentManager().getFragments()) {
                // The tag is the failure message; only the fragment whose tag was just chosen may
                // be visible.
                assertEquals(section.getTag(), tags[i].equals(section.getTag()), section.isVisible());
            }
            // The chosen section's icon is expected to be selected, and the Featured icon
            // deselected.
            assertTrue(main.findViewById(icons[i]).isSelected() && !main.findViewById(R.id.imgTabFeatured).isSelected());
        }
        // Going back to Featured must hide every other section again.
        click(main.findViewById(R.id.vFeatured));
        assertTrue(main.findViewById(R.id.imgTabFeatured).isSelected());
        for (Fragment section : main.getSupportFragmentManager().getFragments()) {
            assertEquals(section.getTag(), "featured".equals(section.getTag()), section.isVisible());
        }
    }

    @Test
    public void newerBuildOpensTheUpdatePromptWhoseApkGoesToTheInstaller() throws Exception {
        String server = "http://127.0.0.1:" + mServer.port();
        // The keys are published exactly as the app reads them, spelling included; force_update
        // "true" is expected to remove the "later" choice.
        publish("update_tittle", "aPhim 2.0", "update_desc", "<b>Faster</b> player", "update_ver", "2.0", "update_build", "2",
                "update_url", server + "/app/aphim-2.0.apk", "force_update", "true");
        FilmVn main = startApp();
        Intent prompt = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateApkActivity.class.getName(), prompt.getComponent().getClassName());
        // A forced update is expected to close the main screen as well as open the prompt.
        assertTrue(main.isFinishing()); // a forced update closes the app

        UpdateApkActivity update = Robolectric.buildActivity(UpdateApkActivity.class, prompt).setup().get();
        assertEquals("aPhim 2.0", text(update, R.id.title));
        assertEquals("Version 2.0", text(update, R.id.version));
        // The description's HTML tags are expected to be rendered, not shown as text.
        assertEquals("Faster player", text(update, R.id.content));
        assertEquals(View.GONE, update.findViewById(R.id.later).getVisibility());
        update.findViewById(R.id.update).performClick(); // the link is broken
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The update link points at a path the test server does not serve, so the app is expected
        // to report a broken download link.
        assertEquals(mApp.getString(R.string.alert_download_link_error), ShadowToast.getTextOfLatestToast());

        // The same intent is reused, now not forced and pointing at a file the server does serve.
        prompt.putExtra("force_update", false).putExtra("update_url", server + "/media/f01e1-360p.mp4");
        UpdateApkActivity later = Robolectric.buildActivity(UpdateApkActivity.class, prompt).setup().get();
        later.findViewById(R.id.later).performClick();
        // Without force_update, "later" is shown and simply closes the prompt.
        assertTrue(later.isFinishing());
        UpdateApkActivity now = Robolectric.buildActivity(UpdateApkActivity.class, prompt).setup().get();
        now.findViewById(R.id.update).performClick();
        waitFor(now::isFinishing);
        // The prompt hands the downloaded file to the package installer and then finishes.
        Intent install = shadowOf(now).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // 360 * 128 = 46,080 bytes, the length expected for the served 360p file, so the whole
        // file must have been saved.
        assertEquals(360 * 128, new File(install.getData().getPath()).length());
    }

    @Test
    public void surveyCanBePutOffAndComesBackEveryOtherStart() {
        // One entry, index 0, of type "1": a survey with a title, a description and a link.
        publish("count_survey", "1", "type_0", "1", "tittle_0", "Tell us", "desc_0", "Two minutes",
                "link_survey_0", "https://example.com/survey");
        startApp();
        assertEquals("Tell us", ((TextView) dialogView(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, dialogView(R.id.tvNegative).getVisibility());
        // "Later" sets the saved put-off flag.
        click(dialogView(R.id.tvlater));
        assertTrue(FilmPreferences.getInstance().isLaterSurvey());
        MaterialDialog first = (MaterialDialog) ShadowDialog.getLatestDialog();

        startApp();
        // On the second start, no new dialog appears and the first one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == first && !first.isShowing());
        // The third start shows the survey again.
        FilmVn third = startApp();
        assertEquals("Tell us", ((TextView) dialogView(R.id.tvTitle)).getText().toString());
        click(dialogView(R.id.tvPositive));
        // The positive button opens the survey link in another app.
        assertEquals("https://example.com/survey", shadowOf(third).getNextStartedActivity().getDataString());
        assertFalse(FilmPreferences.getInstance().isLaterSurvey());
        // Answering clears the put-off flag and records 1 as the last survey.
        assertEquals(1, FilmPreferences.getInstance().getLastSurvey());
    }

    @Test
    public void promotedApkIsKeptInTheAppsOwnFolderForTheInstaller() throws Exception {
        // Type "2" is a promotion whose link is an apk on the test server: 5000 zero bytes, served
        // under the base URL that serve() returns.
        publish("count_survey", "1", "type_0", "2", "tittle_0", "River Radio", "desc_0", "Our radio app",
                "link_survey_0", TestSupport.serve(new byte[5000]) + "promo/river-radio.apk");
        FilmVn main = startApp();
        click(dialogView(R.id.tvPositive));
        // The download runs before the installer is started, so the test waits for a started
        // activity to appear.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The apk keeps its file name and is saved in the app's external cache folder.
        assertEquals(new File(mApp.getExternalCacheDir(), "river-radio.apk"), apk);
        assertEquals(5000, apk.length());
    }

    @Test
    public void signInAndSignOutBroadcastsRefreshTheShownSection() throws Exception {
        // The stored token is a real one from the test server, so the Featured section can load
        // the user's recent films.
        FilmPreferences.getInstance().setIsNewTypeLogin(true);
        FilmPreferences.getInstance().setAccessToken(tokenOf("lannguyen", "lanpass1"));
        FilmVn main = startApp();
        View featured = main.getSupportFragmentManager().findFragmentByTag("featured").getView();
        waitFor(() -> featured.findViewById(R.id.layout_recent).getVisibility() == View.VISIBLE);
        // Signing out must hide the recent films row in the section already on screen.
        mApp.sendBroadcast(new Intent("LOG_OUT"));
        idle();
        assertEquals(View.GONE, featured.findViewById(R.id.layout_recent).getVisibility());

        // The saved user is cleared before switching to the More section, which then offers a
        // sign-in.
        FilmPreferences.getInstance().logout();
        FilmPreferences.getInstance().setAccessToken("");
        click(main.findViewById(R.id.vMore));
        View more = main.getSupportFragmentManager().findFragmentByTag("more").getView();
        assertEquals(View.VISIBLE, more.findViewById(R.id.tvLogin).getVisibility());
        // The sign-in data is stored the way the sign-in screen stores it.
        FilmPreferences.getInstance().setAccessToken("signed-in-on-this-phone"); // as LoginActivity stores it
        FilmPreferences.getInstance().setUserName("lannguyen");
        FilmPreferences.getInstance().setExpireDate("0");
        // With the server stopped, the profile can only come from the stored sign-in.
        TestSupport.stopServer(mServer); // the profile is shown from what the sign-in stored
        mServer = null;
        // The sign-in broadcast must refresh the More section in place, without reopening it.
        mApp.sendBroadcast(new Intent("LOG_IN"));
        idle();
        assertEquals("lannguyen", ((TextView) more.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, more.findViewById(R.id.tvLogin).getVisibility());
    }

    @Test
    public void legacyAppIsAskedToBeUninstalled() {
        PackageInfo legacy = new PackageInfo();
        // The package is installed on the shadow package manager before the app starts, so the
        // start-up check finds it.
        legacy.packageName = "vn.aphim";
        legacy.applicationInfo = new ApplicationInfo();
        legacy.applicationInfo.packageName = "vn.aphim";
        shadowOf(mApp.getPackageManager()).installPackage(legacy);
        FilmVn main = startApp();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(mApp.getString(R.string.uninstall_content), ask.getContentView().getText().toString());
        // Agreeing starts the system uninstall for that package.
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        Intent uninstall = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:vn.aphim", uninstall.getDataString());
    }

    @Test
    public void refusedPermissionsAreToldAbout() {
        // The permissions AppStart.ASKED lists are denied, so the app has to ask for them at
        // start.
        shadowOf(mApp).denyPermissions(AppStart.ASKED);
        FilmVn main = startApp();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        // The results array must have one entry per requested permission; here both are refused.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", AppStart.ASKED)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The refusal is fed back as the system's permission result.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, answer);
        idle();
        assertEquals(mApp.getString(R.string.toast_cant_write), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheSearchListThenAsksBeforeExiting() {
        FilmVn main = startApp();
        View featured = main.getSupportFragmentManager().findFragmentByTag("featured").getView();
        ((TextView) featured.findViewById(R.id.input_search)).setText("riv");
        // Typing a keyword in the Featured section opens its search list.
        assertEquals(View.VISIBLE, featured.findViewById(R.id.list).getVisibility());
        // The first back only closes the search list; no dialog may appear yet.
        main.onBackPressed();
        assertEquals(View.GONE, featured.findViewById(R.id.list).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // The next back asks before exiting; "no" keeps the app open and "yes" closes it.
        main.onBackPressed(); // with an ad for users who are not VIP
        click(dialogView(R.id.tvNo));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        click(dialogView(R.id.tvYes));
        assertTrue(main.isFinishing());

        // With VIP set, a plain exit dialog is expected instead.
        FilmPreferences.getInstance().setIsVip(true);
        FilmVn vip = startApp();
        vip.onBackPressed();
        MaterialDialog exit = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(mApp.getString(R.string.exit_app), exit.getContentView().getText().toString());
        exit.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(vip.isFinishing());
    }

    @Test
    public void toolbarSearchButtonOpensTheSearchWithPastKeywords() {
        // One saved keyword, so the history list should have exactly one row.
        new SearchHistoryDb(mApp).insertKeyword("river");
        FilmVn main = startApp();
        // The search layout starts hidden until the toolbar's search button is tapped.
        assertEquals(View.GONE, main.mSearchLayout.findViewById(R.id.root_search).getVisibility());
        click(main.findViewById(R.id.search));
        assertTrue(main.mInputSearch.isShown());
        ListView history = (ListView) main.mSearchLayout.findViewById(R.id.list);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("river", history.getAdapter().getItem(0));

        main.mInputSearch.setText("river town");
        // The keyboard's search action is expected to open the search screen with the typed
        // keyword.
        main.mInputSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("river town", search.getStringExtra("keyword"));
    }
}

package com.velvinia.appvn;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvinia.appvn.commons.FilmPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import filmserver.FilmServer;
import vn.dradalix.R;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, outside the normal test run: starts the film-server stand-in, launches the manifest's launcher
 * activity as Android does, follows the app to its main screen, prints what the screen shows and saves a screenshot
 * to target/filmvn-start.png. Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * Its static helpers start the app the same way for the tests of the start screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * The permissions the app asks for at start. Granting them beforehand answers its prompts with
     * yes.
     */
    static final String[] ASKED = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void start() throws Exception {
        FilmServer server = TestSupport.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // the user lets the app read storage and the phone state when it asks
            shadowOf(app).grantPermissions(ASKED);
            sign(app);
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
            assertNotNull("no launcher activity in the manifest", launcher);
            System.out.println("Launcher activity: " + launcher.activityInfo.name);
            Activity activity = open(launcher.activityInfo.name, launch);
            // Follows each screen's next started activity until the main screen. A screen that
            // starts nothing within ten idles fails the run.
            while (!(activity instanceof FilmVn)) { // follow the screens the app opens
                Intent next = null;
                // Up to ten idles of one second of looper time each, for screens that open the
                // next one after a delay.
                for (int i = 0; next == null && i < 10; i++) {
                    idle();
                    next = shadowOf(activity).getNextStartedActivity();
                }
                assertNotNull(activity.getClass().getSimpleName() + " opened no screen", next);
                System.out.println(activity.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
                activity = open(next.getComponent().getClassName(), next);
            }
            View discover = activity.findViewById(R.id.discover);
            TestSupport.waitFor(() -> ((ViewGroup) discover).getChildCount() > 0);
            View decor = activity.getWindow().getDecorView();
            // At most 300 rounds of 50 ms looper time plus 20 ms real sleep, about 15 s and 6 s.
            // The real sleep lets images loaded on other threads arrive.
            for (int i = 0; i < 300 && placeholders(decor) > 0; i++) { // the posters and banners arrive
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            System.out.println("--- " + activity.getClass().getSimpleName() + " shows:");
            print(decor, "");
            // The bitmap matches the decor view: 360x640 dp at xhdpi (2x) gives 720x1280 px.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            // pictures fade in from their placeholders: the first drawing starts the fade, the second shows its end
            decor.draw(new Canvas(bitmap));
            idle();
            decor.draw(new Canvas(bitmap));
            File png = new File("target/filmvn-start.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            TestSupport.stopServer(server);
        }
    }

    /** An installed app is signed (Splash logs its key hash); the test host installs it without a signature. */
    static void sign(Application app) {
        // The package info holds no signatures until one is set here. The single signature's value
        // is not checked anywhere in these tests.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("00")};
    }

    @SuppressWarnings("unchecked")
    private static Activity open(String name, Intent intent) throws ClassNotFoundException {
        // Unchecked cast: the name comes from the launcher match or from a started intent's
        // component. setup() creates, starts and resumes the activity.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
    }

    /** For the tests of the start screens: the film-server stand-in, the permissions granted, nobody signed in. */
    static FilmServer prepare() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        FilmPreferences.getInstance().logout();
        return TestSupport.startServer();
    }

    /** Starts the app as the launcher does: Splash, then the main screen it opens. */
    static ActivityController<FilmVn> startApp() {
        sign(RuntimeEnvironment.getApplication());
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        idle();
        // Splash's next started activity is the intent that opens the main screen. It is null if
        // Splash started nothing.
        return Robolectric.buildActivity(FilmVn.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    static void idle() {
        // One second of looper time. click() relies on it for the bound views' debouncing to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Clicks, then lets the click debouncing of the bound views end. */
    static void click(View view) {
        view.performClick();
        idle();
    }

    /** The posters and banners of the tree still showing their placeholder (a shape). */
    private static int placeholders(View view) {
        // A placeholder is a thumbnail or banner image that still holds a GradientDrawable, as
        // loaded pictures replace it.
        int count = (view.getId() == R.id.thumbnail || view.getId() == R.id.banner)
                && ((ImageView) view).getDrawable() instanceof GradientDrawable ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += placeholders(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    /** The visible texts and list sizes of the tree. */
    private static void print(View view, String indent) {
        // Invisible and gone subtrees are skipped whole.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id (View.NO_ID is -1) have no resource name to look up.
        String id = view.getId() > 0 ? "  (" + view.getResources().getResourceEntryName(view.getId()) + ")" : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "\"" + ((TextView) view).getText() + "\"" + id);
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            System.out.println(indent + "list of " + ((RecyclerView) view).getAdapter().getItemCount() + id);
            // The rows of a list are printed indented under its size line.
            indent += "  ";
        } else if (view instanceof ViewPager) {
            System.out.println(indent + "pages: " + ((ViewPager) view).getAdapter().getCount() + id);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}

/*
 * Robolectric tests that run the main activity against a local film server from AppStart.prepare
 * and check the Featured section: its banners and discover rows, the offline loading state, the
 * signed-in continue-watching row, the social and request links, and the collection screen. Each
 * test starts the app, which sets mMain. tearDown then takes that controller through pause, stop
 * and destroy before stopping the server. Helpers find rows by their index inside the discover
 * container. next takes the next queued started intent, so each assertion on an intent must follow
 * the click that produced it.
 */
package com.velvinia.appvn;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvinia.appvn.bus.Action;
import com.velvinia.appvn.bus.BusProvider;
import com.velvinia.appvn.commons.FilmPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import filmserver.FilmServer;
import vn.dradalix.R;

import static com.velvinia.appvn.AppStart.click;
import static com.velvinia.appvn.AppStart.idle;
import static com.velvinia.appvn.TestSupport.tokenOf;
import static com.velvinia.appvn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Featured section, and the collections it opens. */
@RunWith(RobolectricTestRunner.class)
public class FeaturedFragmentTest {
    /**
     * Comes from AppStart.prepare in setUp and is stopped in tearDown after every test.
     */
    private FilmServer mServer;
    private Application mApp;
    /**
     * Stays null until a test starts the app, and tearDown skips the lifecycle calls in that case.
     */
    private ActivityController<FilmVn> mMain;

    @Before
    public void setUp() throws Exception {
        mServer = AppStart.prepare();
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (mMain != null) mMain.pause().stop().destroy();
        TestSupport.stopServer(mServer);
    }

    /** Starts the app; returns the Featured section once its rows are there. */
    private View startFeatured() throws Exception {
        mMain = AppStart.startApp();
        // The fragment is found by its "featured" tag, and its view is captured once so the wait
        // lambda can read it.
        View featured = mMain.get().getSupportFragmentManager().findFragmentByTag("featured").getView();
        // Four children means every discover row has been added. idle then runs pending work so
        // the row view holders exist before callers look them up.
        waitFor(() -> discover(featured).getChildCount() == 4);
        idle();
        return featured;
    }

    private static ViewGroup discover(View featured) {
        return (ViewGroup) featured.findViewById(R.id.discover);
    }

    /**
     * Each discover child is a row layout with its own RecyclerView, so the index picks the row
     * and not an item.
     */
    private static RecyclerView row(View featured, int index) {
        return (RecyclerView) discover(featured).getChildAt(index).findViewById(R.id.recycler_view);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so call
     * this only after startFeatured has waited and idled.
     */
    private static View item(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Each call consumes one queued intent, so calls must pair with clicks one for one and in
     * order.
     */
    private Intent next() {
        return shadowOf(mMain.get()).getNextStartedActivity();
    }

    @Test
    public void bannersAndDiscoverRowsComeFromTheServerAndOpenTheirFilms() throws Exception {
        View featured = startFeatured();
        assertEquals(View.GONE, featured.findViewById(R.id.loading).getVisibility());
        ViewPager banners = (ViewPager) featured.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, featured.findViewById(R.id.container).getVisibility());
        assertEquals(3, banners.getAdapter().getCount());
        // The third row holds collection covers and its title is not checked, hence the null name.
        String[] names = {"New this week", "Series to binge", null, "Anime corner"};
        int[] counts = {5, 3, 3, 2}; // the third row holds collection covers
        for (int i = 0; i < 4; i++) {
            if (names[i] != null) {
                assertEquals(names[i], ((TextView) discover(featured).getChildAt(i).findViewById(R.id.name)).getText().toString());
            }
            assertEquals(counts[i], row(featured, i).getAdapter().getItemCount());
        }
        // The first banner page opens film f03.
        banners.getChildAt(0).findViewById(R.id.banner).performClick();
        assertEquals("f03", next().getStringExtra("film_id"));
        item(row(featured, 0), 0, R.id.thumbnail).performClick();
        Intent detail = next();
        assertEquals(DetailFilmVer3.class.getName(), detail.getComponent().getClassName());
        assertEquals("f11", detail.getStringExtra("film_id"));
    }

    @Test
    public void withoutNetworkNothingLoadsUntilTheNetworkReturns() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored after the offline check.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        mMain = AppStart.startApp();
        View featured = mMain.get().getSupportFragmentManager().findFragmentByTag("featured").getView();
        idle();
        // With no active network, no rows are added and the loading view stays in place of the
        // container.
        assertEquals(0, discover(featured).getChildCount());
        assertEquals(View.VISIBLE, featured.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, featured.findViewById(R.id.container).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The network is restored before the event is posted, so the reload the event starts finds
        // a connection.
        BusProvider.getInstance().post(Action.NETWORK_STATE_CHANGE);
        waitFor(() -> discover(featured).getChildCount() == 4);
        assertEquals(View.GONE, featured.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void continueWatchingRowForASignedInUserLeadsToTheLibrary() throws Exception {
        // The new login type plus a token from TestSupport makes the fragment load the user's
        // recent films.
        FilmPreferences.getInstance().setIsNewTypeLogin(true);
        FilmPreferences.getInstance().setAccessToken(tokenOf("lannguyen", "lanpass1"));
        View featured = startFeatured();
        // The recent row appears after its own load, so the test waits again beyond startFeatured.
        waitFor(() -> featured.findViewById(R.id.layout_recent).getVisibility() == View.VISIBLE);
        assertEquals(2, ((RecyclerView) featured.findViewById(R.id.recent)).getAdapter().getItemCount());
        click(featured.findViewById(R.id.title_recent));
        assertTrue(mMain.get().getSupportFragmentManager().findFragmentByTag("library").isVisible());
        // The test returns to Featured so that see_more can be checked as a second route to the
        // library.
        click(mMain.get().findViewById(R.id.vFeatured));
        click(featured.findViewById(R.id.see_more));
        assertTrue(mMain.get().findViewById(R.id.imgLibrary).isSelected());
        assertTrue(mMain.get().getSupportFragmentManager().findFragmentByTag("library").isVisible());
    }

    @Test
    public void fanPageMessengerAndRequestLinks() throws Exception {
        View featured = startFeatured();
        // With no Facebook app installed, the page opens as a plain web URL.
        click(featured.findViewById(R.id.vFacebook));
        assertEquals("https://www.facebook.com/example.page", next().getDataString());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        shadowOf(mApp.getPackageManager()).installPackage(facebook);
        click(featured.findViewById(R.id.vFacebook));
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/example.page", next().getDataString());
        click(featured.findViewById(R.id.vMess));
        assertEquals("https://m.me/example.page", next().getDataString());
        click(featured.findViewById(R.id.vRequest));
        assertEquals(RequestActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void rowsAndCoversOpenTheirCollectionAsAFilmGrid() throws Exception {
        View featured = startFeatured();
        // See-more on the first row opens that row's collection, k1.
        click(discover(featured).getChildAt(0).findViewById(R.id.see_more));
        Intent open = next();
        assertEquals(CollectionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("k1", open.getStringExtra("collection_id"));
        // Position 1 of the cover row is the second cover, whose intent carries its own title and
        // id.
        item(row(featured, 2), 1, R.id.thumbnail).performClick();
        Intent cover = next();
        assertEquals("Family night", cover.getStringExtra("title_collection"));
        assertEquals("k4", cover.getStringExtra("collection_id"));

        // The activity is built from the intent the first row's see-more produced, so the title
        // shown comes from that row.
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class, open).setup().get();
        assertEquals("New this week", ((TextView) collection.findViewById(R.id.title)).getText().toString());
        RecyclerView grid = (RecyclerView) collection.findViewById(R.id.grid);
        // Five films match the five items the first discover row showed.
        waitFor(() -> grid.getAdapter().getItemCount() == 5);
        idle();
        assertEquals("Street Flavours - Hương Vị Đường Phố (2024)", ((TextView) item(grid, 1, R.id.name)).getText().toString());
        item(grid, 1, R.id.thumbnail).performClick();
        assertEquals("f09", shadowOf(collection).getNextStartedActivity().getStringExtra("film_id"));
    }

    @Test
    public void aCollectionTheServerDoesNotKnowShowsNoFilms() throws Exception {
        startFeatured();
        // k9 is an id the test server has no collection for.
        Intent gone = new Intent(mApp, CollectionActivity.class).putExtra("title_collection", "Gone").putExtra("collection_id", "k9");
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class, gone).setup().get();
        // No item count change can be waited on when the grid should stay empty, so the test idles
        // and sleeps three times, about 300 ms in all, to let the request finish before asserting.
        for (int i = 0; i < 3; i++) {
            idle();
            Thread.sleep(100);
        }
        assertEquals("Gone", ((TextView) collection.findViewById(R.id.title)).getText().toString());
        assertEquals(0, ((RecyclerView) collection.findViewById(R.id.grid)).getAdapter().getItemCount());
    }
}

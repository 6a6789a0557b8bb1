/*
 * Opens the app through AppStart against a local FilmServer, taps the movies entry, and checks the
 * fragment tagged "movies". Its ViewPager holds one page per film type, each with a RecyclerView
 * grid. The tests check each tab's title, film count and newest film, then pull-to-refresh and
 * opening a film's details. They also check that a load which failed with the server down is
 * retried once NETWORK_STATE_CHANGE is posted on the bus.
 */
package com.velvinia.appvn;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velvinia.appvn.bus.Action;
import com.velvinia.appvn.bus.BusProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import filmserver.FilmServer;
import vn.dradalix.R;

import static com.velvinia.appvn.AppStart.click;
import static com.velvinia.appvn.AppStart.idle;
import static com.velvinia.appvn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoviesFragmentTest {
    private FilmServer mServer;
    private Application mApp;
    private ActivityController<FilmVn> mMain;

    @Before
    public void setUp() throws Exception {
        mServer = AppStart.prepare();
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // mMain stays null if a test fails before opening the app; otherwise the activity is
        // driven through teardown so it does not outlive the test.
        if (mMain != null) mMain.pause().stop().destroy();
        TestSupport.stopServer(mServer);
    }

    private View openMovies() {
        mMain = AppStart.startApp();
        click(mMain.get().findViewById(R.id.vMovies));
        return mMain.get().getSupportFragmentManager().findFragmentByTag("movies").getView();
    }

    private static Fragment page(View movies, int position) {
        ViewPager pager = (ViewPager) movies.findViewById(R.id.viewpager);
        // Asks the pager's adapter for the page at a position, so the test needs no references to
        // the page fragments.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private static RecyclerView grid(View movies, int position) {
        return (RecyclerView) page(movies, position).getView().findViewById(R.id.grid);
    }

    @Test
    public void fourTypesEachShowTheirNewestFilms() throws Exception {
        View movies = openMovies();
        TextView title = (TextView) movies.findViewById(R.id.title);
        TabLayout tabs = (TabLayout) movies.findViewById(R.id.tabs);
        assertEquals(mApp.getString(R.string.movies), title.getText().toString());
        int[] titles = {R.string.movie, R.string.tv_series, R.string.tv_show, R.string.anime};
        // Film counts per tab, in tab order: movie 6, TV series 3, TV show 1, anime 2.
        int[] counts = {6, 3, 1, 2};
        String[] newest = {"The Last Orbit - Quỹ Đạo Cuối Cùng (2023)", "River Town - Thị Trấn Bên Sông (2022)",
                "Street Flavours - Hương Vị Đường Phố (2024)", "Clockwork Garden - Khu Vườn Đồng Hồ (2024)"};
        // Walks from the last tab to the first, so tab 0, which the refresh and click below use,
        // is selected last.
        for (int i = 3; i >= 0; i--) {
            tabs.getTabAt(i).select();
            final int type = i;
            waitFor(() -> grid(movies, type).getAdapter().getItemCount() == counts[type]);
            // Waiting only for the item count is not enough, because the rows must also be bound
            // before a holder can be looked up by position.
            idle();
            assertEquals(mApp.getString(titles[i]), title.getText().toString());
            View first = grid(movies, i).findViewHolderForAdapterPosition(0).itemView;
            assertEquals(newest[i], ((TextView) first.findViewById(R.id.name)).getText().toString());
        }

        ((SwipeRefreshLayout.OnRefreshListener) page(movies, 0)).onRefresh(); // pull to refresh: the list again, once
        idle();
        // The count staying at 6 shows the reload replaces the list and does not append to it.
        waitFor(() -> grid(movies, 0).getAdapter().getItemCount() == 6);
        grid(movies, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail).performClick();
        Intent detail = shadowOf(mMain.get()).getNextStartedActivity();
        assertEquals(DetailFilmVer3.class.getName(), detail.getComponent().getClassName());
        // The newest movie carries id "f03", which the detail screen receives as film_id.
        assertEquals("f03", detail.getStringExtra("film_id"));
    }

    @Test
    public void aFailedLoadIsRetriedWhenTheNetworkReturns() throws Exception {
        // The port is kept so the server can come back where the app already points.
        int port = mServer.port();
        mServer.stop();
        View movies = openMovies();
        // With the server down the grid stays empty.
        assertEquals(0, grid(movies, 0).getAdapter().getItemCount());

        mServer = FilmServer.start(port);
        // Posting this event is the only trigger for the retry; the grid then fills with the six
        // movies.
        BusProvider.getInstance().post(Action.NETWORK_STATE_CHANGE);
        waitFor(() -> grid(movies, 0).getAdapter().getItemCount() == 6);
    }
}

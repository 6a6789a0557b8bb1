/*
 * Checks the Top charts section of FilmVn and the FilmCategory screen, which shows the charts of
 * one genre, against the server that AppStart.prepare gives. Each test opens one screen through
 * openTopCharts or openCategory, which keep its controller in mOpen so that tearDown can pause,
 * stop and destroy it before stopping the server. The list, text and title helpers read a pager
 * page's RecyclerView, a cell's text and the header title. Data comes on a background thread, so
 * tests poll item counts with waitFor and then idle so that the new rows are bound.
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


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.velvinia.appvn.network.FilmApi;

import filmserver.FilmServer;
import vn.dradalix.R;

import static com.velvinia.appvn.AppStart.click;
import static com.velvinia.appvn.AppStart.idle;
import static com.velvinia.appvn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Top charts section, and FilmCategory: the charts of one genre. */
@RunWith(RobolectricTestRunner.class)
public class TopChartsFragmentTest {
    private FilmServer mServer;
    private Application mApp;
    /**
     * Set by openTopCharts or openCategory; tearDown uses it unconditionally, so every test must
     * call one of them first.
     */
    private ActivityController<?> mOpen;

    @Before
    public void setUp() throws Exception {
        mServer = AppStart.prepare();
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        mOpen.pause().stop().destroy();
        TestSupport.stopServer(mServer);
    }

    private View openTopCharts() {
        ActivityController<FilmVn> main = AppStart.startApp();
        mOpen = main;
        // The Top charts section is shown by clicking vTopChart, and its fragment is then found by
        // the tag topcharts.
        click(main.get().findViewById(R.id.vTopChart));
        return main.get().getSupportFragmentManager().findFragmentByTag("topcharts").getView();
    }

    private FilmCategory openCategory(String id, String title) {
        // startApp runs first and its controller is not kept; mOpen holds the FilmCategory
        // controller, which is built from an intent carrying the genre id and title.
        AppStart.startApp();
        Intent genre = new Intent(mApp, FilmCategory.class).putExtra(FilmCategory.EXTRA_CATEGORY_ID, id)
                .putExtra(FilmCategory.EXTRA_CATEGORY_TITLE, title);
        mOpen = Robolectric.buildActivity(FilmCategory.class, genre).setup();
        idle();
        return (FilmCategory) mOpen.get();
    }

    private static RecyclerView list(View screen, int page, int id) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        // instantiateItem reaches the fragment of a given page, including a page that is not
        // selected, and the RecyclerView is then looked up in that fragment's view by id.
        return (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView().findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that has not been laid out, so
        // this reads only cells already bound on screen.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static String title(View screen) {
        return ((TextView) screen.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void genresWithAllFirstRefilterTheCharts() throws Exception {
        View charts = openTopCharts();
        // The section opens on page 1, the newest films; page 0 holds the genre list.
        assertEquals(1, ((ViewPager) charts.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(mApp.getString(R.string.top_new), title(charts));
        waitFor(() -> list(charts, 1, R.id.grid).getAdapter().getItemCount() == 12
                && list(charts, 0, R.id.list).getAdapter().getItemCount() == 8);
        idle();
        assertEquals("Clockwork Garden - Khu Vườn Đồng Hồ (2024)", text(list(charts, 1, R.id.grid), 0, R.id.name));
        RecyclerView genres = list(charts, 0, R.id.list);
        // The genre list starts with All, so position 1 is the first genre and position 2 the
        // second.
        assertEquals("All", text(genres, 0, R.id.name));

        click(genres.findViewHolderForAdapterPosition(2).itemView); // drama, the second genre
        // Choosing a genre brings the pager back to page 1 and reloads it, here from 12 films to 5
        // for drama.
        assertEquals(1, ((ViewPager) charts.findViewById(R.id.viewpager)).getCurrentItem());
        waitFor(() -> list(charts, 1, R.id.grid).getAdapter().getItemCount() == 5);
        idle();
        assertEquals("The Last Orbit - Quỹ Đạo Cuối Cùng (2023)", text(list(charts, 1, R.id.grid), 0, R.id.name));
    }

    @Test
    public void mostViewedAndImdbCharts() throws Exception {
        View charts = openTopCharts();
        TabLayout tabs = (TabLayout) charts.findViewById(R.id.tabs);
        int[] titles = {R.string.top_download, R.string.imdb};
        for (int page = 2; page <= 3; page++) {
            tabs.getTabAt(page).select();
            // A final copy of page for the lambda, since the loop variable changes.
            final int shown = page;
            waitFor(() -> list(charts, shown, R.id.grid).getAdapter().getItemCount() == 12);
            idle();
            // titles[page - 2] maps page 2 to top_download and page 3 to imdb.
            assertEquals(mApp.getString(titles[page - 2]), title(charts));
            assertEquals("River Town - Thị Trấn Bên Sông (2022)", text(list(charts, page, R.id.grid), 0, R.id.name));
        }
        // On the IMDb page the tvNumberEpi cell shows the score: 8.2 for the first film and 8.0
        // for the second.
        assertEquals("8.2", text(list(charts, 3, R.id.grid), 0, R.id.tvNumberEpi));
        assertEquals("8.0", text(list(charts, 3, R.id.grid), 1, R.id.tvNumberEpi));
    }

    /** Lays a view out as a shown window would (the recreated screen is not drawn here). */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void aGenreChosenAfterTheScreenIsRecreatedRefiltersTheNewCharts() throws Exception {
        openTopCharts();
        idle();
        // recreate destroys the activity and builds a new one, so the charts view is looked up
        // again from the new fragment manager.
        mOpen.recreate();
        idle();
        View charts = ((FilmVn) mOpen.get()).getSupportFragmentManager().findFragmentByTag("topcharts").getView();
        // Laid out once so the genre list can be bound, then again after its 8 rows arrive so that
        // position 2 has a view holder to click.
        layout(charts);
        waitFor(() -> list(charts, 0, R.id.list).getAdapter().getItemCount() == 8);
        layout(charts);
        click(list(charts, 0, R.id.list).findViewHolderForAdapterPosition(2).itemView); // drama
        assertEquals(1, ((ViewPager) charts.findViewById(R.id.viewpager)).getCurrentItem());
        waitFor(() -> {
            layout(charts);
            return list(charts, 1, R.id.grid).getAdapter().getItemCount() == 5;
        });
    }

    @Test
    public void theImdbChartStopsRefreshingWhenTheServerDoesNotAnswer() throws Exception {
        View charts = openTopCharts();
        ((TabLayout) charts.findViewById(R.id.tabs)).getTabAt(3).select();
        waitFor(() -> list(charts, 3, R.id.grid).getAdapter().getItemCount() == 12);
        ViewPager pager = (ViewPager) charts.findViewById(R.id.viewpager);
        Fragment imdb = (Fragment) pager.getAdapter().instantiateItem(pager, 3);
        // Points FilmApi at loopback port 1 so the refresh below does not reach any server; the
        // test passes once the fragment clears the spinner after that failure.
        FilmApi.setServerUrl("http://127.0.0.1:1/");
        SwipeRefreshLayout swipe = imdb.getView().findViewById(R.id.swipe_refresh);
        swipe.setRefreshing(true); // pulled down
        ((SwipeRefreshLayout.OnRefreshListener) imdb).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void oneGenreInItsThreeCharts() throws Exception {
        FilmCategory category = openCategory("mystery", "Mystery");
        View screen = category.getWindow().getDecorView();
        assertEquals("Mystery", title(screen));
        TabLayout tabs = (TabLayout) category.findViewById(R.id.tabs);
        int[] titles = {R.string.top_new, R.string.top_download, R.string.imdb};
        for (int page = 0; page < 3; page++) {
            assertEquals(category.getString(titles[page]), tabs.getTabAt(page).getText().toString());
        }
        // Each of the three pages for this genre holds 3 films.
        waitFor(() -> list(screen, 0, R.id.grid).getAdapter().getItemCount() == 3
                && list(screen, 1, R.id.grid).getAdapter().getItemCount() == 3 && list(screen, 2, R.id.grid).getAdapter().getItemCount() == 3);
        idle();
        assertEquals("Clockwork Garden - Khu Vườn Đồng Hồ (2024)", text(list(screen, 0, R.id.grid), 0, R.id.name));
        assertEquals("River Town - Thị Trấn Bên Sông (2022)", text(list(screen, 1, R.id.grid), 0, R.id.name));
    }

    @Test
    public void aGenreWithoutFilmsShowsEmptyCharts() throws Exception {
        View screen = openCategory("western", "Western").getWindow().getDecorView();
        // The counts stay at 0, so there is no change to wait for; three rounds of idle plus a 100
        // ms sleep give the background answers time to arrive and be posted.
        for (int i = 0; i < 3; i++) {
            idle();
            Thread.sleep(100);
        }
        for (int page = 0; page < 3; page++) {
            assertEquals(0, list(screen, page, R.id.grid).getAdapter().getItemCount());
        }
    }
}

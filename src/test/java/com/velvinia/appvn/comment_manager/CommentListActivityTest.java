/*
 * Signs in as admin through LoginActivity against the film server, posts 20 comments on film f01
 * with FilmApi, and then drives CommentListActivity through paging, replying, deleting, refreshing
 * and opening a film. setUp clears any stored session with logout before each test. click runs the
 * main looper after every click, and item binds a fresh view holder so that any row can be read
 * without a layout. Counts are polled with waitFor because every answer comes back on a background
 * thread.
 */
package com.velvinia.appvn.comment_manager;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookSdk;
import com.velvinia.appvn.DetailFilmVer3;
import com.velvinia.appvn.LoginActivity;
import com.velvinia.appvn.TestSupport;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.network.FilmApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import filmserver.FilmServer;
import vn.dradalix.R;

import static com.velvinia.appvn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

    private FilmServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        FacebookSdk.sdkInitialize(mApp);
        FilmPreferences.getInstance().logout();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(mServer);
    }

    /** ButterKnife's debouncer lets the next click through once the main looper has run. */
    private static void click(View view) {
        try {
            view.performClick();
        } finally {
            // This sits in finally, so the looper runs even when the click throws and the
            // debouncer is not left blocking later clicks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void logIn(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        click(login.findViewById(R.id.login));
        // The login screen finishes once the sign-in goes through, and that is what is waited for.
        waitFor(login::isFinishing);
    }

    private static View item(RecyclerView list, int position) {
        // Builds a holder of view type 0 and binds it to the row, so this reads any position,
        // shown or not, as long as the list uses that one view type.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void adminPagesRepliesAndDeletes() throws Exception {
        logIn("admin", "admin123");
        for (int i = 1; i <= 20; i++) {
            FilmApi.addComment(mApp, "", "f01", "Comment " + i).toBlocking().first();
        }
        CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listComment);
        // The first page holds all 20 comments, newest first, so Comment 20 is at position 0.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("Comment 20", ((TextView) item(list, 0).findViewById(R.id.tvComment)).getText().toString());

        // scrolled to its end, the list asks for the next page
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.scrollToPosition(19);
        list.layout(0, 0, 480, 800);
        // The next page adds 3 rows to the 20, giving 23.
        waitFor(() -> list.getAdapter().getItemCount() == 23);

        click(item(list, 0).findViewById(R.id.btn_rep));
        MaterialDialog reply = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) reply.getCustomView().findViewById(R.id.edtGiftCode)).setText("Thanks, fixed.");
        click(reply.getActionButton(DialogAction.POSITIVE));
        // The reply becomes one more row, making 24, and is shown at the top.
        waitFor(() -> list.getAdapter().getItemCount() == 24);
        assertEquals("Thanks, fixed.", ((TextView) item(list, 0).findViewById(R.id.tvComment)).getText().toString());

        click(item(list, 0).findViewById(R.id.btn_delete));
        // Deleting the reply at the top brings the count back to 23 and puts Comment 20 at
        // position 0 again.
        waitFor(() -> list.getAdapter().getItemCount() == 23);
        assertEquals("Comment 20", ((TextView) item(list, 0).findViewById(R.id.tvComment)).getText().toString());

        // pulled to refresh, the list may be scrolled before the first page comes back
        list.layout(0, 0, 480, 800);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh);
        // mListener is SwipeRefreshLayout's private field holding the listener the activity
        // registered; calling it runs the same refresh a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        list.scrollBy(0, -2000);
        // The refresh reloads only the first page, 20 rows, even though the list was scrolled
        // while it loaded.
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        click(item(list, 0));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailFilmVer3.class.getName(), detail.getComponent().getClassName());
        // A tap on a row opens DetailFilmVer3 for the film the comment belongs to.
        assertEquals("f01", detail.getStringExtra("film_id"));
    }
}

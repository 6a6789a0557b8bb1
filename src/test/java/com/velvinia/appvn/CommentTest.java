package com.velvinia.appvn;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.velvinia.appvn.network.FilmApi;
import com.velvinia.appvn.widget.RateBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import filmserver.FilmServer;
import vn.dradalix.R;

import static com.velvinia.appvn.DetailFilmVer3Test.imageOf;
import static com.velvinia.appvn.DetailFilmVer3Test.latestDialogText;
import static com.velvinia.appvn.DetailFilmVer3Test.logIn;
import static com.velvinia.appvn.DetailFilmVer3Test.open;
import static com.velvinia.appvn.DetailFilmVer3Test.row;
import static com.velvinia.appvn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rating, comments, likes and replies on the detail page. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    private FilmServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        DetailFilmVer3Test.setUpApp();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(mServer);
    }

    private static void touchStar(RateBar bar, int mark) {
        bar.layout(0, 0, 500, 100);
        float x = 100 * mark - 50;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 50, 0));
    }

    private static RecyclerView comments(DetailFilmVer3 activity) {
        return (RecyclerView) activity.findViewById(R.id.rcListComment);
    }

    private static String commentAt(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.comment)).getText().toString();
    }

    @Test
    public void rateOnceWithAComment() throws Exception {
        DetailFilmVer3 activity = open("f04");
        touchStar((RateBar) activity.findViewById(R.id.ratefirst), 4);
        assertEquals(activity.getString(R.string.alert_login_to_rate), latestDialogText());

        logIn("lan", "lanpass1");
        final DetailFilmVer3 page = open("f04");
        final RateBar rateBar = (RateBar) page.findViewById(R.id.ratefirst);
        touchStar(rateBar, 4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ratebar).getVisibility());
        assertEquals(4, ((RateBar) dialog.findViewById(R.id.ratebar)).getMark());
        assertEquals("Hay", ((TextView) dialog.findViewById(R.id.status_rate)).getText().toString());
        ((EditText) dialog.findViewById(R.id.comment)).setText("Made me hungry");
        dialog.findViewById(R.id.send).performClick();
        assertFalse(dialog.isShowing());

        waitFor(() -> !rateBar.isClickable() && comments(page).getAdapter().getItemCount() == 1);
        assertEquals(4, rateBar.getMark());
        assertEquals("Made me hungry", commentAt(comments(page), 0));
        JsonObject film = FilmApi.detailFilm(page, "f04").toBlocking().first().getAsJsonObject().getAsJsonObject("data");
        assertEquals(4, film.getAsJsonObject("userRated").get("mark").getAsInt());
        assertEquals(1, film.getAsJsonObject("rateInfo").get("total_rate").getAsInt());
    }

    @Test
    public void commentNeedsLoginAndAtLeastThreeCharacters() throws Exception {
        DetailFilmVer3 activity = open("f06");
        activity.findViewById(R.id.tvContentComment).performClick();
        assertEquals(activity.getString(R.string.need_login_comment), ShadowToast.getTextOfLatestToast());

        logIn("minh", "minhpass");
        final DetailFilmVer3 page = open("f06");
        page.findViewById(R.id.tvContentComment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.ratebar).getVisibility());
        EditText input = (EditText) dialog.findViewById(R.id.comment);
        input.setText(" ok ");
        dialog.findViewById(R.id.send).performClick();
        assertEquals(page.getString(R.string.error_out_of_length_comment), latestDialogText());
        assertTrue(dialog.isShowing());

        input.setText("Season 2 when?");
        dialog.findViewById(R.id.send).performClick();
        waitFor(() -> comments(page).getAdapter().getItemCount() == 2);
        assertEquals(page.getString(R.string.thank_to_comment), ShadowToast.getTextOfLatestToast());
        assertEquals("Season 2 when?", commentAt(comments(page), 0));
    }

    @Test
    public void likeACommentAndReplyToIt() throws Exception {
        DetailFilmVer3 activity = open("f06");
        row(comments(activity), 0).findViewById(R.id.img_like).performClick();
        assertEquals(activity.getString(R.string.alert_not_login), latestDialogText());

        logIn("admin", "admin123");
        DetailFilmVer3 page = open("f06");
        final View comment = row(comments(page), 0);
        final TextView likes = (TextView) comment.findViewById(R.id.tvCountLike);
        assertEquals("1", likes.getText().toString());
        comment.findViewById(R.id.img_like).performClick();
        waitFor(() -> "2".equals(likes.getText().toString()));
        assertEquals(R.drawable.like_ac, imageOf(comment.findViewById(R.id.img_like)));

        final TextView replies = (TextView) comment.findViewById(R.id.tvCountComment);
        assertEquals(page.getString(R.string.rep_comment, "1"), replies.getText().toString());
        replies.performClick();
        View thread = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        final RecyclerView list = (RecyclerView) thread.findViewById(R.id.rc_comment);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Same, season 2 is even better.", commentAt(list, 0));

        thread.findViewById(R.id.imgPost).performClick();
        assertEquals("Bạn chưa nhập bình luận !", ShadowToast.getTextOfLatestToast());
        ((EditText) thread.findViewById(R.id.edtReplyComment)).setText("Agreed!");
        thread.findViewById(R.id.imgPost).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Agreed!", commentAt(list, 0));
        assertEquals(page.getString(R.string.rep_comment, "2"), replies.getText().toString());
        assertEquals(page.getString(R.string.thank_to_comment), ShadowToast.getTextOfLatestToast());

        // a like the server cannot take (unreachable) says so
        page = open("f03");
        TestSupport.stopServer(mServer);
        mServer = null;
        row(comments(page), 0).findViewById(R.id.img_like).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Server đang bảo trì"));
    }
}

/*
 * Checks that EndlessRecyclerOnScrollListener asks for the next page once the list reaches its
 * end, and not again until more items arrive. The test builds a RecyclerView of 100-pixel rows
 * inside a 400-pixel-high content view and records every page number passed to onLoadMore. It
 * grows the adapter through mItems to act as a page arriving.
 */
package com.velvinia.appvn.widget;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EndlessRecyclerOnScrollListenerTest {

    /**
     * Read by getItemCount, so raising it together with a matching notify call is how a new page
     * is added.
     */
    private int mItems = 20;

    @Test
    public void theNextPageIsAskedOnceAtTheEndAndNotAgainWhileItLoads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return mItems;
            }
        });
        List<Integer> pages = new ArrayList<>();
        list.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                pages.add(current_page);
            }
        });
        // Twenty rows of 100 px in a 400 px view make 2000 px of content, so the list can scroll
        // at most 1600 px.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        shadowOf(activity.getMainLooper()).idle();

        // At 500 px only rows 5 to 8 are visible, far from the last one.
        list.scrollBy(0, 500); // still far from the end
        assertEquals(0, pages.size());
        // The scroll stops at 1600 px with rows 16 to 19 showing, which asks for page 2.
        list.scrollBy(0, 5000); // the end
        list.scrollBy(0, -300);
        // Coming back to the end before any rows arrive must not ask again.
        list.scrollBy(0, 5000); // the end again, page 2 still loading
        assertEquals(1, pages.size());
        assertEquals(2, (int) pages.get(0));

        mItems += 20; // page 2 arrived
        // With 20 rows inserted, the end moves to 3600 px, and reaching it asks for page 3.
        list.getAdapter().notifyItemRangeInserted(20, 20);
        shadowOf(activity.getMainLooper()).idle();
        list.scrollBy(0, 5000);
        assertEquals(2, pages.size());
        assertEquals(3, (int) pages.get(1));
    }
}

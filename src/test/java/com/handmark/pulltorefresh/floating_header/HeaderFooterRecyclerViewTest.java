/*
 * Checks that HeaderFooterRecyclerView passes a move reported by the inner adapter on to its own
 * observers at list positions, shifted past the header views.
 */
package com.handmark.pulltorefresh.floating_header;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeaderFooterRecyclerViewTest {

    @Test
    public void anItemMovedInTheAdapterMovesInTheListAfterTheHeaders() {
        HeaderFooterRecyclerView view = new HeaderFooterRecyclerView(RuntimeEnvironment.getApplication(), null);
        view.addHeaderView(new View(RuntimeEnvironment.getApplication()));
        // Three items; the test only watches notifications, so the view holder methods are stubs.
        RecyclerView.Adapter<RecyclerView.ViewHolder> inner = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        };
        view.setAdapter(inner);
        final List<String> told = new ArrayList<>();
        // The observer goes on the adapter the view reports rather than on inner, so it hears
        // positions as the list sees them.
        view.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                told.add(fromPosition + ">" + toPosition);
            }
        });
        // Moves the first item to the last place: adapter positions 0 and 2, which with one header
        // become list positions 1 and 3.
        inner.notifyItemMoved(0, 2);
        // the list hears of the move at its own positions, one header before the adapter's
        assertEquals(Arrays.asList("1>3"), told);
    }
}

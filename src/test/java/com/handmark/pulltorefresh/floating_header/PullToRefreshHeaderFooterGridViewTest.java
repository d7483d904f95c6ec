/*
 * Checks that PullToRefreshHeaderFooterGridView places an attached floating header as a full-width
 * first row of a two-column grid, ahead of the adapter's items, and that reaching the end of the
 * grid asks for more only when the mode allows pulling from the end. The setup fills 40 items and
 * records only pull-up calls.
 */
package com.handmark.pulltorefresh.floating_header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.listener.PullToRefreshListenerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshHeaderFooterGridViewTest {
    private PullToRefreshHeaderFooterGridView gridView;
    private GridViewWithHeaderAndFooter grid;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        gridView = new PullToRefreshHeaderFooterGridView(activity, null);
        activity.setContentView(gridView);
        grid = (GridViewWithHeaderAndFooter) gridView.getRefreshableView();
        // Two columns make the header row need a filler cell, which the first test checks.
        grid.setNumColumns(2);
        gridView.attachHeader(new FloatingHeader() {
            @Override
            public int getHeaderHeight() {
                return 80;
            }

            @Override
            public void attachView(FloatingHeaderCallback view) {
            }

            @Override
            public void setScrollOffset(int offset) {
            }
        });
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            items.add("item " + i);
        }
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        gridView.setOnRefreshListener(new PullToRefreshListenerAdapter<View>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
                calls.add("up");
            }
        });
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headerTakesAWholeRowBeforeTheItems() {
        View row = grid.getChildAt(0);
        assertEquals(grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight(), row.getWidth());
        // The row's first child has the 80 px height the stub reports.
        assertEquals(80, ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getHeight());
        // With two columns the header row takes positions 0 and 1, the second an invisible filler,
        // so the first item lands at position 2 both in the grid and in the adapter the grid
        // reports.
        assertEquals(View.INVISIBLE, grid.getChildAt(1).getVisibility());
        assertEquals("item 0", ((TextView) grid.getChildAt(2)).getText().toString());
        assertEquals("item 0", grid.getAdapter().getItem(2));
    }

    @Test
    public void scrollingToTheEndLoadsMoreWhenPullingFromTheEndIsAllowed() {
        // In the default mode, reaching the last item asks for nothing.
        grid.setSelection(grid.getCount() - 1);
        idle();
        assertTrue(calls.isEmpty());

        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        // Going back to the top first makes the next jump to the end a fresh arrival there, now in
        // a mode that allows loading from the end.
        grid.setSelection(0);
        idle();
        assertTrue(calls.isEmpty());

        grid.setSelection(grid.getCount() - 1);
        idle();
        // Exactly one call, and the view is now in its refreshing state.
        assertEquals(1, calls.size());
        assertTrue(gridView.isRefreshing());

        // nothing more is asked for while loading
        grid.smoothScrollBy(-10, 0);
        idle();
        assertEquals(1, calls.size());
    }
}

/*
 * Drives a PullToRefreshListView with synthetic touch drags in a Robolectric activity and checks
 * when a pull refreshes, how the header stays open and then resets, and that pulling up or a
 * disabled mode asks for nothing unless the mode allows it. A listener adapter records each
 * refresh as down or up, so each test asserts on that list.
 */
package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.listener.PullToRefreshListenerAdapter;
import com.tencent.wegame.common.ui.ManGodLoadingLayout;
import com.tencent.wegame.pulltorefresh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {
    private PullToRefreshListView listView;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built without attributes, so it starts in the default mode, in which only pulling from
        // the start refreshes, as the tests below show.
        listView = new PullToRefreshListView(activity);
        activity.setContentView(listView);
        listView.setOnRefreshListener(new PullToRefreshListenerAdapter<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drags from y0 to y1 in steps, then lifts the finger.
     */
    private void drag(float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        // Ten evenly spaced moves, each at y0 + (y1 - y0) * i / 10; drag(50, 400) moves in 35 px
        // steps, and the lift comes 200 ms after the press, at y1.
        for (int i = 1; i <= 10; i++) {
            float y = y0 + (y1 - y0) * i / 10;
            listView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y1, 0));
        // Lets the work queued by the lift run before the caller asserts.
        idle();
    }

    private String label() {
        return ((TextView) listView.getHeaderLayout().findViewById(R.id.pull_to_refresh_text)).getText().toString();
    }

    @Test
    public void pullingDownRefreshesAndShowsHeaderUntilComplete() {
        drag(50, 400);

        assertEquals(Arrays.asList("down"), calls);
        assertTrue(listView.isRefreshing());
        assertEquals(View.VISIBLE, listView.getHeaderLayout().getVisibility());
        assertEquals("加载中…", label());
        // The list is scrolled by exactly the header's content size, holding the header open above
        // the rows while refreshing.
        assertEquals(-listView.getHeaderLayout().getContentSize(), listView.getScrollY());

        listView.onRefreshComplete();
        // Moves the clock on 300 ms so the scroll back to rest has run its course when idle runs
        // the queued work.
        SystemClock.sleep(300);
        idle();
        assertFalse(listView.isRefreshing());
        assertEquals(0, listView.getScrollY());
        assertEquals("下拉刷新", label());
    }

    @Test
    public void shortPullSpringsBackWithoutRefreshing() {
        // A 30 px pull stays short of the refresh point, so the list springs back.
        drag(50, 80);

        assertTrue(calls.isEmpty());
        assertFalse(listView.isRefreshing());
    }

    @Test
    public void pullingUpAtTheEndLoadsMoreOnlyInModesThatAllowIt() {
        // Two rows fit on screen, so the list is at its start and its end at once.
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b")));
        idle();

        // An upward 350 px drag; the default mode ignores pulls from the end.
        drag(400, 50);
        assertTrue(calls.isEmpty());

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        idle();
        drag(400, 50);
        assertEquals(Arrays.asList("up"), calls);
        // After the pull from the end, the current mode reports PULL_FROM_END though the set mode
        // is BOTH.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, listView.getCurrentMode());
    }

    @Test
    public void disabledListIsNotPulled() {
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        idle();
        drag(50, 400);

        assertTrue(calls.isEmpty());
        // Nothing scrolled: the disabled list took no part of the drag.
        assertEquals(0, listView.getScrollY());
    }

    @Test
    public void theWegameLoadingLayoutBuildsAndShowsItsImage() {
        LoadingLayout header = new ManGodLoadingLayout(listView.getContext(), PullToRefreshBase.Mode.PULL_FROM_START,
                PullToRefreshBase.Orientation.VERTICAL, null) { };
        // Puts the layout into its refreshing state directly, with no list or touch involved.
        header.refreshing();

        assertEquals(View.VISIBLE, header.findViewById(R.id.pull_to_refresh_image).getVisibility());
    }
}

/*
 * Checks that a FloatingHeaderPullRefreshListView shows its pull states on a header row placed
 * inside the list rather than on the stock loading layout, and that scrolling reports to the
 * attached FloatingHeader how far that row has moved up, capped at the header's height. Each test
 * works on a 60-item list inside a Robolectric activity, with a header stub that records every
 * offset it is given and a listener that counts refreshes.
 */
package com.handmark.pulltorefresh.floating_header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.wegame.pulltorefresh.R;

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
public class FloatingHeaderPullRefreshListViewTest {
    /**
     * Height the stub header reports; the tests expect the in-list header row to take exactly this
     * height and the reported offset to stop at it.
     */
    private static final int HEADER_HEIGHT = 100;

    private FloatingHeaderPullRefreshListView listView;
    private ListView list;
    private final List<Integer> offsets = new ArrayList<>();
    private int refreshes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        listView = new FloatingHeaderPullRefreshListView(activity, null);
        activity.setContentView(listView);
        listView.attachHeader(new FloatingHeader() {
            @Override
            public int getHeaderHeight() {
                return HEADER_HEIGHT;
            }

            @Override
            public void attachView(FloatingHeaderCallback view) {
            }

            @Override
            public void setScrollOffset(int offset) {
                offsets.add(offset);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshes++;
            }
        });
        list = listView.getRefreshableView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            items.add("item " + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        // Runs what the main looper has queued so the list is laid out before any test looks at
        // its children.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View floatingHeader() {
        // While the list is at its top, its first child is the header row.
        return list.getChildAt(0);
    }

    private String floatingLabel() {
        return ((TextView) floatingHeader().findViewById(R.id.pull_to_refresh_text)).getText().toString();
    }

    @Test
    public void pullStatesShowOnTheFloatingHeaderInsideTheList() {
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(View.INVISIBLE, floatingHeader().getVisibility());
        assertEquals(HEADER_HEIGHT, floatingHeader().getHeight());

        long t = SystemClock.uptimeMillis();
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Ten moves of 35 px take the finger from y 50 to y 400, a 350 px pull, far enough to
        // reach the release state.
        for (int i = 1; i <= 10; i++) {
            listView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 50 + 35 * i, 0));
        }
        assertEquals(View.VISIBLE, floatingHeader().getVisibility());
        assertEquals("释放立即刷新", floatingLabel());
        // the stock loading layout keeps its size but shows nothing
        assertEquals(View.INVISIBLE, listView.getHeaderLayout().getChildAt(0).getVisibility());

        // Lifting the finger in the release state starts a refresh; idle lets the posted callbacks
        // run before the counter is checked.
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
        idle();
        assertEquals(1, refreshes);
        assertEquals("加载中…", floatingLabel());

        listView.onRefreshComplete();
        idle();
        assertEquals(View.INVISIBLE, floatingHeader().getVisibility());
        assertEquals("下拉刷新", floatingLabel());
    }

    @Test
    public void scrollingReportsHowFarTheHeaderHasGoneUpToItsHeight() {
        // Puts item 0 40 px above the top, so the header row has gone up 40 px and the last offset
        // is 40.
        list.setSelectionFromTop(0, -40);
        idle();
        assertNotNull(floatingHeader());
        assertEquals(Integer.valueOf(40), offsets.get(offsets.size() - 1));

        // Jumping to item 20 takes the header row well out of view; the offset stops at
        // HEADER_HEIGHT instead of growing.
        list.setSelection(20);
        idle();
        assertEquals(Integer.valueOf(HEADER_HEIGHT), offsets.get(offsets.size() - 1));

        list.setSelection(0);
        idle();
        assertEquals(Integer.valueOf(0), offsets.get(offsets.size() - 1));
        assertTrue(offsets.size() >= 3);
    }
}

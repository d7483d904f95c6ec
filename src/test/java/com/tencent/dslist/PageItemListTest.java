/*
 * Checks PageItemList as an adapter. getView builds a row from each item's layout and reuses a
 * convert view only when it has the same layout. It then binds the row with the position and item
 * count, and passes a flag telling whether the view was reused. A click on a row reaches the
 * onItemClick of the item bound to it last. getItem hands the list's listener to the item it
 * returns. A second check confirms that a HorzScrollView made in code takes a tap as a click.
 */
package com.tencent.dslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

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
public class PageItemListTest {
    /**
     * This list is static and shared by every test, so it is cleared right before the clicks it
     * asserts.
     */
    static final List<String> clicks = new ArrayList<>();

    /**
     * A page item that shows its title in the first text view of its layout.
     */
    static class TitleItem extends PageItem {
        final String title;
        boolean lastRecycled;

        TitleItem(int layout, String title) {
            // The layout in the metadata decides which views getView may reuse for this item.
            this.metaData = new ItemMetaData(layout, TitleItem.class);
            this.title = title;
        }

        @Override
        public void onItemClick(Context context) {
            clicks.add(title);
        }

        @Override
        protected void onBind(ViewHolder viewHolder, int position, int n, boolean recycled) {
            lastRecycled = recycled;
            TextView text = viewHolder.findView(android.R.id.text1);
            // The count is shown from 1, so the third of three items reads "c 3/3".
            text.setText(title + " " + (position + 1) + "/" + n);
        }
    }

    @Test
    public void buildsEachItemFromItsLayoutAndRecyclesViewsOfTheSameLayout() {
        TitleItem a = new TitleItem(android.R.layout.simple_list_item_1, "a");
        TitleItem b = new TitleItem(android.R.layout.simple_list_item_2, "b");
        TitleItem c = new TitleItem(android.R.layout.simple_list_item_1, "c");
        PageItemList list = new PageItemList();
        list.setItems(Arrays.asList(a, b, c));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View first = list.getView(0, null, parent);
        assertEquals("a 1/3", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        assertFalse(a.lastRecycled);

        // Item b uses another layout than the view built for a, so a new view is built and the
        // recycled flag stays false.
        View second = list.getView(1, first, parent);
        assertNotSame(first, second);
        assertTrue(second.findViewById(android.R.id.text2) != null);
        assertFalse(b.lastRecycled);

        // Item c shares a's layout, so the same view object comes back, bound to c with the
        // recycled flag set.
        View third = list.getView(2, first, parent);
        assertSame(first, third);
        assertTrue(c.lastRecycled);
        assertEquals("c 3/3", ((TextView) third.findViewById(android.R.id.text1)).getText().toString());

        clicks.clear();
        // The reused view is now bound to c, so its click goes to c rather than to a.
        third.performClick();
        second.performClick();
        assertEquals(Arrays.asList("c", "b"), clicks);
    }

    @Test
    public void itemsFetchedFromTheListGetItsListener() {
        TitleItem a = new TitleItem(android.R.layout.simple_list_item_1, "a");
        PageItemList list = new PageItemList();
        list.setItems(Arrays.asList(a));
        list.listener = new PageItem.PageListener() {
        };

        assertSame(a, list.getItem(0));
        assertSame(list.listener, a.listener);
        // A position past the end gives null instead of throwing.
        assertEquals(null, list.getItem(1));
    }

    @Test
    public void aStripMadeInCodeTakesATapAsAClick() {
        // A null attribute set builds the strip the way code does, not from a layout file.
        HorzScrollView strip = new HorzScrollView(RuntimeEnvironment.getApplication(), null);
        strip.setAdapter(new PageItemList());
        final List<View> clicked = new ArrayList<>();
        strip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v);
            }
        });
        // Down and up at the same point (5, 5), 50 ms apart, make a tap with no movement.
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(Arrays.asList((View) strip), clicked);
    }
}

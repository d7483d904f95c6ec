/*
 * Checks that SmartLoadFragment holds back its layout and onLazyLoad until it first becomes
 * visible to the user. The load happens only once, however often the visible hint changes
 * afterwards. When the "fast_load_flag" argument is true, the page loads as soon as it is added.
 */
package com.tencent.dslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartLoadFragmentTest {

    public static class ListPage extends SmartLoadFragment {
        int loads;

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void onLazyLoad() {
            loads++;
        }
    }

    /**
     * Adds the page to a new activity's container and returns it. commitNow attaches the page
     * before returning, and the idle runs whatever the attach posted to the main looper.
     */
    private ListPage show(Bundle arguments, boolean visible) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        ListPage page = new ListPage();
        page.setArguments(arguments);
        // The hint is set before the page is added, so the page is created already hidden or
        // shown.
        page.setUserVisibleHint(visible);
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void lazyPageLoadsItsLayoutOnlyOnceVisible() {
        ListPage page = show(null, false);
        assertEquals(0, page.loads);
        // The hidden page has a view, but its layout is not inflated yet.
        assertNull(page.getView().findViewById(android.R.id.text1));

        page.setUserVisibleHint(true);
        // Hiding the page and showing it again must not load it a second time, so the count stays
        // at 1.
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        assertEquals(1, page.loads);
        assertNotNull(page.getView().findViewById(android.R.id.text1));
    }

    @Test
    public void fastPageLoadsAtOnce() {
        Bundle arguments = new Bundle();
        // The flag makes the page load while hidden.
        arguments.putBoolean("fast_load_flag", true);
        ListPage page = show(arguments, false);

        assertEquals(1, page.loads);
        assertNotNull(page.getView().findViewById(android.R.id.text1));
    }
}

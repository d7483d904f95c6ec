/*
 * Checks the hooks of BaseContentFragment by counting calls: Page counts each hook it overrides,
 * the test adds it to HomeConfigManagerTest's Host, then drives showing, hiding and the back key
 * through the base class's dispatch methods and compares the counts.
 */
package com.tencent.gamehelper.ui.main;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.pubgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A main screen page loads once it is up, hears each showing, and may take the back key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseContentFragmentTest {

    /**
     * The counters are package-private so the test reads them directly; handlesBack sets what
     * onBackPressed answers, so consumeBackPress can be seen to pass that answer on.
     */
    public static class Page extends BaseContentFragment {
        int loads;
        int visible;
        int shown;
        int updates;
        boolean handlesBack;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare View is enough: the page needs no layout, only to attach.
            return new View(inflater.getContext());
        }

        @Override
        public void loadData() {
            loads++;
        }

        @Override
        public void onPageVisible() {
            visible++;
        }

        @Override
        public void onShown() {
            shown++;
        }

        @Override
        public void updateView() {
            updates++;
        }

        @Override
        public boolean onBackPressed() {
            return handlesBack;
        }
    }

    @Test
    public void aPageLoadsOnceAndHearsEachShowingAndTheBackKey() {
        // Host gives the activity a frame with the id main_content_frame, which the add below
        // needs as its container.
        FragmentActivity host = Robolectric.buildActivity(HomeConfigManagerTest.Host.class).setup().get();
        Page page = new Page();
        // commitNow runs the transaction at once, so the load count can be checked on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(R.id.main_content_frame, page).commitNow();
        assertEquals(1, page.loads);

        // One showing with true and one with false, each giving one visible, shown and update
        // call, so every count reaches 2 while loads stays at 1.
        page.dispatchShow(true);
        page.dispatchHide();
        page.dispatchShow(false);
        assertEquals(2, page.visible);
        assertEquals(2, page.shown);
        assertEquals(2, page.updates);
        assertEquals(1, page.loads);

        // consumeBackPress gives back what onBackPressed returns: false while handlesBack is
        // unset, true once it is set.
        assertFalse(page.consumeBackPress());
        page.handlesBack = true;
        assertTrue(page.consumeBackPress());
    }
}

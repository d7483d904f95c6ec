/*
 * Robolectric tests that launch the app through AppDriver against the BackendServer, sign in,
 * start SessionFolderActivity with a SESSION_TYPE extra and then inspect the activity and the
 * fragment it hosts. The server is started once for the class and stopped after all of its tests.
 * Each test keeps its driver in the app field so that tearDown can finish every activity the test
 * opened, even when an assertion fails partway through.
 */
package com.tencent.gamehelper.ui.session;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.pubgm.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A session folder opens with its title and the session list of that folder. */
@RunWith(RobolectricTestRunner.class)
public class SessionFolderTest {
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @After
    public void tearDown() {
        // app stays null if AppDriver.launch() throws before the assignment completes. In that
        // case there are no activities to finish.
        if (app != null) {
            app.finishAll();
        }
    }

    @Test
    public void theStrangerFolderShowsItsTitleAndItsSessionList() {
        app = new AppDriver().launch();
        app.signIn("10001");
        Bundle extras = new Bundle();
        extras.putInt("SESSION_TYPE", 4);
        app.startActivity(SessionFolderActivity.class.getName(), extras);
        // The result of runUntil is used as the activity under test, and the call is given a 5000
        // ms limit.
        SessionFolderActivity activity = app.runUntil(SessionFolderActivity.class, 5000);

        // BaseActivity.setTitle writes the title bar view, not the window title
        assertEquals(activity.getString(R.string.setting_stranger_folder), String.valueOf(activity.getTitleView().getText()));
        // The fragment is looked up by the container id, so this passes only if the activity
        // placed the SessionFragment in R.id.fragment_container.
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(fragment instanceof SessionFragment);
        // The SESSION_TYPE given in the intent extras must reach the fragment's arguments
        // unchanged.
        assertEquals(4, fragment.getArguments().getInt("SESSION_TYPE"));
        // app.dump() is the failure message, so a hidden list reports the screen's state.
        assertTrue(app.dump(), fragment.getView().findViewById(R.id.session_list).isShown());
    }

    @Test
    public void theFolderMadeAgainAfterAConfigurationChangeShowsOneSessionList() {
        app = new AppDriver().launch();
        app.signIn("10001");
        Bundle extras = new Bundle();
        extras.putInt("SESSION_TYPE", 4);
        app.startActivity(SessionFolderActivity.class.getName(), extras);
        // recreate() destroys and rebuilds the activity as a configuration change would, and the
        // fragment manager restores its fragments from saved state.
        app.runUntil(SessionFolderActivity.class, 5000).recreate();
        // run(500) lets the rebuild finish before the new instance is looked up.
        SessionFolderActivity activity = app.run(500).runUntil(SessionFolderActivity.class, 5000);

        // A restored fragment plus a second one added again in onCreate would make this count 2.
        // The same holds for the container's child views checked next.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildCount());
    }
}

/*
 * Drives the full app against a local BackendServer. Account 10003 has two roles: one is picked in
 * the drawer, then made the main role in the role manager, and the app is relaunched to check that
 * the change outlasts a restart. Requests the app posts are read from BackendServer.posted() and
 * sliced from a count taken before an action, so only requests made after that point are
 * inspected.
 */
package com.tencent.gamehelper.ui.account;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.main.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Switching between the roles of one account: in the drawer, and the main role in the account manager. */
@RunWith(RobolectricTestRunner.class)
public class AccountSwitchTest {
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is started once for the class and stopped after it, so all tests here share
        // it.
        BackendServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @After
    public void tearDown() {
        // app stays null if launch threw, so there is then nothing to finish.
        if (app != null) {
            app.finishAll();
        }
    }

    @Test
    public void anotherRoleChosenInTheDrawerIsCurrentAndMadeTheMainRoleThatARestartStillShows() {
        app = new AppDriver().launch();
        Activity main = app.signIn("10003");
        TextView currentRole = (TextView) main.findViewById(R.id.current_role).findViewById(R.id.tv_role_name);
        // The first role name is the current role after sign-in; the dump of the screen becomes
        // the failure message.
        assertTrue(app.dump(), app.runUntilText("雨林之王", 5000));
        assertEquals("雨林之王", currentRole.getText().toString());

        app.clickItem(R.id.lv_slider_role, "雪地行者");
        app.run(1000);
        assertEquals("雪地行者", currentRole.getText().toString());
        assertEquals(90005L, AccountMgr.getInstance().getCurrentRoleId());

        app.click(R.id.tv_role_manager);
        Activity manager = app.runUntil(AccountManageActivity2.class, 5000);
        ListView roles = (ListView) manager.findViewById(R.id.role_list);
        View row = null;
        // Each row view is built from the adapter rather than taken from the on-screen children,
        // and the loop stops at the first row whose name matches.
        for (int i = 0; i < roles.getAdapter().getCount() && row == null; i++) {
            View view = roles.getAdapter().getView(i, null, roles);
            TextView name = (TextView) view.findViewById(R.id.tv_role_name);
            row = name != null && "雪地行者".contentEquals(name.getText()) ? view : null;
        }
        assertNotNull(app.dump(), row);
        row.findViewById(R.id.set_main).performClick();
        // The count is taken after the click but before the dialog is confirmed, so the
        // setmainrole request has to come from confirming the dialog.
        int sentBefore = BackendServer.posted().size();
        app.run(200).confirmDialog("change_main_role");
        app.run(1500);

        List<String> sent = BackendServer.posted();
        String request = sent.subList(sentBefore, sent.size()).toString();
        assertTrue(request, request.contains("/game/setmainrole") && request.contains("90005"));
        assertEquals(Arrays.asList("大号:雪地行者", "雨林之王"), mainRoleFirst(roles));

        // after a restart the role list, fetched anew, still shows the new main role first and marked
        app.finishAll();
        app = new AppDriver().launch();
        // restartAt marks where the relaunch's requests begin, so waitFor only accepts a role-list
        // fetch made by the new launch.
        int restartAt = BackendServer.posted().size();
        app.runUntil(MainActivity.class, 15000);
        app.waitFor("the roles fetched anew", () -> AppDriver.sentSince(restartAt).toString().contains("/game/chatroles"));
        app.run(1500);
        app.click(R.id.tv_role_manager);
        manager = app.runUntil(AccountManageActivity2.class, 5000);
        assertEquals(Arrays.asList("大号:雪地行者", "雨林之王"), mainRoleFirst((ListView) manager.findViewById(R.id.role_list)));
    }

    /** The names of the role rows in their order, the main role's (whose 设为大号 takes no click) marked 大号. */
    private static List<String> mainRoleFirst(ListView roles) {
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < roles.getAdapter().getCount(); i++) {
            View view = roles.getAdapter().getView(i, null, roles);
            TextView name = (TextView) view.findViewById(R.id.tv_role_name);
            View main = view.findViewById(R.id.set_main);
            // Rows lacking either the name or the set-main view are skipped, so only role rows are
            // counted.
            if (name != null && main != null) {
                names.add((main.hasOnClickListeners() ? "" : "大号:") + name.getText());
            }
        }
        return names;
    }
}

package com.tencent.gamehelper.ui.account;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.pubgm.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        BackendServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @After
    public void tearDown() {
        if (app != null) {
            app.finishAll();
        }
    }

    @Test
    public void anotherRoleChosenInTheDrawerIsCurrentAndMadeTheMainRoleOnTheServer() {
        app = new AppDriver().launch();
        Activity main = app.signIn("10003");
        TextView currentRole = (TextView) main.findViewById(R.id.current_role).findViewById(R.id.tv_role_name);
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
        for (int i = 0; i < roles.getAdapter().getCount() && row == null; i++) {
            View view = roles.getAdapter().getView(i, null, roles);
            TextView name = (TextView) view.findViewById(R.id.tv_role_name);
            row = name != null && "雪地行者".contentEquals(name.getText()) ? view : null;
        }
        assertNotNull(app.dump(), row);
        row.findViewById(R.id.set_main).performClick();
        int sentBefore = BackendServer.posted().size();
        app.run(200).confirmDialog("change_main_role");
        app.run(1500);

        List<String> sent = BackendServer.posted();
        String request = sent.subList(sentBefore, sent.size()).toString();
        assertTrue(request, request.contains("/game/setmainrole") && request.contains("90005"));
    }
}

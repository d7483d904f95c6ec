/*
 * Signs in account 10001 against the local BackendServer, signs out through the settings screen,
 * then signs in as 10002. It checks that only the second account's role is shown and current. The
 * logout request is found by slicing BackendServer.posted() from a count taken just before the
 * dialog is confirmed.
 */
package com.tencent.gamehelper.ui.account;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.login.LoginActivity;
import com.tencent.gamehelper.ui.main.SetActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sign-out from the settings, and signing in again with another account. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {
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
    public void signingOutLeadsBackToSignInAndAnotherAccountSeesOnlyItsOwnRoles() {
        app = new AppDriver().launch();
        app.signIn("10001");
        assertTrue(app.dump(), app.runUntilText("荒野猎手", 5000));

        app.clickItem(R.id.lv_slider_menu, "设置");
        app.runUntil(SetActivity.class, 5000);
        app.click(R.id.tgt_btn_logout);
        // The count is taken before the confirmation, so the /user/logout request must follow
        // confirming the dialog.
        int sentBefore = BackendServer.posted().size();
        app.confirmDialog("tgt_logout_dialog");
        app.runUntil(LoginActivity.class, 10000);

        List<String> sent = BackendServer.posted();
        assertTrue(sent.subList(sentBefore, sent.size()).toString().contains("/user/logout"));

        app.signIn("10002");
        // The platform account now carries the second account's uin, so the sign-in replaced the
        // first account rather than adding to it.
        assertEquals("10002", AccountMgr.getInstance().getPlatformAccountInfo().uin);
        assertTrue(app.dump(), app.runUntilText("海岛飞鹰", 5000));
        List<String> texts = app.allTexts();
        // The first account's role name must be absent from every text on screen, and the current
        // role must be the second account's.
        assertFalse(texts.contains("荒野猎手"));
        Role role = AccountMgr.getInstance().getCurrentRole();
        assertEquals(90002L, role.f_roleId);
    }
}

/*
 * Runs the whole app through AppDriver against a BackendServer that is started once for the class
 * and stopped after it. In the first test the app reaches LoginActivity and signs in as account
 * 10001. It then checks the account data, the login request the server recorded, that the shown
 * tabs match the menu config, and the role name in the drawer. In the second test the btn_login_wx
 * screen refuses an empty account, and then signs in with the account typed there. In the third,
 * an empty account on the btn_login_qq screen must bring a failure toast and no login request.
 * tearDown closes every activity after each test.
 */
package com.tencent.gamehelper.ui.login;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.main.HomeConfigManager;
import com.tencent.gamehelper.ui.main.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import com.tencent.mm.opensdk.openapi.TypedWXAuthActivity;

import oicq.wlogin_sdk.request.TypedLoginActivity;
import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start: the launcher leads to sign-in, and sign-in to the main screen with the user's data. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Set inside each test and null if launch never ran, so tearDown checks it before finishing
     * activities.
     */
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

    /**
     * Collects, in order, the text of the main_tab children that are visible RadioButtons; other
     * child views and hidden tabs are left out, so the comparison with the config is
     * order-sensitive.
     */
    private static List<String> visibleTabs(Activity main) {
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (tab instanceof RadioButton && tab.getVisibility() == View.VISIBLE) {
                names.add(((RadioButton) tab).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void welcomeLeadsToSignInAndSignInToTheMainScreenWithTheUsersData() {
        app = new AppDriver().launch();
        // The launcher must reach LoginActivity within ten seconds before sign-in starts.
        app.runUntil(LoginActivity.class, 10000);

        // signIn returns the activity shown once sign-in finishes.
        Activity main = app.signIn("10001");

        assertTrue(main instanceof MainActivity);
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        assertNotNull(account);
        assertFalse(account.userId.isEmpty());
        // posted() holds the requests the server received; the login request must be among them.
        assertTrue(BackendServer.posted().toString().contains("/user/login"));

        // the tab bar shows the current game's tabs, as the server's menu config names them
        int gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
        List<String> expected = new ArrayList<>();
        for (ButtonInfo tab : HomeConfigManager.getInstance().getTabInfos(gameId)) {
            expected.add(tab.name);
        }
        // At least two tabs are required, so matching the tab bar is a real check of order and
        // content.
        assertTrue("the game has tabs", expected.size() > 1);
        assertEquals(expected, visibleTabs(main));
        assertNotNull("a tab's page is shown", HomeConfigManager.getInstance().getCurrentTabState());

        // the signed-in user's role from the server shows in the drawer
        assertTrue(app.dump(), app.runUntilText("荒野猎手", 5000));
    }

    @Test
    public void aWeChatSignInBringsTheTypedAccountToTheMainScreen() {
        app = new AppDriver().launch();
        app.runUntil(LoginActivity.class, 10000);
        // This button must lead to TypedWXAuthActivity, where the account is typed in.
        app.click(R.id.btn_login_wx);
        app.runUntil(TypedWXAuthActivity.class, 5000);
        app.type(0, "").clickText("登录");
        // Gives the empty attempt a second and a half to be refused and to return to the sign-in
        // screen.
        app.run(1500);
        assertTrue(app.current() instanceof LoginActivity);
        // The refusal shows as a toast with this exact text.
        assertEquals("授权被拒绝", ShadowToast.getTextOfLatestToast());

        app.run(1000).click(R.id.btn_login_wx);
        app.runUntil(TypedWXAuthActivity.class, 5000);
        // A second attempt on the same screen, this time with account 10003, which must reach
        // MainActivity within 20 seconds.
        app.type(0, "10003").clickText("登录");
        app.runUntil(MainActivity.class, 20000);

        // The signed-in account's uin is the account that was typed in.
        assertEquals("10003", AccountMgr.getInstance().getPlatformAccountInfo().uin);
        // the typed account's role from the server shows in the drawer
        assertTrue(app.dump(), app.runUntilText("雨林之王", 5000));
    }

    @Test
    public void anEmptyAccountIsRefusedAndNothingIsSent() {
        app = new AppDriver().launch();
        app.runUntil(LoginActivity.class, 10000);
        // Records the request count before this attempt, so only the requests it causes are
        // checked.
        int sentBefore = BackendServer.posted().size();
        app.click(R.id.btn_login_qq);
        app.runUntil(TypedLoginActivity.class, 5000);
        app.type(0, "").clickText("登录");
        app.run(1500);

        assertTrue(app.current() instanceof LoginActivity);
        // The toast carries the failure text with ret = -1.
        assertEquals("获取登录信息失败 ret = -1", ShadowToast.getTextOfLatestToast());
        List<String> sent = BackendServer.posted();
        // Only requests after sentBefore are searched, so any sent earlier during launch cannot
        // count.
        assertFalse(sent.subList(sentBefore, sent.size()).toString().contains("/user/login"));
    }
}

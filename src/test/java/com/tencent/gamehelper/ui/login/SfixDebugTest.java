package com.tencent.gamehelper.ui.login;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.storage.RoleStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SfixDebugTest {
    @Test
    public void debug() throws Exception {
        BackendServer.start(0);
        AppDriver app = new AppDriver().launch();
        app.signIn("10001");
        System.out.println("SFIX game=" + AccountMgr.getInstance().getCurrentGameId());
        System.out.println("SFIX roles=" + RoleManager.getInstance().getRolesByGameId(20005).size());
        System.out.println("SFIX all=" + RoleStorage.getInstance().getAllItem());
        System.out.println("SFIX role=" + AccountMgr.getInstance().getCurrentRole());
        System.out.println("SFIX posted=" + BackendServer.posted());
        BackendServer.stop();
    }
}

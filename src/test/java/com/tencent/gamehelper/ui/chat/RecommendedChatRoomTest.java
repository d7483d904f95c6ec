package com.tencent.gamehelper.ui.chat;

import com.tencent.TIMGroupManager;
import com.tencent.gamehelper.AppDriver;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

import static org.junit.Assert.assertTrue;

/**
 * The chat room tab from the app's start: a recommended room (group type 22000, relation 16) is
 * listed with the role's other rooms, and the tab joins its IM group while shown.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendedChatRoomTest {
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
    public void aRecommendedRoomIsListedAndJoinedWhileTheChatRoomTabIsShown() {
        app = new AppDriver().launch();
        app.signIn("10001");
        app.clickText("消息");
        app.run(1500);
        app.clickText("聊天室");
        for (int waited = 0; waited < 15000 && !(app.shownTexts().contains("推荐聊天室")
                && TIMGroupManager.getInstance().isJoined("800010")); waited += 250) {
            app.run(250);
        }
        assertTrue(app.dump(), app.shownTexts().contains("推荐聊天室"));
        assertTrue(TIMGroupManager.getInstance().isJoined("800010"));
    }
}

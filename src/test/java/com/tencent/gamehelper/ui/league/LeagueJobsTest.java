/*
 * Drives the whole app through AppDriver, signed in as account 10001, against a BackendServer that
 * is started once for the class and stopped after it. Both tests open the league screen from the
 * slider menu and wait for GameLeagueActivity. The first opens a league and checks its title, its
 * menu names and the news loaded for its first menu. The second opens a live league. It then
 * checks, through the requests the server records, that the chat room was entered with the current
 * role. Last, it sends a message and checks where it went, how it shows in the list and its text
 * colour.
 */
package com.tencent.gamehelper.ui.league;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.PageChatFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Leagues, from a signed-in app against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LeagueJobsTest {
    /**
     * Set inside each test; it stays null if the test fails before launch, which is why tearDown
     * checks it.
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

    @Test
    public void aLeagueFromTheMenusLeagueListShowsItsTitleMenusAndNews() {
        app = new AppDriver().launch();
        app.signIn("10001");
        app.clickItem(R.id.lv_slider_menu, "赛事");
        app.runUntil(GameLeagueActivity.class, 5000);
        // The league list is only checked after waitFor's condition holds, rather than read
        // straight after the activity opens.
        app.waitFor("the league list", () -> app.shownTexts().contains("PEL职业联赛"));
        app.clickText("PEL职业联赛");
        app.runUntil(LeagueActivity.class, 5000);

        List<String> shown = app.shownTexts();
        // The driver's dump is the failure message, so a failed check shows what was on screen.
        assertTrue(app.dump(), shown.contains("PEL职业联赛"));
        assertTrue(app.dump(), shown.contains("联赛资讯") && shown.contains("赛程"));
        // the first menu's page lists its channel's news from the server
        app.waitFor("the channel's news", () -> app.shownTexts().contains("跳伞技巧"));
    }

    @Test
    public void aLiveLeagueOpensItsLiveChatRoomForTheCurrentRole() {
        app = new AppDriver().launch();
        app.signIn("10001");
        app.clickItem(R.id.lv_slider_menu, "赛事");
        app.runUntil(GameLeagueActivity.class, 5000);
        app.waitFor("the live league", () -> app.shownTexts().contains("PEL总决赛直播"));
        // Records how many requests the server has seen, so that sentSince checks only those made
        // after the click.
        int sentBefore = BackendServer.posted().size();
        app.clickText("PEL总决赛直播");
        ChatActivity chat = app.runUntil(ChatActivity.class, 5000);

        // the league button's live group (seed.json "vGroupId"), entered as the current role (90001)
        assertTrue(app.dump(), chat.getSupportFragmentManager().getFragments().get(0) instanceof PageChatFragment);
        // Waits until an enterroom request is among those sent since the click.
        app.waitFor("the room entered", () -> AppDriver.sentSince(sentBefore).toString().contains("/chat/enterroom {"));
        String request = AppDriver.sentSince(sentBefore).toString();
        // The request text must carry both the zone value and the room id at once.
        assertTrue(request, request.contains("platzoneId=90001") && request.contains("roleId=800002"));

        // the room is entered, its name and online count in the title bar: a message sent in it goes to the group and shows in its list
        app.waitFor("the room's title", () -> "PEL总决赛直播间 1人在线".contentEquals(((TextView) chat.findViewById(R.id.title)).getText()));
        app.type(0, "冲冲冲");
        app.click(R.id.chat_action_send);
        app.waitFor("the message sent", () -> AppDriver.sentSince(sentBefore).toString().contains("/game/sendmessage {"));
        // Checks that the sendmessage request made after the click carries the same id as its
        // groupId.
        assertTrue(AppDriver.sentSince(sentBefore).toString(), AppDriver.sentSince(sentBefore).toString().contains("groupId=800002"));
        ListView list = (ListView) chat.findViewById(R.id.listview);
        // getView with a null convertView builds a new row for the last item; its content must
        // read as the role name, a full-width colon and the message.
        app.waitFor("the message in the list", () -> list.getAdapter().getCount() > 0 && "荒野猎手：冲冲冲".equals(
                ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                        .findViewById(R.id.chat_item_content)).getText().toString()));
        // dark on the room's light page, not white on white
        TextView message = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.chat_item_content);
        // A luminance under 0.3 counts as dark text; the colour in hex is the failure message.
        assertTrue(Integer.toHexString(message.getCurrentTextColor()), android.graphics.Color.luminance(message.getCurrentTextColor()) < 0.3f);
    }
}

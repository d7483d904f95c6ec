package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.itemview.PkgRightItemView;
import com.tencent.gamehelper.ui.chat.pkg.PkgGroupActivity;
import com.tencent.gamehelper.ui.chat.pkg.PkgLicenseActivity;
import com.tencent.gamehelper.ui.chat.pkg.PkgRandomFragment;
import com.tencent.gamehelper.ui.chat.pkg.PkgSingleActivity;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import server.BackendServer;

import static com.tencent.gamehelper.AppDriver.otherPhone;
import static com.tencent.gamehelper.AppDriver.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Sending a red packet in a group chat (and to one friend) from the app's start, in a game whose settings name its
 * billing offer (the seed's midasSid), with the payment answered as paid by this
 * test: the order, the payment, the send screen's notice to the chat (PkgSendReceiver) and the
 * packet's message.
 */
@RunWith(RobolectricTestRunner.class)
public class PkgSendJobsTest {
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer(null);
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @After
    public void tearDown() {
        APMidasPayAPI.setAnswerForTest(null);
        if (app != null) {
            app.finishAll();
        }
    }

    /** The chat's newest packet row, or null. */
    private static android.view.View newestPacket(ListView list) {
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (row instanceof PkgRightItemView) {
                return row;
            }
        }
        return null;
    }

    /** Waits until the chat's newest packet row is the packet sent with that wish. */
    private void waitForPacket(ListView list, String text) {
        app.waitFor(() -> newestPacket(list) != null
                && text.contentEquals(((TextView) newestPacket(list).findViewById(R.id.chat_item_content)).getText()));
    }

    @Test
    public void aLuckyPacketPaidInTheGroupChatIsSentAsTheGroupsPacketMessage() throws Exception {
        APMidasResponse paid = new APMidasResponse();
        paid.resultCode = 0;
        paid.payState = 0;
        APMidasPayAPI.setAnswerForTest(paid);
        app = new AppDriver().launch();
        app.signIn("10001");
        JSONObject other = otherPhone("10002");
        post(other, "/game/sendmessage", "fromRoleId", "90002", "groupId", "700001", "message", "发红包啦", "links", "[]");
        ChatActivity chat = app.openConversation("战队群");

        int before = BackendServer.posted().size();
        app.click(R.id.function_pkg);
        app.runUntil(PkgLicenseActivity.class, 5000);
        app.clickText("同意并继续");
        PkgGroupActivity send = app.runUntil(PkgGroupActivity.class, 5000);
        app.run(1000);
        String members = ((TextView) send.findViewById(R.id.tv_pkg_group_member)).getText().toString();
        // 战队群 (seed.json), which 海岛飞鹰 made with 荒野猎手 in it, has those two members
        assertEquals("本群共2人", members);
        ((EditText) send.findViewById(R.id.et_pkg_money)).setText("50");
        ((EditText) send.findViewById(R.id.et_pkg_amount)).setText("5");
        ((EditText) send.findViewById(R.id.et_pkg_leave_msg)).setText("大吉大利");
        ((CheckBox) send.findViewById(R.id.cb_pkg_agree)).setChecked(true);
        app.click(R.id.btn_pkg_send);
        app.runUntil(ChatActivity.class, 5000);
        ListView list = (ListView) chat.findViewById(R.id.listview);
        // the other member takes a share at once, and the sender is told who took it, under the packet
        app.waitFor("the receipt tip", () -> {
            android.view.View last = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
            return last instanceof com.tencent.gamehelper.ui.chat.itemview.PkgTipsItemView
                    && "海岛飞鹰领取了你的点券红包".equals(((TextView) last.findViewById(R.id.tv_pkg_who)).getText().toString());
        });

        List<String> posted = BackendServer.posted();
        String request = posted.subList(before, posted.size()).toString();
        assertTrue(request, request.contains("/game/sendredpacket"));
        assertTrue(request, request.contains("receiveRoleId=700001"));
        assertTrue(request, request.contains("/game/sendmoney"));
        android.view.View row = list.getAdapter().getView(list.getAdapter().getCount() - 2, null, list);
        assertTrue(row.getClass().getName(), row instanceof PkgRightItemView);
        assertEquals("[红包] 大吉大利", ((TextView) row.findViewById(R.id.chat_item_content)).getText().toString());
    }

    /**
     * The single packet's screen, which nothing in the app starts (every caller passes the group
     * type): started by name with the extras the friend's chat gives it through the licence
     * (BaseChatFragment, key_chat_type 0), while that chat is open.
     */
    @Test
    public void aPacketPaidForOneFriendIsOrderedForThatFriendAndSentToTheirChat() throws Exception {
        APMidasResponse paid = new APMidasResponse();
        paid.resultCode = 0;
        paid.payState = 0;
        APMidasPayAPI.setAnswerForTest(paid);
        app = new AppDriver().launch();
        app.signIn("10001");
        JSONObject other = otherPhone("10002");
        post(other, "/game/sendmessage", "fromRoleId", "90002", "toRoleId", "90001", "message", "在吗", "links", "[]");
        ChatActivity chat = app.openConversation("海岛飞鹰");

        int before = BackendServer.posted().size();
        Bundle extras = new Bundle();
        extras.putLong("PKG_RECEIVE_ROLE_ID", 90002L);
        extras.putLong("PKG_SEND_ROLE_ID", 90001L);
        extras.putInt("key_chat_type", 0);
        extras.putBoolean("PKG_ENTER_FROM_LICENSE", true);
        app.startActivity(PkgSingleActivity.class.getName(), extras);
        PkgSingleActivity send = app.runUntil(PkgSingleActivity.class, 5000);
        app.run(500);
        ((EditText) send.findViewById(R.id.et_pkg_money)).setText("30");
        ((EditText) send.findViewById(R.id.et_pkg_leave_msg)).setText("一点心意");
        ((CheckBox) send.findViewById(R.id.cb_pkg_agree)).setChecked(true);
        app.click(R.id.btn_pkg_send);
        app.runUntil(ChatActivity.class, 5000);
        ListView list = (ListView) chat.findViewById(R.id.listview);
        waitForPacket(list, "[红包] 一点心意");

        List<String> posted = BackendServer.posted().subList(before, BackendServer.posted().size());
        String order = "";
        for (String request : posted) {
            order = request.startsWith("/game/sendredpacket") ? request : order;
        }
        assertTrue(posted.toString(), order.contains("receiveRoleId=90002") && order.matches(".*[{ ]type=1[,}].*"));
        assertTrue(posted.toString(), posted.toString().contains("/game/sendmoney"));
        android.view.View row = newestPacket(list);
        assertEquals("[红包] 一点心意", ((TextView) row.findViewById(R.id.chat_item_content)).getText().toString());
    }

    /** 10001 signed in opens the send screen from the team group, where 10002 has written. */
    private PkgGroupActivity openGroupSendScreen() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        post(otherPhone("10002"), "/game/sendmessage", "fromRoleId", "90002", "groupId", "700001", "message", "发红包啦", "links", "[]");
        app.openConversation("战队群");
        app.click(R.id.function_pkg);
        app.runUntil(PkgLicenseActivity.class, 5000);
        app.clickText("同意并继续");
        return app.runUntil(PkgGroupActivity.class, 5000);
    }

    /** A phone whose language writes decimal commas (German) orders a lucky packet as any other. */
    @Test
    public void aLuckyPacketIsOrderedOnAPhoneThatWritesDecimalCommas() throws Exception {
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            PkgGroupActivity send = openGroupSendScreen();
            app.run(1000);
            int before = BackendServer.posted().size();
            ((EditText) send.findViewById(R.id.et_pkg_money)).setText("25");
            ((EditText) send.findViewById(R.id.et_pkg_amount)).setText("2");
            ((CheckBox) send.findViewById(R.id.cb_pkg_agree)).setChecked(true);
            app.click(R.id.btn_pkg_send);
            app.waitFor("the order", () -> BackendServer.posted().subList(before, BackendServer.posted().size()).toString().contains("/game/sendredpacket"));
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    /** Turning the phone on the group's send screen makes the screen again, with its lucky packet's form. */
    @Test
    public void theGroupsSendScreenIsMadeAgainWhenThePhoneTurns() throws Exception {
        PkgGroupActivity send = openGroupSendScreen();
        app.run(500);

        // the system keeps the screen's state and makes the screen again from it
        Bundle state = new Bundle();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(send, state);
        ActivityController<PkgGroupActivity> turned = Robolectric.buildActivity(PkgGroupActivity.class, send.getIntent());
        turned.setup(state);
        app.run(500);
        assertTrue(turned.get().getSupportFragmentManager().getFragments().get(0) instanceof PkgRandomFragment);
        assertNotNull(turned.get().findViewById(R.id.et_pkg_money));
        turned.pause().stop().destroy();
    }
}

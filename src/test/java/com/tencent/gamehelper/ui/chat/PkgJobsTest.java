/*
 * Runs the app under Robolectric against one backend server that is started once for the whole
 * class, so the server's state and its list of posted requests build up across all four tests.
 * Each test launches the app through AppDriver and signs in. It then uses post with otherPhone to
 * make the other account send or pay on the backend, opens a conversation, and checks the chat
 * rows or the screens reached from them. Sending a packet always takes two posts in order:
 * sendredpacket returns the orderId, and sendmoney must then be given that orderId. The static
 * helpers search adapters and view trees for the rows, lists, fragments and texts that the
 * assertions read.
 */
package com.tencent.gamehelper.ui.chat;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.OrderStorage;
import com.tencent.gamehelper.ui.chat.itemview.PkgLeftItemView;
import com.tencent.gamehelper.ui.chat.itemview.PkgTipsItemView;
import com.tencent.gamehelper.ui.chat.pkg.PkgDetail;
import com.tencent.gamehelper.ui.chat.pkg.PkgGroupActivity;
import com.tencent.gamehelper.ui.chat.pkg.PkgLicenseActivity;
import com.tencent.gamehelper.ui.chat.pkg.PkgReceiveDetailActivity;
import com.tencent.gamehelper.ui.chat.pkg.PkgRecordActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

import static com.tencent.gamehelper.AppDriver.otherPhone;
import static com.tencent.gamehelper.AppDriver.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Red packets from the app's start: account 10001 (role 荒野猎手) gets one from 10002 (海岛飞鹰, the
 * other phone, through the backend) and opens who took it from the receipt notice; it sends one in
 * its 战队群, and a paid packet left unsent is offered again and leads to the record of sent packets.
 */
@RunWith(RobolectricTestRunner.class)
public class PkgJobsTest {
    /**
     * Set by each test when it launches the app. It stays null if a test fails before launch,
     * which is why tearDown checks for null.
     */
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test, so every test talks to the same server and sees what the
        // earlier tests posted.
        AppDriver.startServer(null);
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @After
    public void tearDown() {
        // Finishing every activity after each test keeps screens from one test out of the next
        // one's searches.
        if (app != null) {
            app.finishAll();
        }
    }

    /**
     * Walks the adapter from its last position down, so it returns the newest row of that view
     * class, or null if none matches or the list is empty. Each row is built fresh with a null
     * convertView. For rows [left, tips, left] and the left class, it returns the row at position
     * 2.
     */
    private static View rowOf(ListView list, Class<?> type) {
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            View row = list.getAdapter().getView(i, null, list);
            if (type.isInstance(row)) {
                return row;
            }
        }
        return null;
    }

    private static ListView content(android.app.Activity activity) {
        // Used on the detail and record screens, whose list the test does not find by id. It
        // searches from the activity's content root.
        return firstList(activity.findViewById(android.R.id.content));
    }

    /**
     * Depth-first search that returns the view itself when it is a ListView, and otherwise the
     * first ListView found in child order.
     */
    private static ListView firstList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The instanceof check in the loop condition means a view that is not a group skips the
        // loop and the method returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = firstList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aFriendsRedPacketShowsWithItsReceiptAndTheReceiptOpensWhoTookIt() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        // Type "1" with a role as the receiver sends to one player, for one share. The orderId
        // returned here is what the sendmoney post on the next line pays for.
        String orderId = post(otherPhone("10002"), "/game/sendredpacket", "sendRoleId", "90002", "type", "1", "receiveRoleId", "90001",
                "count", "1", "money", "6.0", "total", "60", "goodsId", "pkg_ticket", "gameId", "20005", "leaveMsg", "恭喜发财")
                .getString("orderId");
        post(otherPhone("10002"), "/game/sendmoney", "roleId", "90002", "gameId", "20005", "orderId", orderId, "moneyId", "");

        ChatActivity chat = app.openConversation("海岛飞鹰");
        ListView list = (ListView) chat.findViewById(R.id.listview);
        // the packet and the notice of the share taken come as two messages
        app.waitFor(() -> rowOf(list, PkgLeftItemView.class) != null && rowOf(list, PkgTipsItemView.class) != null);
        View packet = rowOf(list, PkgLeftItemView.class);
        // The dump of the app's views is the failure message, so a missing row shows what was on
        // screen instead.
        assertTrue(app.dump(), packet != null);
        assertEquals("[红包] 恭喜发财", ((TextView) packet.findViewById(R.id.chat_item_content)).getText().toString());
        TextView who = (TextView) rowOf(list, PkgTipsItemView.class).findViewById(R.id.tv_pkg_who);
        Spanned tip = (Spanned) who.getText();
        assertEquals("你领取了海岛飞鹰的点券红包", tip.toString());
        // Calls onClick on the first clickable span of the tip directly, with the tip's TextView
        // as the clicked view. If the tip has no clickable span, the index fails.
        tip.getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(who);

        PkgReceiveDetailActivity detail = app.runUntil(PkgReceiveDetailActivity.class, 5000);
        ListView takers = content(detail);
        // The adapter can be null, or empty, until the takers are loaded. Waiting for both lets
        // the exact count below be checked.
        app.waitFor(() -> takers.getAdapter() != null && takers.getAdapter().getCount() > 0);
        assertEquals(1, takers.getAdapter().getCount());
        PkgDetail took = (PkgDetail) takers.getAdapter().getItem(0);
        assertEquals("荒野猎手", took.roleName);
        // 60 is the "total" value posted when the packet was ordered, not the money value 6.0.
        assertEquals(60, took.packetCount);
        // taken just now: the row tells the time of today
        String when = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.CHINA).format(new java.util.Date(took.sendTime));
        // withText needs a TextView whose whole text equals the formatted HH:mm, so extra text in
        // the same view would not match.
        app.waitFor("the time taken", () -> withText(takers.getAdapter().getView(0, null, takers), when) != null);
    }

    @Test
    public void aShareOfAGroupsPacketIsToldToItsTakerAndNotToTheRestOfTheGroup() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        // 海岛飞鹰 (10002) makes a group with 雨林之王 (10003) and 荒野猎手, and sends it a packet of one share: 雨林之王 takes it
        String groupId = post(otherPhone("10002"), "/game/invokegroupchat", "gameId", "20005", "roleId", "90002",
                "invitees", "{\"1\":[90004,90001]}").getString("groupId");
        String orderId = post(otherPhone("10002"), "/game/sendredpacket", "sendRoleId", "90002", "type", "2", "receiveRoleId", groupId,
                "count", "1", "money", "6.0", "total", "60", "goodsId", "pkg_ticket", "gameId", "20005", "leaveMsg", "手快有")
                .getString("orderId");
        post(otherPhone("10002"), "/game/sendmoney", "roleId", "90002", "gameId", "20005", "orderId", orderId, "moneyId", "");

        // The group's conversation is found by its members' names joined with 、.
        ListView list = (ListView) app.openConversation("海岛飞鹰、雨林之王、荒野猎手").findViewById(R.id.listview);
        app.waitFor(() -> rowOf(list, PkgLeftItemView.class) != null);
        // The group packet's row is there, but no receipt tip is shown to this account.
        assertNull(app.dump(), rowOf(list, PkgTipsItemView.class));
    }

    @Test
    public void theSenderIsToldWhoTookItsPacket() throws Exception {
        app = new AppDriver().launch();
        // signed out here (no earlier account on the push line), 10001 sends 海岛飞鹰 a packet from its other phone
        com.tencent.android.tpush.TCloudPushMgr.getInstance().unRegTCloudPush();
        org.json.JSONObject sender = otherPhone("10001");
        String orderId = post(sender, "/game/sendredpacket", "sendRoleId", "90001", "type", "1", "receiveRoleId", "90002",
                "count", "1", "money", "6.0", "total", "60", "goodsId", "pkg_ticket", "gameId", "20005", "leaveMsg", "恭喜发财")
                .getString("orderId");
        post(sender, "/game/sendmoney", "roleId", "90001", "gameId", "20005", "orderId", orderId, "moneyId", "");
        app.signIn("10001");

        ListView list = (ListView) app.openConversation("海岛飞鹰").findViewById(R.id.listview);
        app.waitFor(() -> rowOf(list, PkgTipsItemView.class) != null);
        TextView who = (TextView) rowOf(list, PkgTipsItemView.class).findViewById(R.id.tv_pkg_who);
        // The same kind of tip as in the first test, in the sender's wording.
        assertEquals("海岛飞鹰领取了你的点券红包", who.getText().toString());
    }

    @Test
    public void aPacketPaidButNotSentIsOfferedAgainAndLeadsToTheRecordOfSentPackets() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        // A message from the other account is posted into the team group before its conversation
        // is opened.
        post(otherPhone("10002"), "/game/sendmessage", "fromRoleId", "90002", "groupId", "700001", "message", "发红包啦", "links", "[]");
        ChatActivity chat = app.openConversation("战队群");

        // a lucky packet of 50 in 5: the order is made and kept; the payment, with the seeded game's billing
        // offer, reaches the billing stand-in, which answers it unpaid
        app.click(R.id.function_pkg);
        app.runUntil(PkgLicenseActivity.class, 5000);
        app.clickText("同意并继续");
        PkgGroupActivity send = app.runUntil(PkgGroupActivity.class, 5000);
        // Gives the send screen a second to finish loading before its fields are filled in.
        app.run(1000);
        ((EditText) send.findViewById(R.id.et_pkg_money)).setText("50");
        ((EditText) send.findViewById(R.id.et_pkg_amount)).setText("5");
        ((CheckBox) send.findViewById(R.id.cb_pkg_agree)).setChecked(true);
        app.click(R.id.btn_pkg_send);
        // Waits until local storage holds an order for game 20005, the game id used in every post.
        // The first order in that list is taken as the order just made.
        app.waitFor(() -> !OrderStorage.getInstance().getOrders(0, 20005).isEmpty());
        String orderId = OrderStorage.getInstance().getOrders(0, 20005).get(0).f_orderId;
        // The toast text is how the test knows the payment attempt came back unpaid.
        app.waitFor(() -> "billing unavailable".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        send.onBackPressed();
        app.run(500);

        // unpaid, it is not offered when the chat opens again
        chat.finish();
        app.run(500);
        // Only requests posted after this index are searched, because the server's list also holds
        // requests from earlier tests.
        int before = BackendServer.posted().size();
        chat = app.openConversation("战队群");
        // the chat asks the backend for orders paid and not sent; the answer names none
        app.waitFor(() -> BackendServer.posted().subList(before, BackendServer.posted().size()).toString().contains("/game/unsentorder"));
        // Gives the backend's answer time to arrive, so that the offer's absence is checked only
        // after the chat could have shown it.
        app.run(1000);
        // The offer is looked up by the tag "unsend_pkg" among the chat fragment's child
        // fragments.
        assertNull(chatFragment(chat).getChildFragmentManager().findFragmentByTag("unsend_pkg"));

        // paid (the billing server's notice) but never sent: offered, and the record of sent packets lists it
        BackendServer.paid(orderId);
        chat.finish();
        app.run(500);
        // A new variable is used because chat was reassigned and so cannot be captured by the
        // lambda below.
        ChatActivity paidChat = app.openConversation("战队群");
        app.waitFor(() -> chatFragment(paidChat).getChildFragmentManager().findFragmentByTag("unsend_pkg") != null);
        android.support.v4.app.DialogFragment offer = (android.support.v4.app.DialogFragment)
                chatFragment(paidChat).getChildFragmentManager().findFragmentByTag("unsend_pkg");
        // Finds the "去发送" button in the dialog's window views and clicks it, which should open the
        // record of sent packets.
        withText(offer.getDialog().getWindow().getDecorView(), "去发送").performClick();
        PkgRecordActivity record = app.runUntil(PkgRecordActivity.class, 5000);
        ListView sent = content(record);
        app.waitFor(() -> sent.getAdapter() != null && sent.getAdapter().getCount() > 0);
        assertEquals(1, sent.getAdapter().getCount());
        PkgDetail row = (PkgDetail) sent.getAdapter().getItem(0);
        assertEquals("荒野猎手", row.roleName);
        // 50 is the amount typed into the money field of the send screen.
        assertEquals(50, row.packetCount);
    }

    private static android.support.v4.app.Fragment chatFragment(ChatActivity chat) {
        // The chat's fragment is the one placed in fragment_container of the activity's support
        // fragment manager.
        return chat.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly. It
     * returns null when nothing matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

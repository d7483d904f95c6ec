/*
 * End-to-end tests that start the whole app under Robolectric through AppDriver against a
 * BackendServer. The server is started once for the class from chat-seed.json and stopped after
 * the last test. Each test launches the app and signs an account in. A second account acts "on
 * another phone" by calling `post` with `otherPhone(...)`. The test then drives screens by clicks
 * and typing and checks both the views and the requests the server recorded. Tests that check a
 * send first note `BackendServer.posted().size()` and then search `AppDriver.sentSince` of that
 * count. Several helpers walk view trees and list adapters to find rows by their shown text.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.itemview.DiceRightItemView;
import com.tencent.gamehelper.ui.chat.itemview.TextLeftChatItemView;
import com.tencent.gamehelper.ui.chat.itemview.TextRightChatItemView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

import static com.tencent.gamehelper.AppDriver.otherPhone;
import static com.tencent.gamehelper.AppDriver.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat from the app's start: account 10001 (role 荒野猎手) signs in; another phone, account 10002
 * (role 海岛飞鹰), writes through the backend; the message tab lists the conversation, and the
 * chat opened from it sends back through the backend to the other side.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * The driver for the current test's app. JUnit makes a new instance per test, so this stays
     * null until a test calls `launch`.
     */
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, not once per test, from the seed file. That file holds the
        // accounts, roles, groups and rooms the tests name, such as 战队群 (700001) and the 海岛 halls
        // and rooms.
        AppDriver.startServer("src/test/resources/chat-seed.json");
    }

    @AfterClass
    public static void stopServer() {
        // Stopped only after every test of the class has run, because all of them share the one
        // server.
        BackendServer.stop();
    }

    @After
    public void tearDown() {
        // A test can fail before it reaches `launch`, for example in a `post` made first, and then
        // there is nothing to finish.
        if (app != null) {
            app.finishAll();
        }
    }

    /** The other phone's account (otherPhone("10002")) sends, as its role 海岛飞鹰, a message to the role or group. */
    private static void otherPhoneSends(JSONObject user, String to, String id, String text) throws Exception {
        // `post` takes name/value pairs after the path. The `to` argument picks the addressing
        // key: "toRoleId" for a private message, "groupId" for a group. The sender is always role
        // 90002, and the links are an empty JSON array.
        post(user, "/game/sendmessage", "fromRoleId", "90002", to, id, "message", text, "links", "[]");
    }

    /** The other phone's account (otherPhone("10002")) makes a group of its role 海岛飞鹰 with 荒野猎手 (90001); the group's id. */
    private static String otherPhoneMakesAGroup(JSONObject user) throws Exception {
        // The invitees JSON maps "1" to the invited role ids, here only 90001. The new group's id
        // is read from the `groupId` field of the response, and tests then address it with
        // `otherPhoneSends`.
        return post(user, "/game/invokegroupchat", "gameId", "20005", "roleId", "90002", "invitees", "{\"1\":[90001]}").getString("groupId");
    }

    /** Waits until a request holding the text was posted since the given count; returns those requests. */
    private String postedSince(int before, String text) {
        // Blocks through AppDriver's polling until some request recorded after `before` contains
        // the text. The list is then read again, because more requests may have arrived while
        // waiting. Callers search the returned string with `contains`.
        app.waitFor(() -> AppDriver.sentSince(before).toString().contains(text));
        return AppDriver.sentSince(before).toString();
    }

    /** The chat rows as the list lays them out when scrolled to them. */
    private static View row(ListView list, int fromEnd) {
        // Counting from the end, `fromEnd` 0 is the newest row: with 5 rows it is position 4.
        // `getView` with no recycled view builds a fresh row from the adapter data, so it works
        // even for rows the list has not laid out on screen.
        int position = list.getAdapter().getCount() - 1 - fromEnd;
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row laid out as wide as the list reads as a chat: the avatar beside the bubble (right of it for one's own), the nickname over it. */
    private static void assertAvatarBesideTheBubble(ListView list, View row, boolean own) {
        // A row built by `getView` is detached and has no size. Measuring it at the list's exact
        // width with free height and laying it out at the origin gives real child bounds to
        // compare.
        row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        android.graphics.Rect avatar = at(row, R.id.common_avatar_view), bubble = at(row, R.id.chat_text), name = at(row, R.id.common_nickname_view);
        // For one's own message, the avatar's left edge is at or beyond the bubble's right edge.
        // For a received one, the avatar's right edge is at or before the bubble's left edge.
        assertTrue(avatar + " " + bubble, own ? avatar.left >= bubble.right : avatar.right <= bubble.left);
        // The nickname starts above the avatar's bottom and ends at or above the bubble's top,
        // which puts it over the bubble.
        assertTrue(avatar + " " + bubble + " " + name, name.top < avatar.bottom && name.bottom <= bubble.top);
    }

    private static android.graphics.Rect at(View row, int id) {
        View view = row.findViewById(id);
        // The rect starts in the child's own coordinates and is then moved into the row's
        // coordinates. That lets avatar, bubble and name from different nesting depths be
        // compared. The row must be a ViewGroup containing the child.
        android.graphics.Rect rect = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
        ((android.view.ViewGroup) row).offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }

    @Test
    public void aPrivateMessageShowsInSessionsAndTheReplyWithAnEmojiGoesBack() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        otherPhoneSends(otherPhone("10002"), "toRoleId", "90001", "今晚一起吃鸡");

        // `openConversation` picks the session by its shown name. The incoming message above is
        // what makes this session exist.
        ChatActivity chat = app.openConversation("海岛飞鹰");
        assertEquals("海岛飞鹰", ((TextView) chat.findViewById(R.id.chat_title_nickname)).getText().toString());
        ListView list = (ListView) chat.findViewById(R.id.listview);
        View received = row(list, 0);
        // A message from the other side is laid out by the left-hand text item view.
        assertTrue(received instanceof TextLeftChatItemView);
        assertEquals("今晚一起吃鸡", text(received, R.id.chat_text));
        assertEquals("海岛飞鹰", text(received, R.id.role_name));
        assertAvatarBesideTheBubble(list, received, false);

        // The count of recorded requests before the send, so that only requests made by the send
        // are searched below.
        int before = BackendServer.posted().size();
        app.type(0, "收到");
        app.click(R.id.function_emoji);
        // The emoji pager's first page is a GridView. Tapping its first cell adds that emoji to
        // the typed text.
        GridView emojis = (GridView) ((android.view.ViewGroup) chat.findViewById(R.id.tgt_chat_emoji_viewpager)).getChildAt(0);
        emojis.performItemClick(emojis.getChildAt(0), 0, 0);
        app.click(R.id.chat_action_send);

        String request = postedSince(before, "/game/sendmessage");
        // The recorded request must start exactly this way: the private addressing, the sender
        // role 90001, and a first link entry beginning with 1, which the picked emoji adds.
        assertTrue(request, request.contains("/game/sendmessage {toRoleId=90002, fromRoleId=90001, links=[[1,"));
        // The sent row appears only after the list refreshes, so the test polls until the newest
        // row is the right-hand text view.
        app.waitFor("the sent row", () -> row(list, 0) instanceof TextRightChatItemView);
        View sent = row(list, 0);
        assertTrue(sent instanceof TextRightChatItemView);
        // `endsWith` rather than `equals`, because the bubble also carries the picked emoji
        // besides the typed "收到".
        assertTrue(text(sent, R.id.chat_text), text(sent, R.id.chat_text).endsWith("收到"));
        assertAvatarBesideTheBubble(list, sent, true);
        // A successful send clears the input box.
        assertEquals("", ((TextView) chat.findViewById(R.id.chat_msg_input)).getText().toString());
    }

    @Test
    public void aBigEmojiReceivedInAChatShowsItsPicture() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        // A picture push whose only content is one link naming the emoji; the message text is
        // empty.
        post(otherPhone("10002"), "/game/sendmessage", "fromRoleId", "90002", "toRoleId", "90001", "message", "",
                "pushType", "pic", "links", "[[1,0,2,\"chat_emoji_01\"]]");
        ListView list = (ListView) app.openConversation("海岛飞鹰").findViewById(R.id.listview);
        // The received row shows the emoji in `chat_gif_left`. A background being set is what
        // proves the picture was loaded.
        assertNotNull(row(list, 0).findViewById(R.id.chat_gif_left).getBackground());
    }

    @Test
    public void aDiceRolledInAChatIsSentAndLandsOnItsFace() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        // This message only creates the session that `openConversation` opens.
        otherPhoneSends(otherPhone("10002"), "toRoleId", "90001", "掷个骰子");
        ListView list = (ListView) app.openConversation("海岛飞鹰").findViewById(R.id.listview);
        int before = BackendServer.posted().size();
        app.click(R.id.function_emoji);
        app.click(R.id.chat_emoji_dice);
        // Tapping the dice sends at once, with no send button, and the request carries a
        // `diceValue`.
        assertTrue(postedSince(before, "/game/sendmessage").contains("diceValue"));
        app.waitFor("the rolled dice", () -> row(list, 0) instanceof DiceRightItemView);
        // Advances the app 2.5 seconds so the dice can settle before its face drawable is read.
        app.run(2500);
        assertNotNull(((ImageView) row(list, 0).findViewById(R.id.chat_dice)).getDrawable());
    }

    @Test
    public void aBattleReportPushedIntoTheGroupShowsItsResultAndPlayers() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        JSONObject other = otherPhone("10002");
        // the backend pushes the team's finished battle into their group, as a battleReport message
        String report = new JSONObject().put("result", 1).put("endTime", 1700000000L).put("roleList", new org.json.JSONArray()
                .put(new JSONObject().put("roleName", "荒野猎手").put("isMvp", 1).put("desc", "MVP"))
                .put(new JSONObject().put("roleName", "海岛飞鹰").put("kda", "2/2/4"))).toString();
        // The report JSON travels as the fourth element of a single link entry [0,0,0,report],
        // with `pushType` battleReport, inside the seeded group 700001.
        post(other, "/game/sendmessage", "fromRoleId", "90002",
                "groupId", "700001", "message", "战报", "pushType", "battleReport",
                "links", new org.json.JSONArray().put(new org.json.JSONArray().put(0).put(0).put(0).put(report)).toString());

        ListView list = (ListView) app.openConversation("战队群").findViewById(R.id.listview);
        app.waitFor(() -> row(list, 0) instanceof com.tencent.gamehelper.ui.chat.itemview.BattleReportItemView);
        View battle = row(list, 0);
        assertTrue(battle.getClass().getName(), battle instanceof com.tencent.gamehelper.ui.chat.itemview.BattleReportItemView);
        assertTrue(withText(battle, "胜利") != null);
        assertTrue(withText(battle, "荒野猎手") != null && withText(battle, "MVP") != null);
        assertTrue(withText(battle, "海岛飞鹰") != null && withText(battle, "2/2/4") != null);
        // With two roles in the report, the second player container `ll2` is shown and the third,
        // `ll3`, is gone.
        assertEquals(View.VISIBLE, battle.findViewById(R.id.ll2).getVisibility());
        assertEquals(View.GONE, battle.findViewById(R.id.ll3).getVisibility());
    }

    @Test
    public void theRoleChangePopupListsTheRolesAndCloses() {
        app = new AppDriver().launch();
        // The popup is built directly from one Contact, so no sign-in or server call is involved.
        // `f_roleText` is a JSON array whose first entry is expected as the area text.
        com.tencent.gamehelper.model.Contact role = new com.tencent.gamehelper.model.Contact();
        role.f_roleId = 90001;
        role.f_roleName = "荒野猎手";
        role.f_onlineStatus = 4;
        role.f_roleText = "[\"微信一区\"]";
        new RoleChangePopup(app.current(), app.current().getWindow().getDecorView(), 90001, Arrays.asList(role), null, null).show();
        // The popup is found as the application's latest PopupWindow, the one that `show()` just
        // opened.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.role_list);
        View row = list.getAdapter().getView(0, null, list);
        // Online status 4 must read 游戏中, shown between the role name and its area.
        assertEquals(Arrays.asList("荒野猎手", "游戏中", "微信一区"), Arrays.asList(text(row, R.id.tv_role_name), text(row, R.id.status), text(row, R.id.tv_role_area)));
        popup.getContentView().findViewById(R.id.iv_change_close).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void aBlankMessageIsRefusedAndNothingIsSent() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        otherPhoneSends(otherPhone("10002"), "toRoleId", "90001", "在吗");
        ChatActivity chat = app.openConversation("海岛飞鹰");
        // The row count before the attempt. A refused send must not add a row.
        int rows = ((ListView) chat.findViewById(R.id.listview)).getAdapter().getCount();

        int before = BackendServer.posted().size();
        // Only spaces, which the send treats as blank.
        app.type(0, "   ");
        app.click(R.id.chat_action_send);
        // Gives any send 1.5 seconds to reach the server, so the check below that nothing was
        // posted is meaningful.
        app.run(1500);

        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
        assertFalse(AppDriver.sentSince(before).toString().contains("/game/sendmessage"));
        assertEquals(rows, ((ListView) chat.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void aGroupTheOtherSideMadeShowsInSessionsAndTheReplyGoesToTheGroup() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        JSONObject other = otherPhone("10002");
        String groupId = otherPhoneMakesAGroup(other);
        otherPhoneSends(other, "groupId", groupId, "集合了");

        // A group with no name of its own is titled by its members' role names joined with 、: the
        // maker 海岛飞鹰 first, then the invited 荒野猎手.
        ChatActivity chat = app.openConversation("海岛飞鹰、荒野猎手");
        ListView list = (ListView) chat.findViewById(R.id.listview);
        View received = row(list, 0);
        assertEquals("集合了", text(received, R.id.chat_text));
        // In a group, the sender's nickname uses the `chat_name_color` resource.
        assertEquals(chat.getResources().getColor(R.color.chat_name_color),
                ((TextView) received.findViewById(R.id.nickname)).getCurrentTextColor());

        int before = BackendServer.posted().size();
        app.type(0, "马上到");
        app.click(R.id.chat_action_send);
        // The wait looks for the message text itself, because a group send's request carries it as
        // message=马上到.
        String request = postedSince(before, "message=马上到");
        assertTrue(request, request.contains("groupId=" + groupId));
        assertTrue(request, request.contains("message=马上到"));
        // the list shows the sent message once its refresh has run
        app.waitFor("the reply in the list", () -> "马上到".equals(text(row(list, 0), R.id.chat_text)));
    }

    @Test
    public void aRecentPhotoIsPreviewedAndSentAsAnImage() throws Exception {
        // the phone's gallery holds one photo
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The single row holds the photo's path in the `DATA` column.
        final MatrixCursor gallery = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        gallery.addRow(new Object[]{photo.getPath()});
        // Every query to the media store authority returns the one-row cursor, so the recent-photo
        // strip lists exactly that photo. Inserts, deletes and updates do nothing.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return gallery;
            }

            @Override
            public String getType(Uri uri) {
                return "image/png";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // The provider is registered before launch, so the app finds the photo from its first
        // query.
        app = new AppDriver().launch();
        app.signIn("10001");
        otherPhoneSends(otherPhone("10002"), "toRoleId", "90001", "发张图看看");
        app.openConversation("海岛飞鹰");

        app.click(R.id.function_pic);
        android.widget.AdapterView<?> recent = (android.widget.AdapterView<?>) app.current().findViewById(R.id.hlv_recent_pic);
        // The strip holds the one photo from the cursor.
        assertEquals(1, recent.getAdapter().getCount());
        recent.performItemClick(recent.getAdapter().getView(0, null, recent), 0, 0);
        // Tapping it opens the preview screen; the test gives it up to 5 seconds.
        ChatPreviewImageActivity preview = app.runUntil(ChatPreviewImageActivity.class, 5000);
        // One photo of one.
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());
        int before = BackendServer.posted().size();
        // "选择" marks the previewed photo, and the send then returns to the chat.
        app.clickText("选择");
        app.click(R.id.chat_action_send);
        app.runUntil(ChatActivity.class, 5000);

        String request = postedSince(before, "/game/sendmessage");
        // An image message goes out as a link entry beginning with 7, and the request still names
        // the local file photo.png.
        assertTrue(request, request.contains("/game/sendmessage {toRoleId=90002, fromRoleId=90001, links=[[7,"));
        assertTrue(request, request.contains("photo.png"));
        // the picture went up to the server first: the message names its uploaded copy and thumbnail
        assertTrue(request, request.matches("(?s).*/user/uploadimage.*origin[^,]*static-cdn.example[^,]*upload.*")
                && request.matches("(?s).*thumb[^,]*static-cdn.example[^,]*upload.*"));
    }

    @Test
    public void theRedPacketButtonAsksTheBackendAndLeadsThroughTheLicenceToTheSendScreen() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        otherPhoneSends(otherPhone("10002"), "toRoleId", "90001", "发个红包");
        app.openConversation("海岛飞鹰");

        int before = BackendServer.posted().size();
        app.click(R.id.function_pkg);
        app.runUntil(com.tencent.gamehelper.ui.chat.pkg.PkgLicenseActivity.class, 5000);
        // Read as soon as the licence screen is up. By then the app has already asked
        // `/game/pkgmoney`.
        String request = AppDriver.sentSince(before).toString();
        assertTrue(request, request.contains("/game/pkgmoney"));
        // Agreeing to the licence leads on to the send screen.
        app.clickText("同意并继续");
        app.runUntil(com.tencent.gamehelper.ui.chat.pkg.PkgGroupActivity.class, 5000);
        // The screen's texts come in after it opens, so the test polls for "拼手气红包" before
        // asserting it.
        app.waitFor(() -> app.shownTexts().contains("拼手气红包"));
        assertTrue(app.dump(), app.shownTexts().contains("拼手气红包"));
        // a friend's chat has no group to count
        assertFalse(app.dump(), app.shownTexts().toString().contains("本群共"));
    }

    /**
     * Long-presses the newest message on screen and returns the texts its action popup shows; then
     * chooses the action of that text, or closes the popup when there is none.
     */
    private java.util.List<String> actionsOnLastMessage(ChatActivity chat, String choose) {
        // The last laid-out child is the newest message on screen. Unlike `row()`, this is a view
        // the list really shows, so the long-press reaches its real listeners.
        ListView list = (ListView) chat.findViewById(R.id.listview);
        View last = list.getChildAt(list.getChildCount() - 1);
        last.findViewById(R.id.chat_text).performLongClick();
        // Gives the popup 300 ms to open before it is looked up.
        app.run(300);
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        java.util.List<String> texts = new java.util.ArrayList<>();
        // Gathers the popup's visible texts in view-tree order. These are the action names that
        // callers check.
        collectShown(popup.getContentView(), texts);
        for (String text : texts) {
            // each action is as wide as its text (in native graphics, where text has its real width)
            TextView action = (TextView) withText(popup.getContentView(), text);
            // Each action must be at least as wide as its text. This check means something only
            // under native graphics, as the test that uses this helper with native mode asks for.
            assertTrue(text + " " + action.getWidth(), action.getWidth() >= action.getPaint().measureText(text));
        }
        if (choose == null) {
            // With nothing to choose, the popup is closed so that the next step starts with no
            // popup open.
            popup.dismiss();
        } else {
            withText(popup.getContentView(), choose).performClick();
            // After the chosen action, 2 seconds let its dialog or request go out.
            app.run(2000);
        }
        return texts;
    }

    /**
     * Searches depth-first and returns the first TextView whose text equals `text`, or null when
     * none does. `contentEquals` compares styled text by its characters.
     */
    private static View withText(View view, String text) {
        // a hidden view's text is not shown: the session menu's hidden second entry keeps its layout text 删除
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The loop condition stops at once for a view that is not a ViewGroup, so leaves end the
        // recursion.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Adds every visible TextView's text in pre-order, empty texts included; Buttons count too,
     * being TextViews. Hidden subtrees are skipped whole.
     */
    private static void collectShown(View view, java.util.List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectShown(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void aGroupAdminIsOfferedTheKickAndKicksAndAPlainMemberOnlyTheReport() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        JSONObject other = otherPhone("10002");
        // in the seeded 战队群 role 90001 is an admin; in a group 10002 makes now it is a member
        String groupId = otherPhoneMakesAGroup(other);
        // Each group gets a message, so both have a last message to long-press.
        otherPhoneSends(other, "groupId", "700001", "战队集合");
        otherPhoneSends(other, "groupId", groupId, "小群集合");

        ChatActivity groupChat = app.openConversation("战队群");
        int before = BackendServer.posted().size();
        java.util.List<String> asAdmin = actionsOnLastMessage(groupChat, "踢出");
        assertTrue(asAdmin.toString(), asAdmin.contains("踢出"));
        assertTrue(asAdmin.toString(), asAdmin.contains("禁言"));
        assertFalse(asAdmin.toString(), asAdmin.contains("举报"));
        // the kick asks for its reasons, then the confirmed choice goes to the backend
        android.support.v4.app.Fragment dialog = groupChat.getSupportFragmentManager().findFragmentByTag("punishDialog");
        assertTrue(withText(dialog.getView(), "刷屏") != null);
        withText(dialog.getView(), "确定").performClick();
        String request = postedSince(before, "/game/kickout");
        // Besides the kick, the recorded requests also include `/game/getforbiddensetting`.
        assertTrue(request, request.contains("/game/getforbiddensetting"));
        assertTrue(request, request.contains("/game/kickout"));
        assertTrue(request, request.contains("kickRoleId=90002"));
        assertTrue(request, request.contains("groupId=700001"));

        // Leaving the chat and waiting 1 second returns to the session list before the other group
        // is opened.
        app.click(R.id.chat_action_back);
        app.run(1000);
        java.util.List<String> asMember = actionsOnLastMessage(app.openConversation("海岛飞鹰、荒野猎手"), null);
        assertTrue(asMember.toString(), asMember.contains("举报"));
        // A plain member is offered only the report, neither the kick nor a request to kick.
        assertFalse(asMember.toString(), asMember.contains("踢出"));
        assertFalse(asMember.toString(), asMember.contains("申请踢出"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theMakerOfAGroupIsOfferedTheKickOnAMember() throws Exception {
        // account 10001, on another phone before this one, makes a group of its role 荒野猎手 with 海岛飞鹰, who writes in it
        String groupId = post(otherPhone("10001"), "/game/invokegroupchat", "gameId", "20005", "roleId", "90001",
                "invitees", "{\"1\":[90002]}").getString("groupId");
        app = new AppDriver().launch();
        app.signIn("10001");
        otherPhoneSends(otherPhone("10002"), "groupId", groupId, "群主好");
        ChatActivity chat = app.openConversation("荒野猎手、海岛飞鹰");
        java.util.List<String> asMaker = actionsOnLastMessage(chat, "踢出");
        // The maker gets the kick and copy actions but not the report.
        assertTrue(asMaker.toString(), asMaker.contains("踢出") && !asMaker.contains("举报") && asMaker.contains("复制"));
        // the kick confirmed, the maker is told of it too, and its own settings count the group without the kicked member
        withText(chat.getSupportFragmentManager().findFragmentByTag("punishDialog").getView(), "确定").performClick();
        // After the confirmed kick, a line with the reason appears in the maker's own chat.
        app.waitFor(() -> app.shownTexts().contains("海岛飞鹰因【刷屏】被管理员踢出群聊"));
        app.run(1000);
        app.click(R.id.chat_action_set);
        app.runUntil(ChatSettingActivity.class, 5000);
        // A group of two minus the kicked member gives 1人.
        assertEquals("1人", text(app.current().findViewById(R.id.tgt_chat_setting_member), R.id.tv_member_count));
    }

    @Test
    public void aKickedMemberSignedInHereIsToldTheReasonByTheKickOutScreen() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10002");
        // another phone: account 10001's role makes a group with 海岛飞鹰, then kicks it out
        JSONObject admin = otherPhone("10001");
        String groupId = post(admin, "/game/invokegroupchat",
                "gameId", "20005", "roleId", "90001", "invitees", "{\"1\":[90002]}").getString("groupId");
        post(admin, "/game/kickout", "gameId", "20005", "groupId", groupId, "ownerId", "90001", "kickRoleId", "90002");

        assertToldOfTheKick(15000);
    }

    /** The kick-out screen comes up within the time given, its appeal dialog naming the kick's reason (刷屏). */
    private void assertToldOfTheKick(long waitMs) {
        // Waits up to `waitMs` for the kick-out screen. Its appeal dialog is added after the
        // screen starts, so it is polled for as well.
        KickOutUserActivity kicked = app.runUntil(KickOutUserActivity.class, waitMs);
        app.waitFor(() -> kicked.getSupportFragmentManager().findFragmentByTag("appeal_dialog") != null);
        View dialog = kicked.getSupportFragmentManager().findFragmentByTag("appeal_dialog").getView();
        // The dialog text carries the reason 刷屏, which the kick dialog offers.
        assertTrue(app.dump(), withText(dialog, "您因【刷屏】已被管理员踢出房间。什么！无故被踢？我要申述！") != null);
    }

    @Test
    public void aRoleKickedOutOfAChatRoomIsToldTheReasonWhenItEntersAgain() throws Exception {
        // another phone: account 10001's role kicks 海岛飞鹰 out of the room 海岛二区
        JSONObject admin = otherPhone("10001");
        // The kick is made before this phone even launches. The reason is expected only once 10002
        // tries to enter 海岛二区.
        post(admin, "/game/kickout", "gameId", "20005", "groupId", "800022", "ownerId", "90001", "kickRoleId", "90002");
        app = new AppDriver().launch();
        app.signIn("10002");
        app.clickText("消息");
        app.run(1500);
        app.clickText("聊天室");
        // The chat room tab loads its halls from the server, so the test waits for the 海岛大厅 row
        // before tapping it.
        app.waitFor(() -> app.showsRow(R.id.chat_room_listview, "海岛大厅"));
        app.clickItem(R.id.chat_room_listview, "海岛大厅");
        app.runUntil(com.tencent.gamehelper.ui.contact.ChatRoomActivity.class, 5000);
        app.waitFor(() -> app.showsRow(R.id.chat_room_list_view, "海岛二区"));
        app.clickItem(R.id.chat_room_list_view, "海岛二区");

        assertToldOfTheKick(15000);
    }

    /**
     * A team-up room, which the app opens (NearByBattleChatFragment.openChat) with the room its backend
     * gives for the play-together float; the stand-in holds no such rooms, so the room is handed over as
     * that answer reads: its owner sees the room's mode as the title, with the arrow to choose another.
     */
    @Test
    public void aTeamUpRoomOpensForItsOwnerWithItsModeAndTheArrowToChooseAnother() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        // The room answer as `openChat` reads it: the group id and name, and a `btGroupInfo`
        // holding the mode and the owner's role. The owner is the signed-in role 90001.
        JSONObject owner = new JSONObject().put("userId", 100100).put("roleId", 90001).put("roleName", "荒野猎手");
        JSONObject room = new JSONObject().put("groupId", 880001).put("groupName", "开黑房间").put("btGroupInfo", new JSONObject()
                .put("modeInfo", new JSONObject().put("id", "1").put("name", "经典模式")).put("ownerRoleInfo", owner));
        // The answer is wrapped under "data", and the ids passed match the owner role and the
        // group.
        NearByBattleChatFragment.openChat(app.current(), 90001L, 880001L, new JSONObject().put("data", room));
        ChatActivity chat = app.runUntil(ChatActivity.class, 5000);
        app.run(1000);
        // The title lives in the action bar's custom view, not in the activity's content.
        View bar = chat.getSupportActionBar().getCustomView();
        assertEquals("经典模式", text(bar, R.id.chat_title_nickname));
        // The arrow to choose another mode is shown to the owner.
        assertEquals(View.VISIBLE, bar.findViewById(R.id.modechoose).getVisibility());
    }

    /**
     * While the game's process runs, leaving a team-up room's screen (the home key, to the game) floats the room over the
     * game: a 71dp button with the other member's head between the two members' ready marks.
     */
    @Test
    public void aTeamUpRoomFloatsOverTheGameWhenItsScreenIsLeft() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        Application application = RuntimeEnvironment.getApplication();
        String pkg = application.getPackageName();
        // The ActivityManager reports two running processes: the app's own and one named with a
        // ":game" suffix and the next pid. The running game is what the float depends on.
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo(pkg, Process.myPid(), new String[]{pkg}),
                new ActivityManager.RunningAppProcessInfo(pkg + ":game", Process.myPid() + 1, new String[]{pkg})));
        JSONObject owner = new JSONObject().put("userId", 100100).put("roleId", 90001).put("roleName", "荒野猎手");
        JSONObject member = new JSONObject().put("userId", 100102).put("roleId", 90002).put("roleName", "海岛飞鹰");
        // The room holds the owner and one team member, 海岛飞鹰, whose head the float shows.
        JSONObject room = new JSONObject().put("groupId", 880002).put("groupName", "开黑房间").put("btGroupInfo", new JSONObject()
                .put("ownerRoleInfo", owner).put("teamList", new org.json.JSONArray().put(new JSONObject().put("roleInfo", member))));
        NearByBattleChatFragment.openChat(app.current(), 90001L, 880002L, new JSONObject().put("data", room));
        app.runUntil(ChatActivity.class, 5000);
        app.run(1000);

        // Leaving the room's screen for the home screen triggers the float.
        app.home();
        app.run(500);
        View button = null;
        // Checks every window the window manager holds. Only the system-alert one counts, and if
        // several match, the last one wins.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(application.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // the float is the window over other apps (the room's own screen has a start_btn too)
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) {
                button = view.findViewById(R.id.start_btn);
            }
        }
        assertNotNull("no room float over the game", button);
        assertTrue(button.isShown());
        // 71 dp in pixels is `Math.round(71 × density)`: 71 at density 1.0, 142 at 2.0, and 107 at
        // 1.5, since 106.5 rounds up.
        int size = Math.round(71 * application.getResources().getDisplayMetrics().density);
        assertEquals(size, button.getLayoutParams().width);
        assertTrue(button.findViewById(R.id.user_head).isShown() && button.findViewById(R.id.left).isShown()
                && button.findViewById(R.id.right).isShown());
    }

    @Test
    public void aMemberKickedWhileSignedOutIsToldAtTheNextSignIn() throws Exception {
        app = new AppDriver().launch();
        // this phone starts signed out: an account signed in by an earlier test is not on the push line
        com.tencent.android.tpush.TCloudPushMgr.getInstance().unRegTCloudPush();
        // while 10002 is signed out everywhere: another phone, account 10001's role, makes a group with 海岛飞鹰 and kicks it out
        JSONObject admin = otherPhone("10001");
        String groupId = post(admin, "/game/invokegroupchat",
                "gameId", "20005", "roleId", "90001", "invitees", "{\"1\":[90002]}").getString("groupId");
        post(admin, "/game/kickout", "gameId", "20005", "groupId", groupId, "ownerId", "90001", "kickRoleId", "90002");

        // 10002 signs in here: the kick-out screen comes up as the main screen opens
        app.runUntil(com.tencent.gamehelper.ui.login.LoginActivity.class, 10000);
        app.click(R.id.btn_login_qq);
        app.runUntil(oicq.wlogin_sdk.request.TypedLoginActivity.class, 5000);
        // The account is typed into the first field and the login is confirmed. The kick-out
        // screen then has to appear as the main screen opens.
        app.type(0, "10002").clickText("登录");
        assertToldOfTheKick(20000);
    }

    @Test
    public void messagesThatCameWhileTheFriendTabShowedStayWithTheirAccountAfterSignOut() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        app.clickText("消息");
        app.run(1000);
        // the page's tabs are its bar, over its pages
        int[] tabs = new int[2];
        int[] pages = new int[2];
        app.current().findViewById(R.id.tgt_message_indicator).getLocationInWindow(tabs);
        app.current().findViewById(R.id.tgt_message_viewpager).getLocationInWindow(pages);
        // The tab bar's bottom, its window y plus its height, must be at or above the pager's top.
        // With the bar at y 100 and 48 high, the pager must start at 148 or lower.
        assertTrue(app.dump(), tabs[1] + app.current().findViewById(R.id.tgt_message_indicator).getHeight() <= pages[1]);
        app.clickText("好友");
        JSONObject other = otherPhone("10002");
        // The three messages arrive while the friend tab, not the session list, is in front.
        for (String text : new String[]{"一", "二", "三"}) {
            otherPhoneSends(other, "toRoleId", "90001", text);
        }
        // Waits for all three messages to be stored for role 90001 before signing out. That way
        // sign-out is tested with the stored messages in place.
        app.waitFor("the three messages", () -> com.tencent.gamehelper.storage.MsgStorage.getInstance().getSelectItemList(
                "f_toRoleId = ?", new String[]{"90001"}, null, null).size() == 3);

        app.clickItem(R.id.lv_slider_menu, "设置");
        app.runUntil(com.tencent.gamehelper.ui.main.SetActivity.class, 5000);
        app.click(R.id.tgt_btn_logout);
        app.confirmDialog("tgt_logout_dialog");
        app.runUntil(com.tencent.gamehelper.ui.login.LoginActivity.class, 10000);
        app.signIn("10002");
        app.clickText("消息");
        app.run(2000);
        // 10002's own list: no session made of 10001's messages
        ListView sessions = (ListView) app.current().findViewById(R.id.session_list);
        // The list may have no adapter yet. Either way, no row of 10002's list may show 10001's
        // last message "三".
        assertTrue(app.dump(), sessions.getAdapter() == null || rowShowing(sessions, "三") == null);
    }

    /**
     * Long-presses the session row showing the text, once the list in front has laid it out (a new
     * message tip rebuilds the tab's views, and a reorder is laid out a frame later), and chooses
     * the action of that text in the menu that opens.
     */
    private void sessionAction(String row, String action) {
        // The popup open before the long-press. A menu counts as opened only if a different popup
        // is now the latest one and is showing.
        android.widget.PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // New-message tips rebuild the tab's views and a reorder is laid out one frame later, so
        // the helper waits for a laid-out child that shows the row.
        app.waitFor("the row " + row + " laid out", () -> laidOutSession(row) != null);
        ListView sessions = (ListView) app.current().findViewById(R.id.session_list);
        View child = laidOutSession(row);
        // The child's adapter position goes to the long-click listener, which is called directly
        // instead of through a touch.
        int position = sessions.getPositionForView(child);
        sessions.getOnItemLongClickListener().onItemLongClick(sessions, child, position, position);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the menu of " + row, popup != before && popup.isShowing());
        withText(popup.getContentView(), action).performClick();
    }

    private View laidOutSession(String text) {
        ListView sessions = (ListView) app.current().findViewById(R.id.session_list);
        // Returns null while the list, or the list itself, is missing, or a layout is still
        // pending. That way a child from the layout before the reorder is never returned, and the
        // caller's `waitFor` tries again.
        for (int i = 0; sessions != null && !sessions.isLayoutRequested() && i < sessions.getChildCount(); i++) {
            if (withText(sessions.getChildAt(i), text) != null) {
                return sessions.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aSessionIsPinnedAndDeletedFromItsLongPressMenu() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        JSONObject other = otherPhone("10002");
        otherPhoneSends(other, "toRoleId", "90001", "私聊一句");
        otherPhoneSends(other, "groupId", "700001", "群里一句");
        app.clickText("消息");
        app.waitFor(() -> app.showsRow(R.id.session_list, "海岛飞鹰") && app.showsRow(R.id.session_list, "战队群"));
        ListView sessions = (ListView) app.current().findViewById(R.id.session_list);
        // the lower of the two, pinned, goes on top
        String lower = withText(sessions.getAdapter().getView(1, null, sessions), "战队群") != null ? "战队群" : "海岛飞鹰";
        String upper = lower.equals("战队群") ? "海岛飞鹰" : "战队群";
        sessionAction(lower, "置顶");
        // Pinning moves the lower session to position 0.
        app.waitFor("the pinned chat on top", () -> withText(sessions.getAdapter().getView(0, null, sessions), lower) != null);

        sessionAction(upper, "删除");
        // The deleted session leaves the list, and the pinned one stays.
        app.waitFor("the deleted row gone", () -> !app.showsRow(R.id.session_list, upper));
        assertTrue(app.showsRow(R.id.session_list, lower));
    }

    @Test
    public void aSessionWhoseLastMessageIsAPhotoSaysSo() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        JSONObject other = otherPhone("10002");
        // A message with empty text whose only link is a type-7 entry holding the picture's thumb
        // URL and size.
        post(other, "/game/sendmessage", "fromRoleId", "90002",
                "toRoleId", "90001", "message", "", "links", "[[7,0,0,\"{\\\"thumb\\\":\\\"http://static-cdn.example/p.png\\\",\\\"width\\\":320,\\\"height\\\":240}\"]]");
        app.clickText("消息");
        app.waitFor("the photo's session", () -> app.showsRow(R.id.session_list, "海岛飞鹰"));
        ListView sessions = (ListView) app.current().findViewById(R.id.session_list);
        View row = rowShowing(sessions, "海岛飞鹰");
        // The session's last-message text reads [图片] instead of the empty message.
        assertEquals("[图片]", text(row, R.id.session_content));
    }

    @Test
    public void theFriendTabListsTheFriendsFromTheBackendAndItsChatButtonOpensTheChat() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        // the friend 雨林之王 writes in a group it shares with 荒野猎手, whose members the app then stores
        JSONObject friend = otherPhone("10003");
        // The friend's account makes a group with 荒野猎手 and writes in it. Opening that session
        // makes the app store the group's members before the friend tab is read.
        String groupId = post(friend, "/game/invokegroupchat",
                "gameId", "20005", "roleId", "90004", "invitees", "{\"1\":[90001]}").getString("groupId");
        post(friend, "/game/sendmessage", "fromRoleId", "90004", "groupId", groupId, "message", "一起玩", "links", "[]");
        app.clickText("消息");
        app.waitFor("the group's session", () -> app.showsRow(R.id.session_list, "雨林之王、荒野猎手"));
        app.clickText("好友");
        // The friend tab's list is found by its adapter type, and the test waits for the friend's
        // row in it.
        app.waitFor(() -> friendList() != null && rowShowing(friendList(), "雨林之王") != null);

        ListView friends = friendList();
        View row = rowShowing(friends, "雨林之王");
        // The friend's row shows its chat button, which opens a private chat titled with the
        // friend's role.
        assertEquals(View.VISIBLE, row.findViewById(R.id.bt_chat).getVisibility());
        row.findViewById(R.id.bt_chat).performClick();
        ChatActivity chat = app.runUntil(ChatActivity.class, 5000);
        app.run(1500);
        assertEquals("雨林之王", ((TextView) chat.findViewById(R.id.chat_title_nickname)).getText().toString());
    }

    @Test
    public void aGameFriendRequestOpensFromItsSessionAndOnceAcceptedBothHaveTheFriendToChatWith() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        // account 10003's role 雪地行者 asks 荒野猎手 to be its game friend
        JSONObject other = otherPhone("10003");
        // Role 90005 asks 90001 to be a game friend.
        post(other, "/game/sendproposefriend", "gameId", "20005", "proposerRoleId", "90005", "respondentRoleId", "90001", "apiVersion", "1");
        app.clickText("消息");
        app.waitFor("the request's session", () -> app.showsRow(R.id.session_list, "请求添加你为游戏好友"));
        // The request's session is titled by the requester's name.
        app.clickItem(R.id.session_list, "雪地行者");
        ListView requests = (ListView) app.runUntil(com.tencent.gamehelper.ui.session.sysmsg.AddFriendActivity.class, 5000)
                .findViewById(R.id.friends_list);
        app.waitFor(() -> app.showsRow(R.id.friends_list, "雪地行者") && app.showsRow(R.id.friends_list, "来源：腾讯游戏助手APP"));
        assertEquals("好友请求", ((TextView) app.current().findViewById(R.id.title)).getText().toString());
        // the requester's head picture (seed.json) over the default head, and its area
        // (the row hands this URL to the image loader, whose cache outlives a test class in one JVM, so the URL is what is checked)
        assertEquals("http://static-cdn.example/image/role/90005.jpg",
                ((com.tencent.gamehelper.model.MsgInfo) requests.getAdapter().getItem(0)).f_fromRoleIcon);
        assertNotNull(row(requests, 0).findViewById(R.id.role_image).getBackground());
        assertEquals("微信一区", text(row(requests, 0), R.id.area_server_name));
        int before = BackendServer.posted().size();
        app.click(R.id.accept_apply);
        String request = postedSince(before, "/game/sendresponsefriend");
        // The accept answers with result 1 for the requester's role.
        assertTrue(request, request.contains("proposerRoleId=90005") && request.contains("result=1"));
        // the request's row keeps the role with the accepted mark in place of its buttons
        app.waitFor(() -> row(requests, 0).findViewById(R.id.bottom_layout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(requests, 0).findViewById(R.id.apply_image).getVisibility());
        // The requester's side now lists 荒野猎手 among its friends.
        assertTrue(post(other, "/user/friendlist", "gameId", "20005").toString().contains("\"roleName\":\"荒野猎手\""));

        app.click(R.id.back);
        app.clickText("好友");
        app.waitFor(() -> friendList() != null && rowShowing(friendList(), "雪地行者") != null);
        rowShowing(friendList(), "雪地行者").findViewById(R.id.bt_chat).performClick();
        ChatActivity chat = app.runUntil(ChatActivity.class, 5000);
        app.run(1000);
        assertEquals("雪地行者", ((TextView) chat.findViewById(R.id.chat_title_nickname)).getText().toString());
        app.type(0, "好友你好");
        app.click(R.id.chat_action_send);
        // `before` still dates from the accept. The search therefore covers all requests since
        // then, and the chat's message is addressed to the new friend's role 90005.
        assertTrue(postedSince(before, "message=好友你好").contains("toRoleId=90005"));
    }

    @Test
    public void aGameFriendRequestAcceptedWhileTheRequesterIsSignedOutIsListedAtItsNextSignIn() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        // account 10003's 雪地行者 writes; 荒野猎手 asks it and signs out; 雪地行者 accepts
        JSONObject other = otherPhone("10003");
        post(other, "/game/sendmessage", "fromRoleId", "90005", "toRoleId", "90001", "message", "加个好友", "links", "[]");
        app.clickText("消息");
        app.waitFor("the sender's session", () -> app.showsRow(R.id.session_list, "加个好友"));
        // Account 10001 proposes from the other phone while still signed in here.
        post(otherPhone("10001"), "/game/sendproposefriend", "gameId", "20005", "proposerRoleId", "90001", "respondentRoleId", "90005", "apiVersion", "1");
        app.clickItem(R.id.lv_slider_menu, "设置");
        app.runUntil(com.tencent.gamehelper.ui.main.SetActivity.class, 5000);
        app.click(R.id.tgt_btn_logout);
        app.confirmDialog("tgt_logout_dialog");
        // The acceptance happens only after the sign-out, so the new friend can reach this phone
        // only through the friend list loaded at the next sign-in.
        post(other, "/game/sendresponsefriend", "gameId", "20005", "proposerRoleId", "90001", "respondentRoleId", "90005", "requestId", "1", "result", "1");
        // signed in again, its friend tab lists the friend
        app.signIn("10001");
        // The message tab needs a second to load before its 好友 tab is tapped.
        app.clickText("消息").run(1000).clickText("好友");
        app.waitFor("the new friend", () -> friendList() != null && rowShowing(friendList(), "雪地行者") != null);
    }

    /** The friend tab's list: the one whose adapter is the contacts' expandable adapter. */
    private ListView friendList() {
        // Returns the last ListView in view-tree order whose adapter is the contacts' expandable
        // adapter, or null when there is none, for example before the tab has loaded.
        ListView friends = null;
        List<ListView> lists = new java.util.ArrayList<>();
        collectLists(app.current().getWindow().getDecorView(), lists);
        for (ListView list : lists) {
            if (list.getAdapter() instanceof com.tencent.gamehelper.ui.adapter.ExpandableAdapter) {
                friends = list;
            }
        }
        return friends;
    }

    /** The row of the list, as the list lays it out, that shows the text; null when none does. */
    private static View rowShowing(ListView list, String text) {
        // Builds every row through the adapter, not only the ones on screen, so rows beyond the
        // visible area are found too. The list must have an adapter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View candidate = list.getAdapter().getView(i, null, list);
            if (withText(candidate, text) != null) {
                return candidate;
            }
        }
        return null;
    }

    private static void collectLists(View view, List<ListView> lists) {
        if (view instanceof ListView) {
            lists.add((ListView) view);
        }
        // Pre-order recursion; lists inside lists are collected as well.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collectLists(((android.view.ViewGroup) view).getChildAt(i), lists);
        }
    }

    @Test
    public void theChatRoomTabListsTheRoleChatRoomsAndOpensOne() throws Exception {
        // another phone: 海岛飞鹰 is in the room 海岛一区 before us
        JSONObject other = otherPhone("10002");
        // 海岛飞鹰 enters room 800021 first, which is why the online count later contains 2.
        post(other, "/chat/enterroom", "gameId", "20005", "roleId", "800021", "platzoneId", "90002", "action", "1");
        app = new AppDriver().launch();
        app.signIn("10001");
        app.clickText("消息");
        app.run(1500);
        app.clickText("聊天室");
        app.waitFor(() -> app.showsRow(R.id.chat_room_listview, "海岛一区"));
        // the hall's rooms share one row under it
        ListView rooms = (ListView) app.current().findViewById(R.id.chat_room_listview);
        View room = null;
        // One row holds several of a hall's rooms. The loop finds the room's own text view, and
        // its parent is tapped as the room's cell instead of the whole row.
        for (int i = 0; room == null && i < rooms.getAdapter().getCount(); i++) {
            room = withText(rooms.getAdapter().getView(i, null, rooms), "海岛一区");
        }
        ((View) room.getParent()).performClick();
        ChatActivity chat = app.runUntil(ChatActivity.class, 5000);
        app.run(1500);
        assertEquals("海岛一区", ((TextView) chat.findViewById(R.id.chat_title_nickname)).getText().toString());
        // a chat room has no settings: nobody renames it or invites into it
        assertEquals(View.GONE, chat.findViewById(R.id.chat_action_set).getVisibility());
        // the two roles in it are its online count, and what the other one says there reaches us
        TextView online = (TextView) chat.findViewById(R.id.chat_title_online);
        // The online count arrives after the room opens, so the test polls for it.
        app.waitFor("the online count", () -> online.getText().toString().contains("2"));
        otherPhoneSends(other, "groupId", "800021", "海岛一区集合");
        ListView list = (ListView) chat.findViewById(R.id.listview);
        // The room's messages come through the server, so the test waits for the other's line to
        // appear as a row.
        app.waitFor("the room's message", () -> list.getAdapter() != null && rowShowing(list, "海岛一区集合") != null);
    }

    @Test
    public void aBattleGroupsButtonOpensItsHallWhoseRoomTalksBothWays() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        // 海岛飞鹰, in the battle group's hall (chat-seed.json), sends its button (type 10020) as a link
        JSONObject other = otherPhone("10002");
        post(other, "/chat/enterroom", "gameId", "20005", "roleId", "800100", "platzoneId", "90002", "action", "1");
        // A link button of type 10020 whose param names group 800100 and group type 20100.
        String button = new JSONObject().put("isLinkButton", true).put("type", 10020).put("name", "海岛战斗群").put("title", "海岛战斗群")
                .put("param", new JSONObject().put("groupId", 800100).put("groupType", 20100)).toString();
        // The button is sent privately to 90001 as the fourth element of a single link entry
        // beginning with 2, with empty message text.
        post(other, "/game/sendmessage", "fromRoleId", "90002", "toRoleId", "90001", "message", "",
                "links", new org.json.JSONArray().put(new org.json.JSONArray().put(2).put(0).put(0).put(button)).toString());
        ChatActivity chat = app.openConversation("海岛飞鹰");
        row((ListView) chat.findViewById(R.id.listview), 0).findViewById(R.id.chat_link_view).performClick();
        // The tap opens a different ChatActivity whose container holds a HallChatFragment.
        app.waitFor("the hall", () -> app.current() != chat && ((ChatActivity) app.current()).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof HallChatFragment);

        // entered in the hall's room 一厅, whose name and online count the title shows under the hall's
        TextView online = (TextView) app.current().findViewById(R.id.chat_title_online);
        // The hall puts the entered room 一厅 into the online line, after the count of two.
        app.waitFor("the room entered", () -> "2人在线一厅".contentEquals(online.getText()));
        assertEquals("海岛战斗群", text(app.current().findViewById(R.id.title_view), R.id.chat_title_nickname));
        ListView list = (ListView) app.current().findViewById(R.id.listview);
        // the hall's welcome ends in its three clapping emojis (its extra data as emoji links), not in that data's text
        String welcome = "【欢迎进入海岛战斗群一厅，点击顶部按钮可以自动换厅哦~】ememem";
        app.waitFor("the welcome", () -> rowShowing(list, welcome) != null);
        CharSequence shown = ((TextView) rowShowing(list, welcome).findViewById(R.id.message)).getText();
        // The welcome's extra data shows as three image spans, not as text.
        assertEquals(3, ((android.text.Spanned) shown).getSpans(0, shown.length(), android.text.style.ImageSpan.class).length);
        // Group 800101 is the room 一厅, as the reply's own groupId confirms below.
        otherPhoneSends(other, "groupId", "800101", "一厅集合");
        app.waitFor("the room's message", () -> rowShowing(list, "一厅集合") != null);
        int before = BackendServer.posted().size();
        app.type(0, "来了");
        app.click(R.id.chat_action_send);
        String request = postedSince(before, "message=来了");
        assertTrue(request, request.contains("groupId=800101"));
    }

    @Test
    public void twoMembersOfTheLiveRoomSeeEachOthersMessages() throws Exception {
        // another phone: 海岛飞鹰 is in the live room (资讯 → PEL直播, group 800002) before us
        JSONObject other = otherPhone("10002");
        post(other, "/chat/enterroom", "gameId", "20005", "roleId", "800002", "platzoneId", "90002", "action", "1");
        app = new AppDriver().launch();
        app.signIn("10001");
        app.clickText("PEL直播");
        ChatActivity chat = app.runUntil(ChatActivity.class, 5000);
        // The live room's title joins the room name and its online count of two.
        app.waitFor("the room entered", () -> "PEL总决赛直播间 2人在线".contentEquals(((TextView) chat.findViewById(R.id.title)).getText()));
        otherPhoneSends(other, "groupId", "800002", "直播开始了");
        ListView list = (ListView) chat.findViewById(R.id.listview);
        // In the live room, a message row shows the sender's name before the text, after a
        // full-width colon.
        app.waitFor("the other's message", () -> list.getAdapter() != null && rowShowing(list, "海岛飞鹰：直播开始了") != null);
    }

    @Test
    public void aChatRoomCategoryOpensWithAllItsRoomsAndARoomOpensItsChat() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        app.clickText("消息");
        app.run(1500);
        app.clickText("聊天室");
        app.waitFor(() -> app.showsRow(R.id.chat_room_listview, "海岛大厅"));
        app.clickItem(R.id.chat_room_listview, "海岛大厅");
        com.tencent.gamehelper.ui.contact.ChatRoomActivity category =
                app.runUntil(com.tencent.gamehelper.ui.contact.ChatRoomActivity.class, 5000);
        ListView rooms = (ListView) category.findViewById(R.id.chat_room_list_view);
        // The category screen loads its rooms from the server, so the test waits until both are
        // listed.
        app.waitFor(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 2);
        assertTrue(app.dump(), app.shownTexts().contains("海岛大厅"));
        assertEquals(2, rooms.getAdapter().getCount());
        app.clickItem(R.id.chat_room_list_view, "海岛二区");
        ChatActivity chat = app.runUntil(ChatActivity.class, 5000);
        app.run(1500);
        assertEquals("海岛二区", ((TextView) chat.findViewById(R.id.chat_title_nickname)).getText().toString());
    }

    @Test
    public void aGroupIsRenamedFromItsSettingsAndABlankNameIsRefused() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        JSONObject other = otherPhone("10002");
        String groupId = otherPhoneMakesAGroup(other);
        otherPhoneSends(other, "groupId", groupId, "起个群名吧");
        ChatActivity chat = app.openConversation("海岛飞鹰、荒野猎手");

        app.click(R.id.chat_action_set);
        app.runUntil(ChatSettingActivity.class, 5000);
        app.click(R.id.group_name_layout);
        app.runUntil(ModifyGroupNameActivity.class, 5000);
        int before = BackendServer.posted().size();
        // An empty name is refused with a toast, and no rename request goes out.
        app.type(0, "");
        app.click(R.id.funcation);
        app.run(500);
        assertEquals("请出入群聊名称", ShadowToast.getTextOfLatestToast());
        assertFalse(AppDriver.sentSince(before).toString().contains("updateselfgroup"));

        // The name typed next replaces the empty one in the same box.
        app.type(0, "周末开黑群");
        app.click(R.id.funcation);
        app.runUntil(ChatSettingActivity.class, 5000);
        // The settings screen shows the new name only after the server's answer, so the test polls
        // for it.
        app.waitFor(() -> "周末开黑群".contentEquals(((TextView) app.current().findViewById(R.id.tv_group_name)).getText()));
        String request = AppDriver.sentSince(before).toString();
        assertTrue(request, request.contains("/game/updateselfgroup"));
        assertTrue(request, request.contains("groupName=周末开黑群"));
        assertEquals("周末开黑群", ((TextView) app.current().findViewById(R.id.tv_group_name)).getText().toString());
        // The new name also reaches the settings title and the title of the chat still open
        // behind.
        assertEquals("周末开黑群", ((TextView) app.current().findViewById(R.id.title)).getText().toString());
        assertEquals("周末开黑群", ((TextView) chat.findViewById(R.id.chat_title_nickname)).getText().toString());
    }

    @Test
    public void aFriendInvitedFromTheGroupSettingsJoinsTheGroup() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        JSONObject other = otherPhone("10002");
        String groupId = otherPhoneMakesAGroup(other);
        otherPhoneSends(other, "groupId", groupId, "再拉个人");
        ChatActivity chat = app.openConversation("海岛飞鹰、荒野猎手");
        app.click(R.id.chat_action_set);
        app.runUntil(ChatSettingActivity.class, 5000);
        app.click(R.id.iv_invoke_group);
        app.runUntil(InvokeGroupChatActivity.class, 5000);
        app.waitFor(() -> app.showsRow(R.id.lv_friends, "雨林之王"));

        int before = BackendServer.posted().size();
        app.clickItem(R.id.lv_friends, "雨林之王");
        app.click(R.id.funcation);
        app.runUntil(ChatSettingActivity.class, 5000);
        String request = postedSince(before, "/game/invokegroupchat");
        // The invite sends the group's id as `chattingRoleId` and puts 雨林之王's role 90004 under the
        // key "1".
        assertTrue(request, request.contains("chattingRoleId=" + groupId) && request.contains("invitees={\"1\":[90004]}"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // the chat tells who joined
        ListView list = (ListView) chat.findViewById(R.id.listview);
        // The chat adds a line saying who was invited, under the name it stores for the friend.
        app.waitFor(() -> withText(row(list, 0), "你邀请了雨林加入了群聊") != null);
        assertTrue(withText(row(list, 0), "你邀请了雨林加入了群聊") != null);
    }

    @Test
    public void aGroupsSettingsCountItsMembersAndOpenTheirList() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        // account 10003's role 雪地行者, no game friend of 荒野猎手, makes a group with it
        JSONObject other = otherPhone("10003");
        String groupId = post(other, "/game/invokegroupchat", "gameId", "20005", "roleId", "90005", "invitees", "{\"1\":[90001]}").getString("groupId");
        post(other, "/game/sendmessage", "fromRoleId", "90005", "groupId", groupId, "message", "都在吗", "links", "[]");
        app.openConversation("雪地行者、荒野猎手");
        app.click(R.id.chat_action_set);
        app.runUntil(ChatSettingActivity.class, 5000);
        // The maker and 荒野猎手: 2人.
        assertEquals("2人", text(app.current().findViewById(R.id.tgt_chat_setting_member), R.id.tv_member_count));
        app.click(R.id.tgt_chat_setting_member);
        app.runUntil(ChatMembersActivity.class, 5000);
        app.waitFor(() -> app.showsRow(R.id.lv_members, "雪地行者") && app.showsRow(R.id.lv_members, "荒野猎手"));
        // the member who is no friend shows its head picture (seed.json)
        ListView members = (ListView) app.current().findViewById(R.id.lv_members);
        // The loaded head picture shows as a rounded drawable, which replaces whatever the row
        // showed before.
        app.waitFor("the member's head", () -> ((ImageView) rowShowing(members, "雪地行者").findViewById(R.id.avatar)).getDrawable()
                instanceof com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable);
        // the avatars stand clear of the screen's left edge
        int[] avatar = new int[2];
        ((ListView) app.current().findViewById(R.id.lv_members)).getChildAt(0).findViewById(R.id.avatar).getLocationInWindow(avatar);
        // The first row's avatar starts right of x = 0 in the window.
        assertTrue(avatar[0] > 0);
    }

    @Test
    public void anAdminPostsTheAnnouncementFromTheGroupSettingsAndFindsItThereAgain() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        otherPhoneSends(otherPhone("10002"), "groupId", "700001", "看公告");
        app.openConversation("战队群");
        app.click(R.id.chat_action_set);
        app.runUntil(ChatSettingActivity.class, 5000);
        app.clickText("群公告");
        app.runUntil(AnnounceBoardActivity.class, 5000);

        int before = BackendServer.posted().size();
        app.type(0, "周六晚八点训练");
        app.click(R.id.funcation);
        app.runUntil(ChatSettingActivity.class, 5000);
        String request = AppDriver.sentSince(before).toString();
        assertTrue(request, request.contains("/game/setgroupnotice"));
        assertTrue(request, request.contains("notice=周六晚八点训练"));

        app.clickText("群公告");
        AnnounceBoardActivity board = app.runUntil(AnnounceBoardActivity.class, 5000);
        app.waitFor(() -> "周六晚八点训练".contentEquals(((TextView) board.findViewById(R.id.text_input)).getText()));
        assertEquals("周六晚八点训练", ((TextView) board.findViewById(R.id.text_input)).getText().toString());
    }

    /** Signs in and opens the community tab, waiting for its pages from the server. */
    private void openCommunityTab() {
        app = new AppDriver().launch();
        app.signIn("10001");
        app.clickText("社区");
        // Polls in 500 ms steps, up to 10 seconds, for the create button of the tab's loaded
        // pages, then waits 1 second more. The loop does not fail on its own; a later click would
        // fail if the button never appeared.
        for (int waited = 0; waited < 10000 && app.current().findViewById(R.id.moment_create_float) == null; waited += 500) {
            app.run(500);
        }
        app.run(1000);
    }

    /** The row, as its list lays it out, of a shown list of the screen in front that shows the text. */
    private View rowShowing(String text) {
        // Unlike `findRowShowing`, this fails at once and adds a dump of the screen to the
        // message.
        View row = findRowShowing(text);
        if (row == null) {
            throw new AssertionError("no row " + text + "\n" + app.dump());
        }
        return row;
    }

    private View findRowShowing(String text) {
        List<android.widget.AdapterView<?>> lists = new java.util.ArrayList<>();
        collectShownLists(app.current().getWindow().getDecorView(), lists);
        for (android.widget.AdapterView<?> list : lists) {
            // A list with no adapter yet is skipped instead of failing.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (withText(row, text) != null) {
                    return row;
                }
            }
        }
        return null;
    }

    private static void collectShownLists(View view, List<android.widget.AdapterView<?>> lists) {
        // `isShown` also requires every ancestor to be visible, so lists in hidden pages are left
        // out. The walk still goes into hidden subtrees, but finds nothing there to add.
        if (view instanceof android.widget.AdapterView && view.isShown()) {
            lists.add((android.widget.AdapterView<?>) view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collectShownLists(((android.view.ViewGroup) view).getChildAt(i), lists);
        }
    }

    @Test
    public void aFriendPickedWithTheAtButtonOfTheMomentEditorIsMentionedInTheText() {
        openCommunityTab();
        app.click(R.id.moment_create_float);
        app.runUntil(com.tencent.gamehelper.ui.moment.SubmitMomentActivity.class, 5000);
        app.run(1000);
        app.click(R.id.at_moment_btn);
        app.runUntil(SelectContactActivity.class, 5000);
        app.waitFor(() -> findRowShowing("雨林之王") != null);
        // the game friends of the friend list, with their users' nicknames
        rowShowing("雨林之王").performClick();
        app.click(R.id.funcation);
        android.app.Activity editor = app.runUntil(com.tencent.gamehelper.ui.moment.SubmitMomentActivity.class, 5000);
        app.run(500);
        String text = ((TextView) editor.findViewById(R.id.moment_et_content)).getText().toString();
        // The mention is inserted as "@" plus the picked friend's user nickname, followed by a
        // space.
        assertTrue(text, text.contains("@雨林 "));
    }

    @Test
    public void theMembersOfACircleOpenFromItsHeadWithTheAdminMarked() {
        openCommunityTab();
        app.waitFor(() -> findRowShowing("今晚海岛战队集合") != null);
        // Tapping the feed's label opens the circle.
        rowShowing("今晚海岛战队集合").findViewById(R.id.feed_label_layout).performClick();
        android.app.Activity circle = app.runUntil(com.tencent.gamehelper.ui.circle.CircleActivity.class, 5000);
        ListView feed = (ListView) circle.findViewById(R.id.clique_listview);
        // The circle's feed is loaded from the server. The test waits until its first row is the
        // head holding the member count.
        app.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0
                && feed.getAdapter().getView(0, null, feed).findViewById(R.id.circle_member_num_txt_layout) != null);
        View head = feed.getAdapter().getView(0, null, feed);
        int before = BackendServer.posted().size();
        head.findViewById(R.id.circle_member_num_txt_layout).performClick();
        ChatMembersActivity members = app.runUntil(ChatMembersActivity.class, 5000);
        ListView list = (ListView) members.findViewById(R.id.lv_members);
        app.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && withText(list.getAdapter().getView(0, null, list), "雨林之王") != null);

        String request = AppDriver.sentSince(before).toString();
        // The member list comes from `/circle/users` for circle 77.
        assertTrue(request, request.contains("/circle/users") && request.contains("cleId=77"));
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(app.dump(), withText(row, "雨林之王") != null);
        // The first member's identity reads as the app's `admin` string.
        assertEquals(members.getString(R.string.admin), text(row, R.id.tv_identify));
    }

    @Test
    public void aGroupMembersAvatarOpensTheirPageWhereAGameFriendRequestIsSent() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        // account 10003's role 雪地行者, no game friend of 荒野猎手, makes a group with it and writes there
        JSONObject other = otherPhone("10003");
        String groupId = post(other, "/game/invokegroupchat",
                "gameId", "20005", "roleId", "90005", "invitees", "{\"1\":[90001]}").getString("groupId");
        post(other, "/game/sendmessage", "fromRoleId", "90005", "groupId", groupId, "message", "加个好友", "links", "[]");
        ListView list = (ListView) app.openConversation("雪地行者、荒野猎手").findViewById(R.id.listview);
        // Tapping the sender's avatar in the group chat opens its home page.
        row(list, 0).findViewById(R.id.avatar).performClick();
        app.runUntil(com.tencent.gamehelper.ui.personhomepage.HomePageActivity.class, 5000);

        // the sender's own page, not a visitor's, with the button to ask the shown role
        app.waitFor("the add game friend button", () -> app.current().findViewById(R.id.add_game_friend_btn).isShown());
        assertFalse(app.dump(), app.shownTexts().contains("游客"));
        // The page belongs to the sender's account 10003, not to a visitor.
        assertTrue(app.dump(), app.shownTexts().contains("10003"));
        int before = BackendServer.posted().size();
        app.click(R.id.add_game_friend_btn);
        String request = postedSince(before, "/game/sendproposefriend");
        assertTrue(request, request.contains("proposerRoleId=90001") && request.contains("respondentRoleId=90005"));
        // The button sends only the friend request, never a blacklist request.
        assertFalse(request, request.contains("/user/addblacklist"));
        // The confirmation is a custom toast view, so its text is searched inside that view.
        app.waitFor("the sent tip", () -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && withText(ShadowToast.getLatestToast().getView(), "游戏好友已发送申请") != null);

        // 雪地行者 accepts: back on the main screen, its friend tab lists it with the button to chat
        post(other, "/game/sendresponsefriend", "gameId", "20005", "proposerRoleId", "90001", "respondentRoleId", "90005", "requestId", "1", "result", "1");
        // Two screens are finished, with a pause after each, to get back to the main screen.
        app.current().finish();
        app.run(500).current().finish();
        app.run(500).clickText("好友");
        app.waitFor("the new friend", () -> friendList() != null && rowShowing(friendList(), "雪地行者") != null);
        rowShowing(friendList(), "雪地行者").findViewById(R.id.bt_chat).performClick();
        app.waitFor("the friend's chat", () -> app.current() instanceof ChatActivity
                && "雪地行者".contentEquals(((TextView) app.current().findViewById(R.id.chat_title_nickname)).getText()));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPrivateChatsSettingsOfferPinMuteAndTheBlacklist() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        app.clickText("消息");
        app.run(1500);
        app.clickText("好友");
        app.waitFor(() -> friendList() != null && rowShowing(friendList(), "雨林之王") != null);
        // the friends' category reads on one line in its column
        assertEquals(1, ((TextView) app.current().findViewById(R.id.contact_category_name)).getLineCount());
        rowShowing(friendList(), "雨林之王").findViewById(R.id.bt_chat).performClick();
        app.runUntil(ChatActivity.class, 5000);
        app.run(1000);

        app.click(R.id.chat_action_set);
        app.runUntil(PrivateChatSettingActivity.class, 5000);
        app.run(500);
        // the private chat's own settings, not a group's
        assertTrue(app.dump(), app.shownTexts().containsAll(java.util.Arrays.asList("置顶聊天", "消息免打扰", "加入黑名单", "删除好友")));
        assertFalse(app.dump(), app.shownTexts().contains("群公告"));
        int before = BackendServer.posted().size();
        // The button asks for confirmation in the dialog tagged `add_or_del_blacklist`.
        app.click(R.id.add_blacklist_btn).confirmDialog("add_or_del_blacklist");
        String request = postedSince(before, "/user/addblacklist");
        // The blacklist names the friend's user id 100998, not a role id.
        assertTrue(request, request.contains("blackUserId=100998"));
        // Once the blacklist request succeeds, the button reads 取消黑名单.
        app.waitFor("the button's new word", () -> app.shownTexts().contains("取消黑名单"));
    }

    @Test
    public void theOnlineNotifyOfAPrivateChatsSettingsListsTheFriendsRoles() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        app.clickText("消息");
        app.run(1500);
        app.clickText("好友");
        // 老鹰's two roles are both game friends of 荒野猎手 (chat-seed.json, whose game lets a chat change roles)
        app.waitFor(() -> friendList() != null && rowShowing(friendList(), "老鹰一号") != null);
        rowShowing(friendList(), "老鹰一号").findViewById(R.id.bt_chat).performClick();
        app.runUntil(ChatActivity.class, 5000);
        app.run(1000);
        app.click(R.id.chat_action_set);
        app.runUntil(PrivateChatSettingActivity.class, 5000);
        // the entry reads 上线提醒 beside its 设置 (the box is hidden when the friend has roles to choose from)
        assertTrue(app.dump(), app.shownTexts().containsAll(Arrays.asList("上线提醒", "设置")));
        app.click(R.id.tgt_chat_setting_friend_awake_view);
        app.runUntil(OnlineNotifyActivity.class, 5000);
        // The notify screen lists both roles of the friend.
        app.waitFor(() -> app.shownTexts().containsAll(Arrays.asList("老鹰一号", "老鹰二号")));
    }

    @Test
    public void aGroupWithTheFriendIsMadeFromAPrivateChatsSettings() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        app.clickText("消息");
        app.run(1500);
        app.clickText("好友");
        app.waitFor(() -> friendList() != null && rowShowing(friendList(), "雨林之王") != null);
        rowShowing(friendList(), "雨林之王").findViewById(R.id.bt_chat).performClick();
        app.runUntil(ChatActivity.class, 5000);
        app.run(1000);
        app.click(R.id.chat_action_set);
        app.runUntil(PrivateChatSettingActivity.class, 5000);
        app.run(500);

        // the friend's own role, 雨林之王, goes into the group with the game friend picked beside it (chat-seed.json)
        app.click(R.id.iv_invoke_group);
        app.runUntil(InvokeGroupChatActivity.class, 5000);
        app.waitFor(() -> app.showsRow(R.id.lv_friends, "老鹰一号"));
        int before = BackendServer.posted().size();
        app.clickItem(R.id.lv_friends, "老鹰一号");
        app.click(R.id.funcation);
        String request = postedSince(before, "/game/invokegroupchat");
        // The request puts the friend's role 90004 under key "0" and the picked 老鹰一号 (90006) under
        // key "1".
        assertTrue(request, request.contains("\"0\":[90004]") && request.contains("\"1\":[90006]"));
        ChatActivity group = app.runUntil(ChatActivity.class, 5000);
        app.run(500);
        // The new group is titled by its three members in order: the maker, the friend, and the
        // one picked.
        assertEquals("荒野猎手、雨林之王、老鹰一号", ((TextView) group.findViewById(R.id.chat_title_nickname)).getText().toString());

        // 雨林之王's account finds its role among the group's members
        JSONObject friend = otherPhone("10003");
        // The group's id comes from the opened chat's `KEY_CHAT_CONTACT_PRIMARY_KEY` extra, with 0
        // if it is missing. The friend's account then asks the server for that group's members.
        String members = post(friend, "/game/groupmembers",
                "roleId", "90004", "groupId", "" + group.getIntent().getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 0))
                .getJSONArray("members").toString();
        assertTrue(members, members.contains("\"roleId\":90004"));
    }
}

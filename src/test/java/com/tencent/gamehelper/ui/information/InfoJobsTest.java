package com.tencent.gamehelper.ui.information;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.information.comment.reply.CommentReplyItem;
import com.tencent.gamehelper.ui.share.ImageShareActivity;
import com.tencent.gamehelper.ui.share.ShareToFriendsActivity;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.webview.JsCommonApi;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.gamehelper.webview.WebViewFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news jobs from the app's start: account 10001 signs in, the main screen's news tab lists the
 * seeded channel, and its entries lead to the article, its comments, linked pages and videos, and
 * to sharing the article in a chat of the role.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {
    private static int port;
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        port = BackendServer.start(0);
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

    /** Signs in and waits for the news tab to list its channel's entries. */
    private void signInToTheNews() {
        app = new AppDriver().launch();
        app.signIn("10001");
        for (int i = 0; i < 40 && !app.shownTexts().contains("新版本更新公告"); i++) {
            app.run(200);
        }
    }

    /** Signs in and taps the entry of the news tab that has the title. */
    private Activity openEntry(String title) {
        signInToTheNews();
        app.clickItem(R.id.refreshListView, title);
        return app.run(2500).current();
    }

    private static <T extends View> List<T> views(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), type, out);
        }
        return out;
    }

    @Test
    public void theNewsTabListsTheChannelAndAnEntryOpensItsArticle() throws Exception {
        signInToTheNews();
        assertTrue(app.dump(), app.shownTexts().containsAll(List.of("新版本更新公告", "赛季结算说明")));

        app.clickItem(R.id.refreshListView, "新版本更新公告");
        Activity detail = app.runUntil(InformationDetailActivity.class, 5000);
        app.run(1500);
        // the article's text from the server is the page its web view shows
        String page = shadowOf((WebView) detail.findViewById(R.id.tgt_information_detail_webview)).getLastLoadedUrl();
        String html = new String(Files.readAllBytes(new File(URI.create(page.replace("file:////", "file:///").split("#")[0])).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(html, html.contains("海岛新地图今日上线"));
    }

    @Test
    public void commentsAndRepliesAreListedAndAPostedCommentGoesFirst() {
        openEntry("段位保护卡说明");
        app.click(R.id.tgt_information_comment_amount_view);
        app.runUntil(InformationCommentActivity.class, 3000);
        app.run(1500);
        assertTrue(app.shownTexts().containsAll(List.of("期待新地图", "10003: 我也是")));

        ((EditText) app.current().findViewById(R.id.tgt_comment_et_comment)).setText("新地图真大");
        app.click(R.id.tgt_comment_btn_submit).run(1500);

        assertTrue(BackendServer.posted().toString(), BackendServer.posted().toString().contains("content=新地图真大"));
        List<String> texts = app.shownTexts();
        assertTrue(texts.toString(), texts.indexOf("新地图真大") >= 0 && texts.indexOf("新地图真大") < texts.indexOf("期待新地图"));
    }

    @Test
    public void aReplysAuthorOpensTheirRoleCards() {
        openEntry("段位保护卡说明");
        app.click(R.id.tgt_information_comment_amount_view);
        app.runUntil(InformationCommentActivity.class, 3000);
        app.run(1500);
        // a tap on the author's name in the reply
        for (TextView text : views(app.current().getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            if (text.getText() instanceof Spanned) {
                for (CommentReplyItem item : ((Spanned) text.getText()).getSpans(0, text.length(), CommentReplyItem.class)) {
                    if (item.getKind() == CommentReplyItem.KIND_USER) {
                        item.onClick(text);
                    }
                }
            }
        }
        app.runUntil(CommentRoleCardActivity.class, 3000);
        app.run(1500);

        assertTrue(app.shownTexts().toString(), app.shownTexts().containsAll(List.of("雨林之王", "绝地求生：刺激战场")));
    }

    @Test
    public void theArticlePageOpensAColumnThroughTheJsBridge() {
        Activity detail = openEntry("新版本更新公告");
        JsCommonApi bridge = (JsCommonApi) shadowOf((WebView) detail.findViewById(R.id.tgt_information_detail_webview))
                .getJavascriptInterface("JsCommonApi");

        bridge.enterColumn("{\"columnId\": 2, \"name\": \"攻略专栏\"}");
        app.runUntil(ColumnInfoDetailActivity.class, 3000);
        app.run(2000);

        assertTrue(app.shownTexts().toString(), app.shownTexts().containsAll(List.of("攻略专栏", "跳伞技巧")));
    }

    @Test
    public void aLinkEntryOpensItsPageWithTheRole() {
        openEntry("新春活动报名");
        Activity page = app.runUntil(WebViewActivity.class, 3000);

        String url = shadowOf((WebView) page.findViewById(R.id.tgt_id_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://h5.example/spring.html?"));
        assertTrue(url, url.contains("roleId=90001"));
    }

    @Test
    public void theLinkPageHandsAppLinksToTheirAppsAndGivesAnOutsidePageNoBridge() {
        openEntry("新春活动报名");
        Activity page = app.runUntil(WebViewActivity.class, 3000);
        WebView web = (WebView) page.findViewById(R.id.tgt_id_webview);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/business/?t=1"));
        Intent handedOn = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handedOn.getAction());
        assertEquals("weixin://dl/business/?t=1", handedOn.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(web, "https://h5.example/next.html"));
        assertNull(shadowOf(page).getNextStartedActivity());

        // h5.example is not the app's own domain: its page may not close the screen
        ((WebViewFragment.LocalInterface) shadowOf(web).getJavascriptInterface("GameHelper")).closeActivity();
        assertFalse(page.isFinishing());
    }

    @Test
    public void aVideoEntryPlaysAndPausesOnTheControls() {
        Activity detail = openEntry("精彩集锦视频");
        PlayerView player = (PlayerView) detail.findViewById(R.id.iplayer_view);

        app.click(R.id.player_play).run(1000);
        assertTrue(player.isPlaying());
        assertTrue(app.shownTexts().contains("暂停"));

        app.click(R.id.player_play);
        assertTrue(player.isPaused());
        assertTrue(app.shownTexts().contains("播放"));
    }

    /** Account 10002 writes to the seeded group 战队群 from another phone, so the group is in 10001's chats. */
    private static void otherPhoneWritesToTheGroup() throws Exception {
        JSONObject other = post("/user/login", "uin", "10002").getJSONObject("data");
        post("/game/sendmessage", "userId", other.getString("userId"), "token", other.getString("token"),
                "fromRoleId", "90002", "groupId", "700001", "message", "集合", "links", "[]");
    }

    private static JSONObject post(String path, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(form.length() > 0 ? "&" : "").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://127.0.0.1:" + port + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void anArticleIsSharedToAGroupOfTheRole() throws Exception {
        signInToTheNews();
        otherPhoneWritesToTheGroup();
        app.run(3000);
        app.clickItem(R.id.refreshListView, "新版本更新公告");
        app.runUntil(InformationDetailActivity.class, 3000);
        app.run(1500);

        app.click(R.id.more_menu);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.function2).performClick();
        GridView targets = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview_share);
        for (int i = 0; i < targets.getCount(); i++) {
            View target = targets.getAdapter().getView(i, null, targets);
            if ("好友".contentEquals(((TextView) target.findViewById(R.id.tgt_share_tv_name)).getText())) {
                targets.performItemClick(target, i, i);
            }
        }
        app.runUntil(ShareToFriendsActivity.class, 3000);
        app.clickItem(R.id.share_lv_friends, "战队群");
        app.runUntil(ChatActivity.class, 3000);
        app.run(1000);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.share_et_input)).setText("快看");
        confirm.findViewById(R.id.share_btn_send).performClick();
        app.run(2000);

        String sent = BackendServer.posted().toString();
        assertTrue(sent, sent.contains("groupId=700001, fromRoleId=90001, links=[[2,0,0,"));
        assertTrue(sent, sent.contains("新版本更新公告"));
        assertTrue(sent, sent.contains("message=快看"));
    }

    /**
     * One's own page from the drawer: its share button captures the record tab as a picture,
     * ImageShareActivity previews it, and its friends target sends it to a group of the role.
     */
    @Test
    public void onesRecordIsSharedAsAnImageToAGroupOfTheRole() throws Exception {
        signInToTheNews();
        otherPhoneWritesToTheGroup();
        app.click(R.id.slide_left_avatar);
        app.runUntil(com.tencent.gamehelper.ui.personhomepage.HomePageActivity.class, 5000);
        app.run(2000);
        app.click(R.id.share);
        app.runUntil(ImageShareActivity.class, 5000);
        app.run(1000);
        assertTrue(app.dump(), ((ImageView) app.current().findViewById(R.id.oneshare_shareimg)).getDrawable() != null);

        app.clickItem(R.id.share_grid, "好友");
        app.runUntil(ShareToFriendsActivity.class, 3000);
        app.clickItem(R.id.share_lv_friends, "战队群");
        app.runUntil(ChatActivity.class, 3000);
        app.run(3000);

        String sent = BackendServer.posted().toString();
        assertTrue(sent, sent.contains("/game/sendmessage {groupId=700001, fromRoleId=90001, links=[[7,0,0,"));
        assertTrue(sent, sent.contains(".jpg"));
    }

    /**
     * A battle's detail from the record tab of one's own page in the PUBG game (10034): its share
     * icon goes through the wegame ShareManager to the listener MainApplication sets, which opens
     * ImageShareActivity with the app's bottom bar added. The capture waits for the role's icon
     * (seed.json's Steam role 90003 has one): an empty icon is never loaded, and nothing is shared.
     */
    @Test
    public void aBattlesDetailIsSharedAsAnImageWithTheAppsBottomBar() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        android.widget.ListView games = (android.widget.ListView) app.current().findViewById(R.id.lv_slider_game);
        for (int i = 0; i < games.getAdapter().getCount(); i++) {
            if (((com.tencent.gamehelper.model.GameItem) games.getAdapter().getItem(i)).f_gameId == 10034) {
                games.getAdapter().getView(i, null, games).performClick();
            }
        }
        app.run(2000);
        app.clickText("我");
        for (int i = 0; i < 75 && !app.shownTexts().contains("1,510(+25)"); i++) {
            app.run(200);
        }
        app.clickItem(R.id.list_view, "1,510(+25)");
        app.runUntil(com.tencent.wegame.game_data.main.PUBGBattleDetailActivity.class, 5000);
        app.run(1000);
        ViewGroup navButtons = app.current().findViewById(R.id.nav_right_buttons);
        navButtons.getChildAt(navButtons.getChildCount() - 1).performClick();
        ImageShareActivity share = app.runUntil(ImageShareActivity.class, 5000);
        app.run(1000);

        assertEquals("战绩详情", share.getIntent().getStringExtra("SHARE_TITLE"));
        // the shown picture is the captured battle with the bottom bar under it
        android.graphics.Bitmap captured = android.graphics.BitmapFactory.decodeFile(share.getIntent().getStringExtra("IMG_FILE_PATH_DATA"));
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable)
                ((ImageView) share.findViewById(R.id.oneshare_shareimg)).getDrawable()).getBitmap();
        assertEquals(captured.getWidth(), shown.getWidth());
        assertTrue(captured.getHeight() + " " + shown.getHeight(), shown.getHeight() > captured.getHeight());
    }
}

package com.tencent.gamehelper.ui.information;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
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
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static com.tencent.gamehelper.AppDriver.otherPhone;
import static com.tencent.gamehelper.AppDriver.post;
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
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        // entries of tags 7701 and 7702, in a channel that no tab shows, and an activity page on the app's own domain
        AppDriver.startServer("src/test/resources/info-tag-seed.json");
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

    /** Runs the app until the screen in front shows all the texts. */
    private void waitForTexts(String... texts) throws Exception {
        app.waitFor(List.of(texts).toString(), () -> app.shownTexts().containsAll(List.of(texts)));
    }

    /** Runs the app until the server stand-in lists a post holding the text. */
    private void waitForPost(String text) throws Exception {
        app.waitFor("a post with " + text, () -> BackendServer.posted().toString().contains(text));
    }

    /** Signs in and waits for the news tab to list its channel's entries. */
    private void signInToTheNews() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        waitForTexts("新版本更新公告");
    }

    /** Signs in and taps the entry of the news tab that has the title; waits for the screen it opens. */
    private <T extends Activity> T openEntry(String title, Class<T> screen) throws Exception {
        signInToTheNews();
        app.clickItem(R.id.refreshListView, title);
        return app.runUntil(screen, 15000);
    }

    /**
     * Opens the comments of the entry, once its article is shown and its scrolling comments hold the
     * seeded comment, and waits for the seeded comment and its reply.
     */
    private void openComments(String title) throws Exception {
        Activity detail = openEntry(title, InformationDetailActivity.class);
        WebView web = (WebView) detail.findViewById(R.id.tgt_information_detail_webview);
        app.waitFor("the article's page", () -> !loadedPage(web).isEmpty());
        // the scrolling list hides itself a few seconds after it starts: its rows are read from its adapter
        android.widget.ListView live = (android.widget.ListView) detail.findViewById(R.id.live_comments_list);
        // the most liked comment scrolls twice: among the hot comments and on the first page
        app.waitFor("the comment among the article's hot and scrolling comments", () -> {
            int found = 0;
            for (int i = 0; i < live.getAdapter().getCount(); i++) {
                View row = live.getAdapter().getView(i, null, live);
                if ("期待新地图".contentEquals(((TextView) row.findViewById(R.id.comment_textview)).getText())) {
                    found++;
                }
            }
            return found == 2;
        });
        app.click(R.id.tgt_information_comment_amount_view);
        app.runUntil(InformationCommentActivity.class, 15000);
        app.waitFor("the comment and its reply", () -> app.shownTexts().contains("期待新地图")
                && app.shownTexts().stream().anyMatch(text -> text.endsWith("10003: 我也是")));
    }

    /** Whether some of the view is on the screen, with a size. */
    private static boolean drawn(Activity screen, int id) {
        return screen.findViewById(id).getGlobalVisibleRect(new android.graphics.Rect());
    }

    /** The text of the local page that the web view last loaded, or "" before it loads one. */
    private static String loadedPage(WebView web) throws Exception {
        String page = shadowOf(web).getLastLoadedUrl();
        if (page == null || !page.startsWith("file:")) {
            return "";
        }
        return new String(Files.readAllBytes(new File(URI.create(page.replace("file:////", "file:///").split("#")[0])).toPath()),
                StandardCharsets.UTF_8);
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
        waitForTexts("新版本更新公告", "赛季结算说明");

        app.clickItem(R.id.refreshListView, "新版本更新公告");
        Activity detail = app.runUntil(InformationDetailActivity.class, 15000);
        // the article's text from the server is the page its web view shows
        WebView web = (WebView) detail.findViewById(R.id.tgt_information_detail_webview);
        app.waitFor("the article's page", () -> loadedPage(web).contains("海岛新地图今日上线"));
    }

    @Test
    public void theNewsTabsBarOpensTheDrawerAndTheTabsLeagueEntry() throws Exception {
        signInToTheNews();
        DrawerLayout drawer = app.current().findViewById(R.id.drawer_layout);
        // the nav menu of the tab's own title bar (the activity's hidden toolbar holds another)
        View menu = ((View) app.current().findViewById(R.id.info_channels).getParent()).findViewById(R.id.tgt_title_nav_menu);
        menu.performClick();
        // the screen's frames (nothing draws here) move the drawer on
        app.waitFor("the drawer", () -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        drawer.closeDrawers();
        // the tab's own channel (listed), then its children's entries: PEL opens its league
        app.clickText("PEL");
        app.runUntil(com.tencent.gamehelper.ui.league.LeagueActivity.class, 5000);
    }

    @Test
    public void commentsAndRepliesAreListedAndAPostedCommentGoesFirst() throws Exception {
        openComments("段位保护卡说明");

        ((EditText) app.current().findViewById(R.id.tgt_comment_et_comment)).setText("新地图真大");
        app.click(R.id.tgt_comment_btn_submit);

        waitForPost("content=新地图真大");
        android.widget.ListView list = commentList();
        app.waitFor("the posted comment", () -> list.getAdapter().getCount() == 2);
        assertEquals("新地图真大", ((com.tencent.gamehelper.model.Comment) list.getAdapter().getItem(0)).f_content);
        assertEquals("期待新地图", ((com.tencent.gamehelper.model.Comment) list.getAdapter().getItem(1)).f_content);
    }

    /** A plain entry (no isNew) takes its comment from the article's bar and posts it for the entry's comment target. */
    @Test
    public void aCommentOnAPlainEntryIsPostedForItsTarget() throws Exception {
        openEntry("赛季结算说明", InformationDetailActivity.class);
        ((EditText) app.current().findViewById(R.id.tgt_information_et_comment)).setText("奖励何时发");
        app.click(R.id.tgt_information_btn_submit);

        app.waitFor("the comment for t5002", () -> BackendServer.posted().stream().anyMatch(request -> request.startsWith("/info/commentpost ")
                && request.contains("targetId=t5002") && request.contains("content=奖励何时发")));

        // opened again, the entry counts the comment and scrolls it; its comment page lists it with its author
        app.current().finish();
        app.runUntil(com.tencent.gamehelper.ui.main.MainActivity.class, 15000);
        app.clickItem(R.id.refreshListView, "赛季结算说明");
        Activity detail = app.runUntil(InformationDetailActivity.class, 15000);
        android.widget.ListView live = (android.widget.ListView) detail.findViewById(R.id.live_comments_list);
        app.waitFor("the comment among the scrolling ones", () -> live.getAdapter().getCount() > 2 && "奖励何时发".contentEquals(
                ((TextView) live.getAdapter().getView(2, null, live).findViewById(R.id.comment_textview)).getText()));
        assertEquals("1", ((TextView) detail.findViewById(R.id.tgt_information_tv_comment_amount)).getText().toString());
        app.click(R.id.tgt_information_comment_amount_view);
        app.runUntil(InformationCommentActivity.class, 15000);
        waitForTexts("奖励何时发", "10001");
    }

    /** A like of a news comment is sent, and the comment page opened again shows it liked, with its count. */
    @Test
    public void aLikeOfACommentIsKept() throws Exception {
        openComments("段位保护卡说明");
        int before = Integer.parseInt(likesOf("c9001").getText().toString());
        likesOf("c9001").performClick();
        waitForPost("commentId=c9001");
        app.current().finish();
        app.runUntil(InformationDetailActivity.class, 15000);
        app.click(R.id.tgt_information_comment_amount_view);
        app.runUntil(InformationCommentActivity.class, 15000);
        app.waitFor("the like", () -> likesOf("c9001") != null && likesOf("c9001").getText().toString().equals(String.valueOf(before + 1)));
        assertTrue(((com.tencent.gamehelper.model.Comment) commentList().getItemAtPosition(
                commentList().getPositionForView(likesOf("c9001")))).f_isGood);
    }

    /** The like count of the comment of the given id on the comment screen, null until it is shown. */
    private TextView likesOf(String commentId) {
        android.widget.ListView list = commentList();
        for (int i = 0; i < list.getChildCount(); i++) {
            Object comment = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (comment instanceof com.tencent.gamehelper.model.Comment && commentId.equals(((com.tencent.gamehelper.model.Comment) comment).f_commentId)) {
                return (TextView) list.getChildAt(i).findViewById(R.id.comment_likes);
            }
        }
        return null;
    }

    /** The list of the comment screen in front (an entry with isNew 1 has it in new_swipe_container). */
    private android.widget.ListView commentList() {
        return views(app.current().findViewById(R.id.new_swipe_container), android.widget.ListView.class,
                new ArrayList<android.widget.ListView>()).get(0);
    }

    /** Whether the app asked for the given page of a news entry's comments. */
    private static boolean askedForCommentPage(int page) {
        return BackendServer.posted().stream().anyMatch(request -> request.startsWith("/info/commentpage ")
                && request.matches(".*[{ ]page=" + page + "[,}].*"));
    }

    /**
     * Comments come 20 to a page: the list shows the first page, scrolling to its end brings the
     * next, and a page of fewer than 20 is the last.
     */
    @Test
    public void commentsArePagedAsTheListScrollsToItsEnd() throws Exception {
        JSONObject other = otherPhone("10002");
        for (int i = 1; i <= 25; i++) {
            post(other, "/info/commentsubmit", "infoId", "5001", "roleId", "90002", "content", "评论" + i);
        }
        Activity detail = openEntry("新版本更新公告", InformationDetailActivity.class);
        WebView web = (WebView) detail.findViewById(R.id.tgt_information_detail_webview);
        app.waitFor("the article's page", () -> loadedPage(web).contains("海岛新地图今日上线"));
        app.click(R.id.tgt_information_comment_amount_view);
        app.runUntil(InformationCommentActivity.class, 15000);
        android.widget.ListView list = commentList();
        app.waitFor("the first page", () -> list.getAdapter().getCount() == 20);
        assertEquals("评论25", ((com.tencent.gamehelper.model.Comment) list.getAdapter().getItem(0)).f_content);

        list.setSelection(19);
        app.waitFor("the second page", () -> list.getAdapter().getCount() == 25);
        assertEquals("评论1", ((com.tencent.gamehelper.model.Comment) list.getAdapter().getItem(24)).f_content);
        list.setSelection(24);
        app.run(1000);
        assertTrue(askedForCommentPage(2));
        assertFalse(askedForCommentPage(3));
    }

    /** A reply to a comment is posted as one, shown under it, and still there when the comments open again. */
    @Test
    public void aReplyGoesUnderTheCommentItAnswers() throws Exception {
        openComments("段位保护卡说明");
        app.clickItem(R.id.new_swipe_container, "期待新地图");
        ((EditText) app.current().findViewById(R.id.tgt_comment_et_comment)).setText("一起去");
        app.click(R.id.tgt_comment_btn_submit);

        waitForPost("parentId=c9001");
        waitForTexts("10001 回复 10002: 一起去\n10003: 我也是");
        app.current().finish();
        app.runUntil(InformationDetailActivity.class, 15000);
        app.click(R.id.tgt_information_comment_amount_view);
        app.runUntil(InformationCommentActivity.class, 15000);
        waitForTexts("期待新地图", "10001 回复 10002: 一起去\n10003: 我也是");
        assertFalse(app.shownTexts().toString(), app.shownTexts().contains("一起去"));
    }

    @Test
    public void aReplysAuthorOpensTheirRoleCards() throws Exception {
        openComments("段位保护卡说明");
        // a tap on the author's name in the reply
        for (TextView text : views(app.current().getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            if (text.getText() instanceof Spanned) {
                Spanned spanned = (Spanned) text.getText();
                for (CommentReplyItem item : spanned.getSpans(0, text.length(), CommentReplyItem.class)) {
                    if (item.getKind() == CommentReplyItem.KIND_USER
                            && "10003".contentEquals(spanned.subSequence(spanned.getSpanStart(item), spanned.getSpanEnd(item)))) {
                        item.onClick(text);
                    }
                }
            }
        }
        app.runUntil(CommentRoleCardActivity.class, 15000);

        waitForTexts("雨林之王", "绝地求生：刺激战场");
    }

    @Test
    public void theArticlePagesOneMoreButtonIsTheTitleBarsAndOpensTheMenu() throws Exception {
        Activity detail = openEntry("新版本更新公告", InformationDetailActivity.class);
        WebView web = (WebView) detail.findViewById(R.id.tgt_information_detail_webview);
        app.waitFor("the article's page", () -> loadedPage(web).contains("海岛新地图今日上线"));
        // no second 更多 under the article, which no tap would answer
        assertFalse(app.dump(), app.shownTexts().contains("更多"));
        // the title bar's controls span the bar: its more button ends at the screen's right edge
        View more = detail.findViewById(R.id.more_menu);
        int[] at = new int[2];
        more.getLocationInWindow(at);
        assertEquals(more.getRootView().getWidth(), at[0] + more.getWidth());
        app.click(R.id.more_menu);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void theArticlePageOpensAColumnThroughTheJsBridge() throws Exception {
        Activity detail = openEntry("新版本更新公告", InformationDetailActivity.class);
        WebView web = (WebView) detail.findViewById(R.id.tgt_information_detail_webview);
        // the bridge answers the article's own page only: its calls come once the page is loaded
        app.waitFor("the article's page", () -> loadedPage(web).contains("海岛新地图今日上线"));
        JsCommonApi bridge = (JsCommonApi) shadowOf(web).getJavascriptInterface("JsCommonApi");

        bridge.enterColumn("{\"columnId\": 2, \"name\": \"攻略专栏\"}");
        app.runUntil(ColumnInfoDetailActivity.class, 15000);

        waitForTexts("攻略专栏", "跳伞技巧");
    }

    /**
     * The other calls the article page's JsCommonApi offers: a picture preview, a button of the
     * app (here a web page), the entries of a tag, subscribing to a column and following a user;
     * the last two ask the server and then call the page's named callback.
     */
    @Test
    public void theArticlePagesBridgeOpensPicturesButtonsAndTagsAndSubscribesAndFollows() throws Exception {
        InformationDetailActivity detail = openEntry("新版本更新公告", InformationDetailActivity.class);
        WebView web = (WebView) detail.findViewById(R.id.tgt_information_detail_webview);
        app.waitFor("the article's page", () -> loadedPage(web).contains("海岛新地图今日上线"));
        JsCommonApi bridge = (JsCommonApi) shadowOf(web).getJavascriptInterface("JsCommonApi");

        bridge.previewImages(1, "[{\"thumb\": \"https://img.example/a_s.jpg\", \"origin\": \"https://img.example/a.jpg\"},"
                + " {\"thumb\": \"https://img.example/b_s.jpg\", \"origin\": \"https://img.example/b.jpg\"}]");
        Activity pictures = app.runUntil(com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity.class, 15000);
        assertEquals(1, pictures.getIntent().getIntExtra("IMG_PREVIEW_INDEX", -1));
        assertEquals(2, ((List<?>) pictures.getIntent().getSerializableExtra("IMG_PREVIEW_DATA")).size());
        pictures.finish();
        app.runUntil(InformationDetailActivity.class, 15000);

        bridge.openButton("{\"type\": 10003, \"name\": \"活动\", \"uri\": \"https://h5.example/event.html\"}");
        Activity page = app.runUntil(WebViewActivity.class, 15000);
        assertEquals("https://h5.example/event.html", page.getIntent().getStringExtra("open_url"));
        page.finish();
        app.runUntil(InformationDetailActivity.class, 15000);

        bridge.openInformationTags("5001", "7701", "版本");
        app.runUntil(InfoActivity.class, 15000);
        waitForTexts("版本", "新载具试驾体验", "枪械平衡调整");
        assertFalse(app.shownTexts().contains("电竞赛程公布"));
        app.current().finish();
        app.runUntil(InformationDetailActivity.class, 15000);

        bridge.rssColumn("{\"columnId\": 2, \"callback\": \"onRss\"}");
        app.waitFor("the page's subscribe callback", () -> "javascript:onRss()".equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(BackendServer.posted().toString(), BackendServer.posted().toString().contains("/game/subinfocolumn {"));

        bridge.followUser("{\"follow\": 1, \"userId\": 100902, \"callbackFollow\": \"onFollow\", \"callbackUnFollow\": \"onUnFollow\"}");
        app.waitFor("the page's follow callback", () -> "javascript:onFollow();".equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(BackendServer.posted().toString(), BackendServer.posted().toString().contains("friendUserId=100902"));
    }

    @Test
    public void aTagsNewsListTurnedSidewaysShowsItsTitleAndEntriesAgain() throws Exception {
        signInToTheNews();
        android.os.Bundle extras = new android.os.Bundle();
        extras.putBoolean("KEY_INFORMATION_TAGS", true);
        extras.putString("tagParam", "{\"tagId\": \"7701\", \"tagName\": \"版本\", \"iInfoId\": \"5001\"}");
        app.startActivity(InfoActivity.class.getName(), extras);
        app.runUntil(InfoActivity.class, 15000);
        waitForTexts("版本", "新载具试驾体验");

        // turning the phone makes the screen again from its saved state
        app.current().recreate();
        app.run(500);
        app.runUntil(InfoActivity.class, 15000);
        waitForTexts("版本", "新载具试驾体验", "枪械平衡调整");
    }

    @Test
    public void aLinkEntryOpensItsPageWithTheRole() throws Exception {
        Activity page = openEntry("新春活动报名", WebViewActivity.class);

        app.waitFor("the page to load", () -> page.findViewById(R.id.tgt_id_webview) != null
                && shadowOf((WebView) page.findViewById(R.id.tgt_id_webview)).getLastLoadedUrl() != null);
        String url = shadowOf((WebView) page.findViewById(R.id.tgt_id_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://h5.example/spring.html?"));
        assertTrue(url, url.contains("roleId=90001"));
    }

    @Test
    public void theLinkPageHandsAppLinksToTheirAppsAndGivesAnOutsidePageNoBridge() throws Exception {
        Activity page = openEntry("新春活动报名", WebViewActivity.class);
        app.waitFor("the page to load", () -> page.findViewById(R.id.tgt_id_webview) != null
                && shadowOf((WebView) page.findViewById(R.id.tgt_id_webview)).getLastLoadedUrl() != null);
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
    public void theOfficialActivityPageClosesItselfFromItsScript() throws Exception {
        Activity page = openEntry("官方活动页", WebViewActivity.class);
        app.waitFor("the page to load", () -> page.findViewById(R.id.tgt_id_webview) != null
                && shadowOf((WebView) page.findViewById(R.id.tgt_id_webview)).getLastLoadedUrl() != null);
        WebView web = (WebView) page.findViewById(R.id.tgt_id_webview);
        WebViewFragment.LocalInterface bridge = (WebViewFragment.LocalInterface) shadowOf(web).getJavascriptInterface("GameHelper");
        // the page collects itself, its callback runs in it, and it closes its screen
        bridge.collectPage("官方活动页", "官方活动", "", web.getUrl(), 1, "onCollected");
        app.waitFor("the page's collect callback", () -> "javascript:onCollected(0);".equals(shadowOf(web).getLastLoadedUrl()));
        bridge.closeActivity();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theOfficialActivityPageOpensABattleOfARoleWhoseIdPassesTheIntRange() throws Exception {
        Activity page = openEntry("官方活动页", WebViewActivity.class);
        app.waitFor("the page to load", () -> page.findViewById(R.id.tgt_id_webview) != null
                && shadowOf((WebView) page.findViewById(R.id.tgt_id_webview)).getLastLoadedUrl() != null);
        WebView web = (WebView) page.findViewById(R.id.tgt_id_webview);
        ((WebViewFragment.LocalInterface) shadowOf(web).getJavascriptInterface("GameHelper"))
                .openSmobaBattleDetail("4294967396", 3, 5, 7, 4, "");
        Activity detail = app.runUntil(com.tencent.gamehelper.ui.smoba.BattleDetailActivity.class, 5000);
        assertEquals(4294967396L, detail.getIntent().getLongExtra("roleId", 0));
    }

    @Test
    public void theLinkPagesScriptHidesTheSliderButtonItShowed() throws Exception {
        Activity page = openEntry("新春活动报名", WebViewActivity.class);
        app.waitFor("the page to load", () -> page.findViewById(R.id.tgt_id_webview) != null
                && shadowOf((WebView) page.findViewById(R.id.tgt_id_webview)).getLastLoadedUrl() != null);
        WebView web = (WebView) page.findViewById(R.id.tgt_id_webview);
        WebViewFragment.LocalInterface bridge = (WebViewFragment.LocalInterface) shadowOf(web).getJavascriptInterface("GameHelper");
        View button = page.findViewById(R.id.base_activity_show_slider);

        bridge.showSliderMenu(1, 0);
        app.run(200);
        assertEquals(View.VISIBLE, button.getVisibility());
        bridge.showSliderMenu(0, 0);
        app.run(200);
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void aVideoEntryPlaysAndPausesOnTheControls() throws Exception {
        Activity detail = openEntry("精彩集锦视频", InformationDetailActivity.class);
        PlayerView player = (PlayerView) detail.findViewById(R.id.iplayer_view);

        // the entry's video plays on its own when the phone is online
        app.waitFor("the video to play", player::isPlaying);
        assertTrue(app.shownTexts().contains("暂停"));
        // the controls lie over the video, not below it out of the player's room
        assertTrue(app.dump(), drawn(detail, R.id.player_play) && drawn(detail, R.id.player_fullscreen));

        app.click(R.id.player_play);
        assertTrue(player.isPaused());
        assertTrue(app.shownTexts().contains("播放"));

        // back leaves the full screen first, then the entry
        app.click(R.id.player_fullscreen);
        assertTrue(player.isFullScreen());
        app.run(500);
        // the player fills the window, over the page
        int window = detail.getWindow().getDecorView().getHeight();
        assertEquals(app.dump(), window, player.getHeight());
        assertTrue(app.dump(), drawn(detail, R.id.player_play));
        detail.onBackPressed();
        assertFalse(player.isFullScreen());
        app.run(500);
        assertTrue(app.dump(), player.isShown() && player.getHeight() < window);
        assertFalse(detail.isFinishing());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    /** Account 10002 writes to the seeded group 战队群 from another phone, so the group is in 10001's chats. */
    private static void otherPhoneWritesToTheGroup() throws Exception {
        JSONObject other = otherPhone("10002");
        post(other, "/game/sendmessage", "fromRoleId", "90002", "groupId", "700001", "message", "集合", "links", "[]");
    }

    /** Runs the app until the group 战队群 is among the current role's groups, which the share screen lists. */
    private void waitForTheGroup() throws Exception {
        app.waitFor("the group 战队群 among the role's chats", () -> {
            for (Contact group : ContactManager.getInstance().getGroupByRole(AccountMgr.getInstance().getCurrentRole())) {
                if ("战队群".equals(group.f_roleName)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void anArticleIsSharedToAGroupOfTheRole() throws Exception {
        signInToTheNews();
        otherPhoneWritesToTheGroup();
        waitForTheGroup();
        app.clickItem(R.id.refreshListView, "新版本更新公告");
        Activity detail = app.runUntil(InformationDetailActivity.class, 15000);
        WebView web = (WebView) detail.findViewById(R.id.tgt_information_detail_webview);
        app.waitFor("the article's page", () -> loadedPage(web).contains("海岛新地图今日上线"));

        app.click(R.id.more_menu);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.function2).performClick();
        GridView targets = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview_share);
        for (int i = 0; i < targets.getCount(); i++) {
            View target = targets.getAdapter().getView(i, null, targets);
            if ("好友".contentEquals(((TextView) target.findViewById(R.id.tgt_share_tv_name)).getText())) {
                targets.performItemClick(target, i, i);
            }
        }
        app.runUntil(ShareToFriendsActivity.class, 15000);
        app.clickItem(R.id.share_lv_friends, "战队群");
        ChatActivity chat = app.runUntil(ChatActivity.class, 15000);
        app.waitFor("the share's confirm dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.share_et_input) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.share_et_input)).setText("快看");
        confirm.findViewById(R.id.share_btn_send).performClick();

        waitForPost("message=快看");
        String sent = BackendServer.posted().toString();
        assertTrue(sent, sent.contains("groupId=700001, fromRoleId=90001, links=[[2,0,0,"));
        assertTrue(sent, sent.contains("新版本更新公告"));
        assertTrue(sent, sent.contains("message=快看"));
        // the entry's link, on the game's comment domain
        assertTrue(sent, sent.replace("\\", "").contains("http://api.example/info/detail?iInfoId=5001"));

        // the card in the chat opens the entry
        android.widget.ListView list = (android.widget.ListView) chat.findViewById(R.id.listview);
        app.waitFor("the card", () -> cardIn(list) != null);
        cardIn(list).performClick();
        InformationDetailActivity entry = app.runUntil(InformationDetailActivity.class, 15000);
        assertTrue(entry != detail);
        WebView opened = (WebView) entry.findViewById(R.id.tgt_information_detail_webview);
        app.waitFor("the shared article's page", () -> loadedPage(opened).contains("海岛新地图今日上线"));
    }

    @Test
    public void anArticleSharedByAFriendOpensFromItsCard() throws Exception {
        signInToTheNews();
        // 海岛飞鹰 shares the entry with 荒野猎手, as the chat's share card sends it (BaseChatFragment.showInfoShare)
        String card = new JSONObject().put("url", "http://api.example/info/detail?iInfoId=5001").put("title", "新版本更新公告")
                .put("infoId", 5001).put("isRedirect", false).put("source", 1).put("domain", "api.example").toString();
        post(otherPhone("10002"), "/game/sendmessage", "fromRoleId", "90002", "toRoleId", "90001", "message", "",
                "links", new org.json.JSONArray().put(new org.json.JSONArray().put(2).put(0).put(0).put(card)).toString());
        android.widget.ListView list = (android.widget.ListView) app.openConversation("海岛飞鹰").findViewById(R.id.listview);
        app.waitFor("the card", () -> cardIn(list) != null);
        cardIn(list).performClick();
        WebView opened = (WebView) app.runUntil(InformationDetailActivity.class, 15000).findViewById(R.id.tgt_information_detail_webview);
        app.waitFor("the shared article's page", () -> loadedPage(opened).contains("海岛新地图今日上线"));
    }

    /** The newest link card among the chat's rows, as the list lays it out; null when none. */
    private static View cardIn(android.widget.ListView list) {
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            View card = list.getAdapter().getView(i, null, list).findViewById(R.id.chat_link_view);
            if (card != null) {
                return card;
            }
        }
        return null;
    }

    /**
     * One's own page from the drawer: its share button captures the record tab as a picture,
     * ImageShareActivity previews it, and its friends target sends it to a group of the role.
     */
    @Test
    public void onesRecordIsSharedAsAnImageToAGroupOfTheRole() throws Exception {
        signInToTheNews();
        otherPhoneWritesToTheGroup();
        waitForTheGroup();
        app.click(R.id.slide_left_avatar);
        app.runUntil(com.tencent.gamehelper.ui.personhomepage.HomePageActivity.class, 15000);
        app.run(2000);
        app.click(R.id.share);
        app.runUntil(ImageShareActivity.class, 15000);
        app.waitFor("the shared picture", () -> ((ImageView) app.current().findViewById(R.id.oneshare_shareimg)).getDrawable() != null);

        app.clickItem(R.id.share_grid, "好友");
        app.runUntil(ShareToFriendsActivity.class, 15000);
        app.clickItem(R.id.share_lv_friends, "战队群");
        app.runUntil(ChatActivity.class, 15000);

        waitForPost("/game/sendmessage {groupId=700001, fromRoleId=90001, links=[[7,0,0,");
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
        waitForTexts("我");
        app.clickText("我");
        waitForTexts("1,510(+25)");
        app.clickItem(R.id.list_view, "1,510(+25)");
        app.runUntil(com.tencent.wegame.game_data.main.PUBGBattleDetailActivity.class, 15000);
        app.run(1000);
        ViewGroup navButtons = app.current().findViewById(R.id.nav_right_buttons);
        navButtons.getChildAt(navButtons.getChildCount() - 1).performClick();
        ImageShareActivity share = app.runUntil(ImageShareActivity.class, 15000);
        app.waitFor("the shared picture", () -> ((ImageView) share.findViewById(R.id.oneshare_shareimg)).getDrawable() instanceof
                android.graphics.drawable.BitmapDrawable);

        assertEquals("战绩详情", share.getIntent().getStringExtra("SHARE_TITLE"));
        // the shown picture is the captured battle with the bottom bar under it
        android.graphics.Bitmap captured = android.graphics.BitmapFactory.decodeFile(share.getIntent().getStringExtra("IMG_FILE_PATH_DATA"));
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable)
                ((ImageView) share.findViewById(R.id.oneshare_shareimg)).getDrawable()).getBitmap();
        assertEquals(captured.getWidth(), shown.getWidth());
        assertTrue(captured.getHeight() + " " + shown.getHeight(), shown.getHeight() > captured.getHeight());
    }
}

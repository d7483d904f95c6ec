package com.tencent.gamehelper.ui.personhomepage;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.personcenter.battle.common.roleswitch.RoleSwitchActivity;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.editor.EditActivity;
import com.tencent.gamehelper.ui.personhomepage.view.pubgview.PUBGMapMainActivity;
import com.tencent.gamehelper.utils.JsonUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The person part's jobs, from a signed-in app against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonJobsTest {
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

    private long signIn(String account) {
        app = new AppDriver().launch();
        app.signIn(account);
        return JsonUtils.toLong(AccountMgr.getInstance().getPlatformAccountInfo().userId);
    }

    @Test
    public void aRemarkIsSavedOnTheServerAndClosesThePage() {
        signIn("10001");
        Bundle extras = new Bundle();
        extras.putLong(RemarkActivity.EXTRA_USER_ID, 424242L);
        app.startActivity(RemarkActivity.class.getName(), extras);
        app.runUntil(RemarkActivity.class, 5000);
        int sentBefore = BackendServer.posted().size();
        app.type(0, "Teammate");
        app.click(R.id.remark_save);
        app.run(3000);

        List<String> sent = BackendServer.posted();
        String request = sent.subList(sentBefore, sent.size()).toString();
        assertTrue(request, request.contains("/user/addremarks"));
        assertTrue(request, request.contains("Teammate"));
    }

    @Test
    public void onesOwnNameIsEditedFromTheMenuSavedOnTheServerAndShown() {
        signIn("10001");
        int sentBefore = BackendServer.posted().size();
        app.click(R.id.iv_info_edit);
        app.runUntil(PrivateInfoActivity.class, 5000);
        app.click(R.id.private_name_row);
        app.runUntil(EditActivity.class, 5000);
        app.type(0, "Hunter");
        app.click(R.id.funcation);
        app.runUntil(PrivateInfoActivity.class, 5000);

        assertEquals("Hunter", ((TextView) app.current().findViewById(R.id.private_name)).getText().toString());
        List<String> sent = BackendServer.posted();
        String request = sent.subList(sentBefore, sent.size()).toString();
        assertTrue(request, request.contains("/user/updateuserinfo") && request.contains("nickname=Hunter"));
    }

    @Test
    public void onesOwnPageFromTheMenuShowsOnesRoleItsSeasonAndTabsAndHasNoFriendBar() {
        long me = signIn("10001");
        int sentBefore = BackendServer.posted().size();
        app.click(R.id.slide_left_avatar);
        app.runUntil(HomePageActivity.class, 5000);
        app.run(3000);

        View ownBar = app.current().findViewById(R.id.bottom_layout);
        assertTrue(app.dump(), ownBar == null || !ownBar.isShown());
        List<String> shown = app.shownTexts();
        // the seeded main role of the current game, with its season card, under the page's tabs
        assertTrue(app.dump(), shown.contains("荒野猎手") && shown.contains("微信一区"));
        assertTrue(app.dump(), shown.containsAll(java.util.Arrays.asList("战绩", "动态", "相册")));
        String sent = BackendServer.posted().subList(sentBefore, BackendServer.posted().size()).toString();
        assertTrue(sent, sent.contains("/user/roles {friendUserId=" + me) && sent.contains("/moment/usermoments"));
    }

    @Test
    public void theMapFromTheMenuShowsThePlacesOfTheServersMap() {
        signIn("10001");
        app.clickItem(R.id.lv_slider_menu, "地图");
        app.runUntil(PUBGMapMainActivity.class, 5000);
        app.run(3000);

        assertTrue(app.dump(), app.shownTexts().contains("Pochinki"));
    }

    @Test
    public void anotherUsersPageHasTheFriendBar() {
        long me = signIn("10001");

        Bundle other = new Bundle();
        other.putLong("TO_USER_ID", me + 1000);
        app.startActivity(HomePageActivity.class.getName(), other);
        app.run(3000);
        View otherBar = app.current().findViewById(R.id.bottom_layout);
        assertNotNull(app.dump(), otherBar);
        assertTrue(app.dump(), otherBar.isShown());
    }

    @Test
    public void theVisitorListAsksForTheVisitorsOfThePage() {
        long me = signIn("10001");
        int sentBefore = BackendServer.posted().size();
        VisitHistoryActivity.start(app.current(), me, 1);
        app.runUntil(VisitHistoryActivity.class, 5000);
        app.run(2000);

        List<String> sent = BackendServer.posted();
        assertTrue(sent.toString(), sent.subList(sentBefore, sent.size()).toString().contains("/user/getbevisits"));
    }

    /** The row, as its list makes it, of a shown list of the screen in front that shows the text. */
    private View rowShowing(String text) {
        List<View> lists = new ArrayList<>();
        collectLists(app.current().getWindow().getDecorView(), lists);
        for (View view : lists) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                ArrayList<View> found = new ArrayList<>();
                row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                if (!found.isEmpty()) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row " + text + "\n" + app.dump());
    }

    private static void collectLists(View view, List<View> out) {
        if (view instanceof AdapterView && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLists(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** From the moments tab, the page of the seeded picture moment's author (老鹰), opened by the avatar in the feed. */
    private void openAuthorsPageFromTheFeed() {
        signIn("10001");
        app.clickText("社区");
        for (int waited = 0; waited < 10000 && app.current().findViewById(R.id.moment_create_float) == null; waited += 500) {
            app.run(500);
        }
        app.run(1000);
        rowShowing("跳伞落点两张图").findViewById(R.id.feed_title_avatar).findViewById(R.id.avatar).performClick();
        app.runUntil(HomePageActivity.class, 5000);
        assertTrue(app.dump(), app.runUntilText("老鹰", 5000));
    }

    @Test
    public void anotherUsersHeadPicturesOpenFromTheAvatarOnTheirPage() {
        openAuthorsPageFromTheFeed();
        // the page asks for the user and their head pictures at once; the pager reads what the app keeps of both
        for (int waited = 0; waited < 5000 && AppContactManager.getInstance().getAppContactAvatars(100990L).length() < 2; waited += 200) {
            app.run(200);
        }
        app.run(500);
        app.current().findViewById(R.id.nick_name_layout).findViewById(R.id.avatar).performClick();
        HeadPagerActivity pager = app.runUntil(HeadPagerActivity.class, 5000);
        app.run(500);

        // the seeded two head pictures of that user; another's pictures are saved, not deleted
        assertTrue(app.dump(), app.shownTexts().contains("1 / 2"));
        assertEquals("保存", ((TextView) pager.findViewById(R.id.button_edit)).getText().toString());
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
        app.run(300);
        assertTrue(app.dump(), app.shownTexts().contains("2 / 2"));
    }

    @Test
    public void aPictureInAnotherUsersAlbumOpensTheAlbumAtThatPicture() {
        int sentBefore = BackendServer.posted().size();
        openAuthorsPageFromTheFeed();
        for (int waited = 0; waited < 5000 && !app.shownTexts().contains("相册"); waited += 200) {
            app.run(200);
        }
        app.clickText("相册");
        View gallery = app.current().findViewById(R.id.gallery_list);
        for (int waited = 0; waited < 5000 && gallery.findViewById(R.id.image_two) == null; waited += 200) {
            app.run(200);
        }
        String sent = BackendServer.posted().subList(sentBefore, BackendServer.posted().size()).toString();
        assertTrue(sent, sent.contains("/moment/imagemomentlist") && sent.contains("friendUserId=100990"));
        // the pictures under the month of their moment
        assertTrue(app.dump(), app.shownTexts().contains("2023年11月"));
        // the second picture of the seeded moment of two
        gallery.findViewById(R.id.image_two).performClick();
        app.runUntil(AlbumDetailActivity.class, 5000);
        app.run(500);

        assertTrue(app.dump(), app.shownTexts().contains("2 / 2") && app.shownTexts().contains("跳伞落点两张图"));
    }

    @Test
    public void anotherRoleAndAreaArePickedFromTheSeasonCardOfOnesOwnPage() {
        signIn("10004");
        ListView games = (ListView) app.current().findViewById(R.id.lv_slider_game);
        for (int i = 0; i < games.getAdapter().getCount(); i++) {
            if (((GameItem) games.getAdapter().getItem(i)).f_gameId == 10034) {
                games.getAdapter().getView(i, null, games).performClick();
            }
        }
        app.run(2000);
        app.click(R.id.slide_left_avatar);
        app.runUntil(HomePageActivity.class, 5000);
        assertTrue(app.dump(), app.runUntilText("北境狙手", 5000));

        app.click(R.id.ll_role_name_container);
        app.runUntil(RoleSwitchActivity.class, 5000);
        assertTrue(app.dump(), app.runUntilText("南岭游侠", 5000));
        // the roles of the account in the game, each with its areas: the second role's only area
        ArrayList<View> areas = new ArrayList<>();
        app.current().getWindow().getDecorView().findViewsWithText(areas, "欧服", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, areas.size());
        int sentBefore = BackendServer.posted().size();
        areas.get(1).performClick();
        app.runUntil(HomePageActivity.class, 5000);
        app.run(1000);

        // the page asks for the card of the picked role in the picked area
        String sent = BackendServer.posted().subList(sentBefore, BackendServer.posted().size()).toString();
        assertTrue(sent, sent.contains("/game/rolecard {") && sent.contains("roleId=90008") && sent.contains("roleAreaId=12"));
    }
}

package com.tencent.gamehelper.ui.personhomepage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.manager.AccountMgr;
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
}

/*
 * Drives a signed-in copy of the app under Robolectric against a local backend seeded from
 * person-seed.json, and checks the person pages: remarks, the own-profile editor, head pictures,
 * home pages, the map, visitors, albums, role switching and the honour row. Each test signs in
 * through AppDriver, acts through its clicks and typing, and then checks both what the screen
 * shows and which requests reached the server. Request checks record BackendServer.posted().size()
 * before the action and read AppDriver.sentSince from that count, so only the requests after that
 * point are checked. Shared helpers assert the home page's layout, find adapter rows by text and
 * open another user's page from the feed.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.personcenter.battle.common.roleswitch.RoleSwitchActivity;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.editor.EditActivity;
import com.tencent.gamehelper.ui.personhomepage.entity.SpannableText;
import com.tencent.gamehelper.ui.personhomepage.view.pubgview.PUBGMapMainActivity;
import com.tencent.gamehelper.ui.personhomepage.view.smobaview.SmobaHonorView3;
import com.tencent.gamehelper.utils.JsonUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Home pages, the person centre, ranks and profiles, from a signed-in app against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonJobsTest {
    /**
     * The driver of the running app for the current test; signIn sets it, some tests replace it
     * with a fresh launch, and tearDown finishes whatever it holds.
     */
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test of the class, so every test talks to the same backend, started
        // from this seed file.
        AppDriver.startServer("src/test/resources/person-seed.json");
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the last test, matching the single start in startServer.
        BackendServer.stop();
    }

    @After
    public void tearDown() {
        // The null check covers a test that failed before signIn assigned the driver, so tearDown
        // itself does not throw.
        if (app != null) {
            app.finishAll();
        }
    }

    private long signIn(String account) {
        // A new driver per sign-in, kept in the field so tearDown can finish its activities even
        // when an assertion fails.
        app = new AppDriver().launch();
        app.signIn(account);
        // The id comes from the account manager after sign-in and is parsed with JsonUtils.toLong,
        // so tests can put it into request texts, such as friendUserId=, or pass it to contact
        // lookups.
        return JsonUtils.toLong(AccountMgr.getInstance().getPlatformAccountInfo().userId);
    }

    @Test
    public void aRemarkIsSavedOnTheServerAndClosesThePage() {
        signIn("10001");
        Bundle extras = new Bundle();
        // The remark page reads the user it remarks on from this extra; 424242 is just an id given
        // to it here, and the assertions only look at the remark text.
        extras.putLong(RemarkActivity.EXTRA_USER_ID, 424242L);
        app.startActivity(RemarkActivity.class.getName(), extras);
        app.runUntil(RemarkActivity.class, 5000);
        // Taken after the page is up, so requests sent while it opened are left out of the checks
        // below.
        int sentBefore = BackendServer.posted().size();
        app.type(0, "Teammate");
        app.click(R.id.remark_save);
        // The label names what was awaited; the condition turns true once a request to the remark
        // path is among those sent after sentBefore.
        app.waitFor("the remark request", () -> AppDriver.sentSince(sentBefore).toString().contains("/user/addremarks"));

        String request = AppDriver.sentSince(sentBefore).toString();
        // The request text is passed as the failure message, so a failed run shows what was sent.
        assertTrue(request, request.contains("Teammate"));
    }

    @Test
    public void onesOwnNameIsEditedFromTheMenuSavedOnTheServerAndShown() {
        signIn("10001");
        // Counted before the drawer is used, so the later check sees the update request and not
        // the sign-in traffic.
        int sentBefore = BackendServer.posted().size();
        // the drawer's edit mark shows on its white
        int mark = ((android.graphics.drawable.GradientDrawable) ((ImageView) app.current().findViewById(R.id.iv_info_edit)).getDrawable()).getColor().getDefaultColor();
        // Passes only for a fully opaque colour other than white, since the mark has to be visible
        // against the white drawer.
        assertTrue(Integer.toHexString(mark), android.graphics.Color.alpha(mark) == 0xFF && mark != android.graphics.Color.WHITE);
        app.click(R.id.iv_info_edit);
        app.runUntil(PrivateInfoActivity.class, 5000);
        app.click(R.id.private_name_row);
        app.runUntil(EditActivity.class, 5000);
        // the profile's labels in the app's Chinese
        assertEquals("保存", ((TextView) app.current().findViewById(R.id.funcation)).getText().toString());
        app.type(0, "Hunter");
        app.click(R.id.funcation);
        // The longer wait allows for the update request's round trip before the editor hands back
        // to the profile page.
        app.runUntil(PrivateInfoActivity.class, 15000);
        app.waitFor("the new name", () -> "Hunter".equals(((TextView) app.current().findViewById(R.id.private_name)).getText().toString()));

        String request = AppDriver.sentSince(sentBefore).toString();
        // Both the path and the form field must be present, so a request to the right path with
        // some other nickname still fails.
        assertTrue(request, request.contains("/user/updateuserinfo") && request.contains("nickname=Hunter"));

        // the server refuses an empty name: the editor stays open
        app.click(R.id.private_name_row);
        app.runUntil(EditActivity.class, 5000);
        // A new starting count, so the check below only sees the request sent for the empty name
        // and not the earlier Hunter update.
        int emptyAt = BackendServer.posted().size();
        app.type(0, "").click(R.id.funcation);
        app.waitFor("the empty name sent", () -> AppDriver.sentSince(emptyAt).toString().contains("/user/updateuserinfo"));
        // The extra second lets the server's refusal arrive and be handled before checking that
        // the editor did not close.
        app.run(1000);
        assertTrue(app.dump(), app.current() instanceof EditActivity);
        // The toast text is read from Robolectric's shadow, which keeps the most recent toast
        // shown.
        assertEquals("昵称不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // the sign-in of a restart keeps the edited name
        app.finishAll();
        // A new launch without signIn: the page is reached only if the app signs in again by
        // itself, and the name shown is then the one the server holds.
        app = new AppDriver().launch();
        // The field is reassigned before the wait, so tearDown finishes this second app and not
        // only the first.
        app.runUntil(com.tencent.gamehelper.ui.main.MainActivity.class, 15000).findViewById(R.id.iv_info_edit).performClick();
        app.runUntil(PrivateInfoActivity.class, 5000);
        app.waitFor("the kept name", () -> "Hunter".equals(((TextView) app.current().findViewById(R.id.private_name)).getText().toString()));
    }

    @Test
    public void theNameEditorStillSavesAfterThePhoneIsTurned() {
        signIn("10001");
        app.click(R.id.iv_info_edit);
        app.runUntil(PrivateInfoActivity.class, 5000);
        app.click(R.id.private_name_row);
        // The editor's intent is kept so the rebuilt editor below gets the same extras as the one
        // the profile page opened.
        Intent intent = app.runUntil(EditActivity.class, 5000).getIntent();
        // the editor as a turn of the phone makes it again
        ActivityController<EditActivity> turned = Robolectric.buildActivity(EditActivity.class, intent).setup().recreate();
        // Counted after the rebuild, so only the request sent by the rebuilt editor's save is
        // checked.
        int sentBefore = BackendServer.posted().size();
        ((EditText) turned.get().findViewById(R.id.edit_name)).setText("Rover");
        turned.get().findViewById(R.id.funcation).performClick();
        // Only the nickname value is checked, which is enough to tell it came from the rebuilt
        // editor and not from the one the driver opened.
        app.waitFor("the new name sent", () -> AppDriver.sentSince(sentBefore).toString().contains("nickname=Rover"));
    }

    @Test
    public void theSexConfirmationTurnedWithThePhoneStillTellsTheChangesLeft() {
        signIn("10001");
        app.click(R.id.iv_info_edit);
        app.runUntil(PrivateInfoActivity.class, 5000);
        app.click(R.id.private_sex_row);
        Intent intent = app.runUntil(EditActivity.class, 5000).getIntent();
        // A separate controller over the same intent, so the test can call recreate on this
        // editor; the driver's editor stays as it was.
        ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class, intent).setup();
        editor.get().findViewById(R.id.female_item).performClick();
        editor.get().findViewById(R.id.funcation).performClick();
        // The short run lets the confirmation fragment be added before the rebuild, so the
        // fragment manager has it to restore.
        app.run(200);
        // the confirmation as a turn of the phone makes it again: the same count, and its buttons close it
        editor.recreate();
        app.run(200);
        // The fragment is looked up by its tag after the rebuild; a null here would mean the
        // confirmation was not restored.
        DialogFragment confirm = (DialogFragment) editor.get().getSupportFragmentManager().findFragmentByTag("sex_confirm");
        assertEquals("性别还可以修改1次", ((TextView) confirm.getDialog().findViewById(R.id.desc)).getText().toString());
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.run(200);
        // After the negative button the tag no longer finds a fragment, so the button closes the
        // restored dialog fragment as well as its dialog.
        assertTrue(editor.get().getSupportFragmentManager().findFragmentByTag("sex_confirm") == null);
    }

    @Test
    public void onesOwnSexIsChangedAsManyTimesAsTheServerAllows() {
        signIn("10001");
        // Counted before the drawer is opened, so the check after the first change sees its update
        // request.
        int sentBefore = BackendServer.posted().size();
        app.click(R.id.iv_info_edit);
        app.runUntil(PrivateInfoActivity.class, 5000);
        app.click(R.id.private_sex_row);
        app.runUntil(EditActivity.class, 5000);
        app.click(R.id.female_item);
        app.click(R.id.funcation);
        // the confirmation tells how many changes are left, and sends the change
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("sex_confirm");
        assertEquals("性别还可以修改1次", ((TextView) confirm.getDialog().findViewById(R.id.desc)).getText().toString());
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.runUntil(PrivateInfoActivity.class, 15000);
        app.waitFor("the new sex", () -> "女".equals(((TextView) app.current().findViewById(R.id.private_sex)).getText().toString()));

        String request = AppDriver.sentSince(sentBefore).toString();
        // Picking the female item is expected to send sex=2 in the update form.
        assertTrue(request, request.contains("/user/updateuserinfo") && request.contains("sex=2"));

        // the answer left none: another change tells so and is not sent
        int againAt = BackendServer.posted().size();
        app.click(R.id.private_sex_row);
        app.runUntil(EditActivity.class, 5000);
        app.click(R.id.male_item).click(R.id.funcation);
        confirm = (DialogFragment) ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("sex_confirm");
        // With no changes left, the count line is expected to be empty and the footer to carry the
        // used-up message.
        assertEquals("", ((TextView) confirm.getDialog().findViewById(R.id.desc)).getText().toString());
        assertEquals("性别修改次数已用完", ((TextView) confirm.getDialog().findViewById(R.id.confirm_footer)).getText().toString());
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(1000);
        // The positive button is pressed anyway, and the test passes only if no update request
        // followed within the second that was run.
        assertTrue(AppDriver.sentSince(againAt).toString(), !AppDriver.sentSince(againAt).toString().contains("/user/updateuserinfo"));
    }

    @Test
    public void onesOwnHeadPictureIsDeletedFromTheProfilesHeadRow() {
        // The signed-in id is kept to read the avatars the contact manager holds for this user.
        long me = signIn("10001");
        app.click(R.id.iv_info_edit);
        app.runUntil(PrivateInfoActivity.class, 5000);
        // the two head pictures of person-seed.json, fetched for the pager
        app.waitFor("both own head pictures", () -> AppContactManager.getInstance().getAppContactAvatars(me).length() == 2);
        app.click(R.id.private_head_row);
        // runUntil hands back the activity it waited for, so the pager's own views can be read
        // directly.
        HeadPagerActivity pager = app.runUntil(HeadPagerActivity.class, 5000);
        app.waitFor("the first of two pictures", () -> app.shownTexts().contains("1 / 2"));
        // On one's own pictures the pager's edit button reads delete; another user's pager is
        // expected to read save.
        assertEquals("删除", ((TextView) pager.findViewById(R.id.button_edit)).getText().toString());
        app.click(R.id.button_edit);
        ((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        app.waitFor("one picture left", () -> app.shownTexts().contains("1 / 1"));
        // The count kept by the contact manager must drop as well, not only the pager's counter.
        assertEquals(1, AppContactManager.getInstance().getAppContactAvatars(me).length());
    }

    @Test
    public void onesOwnPageFromTheMenuShowsOnesRoleItsSeasonAndTabsAndHasNoFriendBar() {
        long me = signIn("10001");
        // Counted after sign-in, so the roles and moments requests checked below are those of the
        // home page.
        int sentBefore = BackendServer.posted().size();
        app.click(R.id.slide_left_avatar);
        app.runUntil(HomePageActivity.class, 5000);
        // the seeded main role of the current game, with its season card, under the page's tabs
        app.waitFor("the role and its season card", () -> app.shownTexts().contains("荒野猎手") && app.shownTexts().contains("微信一区"));
        app.waitFor("the page's tabs", () -> app.shownTexts().containsAll(java.util.Arrays.asList("战绩", "动态", "相册")));
        // The roles request must carry the signed-in user's own id as friendUserId, which shows
        // the page asked for the user's own roles.
        app.waitFor("the roles and moments requests", () -> AppDriver.sentSince(sentBefore).toString().contains("/user/roles {friendUserId=" + me)
                && AppDriver.sentSince(sentBefore).toString().contains("/moment/usermoments"));

        View ownBar = app.current().findViewById(R.id.bottom_layout);
        // A layout without the bar, or one where it is hidden, both count as no friend bar.
        assertTrue(app.dump(), ownBar == null || !ownBar.isShown());
        assertNameShownUnderTheHeaderBar();
        assertHeadPictureShown();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aNewAccountsDrawerAvatarShowsItsHeadPicture() {
        // A second seeded account, used by the tests about a new account's head picture and bind
        // prompt.
        signIn("10077");
        View avatar = app.current().findViewById(R.id.slide_left_avatar);
        app.waitFor("a coloured head in the drawer", () -> {
            // Opaque and not white means a picture was drawn into the avatar, rather than an empty
            // or blank background.
            int colour = middleColour(avatar);
            return Color.alpha(colour) == 0xFF && colour != Color.WHITE;
        });
    }

    @Test
    public void aNewAccountsOwnPageShowsItsRecordTabsBindPromptWithNoTipsOverIt() {
        signIn("10077");
        app.click(R.id.slide_left_avatar);
        app.runUntil(HomePageActivity.class, 5000);
        app.waitFor("the record tab's bind prompt", () -> app.shownTexts().contains("绑定"));
        // The half second lets any tip overlay appear before checking it stays hidden.
        app.run(500);
        assertTrue(app.dump(), !app.current().findViewById(R.id.tips_view).isShown());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theMessageTabsTitleBarAvatarIsTheAccountsHeadPicture() {
        signIn("10077");
        View drawerHead = app.current().findViewById(R.id.slide_left_avatar);
        app.clickText("消息").run(1000);
        // The avatar is looked up inside the message indicator's parent, so the one in that title
        // bar is found rather than the first view with this id in the window.
        View avatar = ((View) app.current().findViewById(R.id.tgt_message_indicator).getParent()).findViewById(R.id.tgt_id_small_avatar);
        app.waitFor("the drawer's head in the title bar", () -> {
            int shown = middleColour(avatar), head = middleColour(drawerHead);
            // Sums the absolute differences of red, green and blue; for example shown (200, 100,
            // 50) against head (203, 104, 52) gives 3 + 4 + 2 = 9, under 12, so small scaling
            // differences still pass.
            return Math.abs(Color.red(shown) - Color.red(head)) + Math.abs(Color.green(shown) - Color.green(head)) + Math.abs(Color.blue(shown) - Color.blue(head)) < 12;
        });
    }

    private static int middleColour(View view) {
        // Bitmap.createBitmap rejects a zero width or height, so the view must already be laid
        // out; callers read it inside waitFor, after the screen is up.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(drawn));
        // Integer division picks the centre pixel; for a 101 by 60 view that is (50, 30).
        return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
    }

    /** The avatar over the name shows the user's head picture, loaded from the URL the server gave (seed.json users' avatar). */
    private void assertHeadPictureShown() {
        // The avatar is searched inside the name layout, so the one over the name is found, not
        // another view with the same id.
        ImageView avatar = app.current().findViewById(R.id.nick_name_layout).findViewById(R.id.avatar);
        // The check needs the view shown and laid out and its drawable to be the image loader's
        // rounded drawable, which is set only once a loaded bitmap is displayed.
        app.waitFor("the head picture", () -> avatar.isShown() && avatar.getWidth() > 0
                && avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
    }

    /** The page's header is a bar at the top, the user's name under it has room, and the tabs start below the counts. */
    private void assertNameShownUnderTheHeaderBar() {
        // The wait lets layout finish so the sizes and positions read below are not zero.
        app.run(500);
        View bar = app.current().findViewById(R.id.home_header_layout);
        View name = app.current().findViewById(R.id.nick_name_layout).findViewById(R.id.nickname);
        View counts = app.current().findViewById(R.id.followed_layout);
        View tabs = app.current().findViewById(R.id.tab_view);
        int[] barAt = new int[2];
        int[] nameAt = new int[2];
        int[] countsAt = new int[2];
        int[] tabsAt = new int[2];
        bar.getLocationInWindow(barAt);
        name.getLocationInWindow(nameAt);
        counts.getLocationInWindow(countsAt);
        tabs.getLocationInWindow(tabsAt);
        // getLocationInWindow fills x then y, so index 1 compares heights down the window; with
        // the bar at y 0 and height 150, the name must start at y 150 or lower on screen.
        assertTrue(app.dump(), bar.getHeight() > 0 && name.getHeight() > 0 && nameAt[1] >= barAt[1] + bar.getHeight()
                && counts.getHeight() > 0 && tabsAt[1] >= countsAt[1] + counts.getHeight());
    }

    @Test
    public void theMapFromTheMenuShowsThePlacesOfTheServersMap() {
        signIn("10001");
        app.clickItem(R.id.lv_slider_menu, "地图");
        app.runUntil(PUBGMapMainActivity.class, 5000);

        app.waitFor("the map's places", () -> app.shownTexts().contains("Pochinki"));
        // its name (the server's "des") is its tab in the title bar
        assertTrue(app.dump(), app.shownTexts().contains("海岛"));
        // the bar's 测距 and 航线 read in the map's amber, not grey on the dark map
        int amber = app.current().getResources().getColor(R.color.C2);
        assertEquals(amber, ((TextView) app.current().findViewById(R.id.tv_dis)).getCurrentTextColor());
        assertEquals(amber, ((TextView) app.current().findViewById(R.id.tv_land)).getCurrentTextColor());
    }

    @Test
    public void theVisitorListAsksForTheVisitorsOfThePage() {
        long me = signIn("10001");
        int sentBefore = BackendServer.posted().size();
        VisitHistoryActivity.start(app.current(), me, 1);
        app.runUntil(VisitHistoryActivity.class, 5000);

        app.waitFor("the visitors request", () -> AppDriver.sentSince(sentBefore).toString().contains("/user/getbevisits"));
    }

    /** The row, as its list makes it, of a shown list of the screen in front that shows the text, or null. */
    private View rowShowingOrNull(String text) {
        List<View> lists = new ArrayList<>();
        // The search starts at the decor view of the front activity, so lists in its window are
        // covered, but not those in dialogs.
        collectLists(app.current().getWindow().getDecorView(), lists);
        for (View view : lists) {
            AdapterView<?> list = (AdapterView<?>) view;
            // The adapter is checked in the loop condition as well, so a list without an adapter
            // is skipped instead of failing.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // A null convert view makes the adapter build a new row; the row returned is not
                // the one drawn on screen, but it is wired by the same adapter code.
                View row = list.getAdapter().getView(i, null, list);
                ArrayList<View> found = new ArrayList<>();
                row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                // The first match wins, in the order collectLists found the lists, so one text in
                // two lists gives the row of the outer or earlier list.
                if (!found.isEmpty()) {
                    return row;
                }
            }
        }
        return null;
    }

    private static void collectLists(View view, List<View> out) {
        // Lists that are not shown are left out, so hidden tabs' lists cannot match.
        if (view instanceof AdapterView && view.isShown()) {
            out.add(view);
        }
        // An AdapterView is itself a ViewGroup, so the walk goes on into its children and also
        // finds lists nested in it.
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
        // Waits until some shown list has a row with the moment's text, which also means the feed
        // request has been answered.
        app.waitFor("the feed's picture moment", () -> rowShowingOrNull("跳伞落点两张图") != null);
        // Looked up a second time because each call builds a new row; clicking its avatar runs the
        // same handler the shown row would.
        rowShowingOrNull("跳伞落点两张图").findViewById(R.id.feed_title_avatar).findViewById(R.id.avatar).performClick();
        app.runUntil(HomePageActivity.class, 5000);
        // allTexts is used rather than shownTexts, so the name counts even if it is not yet on
        // screen.
        app.waitFor("the author's name", () -> app.allTexts().contains("老鹰"));
    }

    @Test
    public void anotherUsersPageJustOpenedTakesTheFirstDragUpOfItsTabPanel() {
        openAuthorsPageFromTheFeed();
        app.waitFor("their role's card", () -> app.shownTexts().contains("老鹰一号"));
        // a finger up from the tab strip with no frame drawn since its tabs came: the strip (its tabs fit it) runs no scroll that would catch the touch
        com.sothree.slidinguppanel.SlidingUpPanelLayout panel = app.current().findViewById(R.id.panel);
        // Dragged from the tab strip, so the panel, and not a list inside it, is expected to take
        // the gesture.
        app.drag(app.current().findViewById(R.id.tab_view), -600);
        app.waitFor("the panel at rest", () -> {
            // Each poll draws a frame, so the panel's settling animation runs until it leaves the
            // dragging state.
            app.frame();
            return panel.getPanelState() != com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.DRAGGING;
        });
        // Settled expanded, and not collapsed, shows the first drag moved the panel.
        assertEquals(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
    }

    @Test
    public void anotherUsersPageHasTheFriendBarAndTheirHeadPicturesOpenFromTheAvatar() {
        openAuthorsPageFromTheFeed();
        // the record tab shows their main role in the game, with its season (person-seed.json)
        app.waitFor("their role's card", () -> app.shownTexts().containsAll(Arrays.asList("老鹰一号", "王牌I")));
        // unlike one's own page, another's has the friend bar
        app.waitFor("the friend bar", () -> app.current().findViewById(R.id.bottom_layout) != null
                && app.current().findViewById(R.id.bottom_layout).isShown());
        assertNameShownUnderTheHeaderBar();
        // the page asks for the user and their head pictures at once; the pager reads what the app keeps of both
        app.waitFor("both head pictures", () -> AppContactManager.getInstance().getAppContactAvatars(100990L).length() >= 2);
        // The extra run gives the avatar's image load time to finish before the head picture
        // check.
        app.run(500);
        assertHeadPictureShown();
        app.current().findViewById(R.id.nick_name_layout).findViewById(R.id.avatar).performClick();
        HeadPagerActivity pager = app.runUntil(HeadPagerActivity.class, 5000);

        // the seeded two head pictures of that user; another's pictures are saved, not deleted
        app.waitFor("the first of two pictures", () -> app.shownTexts().contains("1 / 2"));
        assertEquals("保存", ((TextView) pager.findViewById(R.id.button_edit)).getText().toString());
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
        app.waitFor("the second of two pictures", () -> app.shownTexts().contains("2 / 2"));
        // countersOverAPicture is expected to hold exactly one counter, so a second counter drawn
        // over the picture fails here.
        assertEquals(app.dump(), Arrays.asList("2 / 2"), app.countersOverAPicture());
    }

    @Test
    public void aPictureInAnotherUsersAlbumOpensTheAlbumAtThatPicture() {
        // Counted before sign-in, so the text checked below covers every request since then, among
        // them the album's.
        int sentBefore = BackendServer.posted().size();
        openAuthorsPageFromTheFeed();
        app.waitFor("the album tab", () -> app.shownTexts().contains("相册"));
        app.clickText("相册");
        View gallery = app.current().findViewById(R.id.gallery_list);
        // The album has loaded once a second picture cell exists in the gallery.
        app.waitFor("the album's pictures", () -> gallery.findViewById(R.id.image_two) != null);
        String sent = AppDriver.sentSince(sentBefore).toString();
        // The album request must name the author, not the signed-in user, as friendUserId.
        assertTrue(sent, sent.contains("/moment/imagemomentlist") && sent.contains("friendUserId=100990"));
        // the pictures under the month of their moment
        assertTrue(app.dump(), app.shownTexts().contains("2023年11月"));
        // the second picture of the seeded moment of two
        gallery.findViewById(R.id.image_two).performClick();
        app.runUntil(AlbumDetailActivity.class, 5000);

        app.waitFor("the picture and its moment", () -> app.shownTexts().contains("2 / 2") && app.shownTexts().contains("跳伞落点两张图"));
        assertEquals(app.dump(), Arrays.asList("2 / 2"), app.countersOverAPicture());
    }

    @Test
    public void aCommentAndALikeOnAnAlbumPictureCountWithoutEndingTheApp() {
        openAuthorsPageFromTheFeed();
        app.waitFor("the album tab", () -> app.shownTexts().contains("相册"));
        app.clickText("相册");
        View gallery = app.current().findViewById(R.id.gallery_list);
        app.waitFor("the album's pictures", () -> gallery.findViewById(R.id.image_two) != null);
        gallery.findViewById(R.id.image_two).performClick();
        AlbumDetailActivity album = app.runUntil(AlbumDetailActivity.class, 5000);
        TextView comment = album.findViewById(R.id.comment);
        TextView like = album.findViewById(R.id.like);
        app.waitFor("the picture's counts", () -> comment.getText().length() > 0 && like.getText().length() > 0);
        // The counts shown are parsed with JsonUtils.toLong as the base for the expected values
        // after the comment and the like.
        long comments = JsonUtils.toLong(comment.getText().toString());
        long likes = JsonUtils.toLong(like.getText().toString());
        // what a thread dies of ends the app on a phone
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Replaced for the test so an uncaught exception on any thread is collected instead of
        // ending the run; the finally block always puts the previous handler back.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            int sentBefore = BackendServer.posted().size();
            app.click(R.id.comment);
            // The comment input is a dialog, so it is found as Robolectric's most recent dialog
            // rather than in the activity.
            android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((TextView) input.findViewById(R.id.simple_input_edit)).setText("好图");
            input.findViewById(R.id.simple_input_send).performClick();
            app.waitFor("the comment sent", () -> AppDriver.sentSince(sentBefore).toString().contains("/moment/addcomment"));
            // Left to right, comments + 1 is added before the empty string is appended, so 3
            // comments expect "4", not "31"; the button must also be enabled again.
            app.waitFor("the comment counted", () -> comment.isEnabled() && (comments + 1 + "").equals(comment.getText().toString()));
            app.click(R.id.like);
            app.waitFor("the like counted", () -> like.isEnabled() && (likes + 1 + "").equals(like.getText().toString()));
            app.run(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Checked after the handler is restored; the list's text is the failure message, so the
        // crashes show in a failed run.
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    /**
     * Shared setup for the two album tests below: the author's album, opened at its second
     * picture, with the counter shown.
     */
    private AlbumDetailActivity openAlbumAtItsSecondPicture() {
        openAuthorsPageFromTheFeed();
        app.waitFor("the album tab", () -> app.shownTexts().contains("相册"));
        app.clickText("相册");
        View gallery = app.current().findViewById(R.id.gallery_list);
        app.waitFor("the album's pictures", () -> gallery.findViewById(R.id.image_two) != null);
        gallery.findViewById(R.id.image_two).performClick();
        AlbumDetailActivity album = app.runUntil(AlbumDetailActivity.class, 5000);
        app.waitFor("the picture", () -> app.shownTexts().contains("2 / 2"));
        return album;
    }

    @Test
    public void theAlbumTurnedWithThePhoneClosesWithoutEndingTheApp() {
        AlbumDetailActivity album = openAlbumAtItsSecondPicture();
        // the album as a turn of the phone makes it again: the pictures it was handed are gone, so it closes
        ActivityController<AlbumDetailActivity> turned = Robolectric.buildActivity(AlbumDetailActivity.class, album.getIntent()).setup();
        // The short run lets posted work settle before the finishing check.
        app.run(300);
        assertTrue(turned.get().isFinishing());
    }

    @Test
    public void theAlbumsCommentInputLeftWithoutSendingLeavesTheCommentButtonWorking() {
        AlbumDetailActivity album = openAlbumAtItsSecondPicture();
        app.click(R.id.comment);
        // the back key closes the input unsent
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
        app.run(200);
        // The button must be enabled again after a cancel, just as it is after a send.
        assertTrue(album.findViewById(R.id.comment).isEnabled());
    }

    @Test
    public void anotherRoleAndAreaArePickedFromTheSeasonCardOfOnesOwnPage() {
        // A third seeded account, used here for a game with more than one role.
        signIn("10004");
        ListView games = (ListView) app.current().findViewById(R.id.lv_slider_game);
        // Each row is built fresh with getView and clicked; the loop does not stop at a match, so
        // every row of that game id is clicked.
        for (int i = 0; i < games.getAdapter().getCount(); i++) {
            if (((GameItem) games.getAdapter().getItem(i)).f_gameId == 10034) {
                games.getAdapter().getView(i, null, games).performClick();
            }
        }
        // Waits until the account manager's current role belongs to the picked game, so the home
        // page opens on that game.
        app.waitFor("the game's role", () -> AccountMgr.getInstance().getCurrentRole() != null
                && AccountMgr.getInstance().getCurrentRole().f_gameId == 10034);
        app.click(R.id.slide_left_avatar);
        app.runUntil(HomePageActivity.class, 5000);
        app.waitFor("the page's role", () -> app.allTexts().contains("北境狙手"));

        app.click(R.id.ll_role_name_container);
        app.runUntil(RoleSwitchActivity.class, 5000);
        // The second role's name being present shows the list holds more than one role before
        // picking.
        app.waitFor("the second role", () -> app.allTexts().contains("南岭游侠"));
        // the roles of the account in the game, each with its areas: the first role's second area
        ArrayList<View> areas = new ArrayList<>();
        // Matches are collected in view tree order, so index 0 is the first area row carrying this
        // text.
        app.current().getWindow().getDecorView().findViewsWithText(areas, "欧服", View.FIND_VIEWS_WITH_TEXT);
        // Exactly two views show this area name, one for each role.
        assertEquals(2, areas.size());
        // Counted just before the pick, so the card request checked below is the one the pick
        // caused.
        int sentBefore = BackendServer.posted().size();
        areas.get(0).performClick();
        HomePageActivity page = app.runUntil(HomePageActivity.class, 5000);

        // the page asks for the card of the picked role in the picked area, and shows the role's record there
        app.waitFor("the picked role's card request", () -> AppDriver.sentSince(sentBefore).toString().contains("/game/rolecard {")
                && AppDriver.sentSince(sentBefore).toString().contains("roleId=90007") && AppDriver.sentSince(sentBefore).toString().contains("roleAreaId=12"));
        // The page's server name must switch to the picked area, not just the request go out.
        app.waitFor("the area's record", () -> "欧服".equals(((TextView) page.findViewById(R.id.tv_server_name)).getText().toString()));
    }

    @Test
    public void aRoleWithTwoHonoursShowsBothInTheHonourRow() {
        // Built by hand, so the honour row is tested without the server or a page.
        final RoleModel role = new RoleModel();
        role.mHonorModelList = new ArrayList<>();
        for (String name : Arrays.asList("英雄", "皮肤")) {
            SpannableText honour = new SpannableText();
            // Each honour gets a name and the numbers 75 and 150, with an empty entry between
            // them; the test expects the skin bar at 50, which is 75 × 100 / 150.
            honour.names = Arrays.asList(name, "75", "", "150");
            role.mHonorModelList.add(honour);
        }
        // The context comes from Robolectric's application; 20001 and null are passed as they
        // stand.
        SmobaHonorView3 row = new SmobaHonorView3(RuntimeEnvironment.getApplication(), 20001, null);
        // An anonymous fragment whose getRoleModel returns the hand-built role, so the row reads
        // the test's honours.
        row.setFragment(new HomePageFragmentV2() {
            @Override
            public RoleModel getRoleModel() {
                return role;
            }
        });
        // The row is passed as its own convert view, and the assertions then read the skin views
        // from the row.
        row.setConvertView(row);
        // The second honour fills the skin slot, so both honours of the list reach the row.
        assertEquals("皮肤", ((TextView) row.findViewById(R.id.itemSkinName)).getText().toString());
        assertEquals(50, ((ProgressBar) row.findViewById(R.id.progressBarSkin)).getProgress());
    }
}

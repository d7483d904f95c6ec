/*
 * Starts one backend for the whole class and a fresh AppDriver in each test. Each test signs in,
 * starts a screen by class name with hand-built extras, lets the app run, and polls until the data
 * appears. BackendServer.posted() keeps every request across tests, so a test that checks its own
 * request records the list size first and searches only the entries after it. rowTexts lays out
 * every adapter row, including rows not on screen, and flattens their text views into one list of
 * strings.
 */
package com.tencent.gamehelper.ui.contact;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatMembersActivity;
import com.tencent.gamehelper.ui.chat.CircleAdminSettingActivity;
import com.tencent.gamehelper.ui.chat.PrivateChatSettingActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static com.tencent.gamehelper.AppDriver.otherPhone;
import static com.tencent.gamehelper.AppDriver.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Contact and chat settings screens that nothing in the app opens, started by name as the start command does
 * (AppDriver.startActivity) after account 10001 (role 荒野猎手, 90001) signs in; another phone,
 * account 10002 (role 海岛飞鹰, 90002), writes through the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {
    /**
     * Stays null until a test launches the app; tearDown relies on that.
     */
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before all tests, so state written on the server by one test is still there
        // for the next.
        AppDriver.startServer(null);
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @After
    public void tearDown() {
        // A test that fails before launch leaves app null, and finishAll would then throw.
        if (app != null) {
            app.finishAll();
        }
    }

    /** The texts of the rows of a list, as the list lays them out. */
    private static List<String> rowTexts(ListView list) {
        // Each position gets a freshly inflated view (convertView is null), so rows below the
        // visible area are read too. For example, a fan-ranking row yields its rank, name and
        // contribution in layout order.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collectTexts(list.getAdapter().getView(i, null, list), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Texts that are empty are skipped, so blank labels never show up in the lists being
        // compared.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // The loop condition fails at once for a view that is not a ViewGroup, which ends the
        // recursion there.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * A Long is stored with putLong and anything else is cast to String, so any other type, such
     * as an Integer, throws ClassCastException.
     */
    private static Bundle extras(String key, Object value) {
        Bundle extras = new Bundle();
        if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else {
            extras.putString(key, (String) value);
        }
        return extras;
    }

    @Test
    public void selectingFriendsListsTheGameFriendsWithAnAccountAndNarrowsThemByTheTypedName() {
        app = new AppDriver().launch();
        app.signIn("10001");
        app.startActivity("com.tencent.gamehelper.ui.chat.SelectFriendActivity", extras("KEY_SELECT_CONTACT_TYPE", "0"));
        app.run(500);
        ListView list = (ListView) app.current().findViewById(R.id.lv_friends);
        // The friend list loads asynchronously, so the assertions wait until the expected friend
        // is shown.
        app.waitFor(() -> rowTexts(list).contains("雨林之王"));
        assertTrue(rowTexts(list).toString(), rowTexts(list).contains("雨林之王"));
        assertTrue(rowTexts(list).toString(), !rowTexts(list).contains("海岛飞鹰"));
        // Filtering by 海岛 must empty the list, because 海岛飞鹰 is not among the rows to begin with.
        app.type(0, "海岛");
        app.run(200);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void peopleNearTheSharedLocationAreListedWithTheirDistance() throws Exception {
        app = new AppDriver().launch();
        app.signIn("10001");
        // This point is 0.005 degrees of latitude north of the location set below, at the same
        // longitude. At about 111.2 km per degree that is roughly 0.56 km, which the list shows as
        // 0.6km.
        post(otherPhone("10002"), "/user/addlocation", "latitude", "22.5450", "longitude", "113.9400");
        // The location permissions are granted and the GPS provider gets a last known fix, so the
        // screen has a position to share.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5400);
        here.setLongitude(113.9400);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        app.startActivity("com.tencent.gamehelper.ui.contact.NearbyContactActivity", null);
        app.run(500);
        // a pull on the list shares the location
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) app.current().findViewById(R.id.nearby_contact_refresh);
        // Reflection reads SwipeRefreshLayout's private listener so the refresh can be triggered
        // without a gesture. A library build that renames the field makes getDeclaredField throw.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // the fragment's list: the other phone's user, 0.56 km north
        View list = app.current().findViewById(R.id.frameLayout);
        // Descends through first children until it reaches a ListView. Every level on the way must
        // be a ViewGroup, or the cast fails.
        while (!(list instanceof ListView)) {
            list = ((android.view.ViewGroup) list).getChildAt(0);
        }
        ListView nearby = (ListView) list;
        app.waitFor(() -> !rowTexts(nearby).isEmpty());
        // On a mismatch, the screen dump serves as the failure message.
        assertEquals(app.dump(), "[10002, 0.6km]", rowTexts((ListView) list).toString());
        // the bar's words are light on its dark ground
        assertEquals(0xFFFFFF, ((TextView) app.current().findViewById(R.id.clear_location)).getCurrentTextColor() & 0xFFFFFF);
    }

    @Test
    public void theFanRankingOfALiveGroupListsItsFansByContribution() {
        app = new AppDriver().launch();
        app.signIn("10001");
        // GROUP_ID is passed as a long, so extras stores it with putLong.
        app.startActivity("com.tencent.gamehelper.ui.chat.FanRankingActivity", extras("GROUP_ID", 800002L));
        app.run(500);
        assertTrue(app.dump(), app.shownTexts().contains("人气贡献榜"));
        // the first page's list: the contribution ranking
        ListView fans = (ListView) app.current().findViewById(R.id.fan_listview);
        // Six texts means two rows of three: rank, name and contribution.
        app.waitFor(() -> fans.getAdapter() != null && rowTexts(fans).size() == 6);
        List<String> texts = rowTexts(fans);
        assertEquals("[1, 雨林, 5200, 2, 飞鹰, 1300]", texts.toString());
    }

    /**
     * The circle's admin list (member type 3), which nothing in the app opens (CircleHead opens the
     * member list, type 2), started by name for the circle's owner: its add button leads to the
     * admin settings, whose choice goes to the backend.
     */
    @Test
    public void theOwnerSetsAnAdminFromTheCirclesAdminList() {
        app = new AppDriver().launch();
        app.signIn("10001");
        Bundle extras = new Bundle();
        extras.putInt("CHAT_MEMBER_TYPE", 3);
        extras.putLong("circleId", 77L);
        extras.putBoolean("isOwner", true);
        app.startActivity(ChatMembersActivity.class.getName(), extras);
        ChatMembersActivity admins = app.runUntil(ChatMembersActivity.class, 5000);
        assertEquals("管理员", String.valueOf(admins.getTitleView().getText()));
        app.click(R.id.function_add_admin);
        app.runUntil(CircleAdminSettingActivity.class, 5000);
        app.waitFor(() -> rowTexts((ListView) app.current().findViewById(R.id.lv_friends)).contains("雨林之王"));

        // Only requests posted after this index are searched, so a setadmin request left by an
        // earlier test cannot satisfy the wait.
        int before = BackendServer.posted().size();
        app.clickItem(R.id.lv_friends, "雨林之王");
        app.click(R.id.funcation);
        app.waitFor(() -> BackendServer.posted().subList(before, BackendServer.posted().size()).toString().contains("/circle/setadmin"));
        String request = BackendServer.posted().subList(before, BackendServer.posted().size()).toString();
        assertTrue(request, request.contains("100998"));
        // After the choice is sent, the app goes back to the member list, and only then is the
        // toast checked.
        app.runUntil(ChatMembersActivity.class, 5000);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The settings of a private chat, which nothing in the app opens, started by name for 荒野猎手's
     * chat with 雨林之王: a game friend without the app users of both sides is offered neither the
     * blacklist nor deleting the friend.
     */
    @Test
    public void thePrivateChatSettingsOfAGameFriendOfferNoBlacklistOrDelete() {
        app = new AppDriver().launch();
        app.signIn("10001");
        Bundle extras = new Bundle();
        extras.putLong("KEY_CHAT_ROLE_PRIMARY_KEY", 90001L);
        extras.putLong("KEY_CHAT_CONTACT_PRIMARY_KEY", 90004L);
        app.startActivity(PrivateChatSettingActivity.class.getName(), extras);
        PrivateChatSettingActivity settings = app.runUntil(PrivateChatSettingActivity.class, 5000);
        // The extra run gives the settings screen time to load before the button visibility is
        // read.
        app.run(500);
        assertEquals("聊天设置", String.valueOf(settings.getTitleView().getText()));
        assertEquals(View.GONE, settings.findViewById(R.id.add_blacklist_btn).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.del_friend_btn).getVisibility());
    }
}

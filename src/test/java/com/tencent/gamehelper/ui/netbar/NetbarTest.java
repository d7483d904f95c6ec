/*
 * End-to-end tests of the nearby net-bar screens, driving a launched app through AppDriver against
 * a BackendServer. The server is started once per class from places-seed.json and stopped after
 * the class. Most tests set the device's GPS fix, open the list from the side menu, and check both
 * the views and the requests the server recorded, read through posted. The list, a bar's detail
 * dialog and the walking-route screen are reached in that order from one fix. The last test parses
 * a bar detail straight from JSON without the app.
 */
package com.tencent.gamehelper.ui.netbar;

import android.content.Context;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.netbar.model.NetbarComputerProps;
import com.tencent.gamehelper.ui.netbar.model.NetbarDetail;
import com.tencent.gamehelper.view.pagerlistview.FlatListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Net bars near the user: the list from a location fix, a bar's detail, the walking route to it. */
@RunWith(RobolectricTestRunner.class)
public class NetbarTest {
    /**
     * The launched app of the running test. tearDown finishes its activities so the next test
     * starts from a fresh launch, and the field stays null in the JSON-only test.
     */
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer("src/test/resources/places-seed.json");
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

    /**
     * Sets the shadow LocationManager's last known GPS fix, stamped with the current time. Tests
     * call it before opening the list, and the no-fix test does not call it.
     */
    static void setDeviceLocation(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * True when any request line the server recorded starts with path and contains part anywhere.
     * Because this is a substring match, "latitude=22.54" also matches a longer value that begins
     * with those digits.
     */
    private static boolean posted(String path, String part) {
        for (String line : BackendServer.posted()) {
            if (line.startsWith(path) && line.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Signs in and picks the net bars in the drawer's menu, which the game's settings list. */
    private NetbarActivity openNetbars() {
        app.signIn("10001");
        app.clickItem(R.id.lv_slider_menu, "附近网吧");
        NetbarActivity netbars = app.runUntil(NetbarActivity.class, 5000);
        // Keeps the app running after the screen appears, so the bar request can answer and the
        // list can fill before callers read it.
        app.run(3000);
        return netbars;
    }

    @Test
    public void barsNearTheFixAreListedAndTheWalkToOneIsDrawn() throws Exception {
        app = new AppDriver().launch();
        setDeviceLocation(22.54, 113.93);
        NetbarActivity netbars = openNetbars();

        assertTrue(posted("/circle/getinternetbars", "latitude=22.54"));
        // the bars near the fix, nearest first, each with its distance from it (the one in Beijing is not near)
        ListView list = (ListView) netbars.findViewById(R.id.listview);
        // Each row reads as the name, a space, then the distance, as row builds it.
        assertEquals(Arrays.asList("极速电竞馆 430m", "星际网咖 541m"), Arrays.asList(row(list, 0), row(list, 1)));
        assertTrue(!app.allTexts().contains("京城网咖"));

        // a bar's row opens its detail, and the detail's address the walking route from the fix
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        NetbarDetailDialog dialog = (NetbarDetailDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView address = (TextView) dialog.findViewById(R.id.address);
        // The address arrives with the detail request, so the loop polls up to 50 times, running
        // the app 100 each time. It stops as soon as the text is non-empty.
        for (int i = 0; i < 50 && address.getText().length() == 0; i++) {
            app.run(100);
        }
        assertTrue(posted("/circle/getdetailbybarid", "barId=301"));
        assertEquals("科技园南路1号", address.getText().toString());
        address.performClick();
        WalkPlanActivity walk = app.runUntil(WalkPlanActivity.class, 5000);
        app.run(500);
        int metres = -1;
        for (String text : app.shownTexts()) {
            if (text.startsWith("距离你") && text.endsWith("米远")) {
                // The text is a three-character prefix, the number, then a two-character suffix,
                // and substring(3, length - 2) keeps only the digits: a text with 541 between them
                // gives 541. The last matching text wins, and metres stays -1 if none shows.
                metres = Integer.parseInt(text.substring(3, text.length() - 2));
            }
        }
        // from the fix to the bar at (22.5412, 113.9351), about half a kilometre
        assertTrue(app.dump(), metres > 300 && metres < 800);
        assertEquals(getString(R.string.netbar_walk), walk.getTitleView().getText().toString());
        // the fix's pin and the bar's card (the map's marker views, in that order) stand apart, both whole on the map
        ViewGroup map = (ViewGroup) walk.findViewById(R.id.tencent_map);
        // Children 0 and 1 of the map view are taken as the fix's pin and the bar's card. Their
        // hit rects are compared against a rect the size of the map, starting at 0,0.
        Rect pin = new Rect(), card = new Rect(), whole = new Rect(0, 0, map.getWidth(), map.getHeight());
        map.getChildAt(0).getHitRect(pin);
        map.getChildAt(1).getHitRect(card);
        assertTrue(pin + " " + card, !Rect.intersects(pin, card) && whole.contains(pin) && whole.contains(card));
    }

    /** A bar row's name and distance, as the list shows them. */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.netbar_name)).getText() + " " + ((TextView) row.findViewById(R.id.netbar_distance)).getText();
    }

    @Test
    public void theTitleButtonSwitchesToTheMapOfBarsAndBack() throws Exception {
        app = new AppDriver().launch();
        setDeviceLocation(22.54, 113.93);
        NetbarActivity netbars = openNetbars();
        View list = netbars.findViewById(R.id.listview);

        // more_menu switches between the list and the map; the first click shows the map and hides
        // the list.
        app.click(R.id.more_menu).run(2500);
        View map = netbars.findViewById(R.id.map_view);
        assertNotNull(map);
        assertTrue(map.isShown());
        assertTrue(!list.isShown());
        // the map asks for the bars around its centre, the last fix
        assertTrue(posted("/circle/getnetbarlbs", "latitude=22.54"));

        app.click(R.id.more_menu).run(200);
        assertTrue(list.isShown());
        assertTrue(!map.isShown());
    }

    @Test
    public void theBarListLetsGoOfTheNetworkWhenItsScreenCloses() throws Exception {
        app = new AppDriver().launch();
        setDeviceLocation(22.54, 113.93);
        NetbarActivity netbars = openNetbars();
        // Reads by reflection the network listener the list holds and the listener list of the
        // NetTools singleton. The list's listener must be in that list while the screen is open,
        // and gone once the screen has finished and the app has run on.
        java.lang.reflect.Field listener = FlatListView.class.getDeclaredField("networkListener");
        listener.setAccessible(true);
        Object ofTheList = listener.get(netbars.findViewById(R.id.listview));
        java.lang.reflect.Field listeners = NetTools.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        assertTrue(((java.util.List<?>) listeners.get(NetTools.getInstance())).contains(ofTheList));
        netbars.finish();
        app.run(500);
        assertFalse(((java.util.List<?>) listeners.get(NetTools.getInstance())).contains(ofTheList));
    }

    @Test
    public void withoutAFixTheListClosesAndSaysWhy() {
        // setDeviceLocation is not called here, so opening the list must close it again with the
        // location-failure toast.
        app = new AppDriver().launch();
        app.signIn("10001");
        app.clickItem(R.id.lv_slider_menu, "附近网吧").run(3000);
        assertTrue(!(app.current() instanceof NetbarActivity));
        assertEquals("定位失败，请检查定位权限后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWalkWithoutBothEndsClosesAtOnce() {
        app = new AppDriver().launch();
        app.signIn("10001");
        // A walk given start coordinates but null as its last argument must close at once with the
        // init-failure toast.
        WalkPlanActivity.start(app.current(), 22.54, 113.93, null);
        app.run(500);
        assertTrue(!(app.current() instanceof WalkPlanActivity));
        assertEquals("初始化导航数据失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailRowsLineUpWithTheTitlesInTheirOrder() throws Exception {
        // The title object's keys, area then cpu, set the column order, even though the first data
        // row lists cpu first. Ranking 0 is the header row (type 1) holding the titles, and each
        // data row lists its values in that order, so a row without cpu gets "" in that place.
        // Each photo name is joined to prefixUrl, and parse(null) gives null.
        NetbarDetail detail = NetbarDetail.parse(new JSONObject("{\"name\":\"星际网咖\",\"option\":[{\"name\":\"WiFi\",\"icon\":\"\"}],"
                + "\"photos\":[\"a.jpg\"],\"prefixUrl\":\"http://img/\","
                + "\"detail\":{\"title\":{\"area\":\"区域\",\"cpu\":\"CPU\"},"
                + "\"data\":[{\"cpu\":\"i7\",\"area\":\"大厅\"},{\"area\":\"包间\"}]}}"));
        assertEquals(1, detail.options.size());
        assertEquals("WiFi", detail.options.get(0).name);
        assertEquals("http://img/a.jpg", detail.photos.get(0).image);
        assertEquals(3, detail.rankings.size());
        NetbarComputerProps header = detail.rankings.get(0);
        assertEquals(1, header.type);
        assertEquals(Arrays.asList("区域", "CPU"), header.values);
        assertEquals(Arrays.asList("大厅", "i7"), detail.rankings.get(1).values);
        assertEquals(Arrays.asList("包间", ""), detail.rankings.get(2).values);
        assertNull(NetbarDetail.parse(null));
    }

    /**
     * Looks up a string resource through the test application, here for the walk screen's title.
     */
    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}

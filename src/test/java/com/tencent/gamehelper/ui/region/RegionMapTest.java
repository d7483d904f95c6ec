package com.tencent.gamehelper.ui.region;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.tencentmap.mapsdk.map.MapView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The region map: it reports the user's fix, shows the players around it and the picked player's
 * card, and closes without a fix.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionMapTest {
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

    private static void setDeviceLocation(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static boolean posted(String path, String part) {
        for (String line : BackendServer.posted()) {
            if (line.startsWith(path) && line.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Signs in and opens the map from the community tab's "nearby" page header; the map asks for a
     * role in game 20001, which the user has (places-seed.json).
     */
    private void openRegionMap() {
        app.signIn("10001");
        app.clickText("社区").run(1000);
        app.clickText("附近");
        // the page's header comes with its list's first layout
        for (int i = 0; i < 25 && app.current().findViewById(R.id.region_nav) == null; i++) {
            app.run(200);
        }
        assertNotNull(app.dump(), app.current().findViewById(R.id.region_nav));
        app.click(R.id.region_nav);
    }

    /** The map's marker at the latitude (the woman near the fix is at 22.5405), or null. */
    private static Marker markerAt(MapView map, double latitude) {
        for (Marker marker : map.getMap().getMarkers()) {
            if (Math.abs(marker.getPosition().getLatitude() - latitude) < 1e-9) {
                return marker;
            }
        }
        return null;
    }

    @Test
    public void theFixIsReportedAndThePlayersAroundItCanBePicked() {
        app = new AppDriver().launch();
        setDeviceLocation(22.54, 113.93);
        openRegionMap();
        RegionMapActivity region = app.runUntil(RegionMapActivity.class, 5000);
        app.run(3000);

        assertTrue(posted("/user/addlocation", "latitude=22.54"));
        assertEquals("22.54", GlobalPrefs.getInstance().getString2("LAST_LOCATE_LATITUDE"));
        assertTrue(posted("/near/getuserlist", "latitude=22.54"));

        // the user's own place and the two players near it (not the one in Beijing), and the name of the place
        MapView map = (MapView) region.findViewById(R.id.map);
        assertEquals(3, map.getMap().getMarkers().size());
        assertEquals("附近2人 · 深圳湾科技生态园", ((TextView) region.findViewById(R.id.region_info)).getText().toString());
        Marker player = markerAt(map, 22.5405);
        assertNotNull(player);
        View card = region.findViewById(R.id.card_name);
        assertFalse(card.isShown());

        player.getMarkerView().performClick();
        app.run(1000);
        assertTrue(card.isShown());
        assertTrue(posted("/near/getusercard", "friendUserId=100050"));
        assertEquals("雨林猎人", ((TextView) card).getText().toString());
        // how far the player is from the fix
        assertEquals("76m", ((TextView) region.findViewById(R.id.card_distance)).getText().toString());
        assertTrue(((TextView) region.findViewById(R.id.card_stats)).getText().toString().contains("55%"));
        // the picked player wears the selection ring
        assertNotNull(player.getMarkerView().getBackground());
    }

    @Test
    public void theFilterAsksAgainAndThePickedPlayerStaysPicked() {
        app = new AppDriver().launch();
        setDeviceLocation(22.54, 113.93);
        openRegionMap();
        RegionMapActivity region = app.runUntil(RegionMapActivity.class, 5000);
        app.run(3000);
        MapView map = (MapView) region.findViewById(R.id.map);
        Marker player = markerAt(map, 22.5405);
        player.getMarkerView().performClick();
        app.run(500);

        region.findViewById(R.id.region_filter).performClick();
        app.run(2000);
        assertTrue(posted("/near/getuserlist", "filter={\"sex\":2}"));
        assertTrue(map.getMap().getMarkers().contains(player));
        assertNotNull(player.getMarkerView().getBackground());
        // only the woman near the fix is left
        TextView info = (TextView) region.findViewById(R.id.region_info);
        assertTrue(info.getText().toString(), info.getText().toString().startsWith("附近1人"));
    }

    @Test
    public void withoutAFixTheMapCloses() {
        app = new AppDriver().launch();
        openRegionMap();
        app.run(3000);
        assertFalse(app.current() instanceof RegionMapActivity);
        assertEquals("定位失败，请检查定位权限后重试", ShadowToast.getTextOfLatestToast());
    }
}

package com.tencent.gamehelper.ui.region;

import android.app.Activity;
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
        System.setProperty("backend.seed", "src/test/resources/places-seed.json");
        BackendServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
        System.clearProperty("backend.seed");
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

    @Test
    public void theFixIsReportedAndThePlayersAroundItCanBePicked() {
        app = new AppDriver().launch();
        Activity main = app.signIn("10001");
        setDeviceLocation(22.54, 113.93);
        RegionMapActivity.start(main, 2);
        RegionMapActivity region = app.runUntil(RegionMapActivity.class, 5000);
        app.run(3000);

        assertTrue(posted("/user/addlocation", "latitude=22.54"));
        assertEquals("22.54", GlobalPrefs.getInstance().getString2("LAST_LOCATE_LATITUDE"));
        assertTrue(posted("/near/getuserlist", "latitude=22.54"));

        // the user's own place and the one player the server knows nearby
        MapView map = (MapView) region.findViewById(R.id.map);
        assertEquals(2, map.getMap().getMarkers().size());
        Marker player = null;
        for (Marker marker : map.getMap().getMarkers()) {
            if (Math.abs(marker.getPosition().getLatitude() - 22.5405) < 1e-9) {
                player = marker;
            }
        }
        assertNotNull(player);
        View card = region.findViewById(R.id.card_name);
        assertFalse(card.isShown());

        player.getMarkerView().performClick();
        app.run(1000);
        assertTrue(card.isShown());
        assertTrue(posted("/near/getusercard", "friendUserId=100050"));
        // the picked player wears the selection ring
        assertNotNull(player.getMarkerView().getBackground());
    }

    @Test
    public void theFilterAsksAgainAndThePickedPlayerStaysPicked() {
        app = new AppDriver().launch();
        Activity main = app.signIn("10001");
        setDeviceLocation(22.54, 113.93);
        RegionMapActivity.start(main, 2);
        RegionMapActivity region = app.runUntil(RegionMapActivity.class, 5000);
        app.run(3000);
        MapView map = (MapView) region.findViewById(R.id.map);
        Marker player = map.getMap().getMarkers().get(map.getMap().getMarkers().size() - 1);
        player.getMarkerView().performClick();
        app.run(500);

        region.findViewById(R.id.region_filter).performClick();
        app.run(2000);
        assertTrue(posted("/near/getuserlist", "filter={\"sex\":2}"));
        assertTrue(map.getMap().getMarkers().contains(player));
        assertNotNull(player.getMarkerView().getBackground());
        TextView info = (TextView) region.findViewById(R.id.region_info);
        assertTrue(info.getText().toString().startsWith("附近1人"));
    }

    @Test
    public void withoutAFixTheMapCloses() {
        app = new AppDriver().launch();
        Activity main = app.signIn("10001");
        RegionMapActivity.start(main, 2);
        app.run(3000);
        assertFalse(app.current() instanceof RegionMapActivity);
    }
}

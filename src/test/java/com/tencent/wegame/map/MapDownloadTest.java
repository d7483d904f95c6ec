package com.tencent.wegame.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.common.threadutil.DirManager;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.wegame.common.app.AppContext;
import com.tencent.wegame.common.eventbus.EventBus;
import com.tencent.wegame.common.eventbus.EventSubscribe;
import com.tencent.wegame.greendao.dao.MapOffLineInfo;
import com.tencent.wegame.map.data.BaseTag;
import com.tencent.wegame.greendao.dao.MapOffLineInfoRelation;
import com.tencent.wegame.map.service.WGMapDownloadService;
import com.tencent.wegame.map.view.MapItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Offline maps: a map downloaded by WGMapDownloadService is unzipped and recorded through
 * greenDAO, and the map list shows each record's download state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapDownloadTest {

    private HttpServer server;

    public static class FinishListener {
        final CountDownLatch finished = new CountDownLatch(1);
        String mapName;

        @EventSubscribe(topic = "map_download_finish")
        public void onFinish(String name) {
            mapName = name;
            finished.countDown();
        }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        DirManager.init(app);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static MapOffLineInfo map(String id, String name, int gameId, int latest, int offline, int percent) {
        MapOffLineInfo info = new MapOffLineInfo(id);
        info.setMapName(name);
        info.setGameId(gameId);
        info.setMapSize(12.5);
        info.setMapLatestVersion(latest);
        info.setMapOffLineVersion(offline);
        info.setMapPercent(percent);
        return info;
    }

    private static byte[] zip(String entry, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void downloadedMapIsUnzippedRecordedAndShownAsDownloaded() throws Exception {
        final byte[] body = zip("weight_1/0_0.png", "tile");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/maps/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        MapOffLineManager.getInstance().save(map("erangel1001", "Erangel", 1001, 3, 0, 0));
        MapItemView item = new MapItemView(RuntimeEnvironment.getApplication(), "erangel1001");
        assertEquals("Download", ((TextView) item.findViewById(R.id.tv_btn)).getText().toString());

        FinishListener listener = new FinishListener();
        EventBus.getInstance().register(listener);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WGMapDownloadService.class)
                .putExtra("MAP_OPERATE", "start")
                .putExtra("MAP_NAME", "erangel1001")
                .putExtra("MAP_VERSION", 3)
                .putExtra("MAP_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/%s.zip");
        Robolectric.buildService(WGMapDownloadService.class, intent).create().startCommand(0, 1);
        assertTrue(listener.finished.await(20, TimeUnit.SECONDS));
        EventBus.getInstance().unregister(listener);

        assertEquals("erangel1001", listener.mapName);
        MapOffLineInfo stored = MapOffLineManager.getInstance().queryByMapId("erangel1001");
        assertEquals(Integer.valueOf(3), stored.getMapOffLineVersion());
        assertEquals(Integer.valueOf(0), stored.getMapPercent());
        assertTrue(MapOffLineManager.getInstance().isDownloaded("erangel1001"));
        File tile = new File(DirManager.getMapDir("erangel1001") + "/map_res/weight_1/0_0.png");
        assertEquals("tile", new String(Files.readAllBytes(tile.toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(DirManager.getMapDir("erangel1001") + "/map.zip").exists());

        MapItemView reopened = new MapItemView(RuntimeEnvironment.getApplication(), "erangel1001");
        assertEquals("Delete", ((TextView) reopened.findViewById(R.id.tv_btn)).getText().toString());
    }

    @Test
    public void itemFollowsProgressAndShowsPausedAndOutdatedDownloads() {
        MapOffLineManager.getInstance().save(map("paramo1001", "Paramo", 1001, 2, 0, 0));
        MapItemView loading = new MapItemView(RuntimeEnvironment.getApplication(), "paramo1001");
        loading.register();
        HashMap<String, Object> progress = new HashMap<>();
        progress.put("param_download_name", "paramo1001");
        progress.put("param_download_rate", 60f);
        EventBus.getInstance().post("map_download_rate", progress);
        shadowOf(Looper.getMainLooper()).idle();
        loading.unregister();
        assertEquals("Pause", ((TextView) loading.findViewById(R.id.tv_btn)).getText().toString());
        assertEquals("Downloading 7.5M/12.5M", ((TextView) loading.findViewById(R.id.tv_wording)).getText().toString());
        assertEquals(Integer.valueOf(60), MapOffLineManager.getInstance().queryByMapId("paramo1001").getMapPercent());

        MapOffLineManager.getInstance().save(map("miramar1001", "Miramar", 1001, 2, 0, 40));
        MapOffLineManager.getInstance().save(map("sanhok1001", "Sanhok", 1001, 5, 4, 0));
        MapItemView paused = new MapItemView(RuntimeEnvironment.getApplication(), "miramar1001");
        MapItemView outdated = new MapItemView(RuntimeEnvironment.getApplication(), "sanhok1001");

        assertEquals("Resume", ((TextView) paused.findViewById(R.id.tv_btn)).getText().toString());
        assertEquals("Downloading 5.0M/12.5M", ((TextView) paused.findViewById(R.id.tv_wording)).getText().toString());
        assertEquals("Update", ((TextView) outdated.findViewById(R.id.tv_btn)).getText().toString());
        assertFalse(MapOffLineManager.getInstance().isDownloaded("miramar1001"));
    }

    @Test
    public void guideListsEachTagWithItsDescription() {
        BaseTag airdrop = new BaseTag();
        airdrop.name = "Airdrop";
        airdrop.desc = "Supply drops land here";
        BaseTag vehicle = new BaseTag();
        vehicle.name = "Vehicle";
        vehicle.desc = "Cars spawn here";
        android.app.Activity map = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WGMapGuideActivity.start(map, new ArrayList<>(Arrays.asList(airdrop, vehicle)));
        Intent intent = shadowOf(map).getNextStartedActivity();
        WGMapGuideActivity guide = Robolectric.buildActivity(WGMapGuideActivity.class, intent).setup().get();

        ListView list = (ListView) ((PullToRefreshListView) guide.findViewById(R.id.lv_view)).l();
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Cars spawn here", ((TextView) second.findViewById(R.id.tv_wording)).getText().toString());
        assertEquals("Map guide", ((TextView) guide.findViewById(R.id.nav_title)).getText().toString());
    }

    @Test
    public void roleSeesOnlyItsBoundMapsSortedByName() {
        MapOffLineManager.getInstance().save(map("vikendi2002", "Vikendi", 2002, 1, 0, 0));
        MapOffLineManager.getInstance().save(map("karakin2002", "Karakin", 2002, 1, 0, 0));
        MapOffLineManager.getInstance().save(map("taego2002", "Taego", 2002, 1, 0, 0));

        List<MapOffLineInfo> all = MapOffLineManager.getInstance().queryByRoleAndGame("role-without-binding", 2002);
        assertEquals(3, all.size());
        assertEquals("Karakin", all.get(0).getMapName());
        assertEquals("Vikendi", all.get(2).getMapName());

        MapOffLineInfoRelation relation = new MapOffLineInfoRelation();
        relation.setMapId("vikendi2002");
        relation.setRoleId("77");
        MapOffLineManager.getInstance().getRelationDao().insert(relation);
        List<MapOffLineInfo> bound = MapOffLineManager.getInstance().queryByRoleAndGame("77", 2002);
        assertEquals(1, bound.size());
        assertEquals("vikendi2002", bound.get(0).getMapId());
    }
}

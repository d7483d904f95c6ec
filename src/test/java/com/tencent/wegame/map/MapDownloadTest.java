/*
 * Robolectric tests for offline maps: each seeds map records through the MapOffLineManager
 * singleton, then drives MapItemView, WGMapDownloadService or MapDataModel. The download tests
 * point them at loopback HTTP, HTTPS or raw socket servers made in the test. They then check the
 * stored record, the view's texts, the map directory or the request the server got. A download
 * test starts the service with a "start" intent and waits on a latch, because the work ends off
 * the test thread. Servers and listeners are released in finally blocks, so a failed wait leaves
 * none of them behind.
 */
package com.tencent.wegame.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tencent.common.threadutil.DirManager;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.wegame.common.app.AppContext;
import com.tencent.wegame.common.downloader.DefaultDownloader;
import com.tencent.wegame.common.eventbus.EventBus;
import com.tencent.wegame.common.eventbus.EventSubscribe;
import com.tencent.wegame.common.protocol.EmptyProtocolCallback;
import com.tencent.wegame.greendao.dao.MapOffLineInfo;
import com.tencent.wegame.greendao.dao.MapOffLineInfoRelation;
import com.tencent.wegame.map.model.MapDataModel;
import com.tencent.wegame.map.service.WGMapDownloadService;
import com.tencent.wegame.map.view.MapItemView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import server.BackendServer;

/**
 * Offline maps' rules (WegameJobsTest downloads a map from the app's start): the map list shows
 * each stored record's download state, a package with a path outside the map is refused, a map's
 * https description is asked with the phone's cookie, and a role sees only the maps bound to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapDownloadTest {

    /**
     * Runs before each test. AppContext and DirManager are set up before any manager, view or map
     * directory is used; the unpacking test reads DirManager.getMapDir.
     */
    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        DirManager.init(app);
        // the downloader's https client, made at the first https download, trusts the stand-ins' certificate
        BackendServer.keyStore();
    }

    /**
     * Builds a record with a fixed size of 12.5. Latest is the version on offer and offline is the
     * stored version; percent is the saved progress. Offline 0 below latest is how these tests
     * seed a map that is not stored yet.
     */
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

    @Test
    public void itemFollowsProgressAndShowsPausedAndOutdatedDownloads() {
        // Latest 2 over offline 0 at 0 percent means nothing is stored, so the texts checked below
        // come from the rate event.
        MapOffLineManager.getInstance().save(map("paramo1001", "Paramo", 1001, 2, 0, 0));
        MapItemView loading = new MapItemView(RuntimeEnvironment.getApplication(), "paramo1001");
        // Registered before the post so the view receives the 60% rate event.
        loading.register();
        HashMap<String, Object> progress = new HashMap<>();
        progress.put("param_download_name", "paramo1001");
        progress.put("param_download_rate", 60f);
        EventBus.getInstance().post("map_download_rate", progress);
        // Runs what the post left queued on the main looper, so the view and the record have taken
        // the rate before the asserts read them.
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistered once the event is handled, so no later rate post reaches this view; the
        // asserts read what it already shows.
        loading.unregister();
        assertEquals("暂停", ((TextView) loading.findViewById(R.id.tv_btn)).getText().toString());
        // 60% of the 12.5 M size gives 7.5 M done: 12.5 × 0.6 = 7.5.
        assertEquals("下载中 7.5M/12.5M", ((TextView) loading.findViewById(R.id.tv_wording)).getText().toString());
        // The rate also reaches the stored record as a whole percent: 60f is kept as 60.
        assertEquals(Integer.valueOf(60), MapOffLineManager.getInstance().queryByMapId("paramo1001").getMapPercent());

        // Miramar has 40 percent at offline 0, a paused download. Sanhok has offline 4 below
        // latest 5, an older stored map.
        MapOffLineManager.getInstance().save(map("miramar1001", "Miramar", 1001, 2, 0, 40));
        MapOffLineManager.getInstance().save(map("sanhok1001", "Sanhok", 1001, 5, 4, 0));
        MapItemView paused = new MapItemView(RuntimeEnvironment.getApplication(), "miramar1001");
        MapItemView outdated = new MapItemView(RuntimeEnvironment.getApplication(), "sanhok1001");

        // These views are never registered, so their texts come from the stored record alone. "继续"
        // (continue) goes with the part download, whose 40% of 12.5 is 5.0 M; "更新" (update) goes
        // with the outdated map.
        assertEquals("继续", ((TextView) paused.findViewById(R.id.tv_btn)).getText().toString());
        assertEquals("下载中 5.0M/12.5M", ((TextView) paused.findViewById(R.id.tv_wording)).getText().toString());
        assertEquals("更新", ((TextView) outdated.findViewById(R.id.tv_btn)).getText().toString());
        // Part progress alone does not count as downloaded while the offline version stays 0.
        assertFalse(MapOffLineManager.getInstance().isDownloaded("miramar1001"));
    }

    /**
     * Latch listener for the service's finish topic. The map name it receives is not checked, so
     * any finish event releases it.
     */
    public static class FinishListener {
        final CountDownLatch finished = new CountDownLatch(1);

        @EventSubscribe(topic = "map_download_finish")
        public void onFinish(String name) {
            finished.countDown();
        }
    }

    @Test
    public void aPackageWithAPathOutsideTheMapIsNotUnpackedNorRecorded() throws Exception {
        // A zip whose one entry climbs two directories above wherever it is unpacked.
        final ByteArrayOutputStream unsafe = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(unsafe)) {
            zip.putNextEntry(new ZipEntry("../../escaped.png"));
            zip.write(1);
            zip.closeEntry();
        }
        // Port 0 lets the system pick a free port, which the URL reads back. The handler answers
        // every path under /maps/ with the same zip and a Content-Length of its size.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/maps/", exchange -> {
            exchange.sendResponseHeaders(200, unsafe.size());
            exchange.getResponseBody().write(unsafe.toByteArray());
            exchange.close();
        });
        server.start();
        // The record exists first at offline 0, so the check below can see the version was not
        // raised to 3.
        MapOffLineManager.getInstance().save(map("unsafe1001", "Unsafe", 1001, 3, 0, 0));
        FinishListener listener = new FinishListener();
        EventBus.getInstance().register(listener);
        try {
            // The %s placeholder is left to the service. The server ignores the file name, so the
            // test does not depend on how it is filled.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WGMapDownloadService.class)
                    .putExtra("MAP_OPERATE", "start").putExtra("MAP_NAME", "unsafe1001").putExtra("MAP_VERSION", 3)
                    .putExtra("MAP_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/%s.zip");
            // create() then startCommand(flags 0, start id 1) runs onCreate and onStartCommand as
            // the system would. The download ends off the test thread, hence the latch.
            Robolectric.buildService(WGMapDownloadService.class, intent).create().startCommand(0, 1);
            // the finish event comes on failure too
            assertTrue(listener.finished.await(20, TimeUnit.SECONDS));
        } finally {
            // In finally so a timed-out wait leaves no listener on the shared EventBus and no open
            // port; stop(0) does not wait for running exchanges.
            EventBus.getInstance().unregister(listener);
            server.stop(0);
        }
        // A refused package leaves the offline version at 0, not the 3 the intent asked for.
        assertEquals(Integer.valueOf(0), MapOffLineManager.getInstance().queryByMapId("unsafe1001").getMapOffLineVersion());
        assertFalse(MapOffLineManager.getInstance().isDownloaded("unsafe1001"));
        // Nor does the map's own directory get a file named after the entry.
        assertFalse(new File(DirManager.getMapDir("unsafe1001"), "escaped.png").exists());
    }

    @Test
    public void aMapWhoseHttpsDownloadFailsIsNotFetchedAgainOverPlainHttp() throws Exception {
        final ByteArrayOutputStream pkg = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(pkg)) {
            zip.putNextEntry(new ZipEntry("map_res/0_1.png"));
            zip.write(1);
            zip.closeEntry();
        }
        // the map's host answers on its https address without TLS, so the https download fails
        final CountDownLatch plainRequest = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/maps/", exchange -> {
            plainRequest.countDown();
            exchange.sendResponseHeaders(200, pkg.size());
            exchange.getResponseBody().write(pkg.toByteArray());
            exchange.close();
        });
        server.start();
        // The timeout is a static shared with other tests. It is cut to 2000 ms so the failed
        // attempt ends well inside the 10 s wait, then restored in finally.
        int timeout = DefaultDownloader.timeoutMillis;
        DefaultDownloader.timeoutMillis = 2000;
        MapOffLineManager.getInstance().save(map("plain1001", "Plain", 1001, 3, 0, 0));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WGMapDownloadService.class)
                    .putExtra("MAP_OPERATE", "start").putExtra("MAP_NAME", "plain1001").putExtra("MAP_VERSION", 3)
                    .putExtra("MAP_URL", "https://127.0.0.1:" + server.getAddress().getPort() + "/maps/%s.zip");
            Robolectric.buildService(WGMapDownloadService.class, intent).create().startCommand(0, 1);
            // Expects the full 10 s to pass with no plain request, so this test takes at least
            // that long.
            assertFalse(plainRequest.await(10, TimeUnit.SECONDS));
        } finally {
            DefaultDownloader.timeoutMillis = timeout;
            server.stop(0);
        }
        assertFalse(MapOffLineManager.getInstance().isDownloaded("plain1001"));
    }

    @Test
    public void aMapsHttpsDescriptionIsAskedWithThePhonesCookie() throws Exception {
        // the phone's id, which the session cookie carries as qimei
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone7");
        // A server-side TLS context built from BackendServer's key store under its password, the
        // same store setUp loads. Trust managers and random source are left to the defaults.
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(BackendServer.keyStore(), "backend-stub".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        // A one-slot array, because the lambda can only capture effectively final locals. The
        // handler runs on a server thread; the latch's countDown and await order its write before
        // the read below.
        final String[] cookie = new String[1];
        final CountDownLatch asked = new CountDownLatch(1);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/maps/", exchange -> {
            cookie[0] = exchange.getRequestHeaders().getFirst("Cookie");
            asked.countDown();
            // The length of 2 matches the two bytes of "{}".
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        server.start();
        try {
            // Id, name, description URL, game 1001 and an empty JSON object. The callback does
            // nothing with the answer, since only the request's Cookie header is checked.
            new MapDataModel("cookie", "Cookie", "https://127.0.0.1:" + server.getAddress().getPort() + "/maps/cookie.json",
                    1001, new JSONObject()).download(RuntimeEnvironment.getApplication(), new EmptyProtocolCallback());
            assertTrue(asked.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        // String.valueOf turns a missing header into "null", so the assert fails with a message
        // rather than a NullPointerException, and the message shows the header that came.
        assertTrue(String.valueOf(cookie[0]), String.valueOf(cookie[0]).contains("qimei="));
    }

    @Test
    public void aPausedHttpsDownloadLetsGoOfItsConnection() throws Exception {
        // the map's https host takes the connection and keeps it waiting
        try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MapOffLineManager.getInstance().save(map("held1001", "Held", 1001, 3, 0, 0));
            // This intent's extras are reused for the stop command below.
            Intent start = new Intent(RuntimeEnvironment.getApplication(), WGMapDownloadService.class)
                    .putExtra("MAP_OPERATE", "start").putExtra("MAP_NAME", "held1001").putExtra("MAP_VERSION", 3)
                    .putExtra("MAP_URL", "https://127.0.0.1:" + host.getLocalPort() + "/maps/%s.zip");
            // The controller is kept so the stop command reaches the same service instance.
            ServiceController<WGMapDownloadService> service = Robolectric.buildService(WGMapDownloadService.class, start);
            service.create().startCommand(0, 1);
            // accept waits at most 10 s; a download that never connects fails the test with
            // SocketTimeoutException.
            host.setSoTimeout(10000);
            try (Socket connection = host.accept()) {
                // Same extras with "stop", at start id 2.
                service.withIntent(new Intent(start).putExtra("MAP_OPERATE", "stop")).startCommand(0, 2);
                // the pause closes the download's connection long before its 20 s timeout
                connection.setSoTimeout(5000);
                // The loop ends on end of stream or on a SocketException, and both mean the client
                // closed. A read still waiting after 5 s throws SocketTimeoutException, which is
                // not a SocketException, so that case fails the test.
                try {
                    while (connection.getInputStream().read() != -1) {
                    }
                } catch (SocketException closed) {
                }
            }
        }
    }

    @Test
    public void roleSeesOnlyItsBoundMapsSortedByName() {
        // Saved out of name order, so the order seen comes from the query, not from the inserts.
        MapOffLineManager.getInstance().save(map("vikendi2002", "Vikendi", 2002, 1, 0, 0));
        MapOffLineManager.getInstance().save(map("karakin2002", "Karakin", 2002, 1, 0, 0));
        MapOffLineManager.getInstance().save(map("taego2002", "Taego", 2002, 1, 0, 0));

        // A role with no binding row gets all three maps of game 2002 in name order: Karakin,
        // Taego, Vikendi.
        List<MapOffLineInfo> all = MapOffLineManager.getInstance().queryByRoleAndGame("role-without-binding", 2002);
        assertEquals(3, all.size());
        assertEquals("Karakin", all.get(0).getMapName());
        assertEquals("Vikendi", all.get(2).getMapName());

        // The binding row is written straight through the relation DAO and ties role "77" to one
        // map.
        MapOffLineInfoRelation relation = new MapOffLineInfoRelation();
        relation.setMapId("vikendi2002");
        relation.setRoleId("77");
        MapOffLineManager.getInstance().getRelationDao().insert(relation);
        // Once the role has a binding, only its bound map comes back: one of the three.
        List<MapOffLineInfo> bound = MapOffLineManager.getInstance().queryByRoleAndGame("77", 2002);
        assertEquals(1, bound.size());
        assertEquals("vikendi2002", bound.get(0).getMapId());
    }
}

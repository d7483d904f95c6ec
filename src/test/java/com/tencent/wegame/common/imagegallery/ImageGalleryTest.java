package com.tencent.wegame.common.imagegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.wegame.common.app.AppContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The image gallery: opened with its images, it shows the one asked for with a position counter,
 * loads each page's image (a hint where it can't), and saves a long-pressed image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageGalleryTest {
    /** Runs the main looper while the screens the tests build themselves wait for the server. */
    private final AppDriver driver = new AppDriver();

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // The PNG is rendered once per test, and the same bytes are served for every successful
        // request.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] image = png.toByteArray();
        // Port 0 lets the system choose a free port, and url() reads it back through getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/img/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("missing.png")) {
                // A length of -1 sends no response body, so the exchange is closed directly
                // instead of through a body stream.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // The content length is known in advance, so the body is sent with a fixed length.
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/img/" + name;
    }

    private static Intent galleryIntent(int index, String... items) throws Exception {
        JSONObject param = new JSONObject();
        // The index is stored as a string, for example "1", and items is a JSON array serialised
        // to a string inside the outer object.
        param.put("index", String.valueOf(index));
        param.put("items", new JSONArray(java.util.Arrays.asList(items)).toString());
        // NO_WRAP keeps the Base64 on one line so it fits into a single query parameter.
        String encoded = Base64.encodeToString(param.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return new Intent(RuntimeEnvironment.getApplication(), ImageGalleryActivity.class)
                .setData(new Uri.Builder().scheme("pubgmhelper").authority("image_gallery").appendQueryParameter("param", encoded).build());
    }

    @Test
    public void opensAtTheAskedImageAndSavesItOnLongPress() throws Exception {
        ImageGalleryActivity activity = Robolectric.buildActivity(ImageGalleryActivity.class,
                galleryIntent(1, url("a.png"), url("b.png"), url("missing.png"))).setup().get();
        // Index 1 of three items shows as "2/3", so the counter is one-based.
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.focus)).getText().toString());
        assertEquals("图片", ((TextView) activity.findViewById(R.id.nav_title)).getText().toString());

        final ImageTouchViewPager pager = activity.findViewById(R.id.gallery);
        // Page image views are tagged "img#" plus their position. The image arrives over HTTP, so
        // the wait keeps the looper running until page 1's view exists.
        driver.waitFor(() -> pager.findViewWithTag("img#1") != null);
        ImageView shown = pager.findViewWithTag("img#1");
        assertNotNull(shown.getDrawable());

        // Moving to position 2, the missing.png page, and then idling updates the counter to
        // "3/3".
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", ((TextView) activity.findViewById(R.id.focus)).getText().toString());
        // This page's view is tagged with its URL followed by its position, here the missing.png
        // URL with "2" appended.
        final View missing = pager.findViewWithTag(url("missing.png") + 2);
        // The 404 makes the load fail, and the test waits until that page shows its
        // download-failure hint.
        driver.waitFor(() -> missing.findViewById(R.id.download_fail_hint).getVisibility() == View.VISIBLE);

        shown.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 0 of the long-press dialog is the save action. The check is that a media-scanner
        // broadcast went out for a file that exists and is not empty.
        shadowOf(dialog).clickOnItem(0);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new java.io.File(scan.getData().getPath()).length() > 0);
    }

    @Test
    public void closesWithoutImages() throws Exception {
        // An intent without data carries no param, so the screen has no images and is finishing
        // right after setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGalleryActivity.class);
        ImageGalleryActivity activity = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}

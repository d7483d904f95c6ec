/*
 * Serves the 36-byte APK from a loopback HttpServer that answers each Range header with that byte
 * range and records the header. The first test runs DownloadSegmentThread directly against
 * DownloadProgressStore: the run helper starts the thread, waits for it, delivers its main-looper
 * messages and sums the progress bytes. The second test drives AppDownloader against a port with
 * nothing listening and collects its onError codes. DataTestEnv.setUp prepares the storage that
 * the progress store uses.
 */
package com.tencent.gamehelper.update;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;
import com.tencent.gamehelper.storage.DataTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An update download goes on from where its threads stopped, as the progress store kept it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadResumeTest {
    private static final byte[] APK = "0123456789abcdefghijklmnopqrstuvwxyz".getBytes();
    private HttpServer server;
    /**
     * Appends are synchronized because the server's handler threads write here while the test
     * thread reads.
     */
    private final List<String> ranges = new ArrayList<>();
    private String url;

    @Before
    public void setUp() throws Exception {
        DataTestEnv.setUp("1001");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler expects every request to carry a "bytes=from-to" header with an inclusive
        // end. For example, bytes=10-35 sends APK[10..35], which is 26 bytes, with status 206.
        server.createContext("/app.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            synchronized (ranges) {
                ranges.add(range);
            }
            String[] bounds = range.substring("bytes=".length()).split("-");
            int from = Integer.parseInt(bounds[0]);
            int to = Integer.parseInt(bounds[1]);
            byte[] part = Arrays.copyOfRange(APK, from, to + 1);
            exchange.sendResponseHeaders(206, part.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(part);
            }
        });
        server.start();
        // The server was bound to port 0, so the URL uses the port that was actually assigned.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Returns the bytes reported through MSG_PROGRESS messages, summed from each message's arg1.
     * join waits at most 10 s.
     */
    private static int run(DownloadSegmentThread thread, List<Message> messages) throws Exception {
        thread.start();
        thread.join(10000);
        // Robolectric queues messages on the main looper until it is idled, so without this line
        // the handler would see no progress.
        shadowOf(Looper.getMainLooper()).idle();
        int bytes = 0;
        for (Message message : messages) {
            if (message.what == DownloadSegmentThread.MSG_PROGRESS) {
                bytes += message.arg1;
            }
        }
        return bytes;
    }

    @Test
    public void aStoppedSegmentGoesOnFromItsSavedOffsetUnlessRestarted() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "app.apk");
        // The first 10 bytes on disk stand for a download that stopped partway, matching the
        // offset 10 saved below.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(APK, 0, 10);
        }
        DownloadProgressStore store = DownloadProgressStore.getInstance();
        store.remove(url);
        store.saveSegmentOffset(0, 10, url);
        assertTrue(store.hasProgress(url));

        final List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) keeps a copy, because the looper recycles the original after
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        int bytes = run(new DownloadSegmentThread(0, 0, APK.length, url, file.getAbsolutePath(), handler), messages);

        // The request starts at the saved offset 10 and ends at index 35, the last byte.
        assertEquals("bytes=10-" + (APK.length - 1), ranges.get(0));
        // The file is whole: its 10 old bytes plus the 26 fetched.
        assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
        // the bytes kept from before count toward the progress, and the last message ends the segment
        assertEquals(APK.length, bytes);
        assertEquals(DownloadSegmentThread.SEGMENT_DONE, messages.get(messages.size() - 1).arg2);
        // The saved offset has moved to the end, 36.
        assertEquals(APK.length, store.getSegmentOffset(0, url));

        // a forced restart fetches the whole range again
        messages.clear();
        DownloadSegmentThread again = new DownloadSegmentThread(0, 0, APK.length, url, file.getAbsolutePath(), handler);
        again.setForceRestart(true);
        run(again, messages);
        // With force restart, the saved offset 36 is ignored and the request starts at 0.
        assertEquals("bytes=0-" + (APK.length - 1), ranges.get(1));

        // once the url's progress is dropped, a new download starts from the beginning too
        store.removeProgress(url);
        assertEquals(0, store.getSegmentOffset(0, url));
    }

    @Test
    public void aRetryThatFailsAgainReportsItsErrorAgain() throws Exception {
        // nothing listens on the port, so every try fails before any byte arrives
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        String deadUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/app.apk";
        final List<Integer> errors = new ArrayList<>();
        AppDownloader downloader = new AppDownloader(RuntimeEnvironment.getApplication(), 1, deadUrl, "", false);
        downloader.setRefreshListener(new AppDownloader.DownloadRefreshListener() {
            public void updateProgress(double progress, double speed) {}
            public void onDownloadSuccess() {}
            public void onError(int error) { errors.add(error); }
            public void onSegmentsDone() {}
        });
        downloader.startDownload();
        // Polls for up to 500 × 20 ms = 10 s, idling the main looper on each turn so the error
        // callback gets delivered. The loop stops at the first error.
        for (int i = 0; i < 500 && errors.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The restart comes only after the first error, so the second loop waits for a second
        // report of the same failure.
        downloader.restartDownload();
        for (int i = 0; i < 500 && errors.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(3, 3), errors);
    }
}

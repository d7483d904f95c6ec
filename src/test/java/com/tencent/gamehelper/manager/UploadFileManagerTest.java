/*
 * Runs UploadFileManager.upLoadFileList with a COSClient against BackendServer, which is started
 * once for the class. Each listener callback is recorded as a string in results. Each step clears
 * results, starts an upload and polls until a callback arrives. A readable file succeeds and gets
 * its resource URL. A file whose signature expiry is 60 seconds in the past is reported as
 * expired, together with the file already uploaded. A missing file fails.
 */
package com.tencent.gamehelper.manager;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.gamehelper.model.UploadFile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadFileManagerTest {

    /**
     * Filled by the listener; each step clears it first and then reads only the first entry.
     */
    private final List<String> results = new ArrayList<>();

    /** The COS client sends the files to the server stand-in's upload command. */
    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    private UploadFileManager.OnUploadListener listener() {
        return new UploadFileManager.OnUploadListener() {
            @Override
            public void uploadSuccess(List<UploadFile> files) {
                results.add("success " + files.size());
            }

            @Override
            public void uploadFailed(List<UploadFile> files, int errorCode, String errorDesc) {
                results.add("failed " + files.size());
            }

            @Override
            public void signOutOfDate(List<UploadFile> failed, List<UploadFile> successful) {
                results.add("expired " + failed.size() + " " + successful.size());
            }
        };
    }

    /**
     * Sleeps 10 ms and idles the main looper up to 500 times, about 5 seconds in all, stopping as
     * soon as a result appears. Idling runs any callback posted to that looper. If nothing
     * arrives, the following results.get(0) throws.
     */
    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Writes three bytes into the cache folder so the upload has a real file, and stores the
     * expiry in seconds, cast to int.
     */
    private static UploadFile file(Context context, String name, long expired) throws Exception {
        File src = new File(context.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(src);
        out.write(new byte[]{1, 2, 3});
        out.close();
        UploadFile file = new UploadFile();
        file.filePath = src.getAbsolutePath();
        file.bucket = "moment";
        file.destPath = "/1/20001/" + name;
        file.sign = "sign";
        file.expired = (int) expired;
        return file;
    }

    @Test
    public void uploadedFilesGetTheirAddressAndExpiredSignaturesAreReported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        COSClient client = new COSClient(context, "sign", new COSClientConfig(), "test");
        UploadFile ok = file(context, "a.jpg", 0);
        UploadFileManager.getInstance().upLoadFileList(client, Arrays.asList(ok), 0, 1, listener());
        awaitResult();
        assertEquals("success 1", results.get(0));
        // The URL has a numeric path segment before the file name.
        assertTrue(ok.resourceUrl, ok.resourceUrl.matches("http://static-cdn.example/upload/\\d+/a.jpg"));

        results.clear();
        // An expiry 60 seconds before now, in seconds, as the division by 1000 gives.
        UploadFile stale = file(context, "b.jpg", System.currentTimeMillis() / 1000 - 60);
        // The second list carries ok as already uploaded, so the callback reports one failed and
        // one successful file.
        UploadFileManager.getInstance().upLoadFileList(client, Arrays.asList(stale), Arrays.asList(ok), 2, 2, listener());
        awaitResult();
        assertEquals("expired 1 1", results.get(0));

        results.clear();
        UploadFile missing = file(context, "c.jpg", 0);
        // A path with no file behind it makes the upload fail, with one file reported.
        missing.filePath = "/no/such/file.jpg";
        UploadFileManager.getInstance().upLoadFileList(client, Arrays.asList(missing), 0, 1, listener());
        awaitResult();
        assertEquals("failed 1", results.get(0));
    }
}

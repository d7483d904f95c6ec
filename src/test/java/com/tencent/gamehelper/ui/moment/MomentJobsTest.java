package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.common.threadutil.DirManager;
import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.camera.CameraActivity;
import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.ui.selectimage.ImageScanActivity;
import com.tencent.gamehelper.utils.DataHolder;
import com.tencent.gamehelper.view.photoview.ImgUri;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The moment part's jobs, from a signed-in app against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MomentJobsTest {
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start(0);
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

    private void signIn() {
        app = new AppDriver().launch();
        app.signIn("10001");
    }

    private static File picture(String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static List<String> sentSince(int from) {
        List<String> sent = BackendServer.posted();
        return sent.subList(from, sent.size());
    }

    private static Fragment editor(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void aPostWithAPickedImageAndTextIsSentAndAPostWithoutImageIsRefused() throws Exception {
        signIn();
        app.startActivity(SubmitMomentActivity.class.getName(), null);
        Activity submit = app.runUntil(SubmitMomentActivity.class, 5000);
        app.type(0, "A sunny drop at Pochinki");
        int before = BackendServer.posted().size();

        app.click(R.id.funcation);
        app.run(2000);
        assertEquals("必须选择一张图片！", ShadowToast.getTextOfLatestToast());
        assertFalse(sentSince(before).toString().contains("/moment/add"));

        ArrayList<ImgUri> picked = new ArrayList<>();
        String path = picture("moment_pick.jpg").getPath();
        picked.add(new ImgUri(path, path));
        editor(submit).onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("EXTRA_RESULT", picked));
        app.click(R.id.funcation);
        app.run(8000);

        String sent = sentSince(before).toString();
        assertTrue(sent, sent.contains("/moment/add"));
        assertTrue(sent, sent.contains("A sunny drop at Pochinki"));
    }

    @Test
    public void theOwnMomentsOpenFromTheMomentsEntryAndAskTheServerForThem() {
        signIn();
        int before = BackendServer.posted().size();
        Bundle extras = new Bundle();
        extras.putLong("userId", 0L);
        extras.putInt("sourceType", 1);
        app.startActivity(MomentMainActivity.class.getName(), extras);
        Activity moments = app.runUntil(MomentMainActivity.class, 5000);
        app.run(3000);

        assertTrue(editorOf(moments) instanceof MineMomentFragment);
        String sent = sentSince(before).toString();
        assertTrue(sent, sent.contains("/moment/"));
    }

    private static Fragment editorOf(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void committingThePreviewWithNothingChosenReturnsTheShownImage() throws Exception {
        signIn();
        ArrayList<ImgUri> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            String path = picture("preview_" + i + ".jpg").getPath();
            shown.add(new ImgUri(path, path));
        }
        DataHolder.getInstance().put("IMG_PREVIEW_DATA", shown);
        Bundle extras = new Bundle();
        extras.putSerializable("IMG_RESULT_LIST", new ArrayList<ImgUri>());
        extras.putInt("IMG_PREVIEW_INDEX", 1);
        app.startActivity(ImageScanActivity.class.getName(), extras);
        Activity preview = app.runUntil(ImageScanActivity.class, 5000);

        app.click(R.id.commit);
        app.run(500);

        Intent result = shadowOf(preview).getResultIntent();
        assertNotNull(result);
        assertTrue(result.getBooleanExtra("CLICK_COMMIT_BTN", false));
        @SuppressWarnings("unchecked")
        List<ImgUri> chosen = (List<ImgUri>) result.getSerializableExtra("IMG_RESULT_LIST");
        assertEquals(1, chosen.size());
        assertEquals(shown.get(1).image, chosen.get(0).image);
    }

    @Test
    public void aPictureFromTheAlbumIsShownByTheCameraAndSavedWhenSent() throws Exception {
        signIn();
        app.startActivity(CameraActivity.class.getName(), null);
        Activity camera = app.runUntil(CameraActivity.class, 5000);
        View preview = camera.findViewById(R.id.blur_frame);
        assertEquals(View.GONE, preview.getVisibility());

        app.click(R.id.iv_album);
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.fromFile(picture("album.jpg"));
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        app.run(1000);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.camera_controls).getVisibility());

        app.click(R.id.upload);
        app.run(3000);
        File[] saved = new File(DirManager.getSaveRootDir()).listFiles();
        List<String> names = new ArrayList<>();
        if (saved != null) {
            for (File file : saved) {
                names.add(file.getName());
            }
        }
        assertTrue(names.toString(), names.toString().contains("original"));
        assertTrue(names.toString(), names.toString().contains("blur"));
    }

    @Test
    public void aCircleOpensAndAsksTheServerForItsDetails() {
        signIn();
        int before = BackendServer.posted().size();
        Bundle extras = new Bundle();
        extras.putLong("circle_id", 77L);
        app.startActivity(CircleActivity.class.getName(), extras);
        Activity circle = app.runUntil(CircleActivity.class, 5000);
        app.run(3000);

        ViewGroup container = (ViewGroup) circle.findViewById(R.id.fragment_container);
        assertTrue(container.getChildCount() > 0);
        String sent = sentSince(before).toString();
        assertTrue(sent, sent.contains("/circle/"));
        assertTrue(sent, sent.contains("77"));
    }
}

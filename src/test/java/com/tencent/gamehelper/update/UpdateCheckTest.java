package com.tencent.gamehelper.update;

import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import com.tencent.common.threadutil.DirManager;
import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.main.SetActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/**
 * A version newer than the app's (src/test/resources/update-seed.json) is offered at the start, and its apk
 * downloads ready to install; the settings' 检测更新 offers it too.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer("src/test/resources/update-seed.json");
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

    /** Signs in and waits for the update offer that the main screen shows. */
    private Dialog offerAtTheStart() {
        app = new AppDriver().launch();
        app.signIn("10001");
        app.waitFor("the update offer", () -> ShadowDialog.getLatestDialog() instanceof UpdatedDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("2.8.0.301：战绩分享上线", ((TextView) offer.findViewById(R.id.tvUpdateInfo)).getText().toString());
        return offer;
    }

    @Test
    public void aNewerVersionIsOfferedAtTheStartAndItsApkDownloadsReadyToInstall() {
        // the phone's storage is mounted, with room for the apk; its network is a 2G one, where a download asks first
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(DirManager.rootDir, 1000, 1000, 1000);
        offerAtTheStart().findViewById(R.id.btnPositive).performClick();
        app.run(300).confirmDialog("show_download_choose");
        app.waitFor("the download", () -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        TextView install = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive);
        // the apk's bytes match the md5 that the check answered: the download is ready to install
        app.waitFor("the apk downloaded", install::isEnabled);
        assertEquals(app.current().getString(R.string.install), install.getText().toString());
    }

    @Test
    public void theSettingsCheckForUpdateOffersTheNewerVersion() {
        Dialog atTheStart = offerAtTheStart();
        atTheStart.dismiss();
        app.clickItem(R.id.lv_slider_menu, "设置");
        app.runUntil(SetActivity.class, 5000);
        app.waitFor("the new version's mark", () -> app.current().findViewById(R.id.tgt_setting_update_version).isShown());
        app.click(R.id.tgt_setting_update);
        assertNotSame(atTheStart, ShadowDialog.getLatestDialog());
        assertEquals("2.8.0.301：战绩分享上线", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvUpdateInfo)).getText().toString());
    }
}

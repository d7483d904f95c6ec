/*
 * Launches the app onto its first screen, feeds WelcomeActivity a permission result with both the
 * phone and the storage permission denied, and checks that a dialog naming both shows and that the
 * app does not go on to LoginActivity.
 */
package com.tencent.gamehelper.ui.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.ui.login.LoginActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.BackendServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The welcome screen goes on to sign-in only with the phone and storage permissions. */
@RunWith(RobolectricTestRunner.class)
public class WelcomePermissionTest {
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

    @Test
    public void refusedForGoodShowsTheSettingsHintAndNoSignIn() {
        // The cast below needs WelcomeActivity in front right after launchAsIs.
        app = new AppDriver().launchAsIs();
        WelcomeActivity welcome = (WelcomeActivity) app.current();
        // The result callback is called directly with request code 5, as the system would after
        // its permission dialog, each permission denied.
        welcome.onRequestPermissionsResult(5,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Lets the app run 1000 ms so the dialog can show.
        app.run(1000);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog is null when none was shown, so the null check comes first.
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("电话、存储空间"));
        assertFalse(app.current() instanceof LoginActivity);
    }
}

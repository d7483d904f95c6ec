/*
 * Shows the permission rationale dialog on a Robolectric activity, checks that the static
 * dismiss() hides it, then checks the refusal toast. showDeniedDialog takes no arguments, so the
 * test expects it to reuse the label given to the earlier rationale call.
 */
package com.tencent.gamehelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The dialog that asks for a permission: its page closes it, and a refusal names the permission. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionDialogsTest {

    @Test
    public void theRationaleClosesOnRequestAndARefusalNamesItsPermission() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionDialogs.showRationaleDialog(activity, "相机和录音", null);
        // This is the most recently shown AlertDialog, or null if none was shown, hence the null
        // check below.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());

        PermissionDialogs.dismiss();
        assertFalse(dialog.isShowing());

        PermissionDialogs.showDeniedDialog();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("相机和录音"));
    }
}

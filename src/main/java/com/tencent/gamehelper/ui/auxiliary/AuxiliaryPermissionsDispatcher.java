package com.tencent.gamehelper.ui.auxiliary;

import android.content.pm.PackageManager;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.view.TGTToast;

/**
 * The answers to the runtime permission requests of the assistant's page: a refusal is told to
 * the user; a grant needs nothing more, as the page reads the switches again when it resumes.
 */
public class AuxiliaryPermissionsDispatcher {
    public static void onRequestPermissionsResult(AuxiliaryFragment fragment, int requestCode, int[] grantResults) {
        if (fragment.getActivity() == null) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                TGTToast.showToast(fragment.getString(R.string.auxiliary_permission_denied));
                return;
            }
        }
    }
}

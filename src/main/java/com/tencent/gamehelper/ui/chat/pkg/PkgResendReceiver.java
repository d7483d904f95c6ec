package com.tencent.gamehelper.ui.chat.pkg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Told, over the local broadcast ACTION_PKG_RESEND_SUCCESS, that an unsent red packet was sent.
 */
public abstract class PkgResendReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        onResendSuccess(intent);
    }

    public abstract void onResendSuccess(Intent intent);
}

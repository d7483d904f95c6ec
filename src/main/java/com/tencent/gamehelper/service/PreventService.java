/*
 * Runs as a notification listener that, while a battle is in progress and the game is in the
 * foreground, cancels incoming notifications and, when the "preventCall" preference is on, ends
 * ringing calls. It counts both kinds and shows a summary toast when the battle ends.
 * HelperService starts it with the current battleState on each push: 1 resets the counters and
 * turns blocking on, 2 shows the summary, and any other value turns blocking off.
 */
package com.tencent.gamehelper.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.utils.ViewUtils;

import java.lang.reflect.Method;

@TargetApi(18)
public class PreventService extends NotificationListenerService {
    private String gamePackageName = null;
    private boolean blocking = false;
    private TelephonyManager telephonyManager = null;
    /**
     * These counters cover the current battle only and are reset when state 1 arrives.
     */
    private int blockedNotifications = 0;
    private int blockedCalls = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        blocking = false;
        telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        // Call-state events come through the inner listener for as long as this service lives.
        telephonyManager.listen(new MyPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
        Log.i("PreventService", "PreventService onCreate!");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // An intent without the package extra keeps the previously stored package.
            if (intent.getStringExtra("gamePackageName") != null) {
                gamePackageName = intent.getStringExtra("gamePackageName");
            }

            int battleState = intent.getIntExtra("battleState", 0);
            Log.i("PreventService", "gamePackageName:" + gamePackageName + ", battleState:" + battleState);
            if (battleState == 1) {
                blockedNotifications = 0;
                blockedCalls = 0;
            } else if (battleState == 2) {
                // With 3 notifications and 1 call the toast reads "游戏中已拦截3条通知和1条来电"; if both
                // counts are zero, no toast is shown.
                String reminder = "游戏中已拦截";
                if (blockedNotifications > 0) {
                    reminder += blockedNotifications + "条通知";
                }
                if (blockedCalls > 0) {
                    if (blockedNotifications > 0) {
                        reminder += "和";
                    }
                    reminder += blockedCalls + "条来电";
                }

                if (blockedNotifications > 0 || blockedCalls > 0) {
                    Toast.makeText(PreventService.this, reminder, Toast.LENGTH_SHORT).show();
                }
            }
            // Any state other than 1 turns blocking off, including the default 0 when the extra is
            // missing.
            blocking = battleState == 1;

        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // A notification is only cancelled when the game is in front and a battle is in progress.
        if (ViewUtils.isAppOnTop(this, gamePackageName) && blocking) {
            cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
            blockedNotifications ++;
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // Only ringing calls are considered, and only while the game is in front, a
                    // battle is in progress and the user has enabled "preventCall".
                    if (ViewUtils.isAppOnTop(PreventService.this, gamePackageName) && blocking &&
                            GlobalPrefs.getInstance().getBooleanOrDefault("preventCall", false)) {
                        rejectRingingCall();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    private void rejectRingingCall() {
        try {
            // getITelephony is a hidden method of TelephonyManager, so it is reached through
            // reflection.
            Method method = TelephonyManager.class.getDeclaredMethod("getITelephony");
            method.setAccessible(true);
            ITelephony itelephony = (ITelephony) method.invoke(telephonyManager);
            // endCall is gone from the hidden interface in newer SDKs, so it is looked up by name too.
            itelephony.getClass().getMethod("endCall").invoke(itelephony);
            // Counted only after endCall succeeds; any reflection failure is logged, and the count
            // stays unchanged.
            blockedCalls ++;
        } catch (Exception e) {
            Log.w("PreventService", "Fail to answer ring call.", e);
        }
    }
}

/*
 * Rejects incoming calls while registered. registerListener attaches a PhoneStateListener for
 * call-state changes plus a receiver for phone-state broadcasts. On each ringing state the
 * listener tries to end the call through the hidden telephony service. Success is reported through
 * a callback held in a static field, and failure posts a notification asking for call permission.
 * Every ringing call is recorded and reported with the result, device model and SDK level.
 * Register and unregister must both run on the main thread of the given context.
 */
package com.tencent.game.pluginmanager.receiver;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.tencent.common.log.TLog;
import com.tencent.game.pluginmanager.ErrorLogger;
import com.tencent.game.pluginmanager.ShieldManager;
import com.tencent.game.pluginmanager.notification.NotificationUtil;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.notification.CallRecordManager;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Properties;

/**
 * 屏蔽电话呼入.
 */
public class PhoneListener {

    /**
     * Kept so unregisterListener can pass the same instance to unregisterReceiver.
     */
    private PhoneStateReceiver stateReceiver;

    private ShieldPhoneStateListener phoneStateListener;

    /**
     * Static so the static nested listener can reach it; each registerListener call overwrites it
     * and unregisterListener leaves it set.
     */
    private static ShieldManager.PhoneShieldCallback callback;

    public PhoneListener() {

    }

    public void registerListener(Context context, ShieldManager.PhoneShieldCallback callback) {
        TLog.i("PhoneReceiver", "registerPhoneListener");
        // Runs before any registration, so a call from the wrong thread throws without registering
        // anything.
        checkMainThread(context);
        this.callback = callback;
        stateReceiver = new PhoneStateReceiver();
        phoneStateListener = new ShieldPhoneStateListener();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_CALL_STATE drives onCallStateChanged, which is where ringing calls are ended.
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        context.registerReceiver(stateReceiver, filter);
    }

    private void checkMainThread(Context context) {
        Looper myLooper = Looper.myLooper();
        // Fails when the thread has no Looper or when its Looper is not the context's main Looper.
        if (myLooper == null || myLooper != context.getMainLooper()) {
            throw new IllegalStateException("calling this from your main thread");
        }
    }

    public void unregisterListener(Context context) {
        TLog.i("PhoneReceiver", "unRegister phone:" +", stateListener:" + phoneStateListener);
        checkMainThread(context);
        if (phoneStateListener != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_NONE stops callbacks for this listener; the fields are nulled so a second
            // unregister does nothing.
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
        // unregisterReceiver throws if the receiver is not registered with this context, so the
        // error is logged instead of passed on.
        try {
            if (stateReceiver != null) {
                context.unregisterReceiver(stateReceiver);
                stateReceiver = null;
            }
        } catch (Throwable e) {
            TLog.e("PhoneReceiver", "", e);
        }
    }

    public static boolean endCall2() {
        //来电挂断
        boolean isHang = false;
        try {
            // ServiceManager and ITelephony are hidden classes, so the telephony binder and
            // endCall are reached by reflection; any failure lands in the catch and yields false.
            Class<?> serviceManagerClass = Class
                    .forName("android.os.ServiceManager");
            Method getServiceMethod = serviceManagerClass.getMethod(
                    "getService", String.class);
            IBinder iBinder = (IBinder) getServiceMethod.invoke(null,
                    Context.TELEPHONY_SERVICE);
            ITelephony telephony = ITelephony.Stub.asInterface(iBinder);
            // The Boolean result is unboxed; a null return would throw and also give false.
            isHang = (Boolean) telephony.getClass().getMethod("endCall").invoke(telephony);
        } catch (Throwable e) {
            TLog.e("PhoneReceiver", "", e);
        }
        return isHang;
    }

    private static class ShieldPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    TLog.i("PhoneReceiver", "CALL_STATE_IDLE");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    TLog.i("PhoneReceiver", "CALL_STATE_OFFHOOK");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // Only the ringing state acts; idle and off-hook are just logged.
                    boolean result = endCall2();
                    TLog.e("PhoneReceiver", "CALL_STATE_RINGING 来电号码是:" + incomingNumber + ", stopped:" + result);
                    // 如果失败了，要通知用户开启权限
                    if (result) {
                        // 拦截成功，这里回调一个成功
                        if (PhoneListener.callback != null) {
                            // On success the callback receives 1 and the caller's number.
                            PhoneListener.callback.onCallEvent(1, incomingNumber);
                        }
                    }
                    if (!result) {
                        // The id 1009 is fixed, so repeated failures replace one notification;
                        // tapping it opens the app's launcher activity.
                        NotificationUtil.showNotification(GameInitializer.getInstance().getContext(), 1009, "王者荣耀助手电话屏蔽", "请在权限管理中给予王者荣耀助手拨打电话权限", null, null,
                                NotificationUtil.getLaunchPendingIntent(GameInitializer.getInstance().getContext()));
                    }

                    // Recorded whether or not the call was ended, stamped with the current time in
                    // milliseconds.
                    CallRecordManager.getInstance(GameInitializer.getInstance().getContext()).recordCall(incomingNumber, (new Date()).getTime());

                    Properties properties = new Properties();
                    // The concatenation stores the result as the string "true" or "false".
                    properties.setProperty("result", "" + result);
                    properties.setProperty("model", "" + android.os.Build.MODEL);
                    properties.setProperty("os_ver", Build.VERSION.SDK_INT + "");
                    ErrorLogger.reportEvent("PHONE_SHIELD_RESULT", properties);

                    break;
            }
        }
    }
}

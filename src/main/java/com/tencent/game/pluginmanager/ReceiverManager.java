/*
 * Singleton that registers and unregisters the SMS and phone receivers, giving a shield callback
 * to each. Two flags make each pair idempotent: a second register is ignored until the matching
 * unregister runs, and unregister does nothing when not registered. One PhoneListener is created
 * with the instance and reused for every phone registration.
 */
package com.tencent.game.pluginmanager;

import android.content.Context;

import com.tencent.common.log.TLog;
import com.tencent.game.pluginmanager.receiver.PhoneListener;
import com.tencent.game.pluginmanager.receiver.SMSReceiver;
import com.tencent.gamehelper.global.GameInitializer;

/**
 * Desc:广播Receive管理类
 */
public class ReceiverManager {
    /**
     * Context taken from GameInitializer once, when the singleton is built, and used for every
     * registration.
     */
    private Context context;

    private static ReceiverManager instance;

    private boolean           smsRegistered;
    private boolean           phoneRegistered;

    private PhoneListener     phoneListener;

    private ReceiverManager(Context context) {
        this.context = context;
        phoneListener = new PhoneListener();
    }

    /**
     * Creates the instance on first call, using the context GameInitializer holds at that moment.
     */
    public static final synchronized ReceiverManager getInstance() {
        if (instance == null)
            instance = new ReceiverManager(
                    GameInitializer.getInstance().getContext());
        return instance;
    }

    /********************* 短信 *********************/
    /**
     * SMS拦截广播
     */
    public void registerSmsReceiver(ShieldManager.PhoneShieldCallback phoneShieldCallback) {
        TLog.i("ReceiverManager", "registSMSReceiver isSMSRegisted:" +
                smsRegistered);
        // A callback passed while already registered is ignored; the one from the first
        // registration stays in effect.
        if (!smsRegistered) {
            SMSReceiver.register(context, phoneShieldCallback);
            smsRegistered = true;
        }
    }

    public void unregisterSmsReceiver() {
        TLog.i("ReceiverManager", " unregistSMSReceiver isSMSRegisted:" +
                smsRegistered);
        if (smsRegistered) {
            SMSReceiver.unregister(context);
            smsRegistered = false;
        }
    }

    /********************* 电话 *********************/
    /**
     * 电话拦截广播
     */
    public void registerPhoneReceiver(ShieldManager.PhoneShieldCallback phoneShieldCallback) {
        TLog.i("ReceiverManager", "registPhoneReceiver isPhoneRegisted:" +
                phoneRegistered);
        // Same guard as for SMS: a repeat call keeps the existing listener and its first callback.
        if (!phoneRegistered) {
            phoneListener.registerListener(context, phoneShieldCallback);
            phoneRegistered = true;
        }
    }

    public void unregisterPhoneReceiver() {
        TLog.i("ReceiverManager", "unregistPhoneReceiver isPhoneRegisted:" +
                phoneRegistered);
        if (phoneRegistered) {
            phoneListener.unregisterListener(context);
            phoneRegistered = false;
        }
    }
}

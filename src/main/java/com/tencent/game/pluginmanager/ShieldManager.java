package com.tencent.game.pluginmanager;

import com.tencent.common.log.TLog;

/**
 * Applies the shield switches ("shield_phone", "shield_sms" in the shared settings): while a
 * switch is on, incoming calls (or messages) are blocked and each blocked one is told to the
 * callback; a switch that is off drops its receiver.
 */
public class ShieldManager {
    /** Told of each blocked call (event 1) or message (event 2), with the sender's number. */
    public interface PhoneShieldCallback {
        void onCallEvent(int event, String number);
    }

    public static final int EVENT_CALL = 1;
    public static final int EVENT_SMS = 2;

    private static ShieldManager instance;
    private int blockedCalls;
    private int blockedMessages;

    private final PhoneShieldCallback callback = new PhoneShieldCallback() {
        @Override
        public void onCallEvent(int event, String number) {
            synchronized (ShieldManager.this) {
                if (event == EVENT_CALL) {
                    blockedCalls++;
                } else if (event == EVENT_SMS) {
                    blockedMessages++;
                }
            }
            TLog.i("ShieldManager", "blocked event " + event);
        }
    };

    public static synchronized ShieldManager getInstance() {
        if (instance == null) {
            instance = new ShieldManager();
        }
        return instance;
    }

    /** Registers or drops the call and message receivers as the switches now say. */
    public void startShield() {
        ReceiverManager receivers = ReceiverManager.getInstance();
        if (MultiProcessPrefUtil.getBoolean("shield_phone")) {
            receivers.registerPhoneReceiver(callback);
        } else {
            receivers.unregisterPhoneReceiver();
        }
        if (MultiProcessPrefUtil.getBoolean("shield_sms")) {
            receivers.registerSmsReceiver(callback);
        } else {
            receivers.unregisterSmsReceiver();
        }
    }

    /** Drops both receivers (the game is over). */
    public void stopShield() {
        ReceiverManager.getInstance().unregisterPhoneReceiver();
        ReceiverManager.getInstance().unregisterSmsReceiver();
    }

    public synchronized int getBlockedCalls() {
        return blockedCalls;
    }

    public synchronized int getBlockedMessages() {
        return blockedMessages;
    }
}

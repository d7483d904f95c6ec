/*
 * Reports the device's connectivity and notifies registered listeners when it changes. A single
 * shared instance is created lazily. init registers one broadcast receiver on the application
 * context. Each connectivity broadcast re-reads the active network through getType and hands the
 * same result to a snapshot of the listeners. The query methods (getType, getNetType, getOperator)
 * work even before init by borrowing GameInitializer's context. release unregisters the receiver
 * and drops every listener; init may then run again.
 */
package com.tencent.gamehelper.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's network: its type as the request headers report it (0 none, 1 and 2 for 2G, 3 for
 * 3G or faster mobile, 4 Wi-Fi), the mobile operator, and listeners told when the network changes.
 */
public class NetTools {

    /**
     * getNetType returns only these four values.
     */
    public static final int NET_NONE = 0;
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_WIFI = 4;

    /**
     * The coarse type handed to listeners; getNetType gives the finer numeric form.
     */
    public enum NetworkType {
        NONE, MOBILE, WIFI
    }

    public interface NetworkListener {
        void onNetworkChanged(NetworkType networkType);
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile NetTools sInstance;

    private Context mContext;
    /**
     * Guarded by the instance lock; onReceive takes the same lock only to copy it.
     */
    private final List<NetworkListener> mListeners = new ArrayList<>();
    private BroadcastReceiver mReceiver;

    private NetTools() {
    }

    public static NetTools getInstance() {
        if (sInstance == null) {
            synchronized (NetTools.class) {
                if (sInstance == null) {
                    sInstance = new NetTools();
                }
            }
        }
        return sInstance;
    }

    /** Starts following connectivity changes; listeners hear of each one. */
    public synchronized void init(Context context) {
        // A second init does nothing and keeps the first context and receiver.
        if (mReceiver != null) {
            return;
        }
        // The application context keeps the long-lived receiver from holding on to an Activity.
        mContext = context.getApplicationContext();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Read once per broadcast, so every listener sees the same type.
                NetworkType type = getType();
                List<NetworkListener> copy;
                // The snapshot lets listeners add or remove themselves during the callback without
                // a ConcurrentModificationException, and keeps the callbacks outside the lock.
                synchronized (NetTools.this) {
                    copy = new ArrayList<>(mListeners);
                }
                for (NetworkListener listener : copy) {
                    listener.onNetworkChanged(type);
                }
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * mContext is kept after release, so queries still use it and a later init registers anew;
     * listeners must be added again.
     */
    public synchronized void release() {
        if (mReceiver != null && mContext != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        mReceiver = null;
        mListeners.clear();
    }

    public synchronized void addNetworkListener(NetworkListener listener) {
        // Null and already-registered listeners are ignored, so each one is called once per
        // change.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void removeListener(NetworkListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Falls back to GameInitializer's context before init has run.
     */
    private Context context() {
        return mContext != null ? mContext : GameInitializer.getInstance().getContext();
    }

    private NetworkInfo activeNetwork() {
        Context context = context();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public NetworkType getType() {
        NetworkInfo info = activeNetwork();
        // An active network that is not yet connected also counts as NONE.
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        // Any connected network other than Wi-Fi counts as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
    }

    public boolean isConnected() {
        return getType() != NetworkType.NONE;
    }

    public boolean isWifi() {
        return getType() == NetworkType.WIFI;
    }

    /** 0 no network, 2 for 2G, 3 for 3G or faster mobile, 4 for Wi-Fi. */
    public int getNetType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        // Only the listed older subtypes give 2; anything else gives 3, for example LTE or an
        // unrecognised subtype.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            default:
                return NET_3G;
        }
    }

    /**
     * Same value as getNetType.
     */
    public int getNetworkType() {
        return getNetType();
    }

    /** The mobile operator's code (MCC and MNC), "" when unknown. */
    public String getOperator() {
        Context context = context();
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return TextUtils.isEmpty(operator) ? "" : operator;
    }

    /**
     * Like getOperator: "" when there is no context, no telephony service or no name.
     */
    public String getOperatorName() {
        Context context = context();
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return TextUtils.isEmpty(name) ? "" : name;
    }
}

package com.tencent.im.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder contract through which IMCoreServer hands pushed messages and connection events to a
 * client. The service and its clients share the app process, so the binder is used locally.
 */
public interface IMRemoteCallback extends IInterface {
    void onMessage(String userId, String message) throws RemoteException;

    void onEvent(int eventId, int code, String event) throws RemoteException;

    abstract class Stub extends Binder implements IMRemoteCallback {
        private static final String DESCRIPTOR = "com.tencent.im.aidl.IMRemoteCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

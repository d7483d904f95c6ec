package com.tencent.im.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder contract for the result of a group join or quit done by IMCoreServer.
 */
public interface GroupOpCallback extends IInterface {
    void onError(int code, String desc) throws RemoteException;

    void onSuccess() throws RemoteException;

    abstract class Listener extends Binder implements GroupOpCallback {
        private static final String DESCRIPTOR = "com.tencent.im.aidl.GroupOpCallback";

        public Listener() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

package com.tencent.im.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder contract for the result of an image upload done by IMCoreServer: the thumbnail and the
 * original address, or an error.
 */
public interface UploadCallback extends IInterface {
    void onError(int code, String desc) throws RemoteException;

    void onSuccess(String thumbUrl, String originalUrl) throws RemoteException;

    abstract class Stub extends Binder implements UploadCallback {
        private static final String DESCRIPTOR = "com.tencent.im.aidl.UploadCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

package com.tencent.im.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder contract of IMCoreServer: registering a client's callback and the IM login, group
 * operations and image uploads. The service runs in the app process, so asInterface hands back the
 * service's own stub.
 */
public interface IMRemoteService extends IInterface {
    void testApi() throws RemoteException;

    void registerCallback(String userId, IMRemoteCallback callback) throws RemoteException;

    void unregisterCallback(IMRemoteCallback callback) throws RemoteException;

    void joinGroup(String groupId, String reason, GroupOpCallback callback) throws RemoteException;

    void quitGroup(String groupId, GroupOpCallback callback) throws RemoteException;

    void registerIM(String userId) throws RemoteException;

    void unregisterIM() throws RemoteException;

    int submitUploadTask(String filePath, UploadCallback callback, int type) throws RemoteException;

    int getUploadProgress(long taskId) throws RemoteException;

    abstract class Stub extends Binder implements IMRemoteService {
        private static final String DESCRIPTOR = "com.tencent.im.aidl.IMRemoteService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMRemoteService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return (IMRemoteService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

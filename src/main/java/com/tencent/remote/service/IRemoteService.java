/*
 * Binder interface with six void calls and a Stub that turns incoming transactions into those
 * calls. Each case checks the interface token, reads the arguments from the parcel in declaration
 * order, calls the method and writes an empty success reply.
 */
package com.tencent.remote.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
    void start() throws RemoteException;

    void sendMessage(String target, String message) throws RemoteException;

    void sendEvent(String target, String name, String value) throws RemoteException;

    void notifyState(String target, String key, boolean enabled) throws RemoteException;

    void stop() throws RemoteException;

    void notifyResult(String target, String key, boolean enabled) throws RemoteException;

    /**
     * Subclasses implement the six methods. attachInterface lets queryLocalInterface return this
     * object to callers in the same process.
     */
    public static abstract class Stub extends Binder implements IRemoteService {
        public Stub() {
            attachInterface(this, "com.tencent.tgp.wzry.service.IRemoteService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes map to methods as 1 notifyState, 2 notifyResult, 3 sendEvent, 4 start, 5 stop
            // and 6 sendMessage, which is not the declaration order. The sending side must use the
            // same numbering.
            switch (code) {
                case 1:
                    // enforceInterface throws SecurityException when the parcel's token differs
                    // from this descriptor.
                    data.enforceInterface("com.tencent.tgp.wzry.service.IRemoteService");
                    // The boolean travels as an int, and any nonzero value means true.
                    notifyState(data.readString(), data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.tencent.tgp.wzry.service.IRemoteService");
                    notifyResult(data.readString(), data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.tencent.tgp.wzry.service.IRemoteService");
                    sendEvent(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.tencent.tgp.wzry.service.IRemoteService");
                    start();
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.tencent.tgp.wzry.service.IRemoteService");
                    stop();
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.tencent.tgp.wzry.service.IRemoteService");
                    sendMessage(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                // Answers the descriptor query that Binder uses to identify the interface. Unknown
                // codes go to Binder's default handling.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.tencent.tgp.wzry.service.IRemoteService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}

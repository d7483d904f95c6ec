/*
 * Client-side singleton that binds to the IM service in this app's package and passes that
 * service's pushes to a MessageDispatcher. registerIM reuses a live binder or binds with the
 * account's userId. Once connected, connectToIMServer registers remoteCallback and then asks the
 * service to log in. Binder callbacks are posted to a Handler on the game-tool looper, so message
 * dispatch, changes to the registered flag and TIMCallBack results all run on that thread.
 * registered becomes true only when the service reports event 3, and upload and group calls fall
 * back to registerIM when the link is missing.
 */
package com.tencent.im;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.tencent.TIMCallBack;
import com.tencent.android.tpush.TCloudPushMgr;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.im.aidl.GroupOpCallback;
import com.tencent.im.aidl.IMRemoteCallback;
import com.tencent.im.aidl.IMRemoteService;
import com.tencent.im.aidl.UploadCallback;

public class IMClient {
    /**
     * Created lazily by the synchronized getInstance, so every caller shares one binding, one
     * dispatcher and one registered flag.
     */
    private static IMClient instance;
    private MessageDispatcher messageDispatcher;
    /**
     * Set true only by event 3 from the service. It is cleared on disconnect, on a forced
     * unregister or when a remote call fails. connectToIMServer and submitUploadTask read it.
     */
    private boolean registered;
    /**
     * Binder proxy set in onServiceConnected. It is null before that and after
     * onServiceDisconnected, and the group calls and getUploadProgress test it to decide whether
     * to rebind.
     */
    private IMRemoteService remoteService;
    /**
     * Handed to the service in connectToIMServer. Its methods run on binder threads, so each posts
     * its work to handler instead of touching fields directly.
     */
    private IMRemoteCallback remoteCallback = new IMRemoteCallback.Stub() {
        @Override
        public void onMessage(String userId, final String message) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    messageDispatcher.dispatch(message);
                }
            });
        }

        @Override
        public void onEvent(final int eventId, final int code, final String event) throws RemoteException {
            TLog.i("IMClient", "onEvent eventId:" + eventId + ", code:" + code + ", msg:" + event);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only two event ids change state here: 3 marks the client registered and 1
                    // forces an unregister. Any other id is only logged above.
                    switch (eventId) {
                        case 3:
                            registered = true;
                            break;
                        case 1:
                            IMClient.getInstance().forceUnRegisterIM();
                            break;
                    }
                }
            });
        }
    };
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The proxy must be stored before connecting, because connectToIMServer calls through
            // remoteService.
            remoteService = IMRemoteService.Stub.asInterface(service);
            TLog.i("IMClient", "onServiceConnected, tid:" + Thread.currentThread().getId() + ", alive:" + service.isBinderAlive() + ", callback:" + remoteService);
            AccountMgr.PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
            // Binding alone does not log in. The current account is read again here and registered
            // with the service.
            connectToIMServer(info, "ServiceConnection");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            TLog.i("IMClient", "onServiceDisconnected");
            remoteService = null;
            // Clearing registered lets a later connectToIMServer run again instead of returning
            // early.
            registered = false;
        }
    };
    private final Context context;
    private Handler handler;

    private IMClient() {
        context = GameInitializer.getInstance().getContext();
        messageDispatcher = new MessageDispatcher();
        // Every remote callback is posted to this handler, so this line fixes the thread on which
        // listeners and TIMCallBack results run.
        handler = new Handler(DeviceInfo.getInstance().getGameToolLooper());
    }

    public final static synchronized IMClient getInstance() {
        if (instance == null) {
            instance = new IMClient();
        }
        return instance;
    }

    /**
     * Reuses a live binder when one exists. Otherwise, or if that attempt throws, it binds the
     * service, and onServiceConnected finishes the registration. The call returns before any
     * connection exists.
     */
    public void registerIM(Context context) {
        AccountMgr.PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        String userId = info.userId;
        try {
            if (remoteService != null) {
                connectToIMServer(info, "registIM");
                return;
            }
        } catch (Exception e) {
            // Any exception, not only RemoteException, ends up here and falls through to the bind
            // below.
            TLog.e("IMClient", "", e);
            registered = false;
        }
        // 连接出错时也会继续重新绑定服务
        TLog.i("IMClient", "imcore server not register, start to bind");
        // This reassigns the parameter, which shadows the final field, so the bind uses the
        // application context rather than the caller's.
        context = context.getApplicationContext();
        // The intent is limited to this app's package and carries userId, which the service reads
        // in onBind or onRebind.
        Intent action = new Intent("com.tencent.im.gamehelper");
        action.setPackage(context.getPackageName());
        action.putExtra("userId", userId);
        context.bindService(action, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns early when already registered. Otherwise it registers remoteCallback first, so that
     * replies to the login find a receiver, and then starts the login. It assumes remoteService is
     * non-null, and it leaves registered unchanged on success because only event 3 sets it.
     */
    private void connectToIMServer(AccountMgr.PlatformAccountInfo info, String from) {
        if (registered) {
            TLog.w("IMClient", "client already register, from:" + from);
        } else {
            try {
                //设置建立连接后的代理客户端的接收服务端推过来的消息
                remoteService.registerCallback(info.userId, remoteCallback);
                //建立连接, 并监听服务端返回的事件
                remoteService.registerIM(info.userId);
            } catch (RemoteException e) {
                TLog.e("IMClient", "", e);
                registered = false;
            }
            TLog.i("IMClient", "connectToIMServer from:" + from + ", userId:" + info.userId + ", name:" + info.nickName + ", registered:" + registered);
        }
    }

    /**
     * 按 action 添加消息监听
     */
    public void addMessageListener(String action, TCloudPushMgr.MessageListener listener) {
        messageDispatcher.addListener(action, listener);
    }

    /**
     * Returns the service's task id. It returns -1 when the client is not yet registered; in that
     * case it only starts registration, and the caller has to try again later.
     */
    public int submitUploadTask(String filePath, UploadCallback callback, int imgType) {
        int ret = -1;

        try {
            if (!registered) {
                TLog.i("IMClient", "submitUploadTask but not register, start to register");
                registerIM(context);
            } else {
                ret = remoteService.submitUploadTask(filePath, callback, imgType);
            }
        } catch (RemoteException e) {
            TLog.i("IMClient", "", e);
        }

        return ret;
    }

    /**
     * Checks the binder, not the registered flag, so progress can be read before login completes.
     * Without a binder it returns -1 and starts a rebind.
     */
    public int getUploadProgress(int taskId) {
        int ret = -1;

        try {
            if (remoteService == null) {
                registerIM(context);
            } else {
                ret = remoteService.getUploadProgress(taskId);
            }
        } catch (RemoteException e) {
            TLog.e("IMClient", "", e);
        }

        return ret;
    }

    /**
     * The finally block also runs after the early return. Listeners are therefore cleared whether
     * or not a service was bound and whether or not the remote call failed.
     */
    public void forceUnRegisterIM() {
        try {
            if (remoteService == null) {
                TLog.w("IMClient", "forceUnRegisterIM not login, mRemoteNotify:" + remoteService + ", mRegisted:" + registered);
                return;
            }

            remoteService.unregisterIM();
            // The flag is cleared only after the remote call returns normally; a RemoteException
            // leaves it as it was.
            registered = false;
        } catch (RemoteException e) {
            TLog.e("IMClient", "", e);
        } finally {
            messageDispatcher.clearListeners();
        }
    }


    public void joinGroup(final String groupId, final String reason, final TIMCallBack callback) {
        try {
            if (remoteService == null) {
                // Without a connection the request is dropped after a rebind starts, and the
                // callback gets an error on the looper thread.
                TLog.w("IMClient", "service crash? try rebound");
                registerIM(context);
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(-1, "aidl error");
                        }
                    });
                }
            } else {
                // The service reports results through GroupOpCallback on a binder thread, and they
                // are posted to handler before reaching the TIMCallBack.
                remoteService.joinGroup(groupId, reason, new GroupOpCallback.Listener() {
                    @Override
                    public void onError(final int code, final String desc) throws RemoteException {
                        Log.e("IMClient", "joinGroup groupId:" + groupId + ", reason:" + reason + ", code:" + code + ", desc:" + desc);

                        if (callback != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(code, desc);
                                }
                            });
                        }

                    }

                    @Override
                    public void onSuccess() throws RemoteException {
                        TLog.i("IMClient", "joinGroup onSuccess");

                        if (callback != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess();
                                }
                            });
                        }
                    }
                });
            }
        } catch (RemoteException e) {
            // A RemoteException from joinGroup is only logged, and the caller's callback is not
            // told.
            TLog.e("IMClient", "", e);
        }
    }


    public void quitGroup(final String groupId, final TIMCallBack callback) {
        try {
            if (remoteService == null) {
                TLog.w("IMClient", "service crash? try rebound");
                registerIM(context);
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(-1, "aidl error");
                        }
                    });
                }
            } else {
                remoteService.quitGroup(groupId, new GroupOpCallback.Listener() {
                    @Override
                    public void onError(final int code, final String desc) throws RemoteException {
                        if (callback != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(code, desc);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess() throws RemoteException {
                        if (callback != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess();
                                }
                            });
                        }
                    }
                });
            }
        } catch (RemoteException e) {
            TLog.e("IMClient", "", e);
            // Unlike joinGroup, a RemoteException here reports -1 to the callback directly on the
            // calling thread, not through handler.
            if (callback != null) {
                callback.onError(-1, "aidl error");
            }
        }
    }

}

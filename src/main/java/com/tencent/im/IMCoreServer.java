/*
 * Bound service that runs the IM login for IMClient and fans push messages and events out to every
 * registered IMRemoteCallback. A client binds with a userId extra, registers its callback and then
 * calls registerIM. registerIM installs messageListener on a background executor and logs in
 * through TCloudPushMgr. Messages and events from that listener are broadcast through
 * callbackList, and event 3 marks the service registered. Group operations and image uploads go to
 * the TIM managers, and their results return through the binder callbacks the client supplied.
 */
package com.tencent.im;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMImageUploader;
import com.tencent.TIMValueCallBack;
import com.tencent.android.tpush.TCloudPushMgr;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.game.pluginmanager.ForegroundServiceHelper;
import com.tencent.gamehelper.service.IMCoreAssistantService;
import com.tencent.im.aidl.GroupOpCallback;
import com.tencent.im.aidl.IMRemoteCallback;
import com.tencent.im.aidl.IMRemoteService;
import com.tencent.im.aidl.UploadCallback;

import java.util.List;

public class IMCoreServer extends Service {
    /**
     * Set from the bind intent, from registerIM and again once the background login runs. onUnbind
     * clears it. It is the userId sent with each message broadcast.
     */
    private String userId;
    /**
     * True after event 3 from the push listener. It is cleared by unregisterIM or when the last
     * callback is removed. submitUploadTask reads it to decide whether to log in again.
     */
    private boolean registered;
    /**
     * Created anew in each onBind, so it is null before the first bind. RemoteCallbackList drops
     * callbacks whose process has died.
     */
    private RemoteCallbackList<IMRemoteCallback> callbackList;
    /**
     * Installed on TCloudPushMgr by registerIMProxy. Its calls go straight to the broadcast
     * helpers, which are synchronized.
     */
    private TCloudPushMgr.MessageListener messageListener = new TCloudPushMgr.MessageListener() {
        @Override
        public void onGetMessage(String s) {
            notifyUserRegistered(s);
        }

        @Override
        public void onEvent(int what, int code, String event) {
            switch (what) {
                // Only event 3 changes local state here; every event, 3 included, is still
                // forwarded to all callbacks.
                case 3:
                    registered = true;
                    break;
            }
            dispatchEvent(what, code, event);
        }
    };
    private IMRemoteService.Stub serviceStub = new IMRemoteService.Stub() {
        @Override
        public void testApi() throws RemoteException {
            TLog.i("TestIMCoreServer", "test api");
            // Sends 10000 events, with codes 0 through 9999, through the normal broadcast path.
            for (int i=0; i<10000; i++) {
                dispatchEvent(0, i, "hello");
            }
        }


        @Override
        public void registerCallback(String userId, IMRemoteCallback callback) {
            // register returns false for a callback that is already present or after the list has
            // been killed. The result is only logged.
            boolean result = callbackList.register(callback);
            TLog.i("TestIMCoreServer", "registCallback result: " + result + ", userId:" + userId + ", callback:" + callback + ", mRegistered:" + registered + " pid:" + android.os.Process.myPid() + ", tid:" + android.os.Process.myTid());
        }

        // The login runs on a background thread, so the binder call returns at once. The listener
        // is set before the login starts so that events from the login reach it.
        private void registerIMProxy(final String userId) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    TLog.i("TestIMCoreServer", "registIMProxy,  userId:" + userId + ", register:" + registered);
                    TCloudPushMgr.getInstance().setMsgListener(messageListener);
                    TCloudPushMgr.getInstance().regAndLoginTCloudPush(userId);
                    IMCoreServer.this.userId = userId;
                }
            });
        }

        @Override
        public void unregisterCallback(IMRemoteCallback callback) {
            callbackList.unregister(callback);

            // Once no client callback remains, the push login is dropped too. Example: two clients
            // register and one unregisters; the count is 1, so the login stays.
            if (callbackList.getRegisteredCallbackCount() == 0) {
                TCloudPushMgr.getInstance().unRegTCloudPush();
                registered = false;
            }
            TLog.i("TestIMCoreServer", "unRegistCallback callback:" + callback + ", register:" + registered);
        }


        @Override
        public void joinGroup(final String groupId, final String reason, final GroupOpCallback callback) {
            // The TIM request runs on a background thread, and its result goes back through the
            // binder callback. A RemoteException from a client that has died is only logged.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    TIMGroupManager.getInstance().applyJoinGroup(groupId, reason, new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            TLog.e("TestIMCoreServer", "joinGroup groupId:" + groupId + ", reason:" + reason + ", code:" + i + ", desc:" + s);

                            if (callback != null) {
                                try {
                                    callback.onError(i, s);
                                } catch (RemoteException e) {
                                    TLog.e("TestIMCoreServer", "", e);
                                }
                            }
                        }

                        @Override
                        public void onSuccess() {
                            TLog.i("TestIMCoreServer", "joinGroup onSuccess groupId:" + groupId + ", reason:" + reason);

                            if (callback != null) {
                                try {
                                    callback.onSuccess();
                                } catch (RemoteException e) {
                                    TLog.e("TestIMCoreServer", "", e);
                                }
                            }

                        }
                    });
                }
            });
        }

        @Override
        public void quitGroup(final String groupId, final GroupOpCallback callback) {
            // Follows the same pattern as joinGroup, using TIMGroupManager.quitGroup.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            TLog.e("TestIMCoreServer", "onError quitGroup groupId:" + groupId +", code:" + i+", desc:"+s);

                            if (callback != null) {
                                try {
                                    callback.onError(i, s);
                                } catch (RemoteException e) {
                                    TLog.e("TestIMCoreServer", "", e);
                                }
                            }
                        }

                        @Override
                        public void onSuccess() {
                            TLog.i("TestIMCoreServer", "quitGroup onSuccess groupId:" + groupId);

                            if (callback != null) {
                                try {
                                    callback.onSuccess();
                                } catch (RemoteException e) {
                                    TLog.w("TestIMCoreServer", "", e);
                                }
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void registerIM(String userId) throws RemoteException {
            // userId is stored before the asynchronous login, so submitUploadTask can start a
            // login with it later.
            IMCoreServer.this.userId = userId;
            registerIMProxy(userId);
        }

        @Override
        public void unregisterIM() {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    TCloudPushMgr.getInstance().unRegTCloudPush();
                    // Locks the service object, which is the same monitor held by the synchronized
                    // broadcast methods.
                    synchronized (IMCoreServer.this) {
                        registered = false;
                    }
                }
            });
        }

        @Override
        public int submitUploadTask(String filePath, final UploadCallback callback, int type) throws RemoteException {
            // When not registered, a login is started but not awaited, and the upload is still
            // submitted right away.
            if (!registered) {
                TLog.i("TestIMCoreServer", "not register, try to register, userId:" + userId);
                registerIM(userId);
            }
            // The uploader's task id is returned to the client, which later passes it to
            // getUploadProgress.
            return TIMImageUploader.getInstance().submitUploadTask(filePath, new TIMValueCallBack() {
                @Override
                public void onSuccess(Object o) {
                    onImageUploaded((TIMImageElem) o);
                }

                @Override
                public void onError(int i, String s) {
                    try {
                        callback.onError(i, s);
                    } catch (RemoteException e) {
                        TLog.e("TestIMCoreServer", "", e);
                    }
                }

                // Scans all images and keeps the last Thumb URL and the last Original URL. A
                // missing type stays empty; for example, an element with only an original image
                // yields an empty thumbUrl.
                public void onImageUploaded(TIMImageElem imageElem) {
                    try {
                        String thumbUrl = "";
                        String originalUrl = "";
                        List<TIMImage> images = imageElem.getImageList();
                        if (images != null && images.size() > 0) {
                            for (TIMImage image : images) {
                                if (image.getType() == TIMImageType.Thumb) {
                                    thumbUrl = image.getUrl();
                                } else if (image.getType() == TIMImageType.Original) {
                                    originalUrl = image.getUrl();
                                }
                            }
                        }
                        callback.onSuccess(thumbUrl, originalUrl);
                    } catch (RemoteException e) {
                        TLog.i("TestIMCoreServer", "", e);
                    }
                }
            }, type);
        }

        @Override
        public int getUploadProgress(long taskId) throws RemoteException {
            return TIMImageUploader.getInstance().getUploadProgress(taskId);
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        ForegroundServiceHelper.startForegroundCompat(1948, this, IMCoreAssistantService.class);
        TLog.i("TestIMCoreServer", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TLog.i("TestIMCoreServer", "onDestroy");
    }


    @Override
    public boolean onUnbind(Intent intent) {
        TLog.i("TestIMCoreServer", "onUnbind");
        // From here until the next bind, message broadcasts carry a null userId.
        userId = null;
        // Returning true makes a later bind call onRebind, which sets userId again from the
        // intent.
        super.onUnbind(intent);
        return true;
    }


    @Override
    public void onRebind(Intent intent) {
        userId = intent.getStringExtra("userId");
        super.onRebind(intent);
        TLog.i("TestIMCoreServer", "onRebind");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TLog.i("TestIMCoreServer", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each onBind replaces callbackList with an empty list, so callbacks registered earlier
        // are dropped.
        userId = intent.getStringExtra("userId");
        TLog.i("TestIMCoreServer", "onBind:" + userId);
        callbackList = new RemoteCallbackList<>();
        return serviceStub;
    }

    /**
     * Sends one message to every registered callback. The synchronized modifier keeps broadcasts
     * from overlapping, because RemoteCallbackList allows only one broadcast at a time and each
     * beginBroadcast needs its finishBroadcast.
     */
    private synchronized void notifyUserRegistered(String message) {
        int count = callbackList.beginBroadcast();

        for (int i = 0; i < count; i++) {
            IMRemoteCallback callback = callbackList.getBroadcastItem(i);

            try {
                callback.onMessage(userId, message);
            } catch (RemoteException e) {
                // A failing callback is logged, and the loop moves on to the rest.
                TLog.e("TestIMCoreServer", "", e);
            }
        }

        callbackList.finishBroadcast();
    }

    private synchronized void dispatchEvent(int what, int code, String event) {
        int count = callbackList.beginBroadcast();

        // With no callbacks the event is only logged and dropped. beginBroadcast still needs the
        // finishBroadcast below.
        if (count == 0) {
            TLog.w("TestIMCoreServer", "onEventProxy no callback registered");
        }

        for (int i = 0; i < count; i++) {
            IMRemoteCallback callback = callbackList.getBroadcastItem(i);
            try {
                callback.onEvent(what, code, event);
            } catch (RemoteException e) {
                TLog.e("TestIMCoreServer", "", e);
            }
        }

        callbackList.finishBroadcast();
    }
}

/*
 * Keeps a single shared manager for each process that tracks running services through weak
 * references and passes IM push registration and per-command message listeners to IMClient. When
 * registerService is called while the list is empty, it first registers one broadcast receiver
 * under two filters. If the app's package name plus "_background_service_reject" arrives, the
 * receiver stops each tracked HelperService that is still alive. Register and unregister calls
 * also drop references whose services have already been collected.
 */
package com.tencent.gamehelper.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.android.tpush.TCloudPushMgr;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.im.IMClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GameProcIMPushManager {
    /**
     * Taken once from GameInitializer in the constructor and used for both receiver registration
     * and IM registration.
     */
    private Context context = null;

    /**
     * Weak references let a tracked service be collected even if it never unregisters; cleared
     * entries are removed by the next register or unregister walk.
     */
    private List<WeakReference<Service>> services = null;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    // The unregister action is only logged.
                    if (action.equals("ACTION_UNREGISTER_NOTIFY")) {
                        TLog.i("GameProcIMPushManager", "Receive unRegister broadcast!");
                    } else if (action.equals(context.getPackageName() + "_background_service_reject")) {
                        stopServices();
                        TLog.i("GameProcIMPushManager", "Receive stopSelf broadcast! action:" + action);
                    }
                }

            }
        }
    };

    /**
     * Only HelperService instances are stopped; other service types in the list keep running.
     */
    private void stopServices() {
        // 关闭所有服务
        for (WeakReference<Service> reference : services) {
            Service s = reference.get();
            if (s != null) {
                if (s instanceof HelperService) {
                    s.stopSelf();
                }
            }
        }
    }

    private GameProcIMPushManager() {
        context = GameInitializer.getInstance().getContext();
        services = new ArrayList<WeakReference<Service>>();
    }

    private static GameProcIMPushManager instance = null;

    /**
     * Synchronized lazy creation, so concurrent first calls still build only one instance.
     */
    public static synchronized GameProcIMPushManager getInstance() {
        if (instance == null) {
            instance = new GameProcIMPushManager();
        }
        return instance;
    }

    /**
     * Returns true both when the service is newly added and when it was already present; since
     * ArrayList.add returns true, the result is true in every case here.
     */
    public boolean registerService(Service service) {
        boolean isAdded = false;

        // Receivers are registered whenever the list is empty before this call, which includes the
        // case where every earlier service has unregistered.
        if (services.isEmpty()) {
            registerReceivers();
        }

        boolean find = false;
        // One pass both prunes cleared references and checks identity with ==, so the same
        // instance is never stored twice.
        Iterator<WeakReference<Service>> iterator = services.iterator();
        while (iterator.hasNext()) {
            WeakReference<Service> reference = iterator.next();
            Service s = reference.get();
            if (s == null) {
                iterator.remove();
            } else if (service == s) {
                find = true;
            }
        }

        if (!find) {
            isAdded = services.add(new WeakReference<Service>(service));
        }

        // 如果已经存在, 仍然返回true
        if (isAdded || find) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes every entry for this instance together with any cleared ones, and returns true if at
     * least one entry matched; the broadcast receivers stay registered.
     */
    public boolean unregisterService(Service service) {
        boolean isDeleted = false;
        Iterator<WeakReference<Service>> iterator = services.iterator();
        while (iterator.hasNext()) {
            WeakReference<Service> reference = iterator.next();
            Service s = reference.get();
            if (s == null) {
                iterator.remove();
            } else if (service == s) {
                iterator.remove();
                isDeleted = true;
            }
        }

        return isDeleted;
    }


    public void registerPush() {
        IMClient.getInstance().registerIM(context);
        TLog.i("GameProcIMPushManager", "Register TCloudPush!");
    }

    /**
     * HelperService passes a null listener for "battleNotify" when it is destroyed.
     */
    public void registerPushListener(String cmd, TCloudPushMgr.MessageListener listener) {
        IMClient.getInstance().addMessageListener(cmd, listener);
    }


    // 注册两个receiver
    public void registerReceivers() {
        {
            IntentFilter filter = new IntentFilter("ACTION_UNREGISTER_NOTIFY");
            // The same receiver object is registered twice, once for each filter, and onReceive
            // tells the two apart by action.
            context.registerReceiver(receiver, filter);
        }

        {
            IntentFilter filter = new IntentFilter();
            // Built from the package name in the same way as the check in onReceive, so this
            // process only catches the reject broadcast aimed at its own package.
            filter.addAction(context.getPackageName() + "_background_service_reject");
            context.registerReceiver(receiver, filter);
        }
    }

}

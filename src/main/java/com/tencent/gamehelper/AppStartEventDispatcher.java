/*
 * Runs start-up work when the APP_START event reaches eventProc. When the current game's id is
 * 20001, it preloads the play-together settings. It then reports the network APN type to MTA.
 * Finally it schedules a single idle-time task that logs which login domains already hold a pskey
 * and prefetches keys for the main account.
 */
package com.tencent.gamehelper;

import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.MtaHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AuxiliaryRemoteSettingManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.login.LoginManager;
import com.tencent.gamehelper.webview.SkeyUtil;
import com.tencent.network.NetworkUtil;

import java.util.Properties;

/**
 * 应用启动后的一些加载
 *
 */
public class AppStartEventDispatcher implements EventListener{

    @Override
    public void eventProc(EventId id, Object param) {
        // Every other event id is ignored.
        if (id == EventId.APP_START) {
            try {
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                if (gameItem != null && gameItem.f_gameId == 20001) {
                    // 预加载一起玩配置页面的数据
                    AuxiliaryRemoteSettingManager manager = new AuxiliaryRemoteSettingManager();
                    manager.getPlayTogetherSetting();
                }

                // MTA 上报APN类型
                reportApnType();
            } catch (Throwable e) {
                // A failure in the preload or the APN report is logged and swallowed, so the idle
                // task below is still scheduled.
                TLog.e("AppStartEventDispatcher", "", e);
            }

            // 启动后，吧vkey、skey预热一下
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                // Registered on the queue of the thread that delivered APP_START, so that thread
                // needs a Looper. The task runs once that queue has no pending messages.
                @Override
                public boolean queueIdle() {
                    long start = System.currentTimeMillis();
                    AccountMgr instance = AccountMgr.getInstance();
                    String mainUin = instance.getPlatformAccountInfo().uin;
                    logWarmedPsKeys(mainUin);
                    // preWarmTime - start measures only the pskey logging loop; the total also
                    // includes prefetchKeys.
                    long preWarmTime = System.currentTimeMillis();
                    SkeyUtil.prefetchKeys(mainUin);
                    Log.d("AppStartEventDispatcher", "queueIdle threadId:" + Thread.currentThread().getId() + ", warmPsKey takes "
                            + (preWarmTime - start) + ", total:" + (System.currentTimeMillis() - start));
                    // Returning false removes the idle handler, so this runs once per APP_START
                    // event.
                    return false;
                }
            });
        }
    }

    private void logWarmedPsKeys(String mainUin) {
        // Only presence is logged: a found pskey is printed as "***" instead of its value.
        for (String domain : LoginManager.getInstance().userSigInfo._domains) {
            TLog.d("AppStartEventDispatcher", domain + ", pskey:" + (SkeyUtil.getPsKey(mainUin, domain) != null ? "***" : "null"));
        }
    }

    private void reportApnType() {
        // Adds the apn property to the device properties and sends them as the apn_type event.
        Properties properties = MtaHelper.getDeviceInfo();
        properties.setProperty("apn", NetworkUtil.getApnType(GameInitializer.getInstance().getContext()));
        MtaHelper.traceEvent("apn_type", properties);
    }
}

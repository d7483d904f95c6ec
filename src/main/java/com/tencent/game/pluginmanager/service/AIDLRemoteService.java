/*
 * Receives calls from a game over an AIDL binder and forwards each one to a game event dispatcher
 * chosen by the Android API level. Each binder method first updates the shared game context on the
 * calling thread. It then posts the matching dispatcher callback to the main looper, so callbacks
 * run one at a time in posting order, and debug builds also show a toast. onCreate picks the
 * dispatcher before any client can bind, onStartCommand puts the service in the foreground, and
 * onDestroy releases the dispatcher. The openId from state notifications is kept in a field and
 * broadcast inside the app's own package when the game start arrives.
 */
package com.tencent.game.pluginmanager.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.common.log.TLog;
import com.tencent.game.pluginmanager.ErrorLogger;
import com.tencent.game.pluginmanager.ForegroundServiceHelper;
import com.tencent.game.pluginmanager.MultiProcessPrefUtil;
import com.tencent.game.pluginmanager.ProcessUtil;
import com.tencent.game.pluginmanager.event.BaseEventHandler;
import com.tencent.game.pluginmanager.event.GameEventDispatcher;
import com.tencent.game.pluginmanager.event.GameEventHandler;
import com.tencent.game.pluginmanager.event.GameEventHandlerV18;
import com.tencent.game.pluginmanager.event.GameEventHandlerV21;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.global.ServerConfig;
import com.tencent.gamehelper.service.GameAssistantService;
import com.tencent.remote.service.IRemoteService;

public class AIDLRemoteService extends Service {

    // The game calls the contract's methods: notifyState is its game state, sendMessage its start
    // with the players, sendEvent a game event, notifyResult its heartbeat, start that its SDK is
    // ready and stop that it asks for the helper's permissions (the handler's onRequestPermission).
    private IRemoteService.Stub binder = new IRemoteService.Stub() {
        @Override
        public void notifyState(final String s, String openId, final boolean inGame) {
            try {
                // Stores the latest openId for sendMessage, which does not receive one. If
                // sendMessage comes before any notifyState, the field is still null and a null
                // openId is broadcast.
                AIDLRemoteService.this.openId = openId;
                application.gGameContext.isInGame = inGame;
                // The last active time is refreshed only while inGame is true. With inGame false
                // it keeps its previous value, so it holds the time of the last in-game
                // notification.
                application.gGameContext.lastActiveTime =
                        inGame ? System.currentTimeMillis() : application.gGameContext.lastActiveTime;
                final String validGameId = BaseEventHandler.getValidGameId(s);
                TLog.i("AidlRemoteService",
                        "notifyGameState , gameid:" + s + ", validGameId:" + validGameId
                                + "\n\t"
                                + ", openId:" + openId + ", inGame:" + inGame + ", "
                                + ProcessUtil.getProcessInfo());
                // The game context is already updated before this check. So even without a
                // dispatcher, the isInGame flag and the time still follow the game.
                if (null == eventHandler) {
                    TLog.w("AidlRemoteService", "enablePlugin:true, eventhandler:"
                            + eventHandler);
                    return;
                }
                // AIDL calls arrive on binder threads. Posting to the main-looper handler moves
                // the dispatcher work onto the main thread, and the state change is kept in the
                // same order as the other posted calls.
                dispatchHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        eventHandler.onGameStateChanged(validGameId, inGame);
                    }
                });
                // The toast is posted to its own handler because a Toast must be shown from a
                // thread with a looper, and binder threads have none.
                if (ServerConfig.isDebug) {
                    toastHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "inGame:" + inGame,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Throwable throwable) {
                ErrorLogger.logException("AidlRemoteService", throwable);
            }
            TLog.i("AidlRemoteService", "notifyGameState call end");
        }

        @Override
        public void sendMessage(final String s, final String playersInfo) {
            try {
                final String validGameId = BaseEventHandler.getValidGameId(s);
                TLog.i("AidlRemoteService",
                        "notifyGameStart, gameid:" + s + ", validGameId:" + validGameId
                                + "\n\t, "
                                + "playersInfo:" + playersInfo + ", "
                                + ProcessUtil.getProcessInfo());
                if (null == eventHandler) {
                    TLog.w("AidlRemoteService", "eventhandler:" + eventHandler);
                    return;
                }
                // All three steps run later on the main thread. sendOpenIdBroadcast reads the
                // openId field when the runnable runs, not when it is posted, so a notifyState
                // posted in between can change which id is sent. The game id is saved unvalidated
                // as s, while the dispatcher gets validGameId.
                dispatchHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendOpenIdBroadcast(openId);
                        MultiProcessPrefUtil.putValue("cur_game_id", s);
                        eventHandler.onGameStart(validGameId, playersInfo);
                    }
                });
                if (ServerConfig.isDebug) {
                    toastHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "playersInfo:" + playersInfo,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Throwable throwable) {
                ErrorLogger.logException("AidlRemoteService", throwable);
            }
            TLog.i("AidlRemoteService", "notifyGameStart call end");
        }

        @Override
        public void sendEvent(final String s, final String openId,
                                    final String gameEvent) {
            // These two assignments sit outside the try. Every event therefore marks the game as
            // active, even when it is dropped below for a missing dispatcher or the "0_0_0" id.
            application.gGameContext.isInGame = true;
            application.gGameContext.lastActiveTime = System.currentTimeMillis();
            try {
                final String validGameId = BaseEventHandler.getValidGameId(s);

                TLog.i("AidlRemoteService",
                        "notifyGameEvent:" + gameEvent + " , gameid:" + s + ", validGameId:"
                                + validGameId + "\n\t"
                                + ", openId:" + openId + ", " + ProcessUtil.getProcessInfo());
                if (null == eventHandler) {
                    TLog.w("AidlRemoteService", "eventhandler:" + eventHandler);
                    return;
                }
                // An event whose raw id is exactly "0_0_0" is logged and dropped, so it never
                // reaches the dispatcher. The check uses s, not validGameId.
                if ("0_0_0".equals(s)) {
                    TLog.i("AidlRemoteService", "play with machine, ignore capture request");
                    return;
                }
                dispatchHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The openId here is the method parameter, which hides the field. Events
                        // carry their own id and do not touch the field set by notifyState.
                        eventHandler.onGameEvent(validGameId, openId, gameEvent);
                    }
                });
                if (ServerConfig.isDebug) {
                    toastHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "gameEvent:" + gameEvent + "_" + System.currentTimeMillis(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Throwable throwable) {
                ErrorLogger.logException("AidlRemoteService", throwable);
            }
            TLog.i("AidlRemoteService", "notifyGameEvent call end");
        }

        @Override
        public void notifyResult(final String s, String openId, final boolean inGame) {
            try {
                // Same bookkeeping as notifyState, except the openId field is not updated from a
                // heartbeat.
                application.gGameContext.isInGame = inGame;
                application.gGameContext.lastActiveTime =
                        inGame ? System.currentTimeMillis() : application.gGameContext.lastActiveTime;
                final String validGameId = BaseEventHandler.getValidGameId(s);
                TLog.i("AidlRemoteService",
                        "broadcastHeartBeat, gameid:" + s + ", validGameId:" + validGameId
                                + "\n\t,"
                                + " openId:" + openId + ", inGame:" + inGame + ", "
                                + ProcessUtil.getProcessInfo());
                if (null == eventHandler) {
                    TLog.w("AidlRemoteService", "enablePlugin:true, eventhandler:"
                            + eventHandler);
                    return;
                }
                dispatchHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        eventHandler.onHeartBeat(validGameId, inGame);
                    }
                });
                if (ServerConfig.isDebug) {
                    toastHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "broadcastHeartbeat",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Throwable throwable) {
                ErrorLogger.logException("AidlRemoteService", throwable);
            }
            TLog.i("AidlRemoteService", "broadcastHeartbeat call end");
        }

        @Override
        public void start() {
            try {
                // The SDK init time is recorded before the dispatcher check, so it is stored even
                // when no dispatcher exists.
                application.gGameContext.sdkInitTime = System.currentTimeMillis();
                TLog.i("AidlRemoteService",
                        "sdkInited , calling app:" + ProcessUtil.getCallingPackageName()
                                + ", "
                                + ProcessUtil.getProcessInfo());
                if (null == eventHandler) {
                    TLog.w("AidlRemoteService", "enablePlugin:true, eventhandler:"
                            + eventHandler);
                    return;
                }
                dispatchHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        eventHandler.onSdkInited();
                    }
                });
                if (ServerConfig.isDebug) {
                    toastHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "sdkInited", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Throwable throwable) {
                ErrorLogger.logException("AidlRemoteService", throwable);
            }
            TLog.i("AidlRemoteService", "sdkInited call end");
        }

        @Override
        public void stop() {
            // Unlike the other methods, this one ends without a closing log.
            try {
                TLog.i("AidlRemoteService",
                        "reqPermission , calling app:" + ProcessUtil.getCallingPackageName()
                                + ", "
                                + ProcessUtil.getProcessInfo());
                if (null == eventHandler) {
                    TLog.w("AidlRemoteService", "enablePlugin:true, eventhandler:"
                            + eventHandler);
                    return;
                }
                dispatchHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        eventHandler.onRequestPermission();
                    }
                });
                if (ServerConfig.isDebug) {
                    toastHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "reqPermission", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Throwable throwable) {
                ErrorLogger.logException("AidlRemoteService", throwable);
            }
        }
    };

    /**
     * Set once in onCreate to a singleton from getInstance and read by every binder method. Those
     * methods check it for null before posting their work.
     */
    private GameEventDispatcher eventHandler;

    /**
     * Created in onCreate, which runs on the main thread, so this handler is tied to the main
     * looper too.
     */
    private Handler toastHandler;
    /**
     * Bound explicitly to the main looper, so dispatcher callbacks run on the main thread
     * whichever thread creates it.
     */
    private Handler dispatchHandler;

    private MainApplication application;

    /**
     * Written by notifyState on a binder thread and read by the runnable posted from sendMessage
     * on the main thread.
     */
    private String openId;
    @Override
    public void onCreate() {
        super.onCreate();
        application = MainApplication.getMainApplication();
        toastHandler = new Handler();
        dispatchHandler = new Handler(Looper.getMainLooper());
        TLog.i("AidlRemoteService", "onCreate"
                + ", calling app:" + ProcessUtil.getCallingPackageName() + ", "
                + ProcessUtil.getProcessInfo() + ", enablePlugin:true, "
                + Build.MANUFACTURER + ", model:" + Build.MODEL + ", " + Build.VERSION.SDK_INT);
        long startTime = System.currentTimeMillis();

        // Example: API 23 gets the V21 handler, API 19 gets V18, and API 16 gets the base
        // GameEventHandler.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            eventHandler = GameEventHandlerV21.getInstance();
        } else if (Build.VERSION_CODES.JELLY_BEAN_MR2 <= Build.VERSION.SDK_INT) {
            eventHandler = GameEventHandlerV18.getInstance();
        } else {
            eventHandler = GameEventHandler.getInstance();
        }
        // Called after the dispatcher is chosen, so it is in place before onBind hands out the
        // binder.
        ForegroundServiceHelper.startRemoteService();
        TLog.i("AidlRemoteService", "oncreate takes:" + (System.currentTimeMillis() - startTime)
                        + ", gEventHandler:"
                        + eventHandler
                        + ", init times:"
        );
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, not only the first, and then returns the superclass result.
        ForegroundServiceHelper.startForegroundCompat(1949,
                this, GameAssistantService.class);
        return super.onStartCommand(intent, flags, startId);
    }

    private void sendOpenIdBroadcast(String openId){
        Intent intent = new Intent();
        // Setting the package keeps the broadcast to receivers inside this app.
        intent.setPackage(getPackageName());
        intent.setAction("com.tencent.gamehelper.notify");
        intent.putExtra("open_id",openId);
        TLog.i("AidlRemoteService", "notifyGameOpenId openid:" + openId);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        TLog.i("AidlRemoteService", "onBind, calling app:" + ProcessUtil.getCallingPackageName()
                + ", "
                + ProcessUtil.getProcessInfo());
        // Every client and every intent gets the same binder instance, so all callers share the
        // openId field and the dispatcher.
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the dispatcher chosen in onCreate. The null check covers the case where
        // onCreate never set it.
        if (null != eventHandler) {
            eventHandler.release();
        }
        TLog.i("AidlRemoteService", "AidlRemoteService onDestroy");
    }
}

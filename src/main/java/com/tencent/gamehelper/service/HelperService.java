/*
 * Runs as a foreground service next to a game and shows a floating window with battle info or a
 * recommendation. onStartCommand saves the game package and role ids and subscribes to
 * "battleNotify" pushes; when it also receives an openId and gameId, it requests battle info and
 * starts listening for game visibility events. Pushes go to handleServerPush, which requests
 * battle info when a battle starts, closes the window when it ends, and forwards the state to
 * PreventService. requestBattleInfo retries after a delay the server supplies and builds the
 * window once camp data arrives. After a window appears, lastPushTime blocks new requests for 60
 * seconds.
 */
package com.tencent.gamehelper.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.android.tpush.TCloudPushMgr;
import com.tencent.common.log.TLog;
import com.tencent.game.pluginmanager.ForegroundServiceHelper;
import com.tencent.game.pluginmanager.PluginManager;
import com.tencent.game.pluginmanager.event.GameEventDispatcher;
import com.tencent.game.pluginmanager.event.GameEventHandler;
import com.tencent.game.pluginmanager.event.GameEventHandlerV18;
import com.tencent.game.pluginmanager.event.GameEventHandlerV21;
import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.netscene.GetSmobaBattleInfo;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.ui.account.AccountManager;
import com.tencent.gamehelper.ui.window.BaseWindowView;
import com.tencent.gamehelper.ui.window.BattleInfoWindow;
import com.tencent.gamehelper.ui.window.FloatWindow;
import com.tencent.gamehelper.ui.window.RecommendWindow;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.honor_img.HonorCaptureUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelperService extends Service {
    private Context context = null;
    /**
     * Game package from the start intent, handed to the info window and to PreventService.
     */
    private String gamePackageName = null;
    /**
     * Role ids from the start intent; they are also saved to prefs as a comma-joined string.
     */
    private long[] roleIds = null;
    private FloatWindow battleWindow = null;
    private BattleInfoWindow infoWindow = null;
    private RecommendWindow recommendWindow = null;
    /**
     * Battle id of the last battle whose data was accepted; a response carrying the same id is
     * ignored.
     */
    private String battleId = null;
    /**
     * Set only when a battle window with both camps is built; pushes and SDK starts arriving
     * within 60000 ms of it are dropped.
     */
    private volatile long lastPushTime = 0;
    private JSONObject recommendInfo = null;
    /**
     * Holds the delayed retry requests; onDestroy clears them all.
     */
    private Handler handler = new Handler();
    private boolean started = false;
    /**
     * True after a start carrying openId and gameId; while it is set, orientation changes are
     * ignored, visibility events drive the window instead, and rePullInfo does nothing.
     */
    private boolean pushActive = false;
    private GameEventDispatcher eventHandler = null;
    /**
     * Filled from the "openid" of a successful response and reused by rePullInfo.
     */
    private String openId = null;
    /**
     * Set from each server push; the local gameId in onStartCommand does not touch it.
     */
    private int gameId = 0;
    /** Set in onDestroy; read when battle info answers arrive: a later one shows no window and retries nothing. */
    private volatile boolean destroyed = false;

    @Override
    public void onCreate() {
        super.onCreate();

        TLog.i("HelperService", "HelperService onCreate.");
        context = this;
        started = false;
        pushActive = false;

        // 初始化DeviceInfo 和 NetTools
        DeviceInfo.getInstance().init(context);
        NetTools.getInstance().init(context);

        AccountManager.getInstance();

        // Promotes the service to the foreground through the plugin helper before it registers
        // with the push manager.
        ForegroundServiceHelper.startForegroundCompat(1949, this, GameAssistantService.class);
        // 注册IM Push 回调
        GameProcIMPushManager.getInstance().registerService(this);



        // Tells the helper in the other package to stop: com.tencent.gamehelper sends the ".smoba"
        // action, which only the manager in com.tencent.gamehelper.smoba listens for, so this
        // service does not stop itself.
        if(context.getPackageName().equals("com.tencent.gamehelper")){
            Intent intent = new Intent("com.tencent.gamehelper.smoba_background_service_reject");
            context.sendBroadcast(intent);
        }else if(context.getPackageName().equals("com.tencent.gamehelper.smoba")){
            Intent intent = new Intent("com.tencent.gamehelper_background_service_reject");
            context.sendBroadcast(intent);
        }

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, in which case nothing is changed.
        if (intent != null) {
            String gamePackageName = intent.getStringExtra("gamePackageName");
            long[] myRoleIds = intent.getLongArrayExtra("rolesId");
            if (gamePackageName != null) {
                this.gamePackageName = gamePackageName;
                this.roleIds = myRoleIds;

                if (roleIds != null && roleIds.length > 0) {
                    // For roleIds {11, 22} this stores "11,22," with a trailing comma; a null or
                    // empty array stores null.
                    String battleRoleId = roleIds[0] + ",";
                    for (int i = 1; i < roleIds.length; i++) {
                        battleRoleId += roleIds[i] + ",";
                    }
                    GlobalPrefs.getInstance().putString2("battleRoleId", battleRoleId);
                } else {
                    GlobalPrefs.getInstance().putString2("battleRoleId", null);
                }
                GlobalPrefs.getInstance().putLong2("startGameTime", System.currentTimeMillis());

                //注册Push消息
                GameProcIMPushManager.getInstance().registerPush();
                // 注册消息监听
                GameProcIMPushManager.getInstance().registerPushListener("battleNotify", pushListener);
                TLog.i("HelperService", "onStartCommand, gamePackageName:" + this.gamePackageName + ", myRoleId:" + this.roleIds);

            }

            String openId = intent.getStringExtra("openId");
            // -1 marks a missing gameId, so an SDK start needs both extras.
            int gameId = intent.getIntExtra("gameId", -1);
            if (openId != null && gameId != -1) {
                // A window shown less than 60 seconds ago makes this SDK-triggered request get
                // dropped, but the event listener below is still installed.
                if (System.currentTimeMillis() - lastPushTime > 60000L) {
                    requestBattleInfo(gameId, null, openId, 0, false);
                } else {
                    TLog.i("HelperService", "In TIME_INTERVAL, Discard sdk push!");
                }

                // Picks the visibility dispatcher by API level: 21 and up, 18 to 20, or older.
                if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
                    eventHandler = GameEventHandlerV21.create();
                } else if (Build.VERSION_CODES.JELLY_BEAN_MR2 <= Build.VERSION.SDK_INT) {
                    eventHandler = GameEventHandlerV18.getInstance();
                } else {
                    eventHandler = GameEventHandler.getInstance();
                }
                eventHandler.setEventListener(eventListener);
                pushActive = true;

                TLog.i("HelperService", "onStartCommand, openId:" + openId + ", gameId:" + gameId);
            }

            if (intent.hasExtra("rePullInfo")) {
                // Only re-requests, with force set, in push-driven mode and once a server push has
                // supplied gameId and an earlier response has supplied openId.
                if (!pushActive && this.gameId != 0 && this.openId != null) {
                    requestBattleInfo(this.gameId, null, this.openId, 0, true);
                }
                TLog.i("HelperService", "onStartCommand, rePullInfo!");
            }
        }
        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only in push-driven mode does portrait hide the window and landscape show it again, and
        // the latter only when "against_skill" is on.
        if(!pushActive){
            if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
                if(battleWindow != null){
                    battleWindow.dismiss(false);
                }
            }else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
                if(HonorCaptureUtil.getBoolean(context, "against_skill", false)){
                    if(battleWindow != null){
                        battleWindow.show();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        TLog.i("HelperService", "HelperService onDestroy.");
        // Set first so that any response still in flight returns before touching windows or
        // scheduling retries.
        destroyed = true;
        // Drops pending retry runnables.
        handler.removeCallbacksAndMessages(null);
        if (battleWindow != null) {
            battleWindow.dismiss(false);
        }
        if (eventHandler != null) {
            eventHandler.setEventListener(null);
        }
        NetTools.getInstance().release();

        // One listener per action: setting none stops battle pushes reaching this stopped service.
        GameProcIMPushManager.getInstance().registerPushListener("battleNotify", null);
        GameProcIMPushManager.getInstance().unregisterService(this);
        super.onDestroy();
    }

    /**
     * retryCount is passed to the request and grows by one with each server-requested retry; force
     * marks a manual re-pull, which shows an error toast and closes the window when nothing is
     * left to show.
     */
    private void requestBattleInfo(final int gameId, final String battleId, final String openId, final int retryCount, final boolean force) {
        // The request needs either a battle id (push path) or an openId (SDK path).
        if (TextUtils.isEmpty(battleId) && TextUtils.isEmpty(openId)) {
            return;
        }

        GetSmobaBattleInfo scene = new GetSmobaBattleInfo(context, gameId, battleId, openId, retryCount, force);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int result, int code, String errorText, JSONObject jsonObject, Object reference) {
                TLog.i("HelperService", "/play/getsmobabattleinfo, result:" + result + ", returnCode:" + code
                        + ", returnMsg:" + errorText);
                if (destroyed) {
                    return;
                }
                if (result == 0 && code == 0) {
                    if (jsonObject != null) {
                        try {
                            // From here on jsonObject is the "data" object; if it is missing,
                            // getJSONObject throws and the catch below ends handling.
                            jsonObject = jsonObject.getJSONObject("data");
                            TLog.i("HelperService", "jsonData:" + jsonObject);

                            String tempBattleId = jsonObject.optString("battleId");

                            // 判断是否和之前callback返回的数据是同一局数据
                            if (TextUtils.isEmpty(HelperService.this.battleId) || !HelperService.this.battleId.equals(tempBattleId)) {
                                // 获取数据的方式
                                int getInfoType = jsonObject.optInt("getBtType");
                                // Both values are saved only for a battle not seen before.
                                GlobalPrefs.getInstance().putInt2("getInfoType", getInfoType);
                                GlobalPrefs.getInstance().putLong2("startGameTime", System.currentTimeMillis());
                                // 重试延迟
                                int retryTime = jsonObject.optInt("retryTime");
                                // A positive retryTime means the data is not ready yet: the
                                // request is re-sent after that many milliseconds. The battleId is
                                // recorded only once data arrives, so a retry response carrying the
                                // same battleId passes the check above.
                                if (retryTime > 0) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The retry resends the original battleId and openId
                                            // arguments, not the id from this response.
                                            requestBattleInfo(gameId, battleId, openId, retryCount + 1, force);
                                        }
                                    }, retryTime);
                                } else {
                                    //记录上一次的battleId
                                    HelperService.this.battleId = tempBattleId;
                                    // Cleared so that showRecommendWindow builds a fresh
                                    // RecommendWindow and does not seed it with the previous
                                    // battle's data.
                                    infoWindow = null;
                                    recommendWindow = null;

                                    HelperService.this.openId = jsonObject.optString("openid");
                                    recommendInfo = jsonObject.optJSONObject("recommendInfo");
                                    JSONArray camp1 = jsonObject.optJSONArray("camp1");
                                    JSONArray camp2 = jsonObject.optJSONArray("camp2");
                                    // Both camps are needed to build the info window; only this
                                    // branch starts the 60-second throttle.
                                    if (camp1 != null && camp2 != null) {
                                        lastPushTime = System.currentTimeMillis();
                                        if (battleWindow != null) {
                                            battleWindow.dismiss(false);
                                        }
                                        // The old window is dismissed above and a new FloatWindow
                                        // is built for each battle.
                                        battleWindow = new FloatWindow(context);
                                        infoWindow = new BattleInfoWindow(context);
                                        battleWindow.setContent(infoWindow);
                                        battleWindow.setDismissListener(windowListener);
                                        battleWindow.setCollapsible(true);
                                        battleWindow.setOffset(40);
                                        battleWindow.setLevel(4);

                                        infoWindow.setRoleIds(HelperService.this.roleIds);
                                        infoWindow.setGamePackageName(HelperService.this.gamePackageName);
                                        // The info window receives the whole data object,
                                        // including the camps.
                                        infoWindow.setData(jsonObject);

                                    } else if (recommendInfo != null) {
                                        // 没有对战数据， 自动加载一条推荐
                                        if (battleWindow != null) {
                                            battleWindow.dismiss(false);
                                        }
                                        // infoWindow was just cleared, so the recommendation
                                        // window is seeded only from recommendInfo.
                                        showRecommendWindow();
                                    } else if (force) {
                                        // 如果是手动触发， 上面两种情况都没有，关闭窗口
                                        if (battleWindow != null) {
                                            battleWindow.dismiss(false);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // JSON errors are printed and then dropped; the state fields set
                            // before the failure are kept.
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A failed request is reported to the user only when it was forced.
                    if (force) {
                        TGTToast.showToast("数据加载异常,请返回助手APP,从辅助界面再次启动游戏");
                    }
                }
            }
        });
        // The callback above runs once the queued scene completes.
        NetSceneQueue.getInstance().send(scene);
    }


    private void handleServerPush(JSONObject jsonData) {
        // Stored on the field so that a later rePullInfo can reuse it.
        gameId = jsonData.optInt("gameId");
        JSONArray paramArray = jsonData.optJSONArray("param");
        String tempBattleId = null;
        int battleState = 0;
        if (paramArray != null) {
            // Takes the first entry with a non-empty battleId; e.g. [{"battleState":1},
            // {"battleId":"b7","battleState":1}] gives "b7" and 1, and if no entry has an id, the
            // last entry's values are kept.
            for (int i = 0; i < paramArray.length(); i++) {
                JSONObject json = paramArray.optJSONObject(i);
                tempBattleId = json.optString("battleId");
                battleState = json.optInt("battleState");
                if (!TextUtils.isEmpty(tempBattleId)) {
                    break;
                }
            }
        }

        // State 1 requests data only when either window preference is on and the battle id is new;
        // state 2 only closes the window.
        if (battleState == 1) {
            if (HonorCaptureUtil.getBoolean(HelperService.this, "game_player_info", false) ||
                    HonorCaptureUtil.getBoolean(HelperService.this, "against_skill", false)) {
                if (TextUtils.isEmpty(battleId) || !battleId.equals(tempBattleId)) {
                    requestBattleInfo(gameId, tempBattleId, null, 0, false);
                }
            }
        } else if (battleState == 2) {
            if (battleWindow != null) {
                battleWindow.dismiss(false);
            }
        }
        // The plugin manager is told about every push, whatever its state.
        PluginManager.getInstance().onBattleStateChanged(tempBattleId, battleState);
        // 通知防打扰服务：对局中拦截，对局结束提示拦截数
        Intent preventIntent = new Intent(this, PreventService.class);
        preventIntent.putExtra("gamePackageName", gamePackageName);
        preventIntent.putExtra("battleState", battleState);
        startService(preventIntent);
    }


    private TCloudPushMgr.MessageListener pushListener = new TCloudPushMgr.MessageListener() {
        @Override
        public void onGetMessage(String msgContent) {
            // The same 60-second gate as the SDK path; parse or handling errors are swallowed
            // without logging.
            if (System.currentTimeMillis() - lastPushTime > 60000L) {
                try {
                    TLog.i("HelperService", "receive server push:" + msgContent);
                    JSONObject jsonData = new JSONObject(msgContent);
                    handleServerPush(jsonData);
                } catch (Exception e) {
                }
            } else {
                TLog.i("HelperService", "In TIME_INTERVAL, Discard server push!");
            }
        }

        @Override
        public void onEvent(int eventId, int errorCode, String eventInfo) {
            TLog.i("HelperService", "eventId:" + eventId + " ,code:" + errorCode + ", msg:" + eventInfo);
        }
    };

    private GameEventDispatcher.EventListener eventListener = new GameEventDispatcher.EventListener() {
        @Override
        public void onStateChanged(boolean visible) {
            // Game visibility drives the window only in push-driven mode, since the listener is
            // installed only there; showing also requires "against_skill".
            if (visible) {
                if (HonorCaptureUtil.getBoolean(context, "against_skill", false)) {
                    if (battleWindow != null) {
                        battleWindow.show();
                    }
                }
            } else {
                if (battleWindow != null) {
                    battleWindow.dismiss(false);
                }
            }
        }
    };


    // 显示推荐情报窗口
    private void showRecommendWindow() {
        // Replaces battleWindow without dismissing the old one, so callers dismiss it first or
        // call this from a dismiss callback; unlike the info window, this one is not made
        // collapsible.
        battleWindow = new FloatWindow(this);
        battleWindow.setDismissListener(windowListener);
        battleWindow.setOffset(40);
        battleWindow.setLevel(4);
        // On first use the recommendation window is seeded with the current battle data, then with
        // recommendInfo; later calls reuse it and only refresh it.
        if (recommendWindow == null) {
            recommendWindow = new RecommendWindow(this);
            if (infoWindow != null) {
                recommendWindow.setData(infoWindow.getData());
            }
            battleWindow.setContent(recommendWindow);
            recommendWindow.setData(recommendInfo);

        } else {
            battleWindow.setContent(recommendWindow);
            recommendWindow.refresh();
        }

    }

    /**
     * Does nothing until an info window has been built; it then rewraps that same content in a new
     * FloatWindow and reloads it.
     */
    private void showInfoWindow() {
        if (infoWindow != null) {
            battleWindow = new FloatWindow(this);
            battleWindow.setContent(infoWindow);
            battleWindow.setDismissListener(windowListener);
            battleWindow.setCollapsible(true);
            battleWindow.setOffset(40);
            battleWindow.setLevel(4);
            infoWindow.reload();
        }
    }

    /**
     * Toggles between the two views: closing the info window by hand shows the recommendation when
     * "against_skill" is on, and a dismissed recommendation window is stopped and brings back the
     * info window if it was closed by hand.
     */
    private FloatWindow.DismissListener windowListener = new FloatWindow.DismissListener() {
        @Override
        public void onDismiss(BaseWindowView sender, boolean manualClose) {
            if (sender instanceof BattleInfoWindow) {
                if (manualClose && HonorCaptureUtil.getBoolean(context, "against_skill", false)) {
                    // 关闭情报，重新显示推荐情报
                    showRecommendWindow();

                }
            } else if (sender instanceof RecommendWindow) {
                ((RecommendWindow) sender).stop();
                if (manualClose) {
                    showInfoWindow();
                }
            }
        }
    };

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        TLog.i("HelperService", "onLowMemory!");
    }
}

/*
 * Runs the app's main screen: a left drawer menu, an optional bottom tab bar and the content
 * fragment of the selected tab. onCreate binds app events to eventProc and replays any stored
 * alarm or notification intent. It also starts the update check, the guide check and the startup
 * data requests. The tabs are built only when ON_GAME_SELECT_CHANGED arrives: they come from
 * HomeConfigManager for the current game. Checking a RadioButton runs tabCheckListener and then
 * changeCurrentFragment, which checks role binding in the background and then records currentTabId
 * and currentFragment. savedHomeState and the result fields hold home-page state across pause,
 * recreation and activity results until a HomePageBaseFragment is current again.
 */
package com.tencent.gamehelper.ui.main;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nineoldandroids.view.ViewHelper;
import com.tencent.base.dialog.DialogHelper;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.MtaHelper;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.gamehelper.AppStartEventDispatcher;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.action.ResumeNotifier;
import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.global.ServerConfig;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.MessageTipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.AppUpdateScene;
import com.tencent.gamehelper.netscene.FriendListScene;
import com.tencent.gamehelper.netscene.GameRoleScene;
import com.tencent.gamehelper.netscene.GameSubscribeScene;
import com.tencent.gamehelper.netscene.GetConfigScene;
import com.tencent.gamehelper.netscene.MyCircleListScene;
import com.tencent.gamehelper.netscene.NeedCategory2Scene;
import com.tencent.gamehelper.netscene.NeedCategory6Scene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneChatGroup;
import com.tencent.gamehelper.netscene.NetSceneSyncRoles;
import com.tencent.gamehelper.netscene.RecommendCircleListScene;
import com.tencent.gamehelper.netscene.RoleListScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.ShareCallback;
import com.tencent.gamehelper.netscene.StrangerListNetScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.ui.account.AccountViewHelper;
import com.tencent.gamehelper.ui.advertisement.AdvertisementActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.HomePageFragmentV2;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.ui.window.OpenBlackManager;
import com.tencent.gamehelper.ui.window.OpenBlackPopup;
import com.tencent.gamehelper.ui.xuanwu.XuanWuDownloadAPKManager;
import com.tencent.gamehelper.update.AppDownloader;
import com.tencent.gamehelper.update.DownloadProgressStore;
import com.tencent.gamehelper.update.UpdateHelper;
import com.tencent.gamehelper.utils.AccountLoginUtils;
import com.tencent.gamehelper.utils.DateUtils;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gsdk.GHObserver;
import com.tencent.gsdk.GSDKManager;
import com.tencent.gsdk.KartinRet;
import com.tencent.honor_img.AuxiliaryAdapter;
import com.tencent.honor_img.HonorCaptureUtil;
import com.tencent.httpdns.HttpDnsHelper;
import com.tencent.location.LocationHelper;
import com.tencent.skin.SkinManager;
import com.tencent.tips.TipsPresenter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with an EventBinder in onCreate, so every bound EventId ends up in eventProc. Those
 * callbacks may arrive off the main thread, which is why most UI work there is wrapped in
 * runOnUiThread.
 */
public class MainActivity extends BaseActivity implements EventListener {
    /**
     * Static so that the same observer instance is passed to AddObserver in onCreate and to
     * RemoveObserver in onDestroy. It detaches itself on the first notification, so only one
     * result per query is taken.
     */
    private static final GHObserver kartinObserver = new GHObserver() {
        @Override
        public void OnQueryKartinNotify(KartinRet kartinRet) {
            try {
                GSDKManager.RemoveObserver(kartinObserver);
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
            // A result is kept only when network_star is above zero; a null or zero-star result
            // leaves lastKartinRet as it was, which is null right after onCreate.
            if (kartinRet != null && kartinRet.network_star > 0) {
                lastKartinRet = kartinRet;
            }
        }
    };
    /**
     * Shared by all instances through the static field; onCreate and onDestroy both reset it to
     * null, so it only holds a value between a query and the next reset.
     */
    public static KartinRet lastKartinRet;
    public RadioGroup tabGroup;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ViewGroup drawerContentFrame;
    private TabBarIconPresenter tabBarIconPresenter = new TabBarIconPresenter();
    private List<ButtonInfo> tabInfos = new ArrayList<>();
    /**
     * Zero means no tab switch has succeeded yet; checkTabSwitchAllowed then falls back to the tab
     * being selected when it restores the selection.
     */
    private int currentTabId = 0;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only after a tab switch has passed the role check and a fragment was found. It is
     * consulted by onBackPressed, onPause, onSaveInstanceState and onActivityResult.
     */
    private BackPressHandler currentFragment;
    /**
     * True during the two-second window after the first back press; handleBackExit finishes the
     * activity if a second press lands in that window.
     */
    private boolean exitPending;
    private EventBinder eventCenter;
    /**
     * Written by the loop in showPlayerInfoPrivacyDialog and read later by the dialog callback, so
     * the tab that gets clicked is the index the loop stopped at.
     */
    private int tabIndex = 0;
    /**
     * Lets showAdvertisement skip ads while the activity is not in the foreground.
     */
    private boolean isResumed = false;
    /**
     * Set when an ad was due while the guide fragment covered the screen;
     * ON_MAINACTIVITY_HIDE_GUIDE shows the ad later and clears it.
     */
    private boolean pendingAdvertisement = false;
    private OpenBlackPopup windowPopupManager;
    /**
     * Passed to NetSceneSyncRoles on the first ON_GAME_SELECT_CHANGED only and cleared after it.
     */
    private boolean isFirstGameSelect = true;
    /** 记录游戏是否已触发下载 */
    private Map<Integer, Boolean> gameSpecialShown = new HashMap<>();
    /**
     * Keeps animated GIF tab icons in step with the selection: the checked button's GIF plays and
     * every other one is rewound and stopped. The content switch runs after that.
     */
    private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View v = group.getChildAt(i);
                if (v instanceof RadioButton) {
                    RadioButton bt = (RadioButton) v;
                    for (Drawable drawable : bt.getCompoundDrawables()) {
                        if (drawable != null && drawable instanceof pl.droidsonroids.gif.GifDrawable) {
                            pl.droidsonroids.gif.GifDrawable gifDrawable = (pl.droidsonroids.gif.GifDrawable) (drawable);
                            if (bt.getId() == checkedId) {
                                gifDrawable.start();
                            } else {
                                // Rewinding before stopping makes a deselected icon restart from
                                // its first frame the next time its tab is checked.
                                gifDrawable.seekTo(0);
                                gifDrawable.stop();
                            }
                        }
                    }
                }
            }
            changeCurrentFragment(checkedId);
        }
    };
    /**
     * Tab id restored from the saved instance state. It is consumed once by the tab setup in
     * ON_GAME_SELECT_CHANGED and then reset to 0, so later game changes use the default tab.
     */
    private int savedCheckedId;
    /**
     * These three fields hold an activity result that came back while no HomePageBaseFragment was
     * current. The tab-restore runnable in eventProc delivers it and then clears resultData.
     */
    private int resultRequestCode;
    private int resultResultCode;
    private Intent resultData;
    /**
     * Posted by handleBackExit with a 2000 ms delay, so a first back press is forgotten after two
     * seconds.
     */
    private Runnable exitResetRunnable = new Runnable() {
        @Override
        public void run() {
            exitPending = false;
        }
    };
    private AppStartEventDispatcher appStartListener;

    /**
     * 上报新intent及当前任务栈信息
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // The intent URI and a summary of up to three running tasks are reported together. Any
        // failure is only logged, so super.onNewIntent always runs.
        if (intent != null) {
            try {
                String intentUri = intent.toUri(Intent.URI_INTENT_SCHEME);
                StringBuilder builder = new StringBuilder("");
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                // Each task adds "||top:<top activity>base:<base activity>"; with two tasks the
                // string is those two segments back to back, and with none it stays empty.
                List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(3);
                if (runningTaskInfoList != null && runningTaskInfoList.size() > 0) {
                    for (ActivityManager.RunningTaskInfo item : runningTaskInfoList) {
                        builder.append("||").append("top:")
                                .append(item.topActivity.toShortString())
                                .append("base:").append(item.baseActivity.toShortString());
                    }
                }
                GameStatReporter.reportNewIntentEvent(intentUri, builder.toString());
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HTTP DNS is set up first, before the early finish check, using a boolean property named
        // "httpdns" for the current appId.
        HttpDnsHelper.getInstance(getApplication()).init(MtaHelper.getBooleanProperty("httpdns", ServerConfig.appId));
        // The failure flag is keyed by the stored account name, e.g. "LOGIN_STATE_FAILURE_" plus
        // that name. When it is true the activity finishes before setContentView, so none of the
        // rest of onCreate runs.
        String timesKey = "LOGIN_STATE_FAILURE_" + GlobalPrefs.getInstance().getString2("account_name");
        boolean hasBeenFailTimes = GlobalPrefs.getInstance().getBooleanOrDefault(timesKey, false);
        if (hasBeenFailTimes) {
            finish();
            return;
        }
        // Restores the tab id and home-page state saved by onSaveInstanceState; both are applied
        // later, once the tabs exist after a game selection.
        if (savedInstanceState != null) {
            savedCheckedId = savedInstanceState.getInt("CheckedRadioButtonId");
            savedHomeState = savedInstanceState.getBundle("PersonalHomePageSavedState");
        }
        setContentView(R.layout.main_drawer);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Each bound id is routed to eventProc; onDestroy calls unbindAll so a destroyed activity
        // stops receiving them.
        eventCenter = new EventBinder();
        eventCenter.bind(EventId.ON_SWITCH_TABBAR, this);
        eventCenter.bind(EventId.ON_GAME_SELECT_CHANGED, this);
        eventCenter.bind(EventId.ADD_TIP_ON_SESSION_TAB, this);
        eventCenter.bind(EventId.HIDE_TIP_ON_SESSION_TAB, this);
        eventCenter.bind(EventId.SHOW_ADVERTISEMENT, this);
        eventCenter.bind(EventId.ON_OPENBLACK_WINDOW_CHANGE, this);
        eventCenter.bind(EventId.ON_MAINACTIVITY_HIDE_GUIDE, this);
        eventCenter.bind(EventId.ON_NETWORK_STATE_CHANGE, this);
        eventCenter.bind(EventId.ON_NEW_MOMENT_TIP, this);
        eventCenter.bind(EventId.ON_REMIND_MSG_RECEIVE, this);
        eventCenter.bind(EventId.ON_STG_MOMENT_SLIDER_UNREAD, this);
        eventCenter.bind(EventId.ON_STG_SHARE_SUCCESS, this);

        // The guide check only starts an AsyncTask or a delayed post here. initDrawer has
        // therefore assigned drawerLayout before either of them touches the drawer.
        showGameGuideIfNeeded();
        initDrawer();
        checkUpdateAndSchedule();

        ensureSelectedGameAdded();

        // A stored alarm intent is launched once; the key is cleared right after, even when
        // parsing or launching fails, so a bad URI is not retried on every start.
        String alarmUri = GlobalPrefs.getInstance().getString2("alarmwebview_intent");
        TLog.i("MainActivity", "uri = " + alarmUri);
        if (!TextUtils.isEmpty(alarmUri)) {
            try {
                Intent intent = Intent.parseUri(alarmUri, Intent.URI_INTENT_SCHEME);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        GlobalPrefs.getInstance().putString2("alarmwebview_intent", "");
        //处理通知事件
        String json = GlobalPrefs.getInstance().getString2("handle_notification_event");
        // A pending notification is dispatched as a button action. If its gameId differs from the
        // current game, a game-change broadcast is sent first and the action runs 1000 ms later on
        // the GameInitializer handler, giving the switch time to happen. If either game is
        // unknown, nothing is dispatched.
        if (!TextUtils.isEmpty(json)) {
            try {
                final JSONObject notification = new JSONObject(json);
                final int gameId = notification.optInt("gameId");
                final GameItem targetGame = GameManager.getInstance().getGameItemById(gameId);
                GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
                if (targetGame != null && currentGame != null) {
                    if (gameId != currentGame.f_gameId) {
                        Intent intent = new Intent("change_game_broadcast_action");
                        intent.putExtra("key_change_current_game", targetGame.f_gameId);
                        sendBroadcast(intent);

                        GameInitializer.getInstance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ButtonInfo buttonInfo = new ButtonInfo(notification);
                                ButtonActionHandler.dispatchAction(MainActivity.this, targetGame, buttonInfo);
                            }
                        }, 1000);
                    } else {
                        ButtonInfo buttonInfo = new ButtonInfo(notification);
                        ButtonActionHandler.dispatchAction(this, targetGame, buttonInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Cleared whether or not the JSON parsed or a game matched, so a notification is handled
        // at most once.
        GlobalPrefs.getInstance().putString2("handle_notification_event", "");

        // The startup network requests are handed to TaskDispatcher instead of running inline in
        // onCreate.
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                requestInitData();
            }
        });
        // 设置默认群聊小号最大限制数
        if (GlobalPrefs.getInstance().getInt2("max_small_uin_num") <= 0) {
            GlobalPrefs.getInstance().putInt2("max_small_uin_num", 6);
        }
        // 设置默认聊天角色最大限制数
        if (GlobalPrefs.getInstance().getInt2("MAX_CHAT_ROLE_NUM") <= 0) {
            GlobalPrefs.getInstance().putInt2("MAX_CHAT_ROLE_NUM", 4);
        }
        DateUtils.setEnabled(true);
        // Records the running version code so later code can compare it with the current build.
        GlobalPrefs.getInstance().putInt2("CURRENT_VERSION", DeviceInfo.getInstance().getVersionCode());
        // Cleared before a new query so a result from an earlier instance is never read as
        // current; the query itself is made only for appId 20001.
        lastKartinRet = null;
        if (ServerConfig.appId == 20001) {
            try {
                GSDKManager.SetUserName(2, "");
                GSDKManager.AddObserver(kartinObserver);
                // The current time in milliseconds, as a string, is passed as the query argument;
                // exceptions from the SDK are only logged.
                GSDKManager.QueryKartin("" + System.currentTimeMillis());
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
        }
        // Each merge runs only while its flag is set in GlobalPrefs, and each flag defaults to
        // false.
        if (GlobalPrefs.getInstance().getBooleanOrDefault("MERGE_PRIVATE_CHAT_SESSION", false)) {
            SessionMgr.getInstance().mergePrivateChatSession();
        }
        if (GlobalPrefs.getInstance().getBooleanOrDefault("MERGE_CHATROOM_SESSION", false)) {
            SessionMgr.getInstance().mergeChatRoomSession();
        }
        if (GlobalPrefs.getInstance().getBooleanOrDefault("MERGE_CUSTOMGROUP_SESSION", false)) {
            SessionMgr.getInstance().mergeCustomGroupSession();
        }

        //更新位置
        LocationHelper.getInstance().refresh();
        // The dispatcher is registered before APP_START is posted so that it receives this very
        // post; onDestroy unregisters it.
        appStartListener = new AppStartEventDispatcher();
        EventManager.getInstance().register(EventId.APP_START, appStartListener);
        EventManager.getInstance().post(EventId.APP_START, null);
    }

    /**
     * Only calls super; unlike the other two permission callbacks it does not refresh the
     * location.
     */
    @Override
    public void onLocationPermissionDenied() {
        super.onLocationPermissionDenied();
    }

    @Override
    public void onLocationPermissionGot() {
        super.onLocationPermissionGot();
        LocationHelper.getInstance().refresh();
    }

    @Override
    public void onLocationPermissionDeniedForever() {
        // A permanent denial still triggers a refresh, as the original comment says, so the
        // location code runs even without the permission.
        super.onLocationPermissionDeniedForever();
        // 永久拒绝也要这么做
        LocationHelper.getInstance().refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read by showAdvertisement, which drops ads while the activity is paused; onPause resets
        // it.
        isResumed = true;
        ResumeNotifier.notifyResume(this);
    }

    /**
     * 拉取启动时需要的各类数据
     */
    private void requestInitData() {
        long userId = 0L;
        // KEY_NEEDCATEGORY2 defaults to true, so the category request is sent unless the flag was
        // stored as false.
        if (GlobalPrefs.getInstance().getBooleanOrDefault("KEY_NEEDCATEGORY2", true)) {
            NeedCategory2Scene categoryScene = new NeedCategory2Scene();
            SceneCenter.getInstance().send(categoryScene);
        }
        AccountLoginUtils.reloginExpiredAccounts(getApplicationContext());
        AccountLoginUtils.refreshPlatformTicket(getApplicationContext(), 1085664);
        // With no current role, roleId is 0, and the chat-group request below is skipped because
        // it needs roleId > 0.
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        long roleId;
        if (currentRole != null) {
            roleId = currentRole.f_roleId;
        } else {
            roleId = 0L;
        }
        // The chat-group list is fetched once per role id. For role 123 the key is
        // "HAVE_GOT_CHAT_GROUP_123". The flag is written before the send, so a failed request is
        // not repeated later.
        if (!GlobalPrefs.getInstance().getBoolean2("HAVE_GOT_CHAT_GROUP_" + roleId) && roleId > 0L) {
            GlobalPrefs.getInstance().putBoolean2("HAVE_GOT_CHAT_GROUP_" + roleId, true);
            GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
            NetSceneChatGroup chatGroupScene = new NetSceneChatGroup(roleId, game != null ? game.f_gameId : 0);
            SceneCenter.getInstance().send(chatGroupScene);
        }
        // If the platform userId is missing or not numeric, userId stays 0 and the friend-data
        // flag below is keyed with "_0".
        try {
            userId = Long.valueOf(AccountMgr.getInstance().getPlatformAccountInfo().userId);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        // Friend, stranger and game-role lists are fetched once per user id and only when a
        // current game exists; the two circle lists are sent even without a game. The flag is set
        // first, so a failure is not retried.
        if (!GlobalPrefs.getInstance().getBoolean2("HAVE_GOT_FRINED_DATA_" + userId)) {
            GlobalPrefs.getInstance().putBoolean2("HAVE_GOT_FRINED_DATA_" + userId, true);
            GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
            if (game != null) {
                SceneCenter.getInstance().send(new FriendListScene(game.f_gameId));
                SceneCenter.getInstance().send(new StrangerListNetScene(game.f_gameId));
                SceneCenter.getInstance().send(new GameRoleScene(game.f_gameId));
            }
            SceneCenter.getInstance().send(new MyCircleListScene());
            SceneCenter.getInstance().send(new RecommendCircleListScene());
        }
        // The config request is sent on every start, without any flag.
        SceneCenter.getInstance().send(new GetConfigScene());
    }

    @Override
    protected int getLayoutResoucresId() {
        return R.layout.activity_base_for_main;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate: the result is cleared, the observer removed and
        // HomeConfigManager released. Each call that may throw is wrapped, so one failure does not
        // skip the rest.
        lastKartinRet = null;
        try {
            GSDKManager.RemoveObserver(kartinObserver);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        try {
            HomeConfigManager.getInstance().release();
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        if (eventCenter != null) {
            eventCenter.unbindAll();
        }
        // Pairs with the register call in onCreate; appStartListener is the same instance.
        EventManager.getInstance().unregister(EventId.APP_START, appStartListener);
        XuanWuDownloadAPKManager.destroy();
        if (windowPopupManager != null) {
            windowPopupManager.stopBlink();
        }
        // Once any MainActivity is destroyed this flag is false, and the role-sync condition in
        // ON_GAME_SELECT_CHANGED then passes for every game.
        GlobalPrefs.getInstance().putBoolean2("FIRST_OPEN_MAINACTIVITY", false);
        // Removing the per-launch ad flags lets ads with frequency 3 show again on the next start.
        clearAppStartAdFlags();
    }

    /**
     * 清除应用开机广告标志位
     */
    private void clearAppStartAdFlags() {
        // Every key starting with "ADVERTISEMENT_START_APP_" is removed; these are the keys
        // showAdvertisement checks for its once-per-launch ads.
        Map<String, ?> map = GlobalPrefs.getInstance().getAll2();
        if (map != null) {
            Iterator<String> itr = map.keySet().iterator();
            while (itr.hasNext()) {
                String key = itr.next();
                if (key != null && key.startsWith("ADVERTISEMENT_START_APP_")) {
                    GlobalPrefs.getInstance().remove2(key);
                }
            }
        }
    }

    /**
     * 检查升级, 添加定时检查升级
     */
    private void checkUpdateAndSchedule() {
        // KEY_NEEDUPDATE defaults to true, so the update request is skipped only when that flag
        // was stored as false. The daily alarm below is scheduled either way.
        boolean needUpdate = GlobalPrefs.getInstance().getBooleanOrDefault("KEY_NEEDUPDATE", true);
        if (needUpdate) {
            AppUpdateScene scene = new AppUpdateScene("MainActivity");
            scene.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(final int errCode, final int errorCode, String errMsg, final JSONObject json, Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The callback may come from a network thread, so the result is
                            // handled on the UI thread; the progress view is hidden for every
                            // outcome.
                            hideProgress();
                            if (errCode == 0 && errorCode == 0) {
                                JSONObject o = json.optJSONObject("data");
                                boolean update = o.optBoolean("update");
                                if (update) {
                                    String url = o.optString("apkURL");
                                    boolean force = o.optBoolean("force");
                                    // The silent Wi-Fi download is used only when all three hold:
                                    // the update is not forced, the APK is not already fully
                                    // downloaded, and the user's delay is still active. Example:
                                    // force false, no download yet, delay set a day ago → silent
                                    // download. With force true or a finished download, the dialog
                                    // is shown instead.
                                    if (!force && !(DownloadProgressStore.getInstance().hasProgress(url) && AppDownloader.isApkDownloaded(url))
                                            && isUpdateDelayed()) {
                                        UpdateHelper helper = new UpdateHelper();
                                        // The md5 from the response is passed as the save path in
                                        // both branches.
                                        helper.setSavePath(o.optString("md5"));
                                        helper.startWifiAutoDownload(url);
                                    } else {
                                        UpdateHelper helper = new UpdateHelper(MainActivity.this);
                                        helper.setMandatory(force);
                                        helper.setUpdateMode(1);
                                        helper.setSavePath(o.optString("md5"));
                                        String newVersion = o.optString("clientVersion");
                                        helper.showUpdateDialog(o.optString("content"), url, newVersion);
                                        GameStatReporter.reportNewVersionFound(newVersion);
                                    }
                                }
                            }
                        }
                    });
                }
            });
            SceneCenter.getInstance().send(scene);
        }
        // 添加定时检查升级
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // An explicit broadcast action with request code 0 and FLAG_UPDATE_CURRENT always maps to
        // the same PendingIntent. The cancel therefore removes any earlier alarm before a new one
        // is set.
        Intent updateService = new Intent("com.tencent.gamehelper.checkupdate");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, updateService, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day from now. Each onCreate pushes the next
        // check a full day forward.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 24 * 60 * 60 * 1000, pendingIntent);
    }

    /**
     * 是否延迟升级
     */
    private boolean isUpdateDelayed() {
        // Returns true only while the stored delay time is recent enough. With no stored time it
        // returns false, so the update dialog path is taken.
        if (GlobalPrefs.getInstance().contains2("KEY_UPDATE_DELAY")) {
            long lastUpdateTime = GlobalPrefs.getInstance().getLong2("KEY_UPDATE_DELAY");
            // Elapsed milliseconds are turned into seconds before being split by
            // DateUtils.parseElapsed.
            long time = (System.currentTimeMillis() - lastUpdateTime) / 1000;//秒
            long[] diff = DateUtils.parseElapsed(time);
            // The delay holds while the first element of the parsed elapsed time is below 3. After
            // that the key is removed, so later checks return false without any date work.
            if (diff[0] < 3) {
                return true;
            }
            GlobalPrefs.getInstance().remove2("KEY_UPDATE_DELAY");
        }
        return false;
    }

    /**
     * Everything here depends on R.id.drawer_layout being in the layout. If it is missing, none of
     * the drawer, tab group or menu fragment is set up.
     */
    private void initDrawer() {
        AccountViewHelper.init();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            drawerLayout.setClickable(true);
            drawerContentFrame = (ViewGroup) findViewById(R.id.draw_menu_content_frame);
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawerContentFrame.getLayoutParams();
            // The drawer takes 616/750 of the screen width; on a 1080 px wide screen that is 1080
            // * 616 / 750 = 887 px after integer division.
            params.width = getResources().getDisplayMetrics().widthPixels * 616 / 750;
            drawerContentFrame.setLayoutParams(params);
            drawerToggle = new ActionBarDrawerToggle(
                    this,                  /* host Activity */
                    drawerLayout,         /* DrawerLayout object */
                    R.drawable.ic_drawer_light,  /* nav drawer image to replace 'Up' caret */
                    R.string.a_number_of,  /* "open drawer" description for accessibility */
                    R.string.a_number_of  /* "close drawer" description for accessibility */
            ) {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    // The first child, the main content, is shifted by slideOffset times the
                    // drawer width, so the content moves along with the drawer instead of being
                    // covered.
                    ViewHelper.setTranslationX(drawerLayout.getChildAt(0), slideOffset * drawerContentFrame.getWidth());
                    // Visibility changes happen only at the ends of the slide: offset 1 means
                    // fully open, 0 means fully closed. Offsets in between only move the content.
                    if (slideOffset == 1) {//打开
                        //侧滑栏时长埋点，记录起始时间
                        GameStatReporter.startTimingEvent20200();
                        showSlideMenuGuide();
                        SlideMenuFirstFragment menu = getSlideMenuFragment();
                        if (menu != null) {
                            // The menu and the current tab fragment swap user-visible hints, so
                            // that only the page the user can actually see counts as visible for
                            // reporting.
                            menu.setUserVisibleHint(true);//告诉侧栏页可以见了，上报埋点用
                        }
                        //告诉当前主界面的Currentfragment已经被侧栏遮住了
                        HomeConfigManager.TabState currentTab = HomeConfigManager.getInstance().getCurrentTabState();
                        if (currentTab != null && currentTab.fragment != null) {
                            currentTab.fragment.setUserVisibleHint(false);
                        }
                        GameStatReporter.reportEventWithProps("23300", "3");
                    } else if (slideOffset == 0) {
                        //通知侧滑栏已关闭
                        EventManager.getInstance().post(EventId.ON_SLIDE_CLOSED, 0);
                        //上报埋点结束,结束计时
                        GameStatReporter.endTimingEvent20200();
                        SlideMenuFirstFragment menu = getSlideMenuFragment();
                        if (menu != null) {
                            menu.setUserVisibleHint(false);//告诉侧栏页不见了，上报埋点用
                        }
                        //告诉当前主界面的Currentfragment恢复了
                        HomeConfigManager.TabState currentTab = HomeConfigManager.getInstance()
                                .getCurrentTabState();
                        if (currentTab != null && currentTab.fragment != null) {
                            currentTab.fragment.setUserVisibleHint(true);
                        }
                    }
                }
            };
            drawerLayout.setDrawerListener(drawerToggle);
            tabGroup = (RadioGroup) findViewById(R.id.main_tab);
            if (tabGroup != null) {
                // The tab bar stays hidden until ON_GAME_SELECT_CHANGED decides the game has a
                // menu and more than one tab.
                tabGroup.setVisibility(View.GONE);
                tabGroup.setOnCheckedChangeListener(tabCheckListener);
            }

            Bundle bundle = new Bundle();
            bundle.putInt("slider_enter_type", 2);
            // The menu fragment is added under the tag "first_menu", which getSlideMenuFragment
            // later uses to find it.
            addSlideMenuFragment(bundle, "first_menu");//左侧滑栏
        }

    }

    /**
     * Exposes the tab RadioGroup; it is null until initDrawer has run and found R.id.main_tab.
     */
    public RadioGroup getTabGroup() {
        return tabGroup;
    }

    @SuppressLint("NewApi")
    private void changeCurrentFragment(final int tabId) {
        // The tab view's tag holds the fragment id. A missing view or an untagged view ends the
        // switch without changing any state.
        View tabView = findViewById(tabId);
        Integer id = null;
        if (tabView != null) {
            id = (Integer) tabView.getTag();
        }
        if (id == null) {
            return;
        }
        final Integer finalFragmentId = id;
        // The role check runs in doInBackground. The switch itself happens in onPostExecute on the
        // main thread, and only if the activity is still alive.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return checkTabSwitchAllowed(tabId, finalFragmentId);
            }

            @Override
            protected void onPostExecute(Boolean allow) {
                super.onPostExecute(allow);
                if (!allow) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                // isDestroyed is guarded with a Throwable catch because it does not exist on old
                // API levels, which is also why the method carries SuppressLint NewApi.
                try {
                    if (isDestroyed()) {
                        return;
                    }
                } catch (Throwable e) {
                    TLog.printStackTrace(e);
                }
                BaseContentFragment fragment = null;
                try {
                    // A failure to get the fragment leaves fragment null, and then currentTabId
                    // and currentFragment keep their previous values.
                    fragment = HomeConfigManager.getInstance().getFragment(finalFragmentId);
                } catch (Exception e) {
                }
                TLog.d("MainActivity", "changeCurrentFragment finalFragmentId=" + finalFragmentId);
                if (fragment != null) {
                    // The guide is shown only when the home page fragment becomes current.
                    if (fragment instanceof HomePageFragmentV2) {
                        showMainGuide();//大本营菜单栏引导
                    }
                    TaskDispatcher.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            reportTabClick(finalFragmentId);
                        }
                    });
                    // currentTabId changes only after a successful switch, so it stays the tab
                    // that checkTabSwitchAllowed restores when a later switch is refused.
                    MainActivity.this.currentTabId = tabId;
                    MainActivity.this.currentFragment = fragment;
                }
            }
        }.execute();

    }


    /**
     * 判断当前选中的tab是否可以切换
     */
    private boolean checkTabSwitchAllowed(int selectTabId, int finalFragmentId) {
        List<Integer> tabIds = HomeConfigManager.getInstance().getTabIds();
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        if (game != null) {
            ButtonInfo buttonInfo = HomeConfigManager.getInstance().getTabInfo(game.f_gameId, finalFragmentId);
            // A switch is refused only when the tab's button type is in HomeConfigManager's tab id
            // list and checkRoleBind returns false for the current game. With no current game or
            // no tab info, every switch is allowed.
            if (buttonInfo != null && tabIds.contains(buttonInfo.type) && !RoleBindAlertActivity.checkRoleBind(game.f_gameId, this)) {
                // 不能切换，恢复之前选中的tab
                final int checkedId = currentTabId != 0 ? currentTabId : selectTabId;
                BackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ((RadioButton) tabGroup.findViewById(checkedId)).setChecked(true);
                    }
                });
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    /**
     * The commit allows state loss, so adding the menu does not fail if the state is already
     * saved. The fragment starts hidden until the drawer is fully open.
     */
    private void addSlideMenuFragment(Bundle bundle, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        try {
            //添加侧滑菜单fragment
            Fragment fragment = new SlideMenuFirstFragment();
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .add(R.id.menu_content_frame, fragment, tag)
                    .commitAllowingStateLoss();
            fragment.setUserVisibleHint(false);
        } catch (Exception e) {
            TLog.e("MainActivity", "", e);
        }
    }

    private void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * The user card is refreshed only when the drawer is being opened, not when it is closed.
     */
    public void toggleDrawer() {
        if (drawerLayout.isDrawerVisible(Gravity.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
            SlideMenuFirstFragment menu = getSlideMenuFragment();
            if (menu != null) {
                menu.refreshUserCard();
            }
        }
    }

    /**
     * Returns null when there is no fragment with tag "first_menu", and also when the cast fails,
     * because the exception is swallowed.
     */
    @Nullable
    private SlideMenuFirstFragment getSlideMenuFragment() {
        SlideMenuFirstFragment menuFragment = null;
        try {
            menuFragment = (SlideMenuFirstFragment) getSupportFragmentManager()
                    .findFragmentByTag("first_menu");
        } catch (Exception e) {
        }
        return menuFragment;
    }

    /**
     * Unlike toggleDrawer and onBackPressed, this null-checks drawerLayout, so it is usable before
     * the drawer exists.
     */
    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerVisible(Gravity.START);
    }

    private void showSlideMenuGuide() {
        // This guide and showMainGuide share SLIDER_MENU_GUIDE_SHOW_FLAG. Once the user's choice
        // stores true in either dialog, neither guide is shown again.
        boolean flag = GlobalPrefs.getInstance().getBooleanOrDefault("SLIDER_MENU_GUIDE_SHOW_FLAG", false);
        if (!flag) {
            //将dp转化为像素px
            int dp = DisplayUtil.dp2px(getBaseContext(), 108);
            DialogHelper.show(this, DialogHelper.SLIDE_GUIDE_TYPE.SLIDE_GUIDE_TYPE_MENU, 0, dp, new DialogHelper.OnChoiceListener() {
                @Override
                public void onChoice(int which, boolean isChecked) {
                    GlobalPrefs.getInstance().putBoolean2("SLIDER_MENU_GUIDE_SHOW_FLAG", isChecked);
                }
            });
        }
    }

    private void showMainGuide() {
        boolean flag = GlobalPrefs.getInstance().getBooleanOrDefault("SLIDER_MENU_GUIDE_SHOW_FLAG", false);
        if (!flag) {
            int dp = DisplayUtil.dp2px(getBaseContext(), 45);
            DialogHelper.show(this, DialogHelper.SLIDE_GUIDE_TYPE.SLIDE_GUIDE_TYPE_MAIN, 0, dp, new DialogHelper.OnChoiceListener() {
                @Override
                public void onChoice(int which, boolean isChecked) {
                    GlobalPrefs.getInstance().putBoolean2("SLIDER_MENU_GUIDE_SHOW_FLAG", isChecked);
                }
            });
        }
    }

    /**
     * Back press order: an open drawer is closed first, then the current fragment may consume the
     * press, and only then does the two-step exit run.
     */
    @Override
    public void onBackPressed() {
        // 如果侧边栏拉出来了, 不退出应用
        if (drawerLayout.isDrawerVisible(Gravity.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (currentFragment == null || !currentFragment.consumeBackPress()) {
            System.out.println("点击返回键……");
            handleBackExit();
        }
    }

    private void cancelExitMessage() {
        // Removes pending messages with what == 1 from the GameInitializer handler before the
        // activity finishes.
        GameInitializer.getInstance().getHandler().removeMessages(1);
    }

    /**
     * Example: a press at t=0 sets exitPending and shows the toast, and a press at t=1500 ms
     * finishes the activity. A press at t=2500 ms finds the flag already reset, so it shows the
     * toast again.
     */
    private void handleBackExit() {
        if (exitPending) {
            cancelExitMessage();
            finish();
        } else {
            exitPending = true;
            mainHandler.postDelayed(exitResetRunnable, 2000);
            showToast("再次点击退出");
        }
    }

    @Override
    public void eventProc(EventId eventId, Object data) {
        switch (eventId) {
            // The event carries a game id and the ad is shown only for the current game; with no
            // current game the id compared is 0.
            case SHOW_ADVERTISEMENT: {
                if (data != null && data instanceof Integer) {
                    GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
                    int currentGameId = game == null ? 0 : game.f_gameId;
                    if ((Integer) data == currentGameId) {
                        showAdvertisement();
                    }
                }
            }
            break;
            case ON_SWITCH_TABBAR:
                if (data != null && data instanceof ButtonInfo) {
                    final ButtonInfo buttonInfo = (ButtonInfo) data;
                    if (tabGroup != null) {
                        // The target tab is found by its tag, which holds the buttonId. Clicking
                        // it on the UI thread runs the same path as a user tap, including the role
                        // check.
                        final View tabView = tabGroup.findViewWithTag(buttonInfo.buttonId);
                        if (tabView != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        tabView.performClick();
                                    } catch (Exception e) {
                                        TLog.printStackTrace(e);
                                    }
                                }
                            });
                        }
                    }
                }
                break;
            case ON_GAME_SELECT_CHANGED:
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();

                // 首次选中该游戏时触发下载
                if (gameItem != null && gameItem.f_gameId == 10020) {
                    if (!gameSpecialShown.containsKey(10020)) {
                        gameSpecialShown.put(10020, false);
                    }

                    if (!gameSpecialShown.get(10020)) {
                        markGameShown(gameItem.f_gameId);
                    }
                }

                if (gameItem != null && gameItem.f_gameId == 10021) {
                    if (!gameSpecialShown.containsKey(10021)) {
                        gameSpecialShown.put(10021, false);
                    }

                    if (!gameSpecialShown.get(10021)) {
                        markGameShown(gameItem.f_gameId);
                    }
                }

                // Roles are synced when MainActivity has been destroyed at least once before, or
                // when the selected game has no roles stored yet. Example: on the very first open
                // with roles already stored, nothing is synced.
                if (gameItem != null && (!GlobalPrefs.getInstance().getBooleanOrDefault("FIRST_OPEN_MAINACTIVITY", true)
                        || RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId).size() <= 0)) {
                    // Games with f_chat get a role sync, plus a role list request for game 10012.
                    // Games that only have f_role get just the role list.
                    if (gameItem.f_chat) {
                        if (gameItem.f_gameId == 10012) {
                            RoleListScene scene = new RoleListScene(gameItem.f_gameId, gameItem.f_gameName);
                            SceneCenter.getInstance().send(scene);
                        }
                        NetSceneSyncRoles syncRoles = new NetSceneSyncRoles(gameItem.f_gameId, isFirstGameSelect, true);
                        SceneCenter.getInstance().send(syncRoles);
                    } else if (gameItem.f_role) {
                        RoleListScene scene = new RoleListScene(gameItem.f_gameId, gameItem.f_gameName);
                        SceneCenter.getInstance().send(scene);
                    }
                }

                // KEY_NEEDCATEGORY6 defaults to true; the request is skipped only when it was
                // stored as false.
                if (GlobalPrefs.getInstance().getBooleanOrDefault("KEY_NEEDCATEGORY6", true)) {
                    NeedCategory6Scene scene = new NeedCategory6Scene();
                    SceneCenter.getInstance().send(scene);
                }
                isFirstGameSelect = false;
                // All view work for the new game happens on the UI thread: the skin, binding the
                // fragment manager, building the tab buttons and choosing the first tab.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SkinManager.getInstance().apply(MainActivity.this);
                        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        if (game != null && fragmentManager != null) {
                            HomeConfigManager.getInstance().bindFragmentManager(fragmentManager);
                            tabInfos = HomeConfigManager.getInstance().getTabInfos(game.f_gameId);
                            if (tabInfos != null && tabInfos.size() > 0) {
                                tabBarIconPresenter.bindTabs(MainActivity.this, tabGroup, tabInfos, game);

                                // The tab bar is shown only for games with f_menu and more than
                                // one tab. Otherwise it is hidden and content_fragment_0 is loaded
                                // directly.
                                if (game.f_menu && tabInfos.size() > 1) {
                                    tabGroup.setVisibility(View.VISIBLE);
                                    // A saved tab is reused only if its view still exists, is
                                    // visible and is a RadioButton. setChecked on an already
                                    // checked button would not fire the listener, so in that case
                                    // changeCurrentFragment is called directly.
                                    if (savedCheckedId > 0 && findViewById(savedCheckedId) != null && findViewById(savedCheckedId).getVisibility() == View.VISIBLE && findViewById(savedCheckedId) instanceof RadioButton) {
                                        RadioButton rb = (RadioButton) MainActivity.this.findViewById(savedCheckedId);
                                        if (rb != null) {
                                            if (rb.isChecked()) {
                                                changeCurrentFragment(savedCheckedId);
                                            } else {
                                                rb.setChecked(true);
                                            }
                                        }
                                        savedCheckedId = 0;
                                        // Posted to run after the current message. If by then
                                        // currentFragment is a HomePageBaseFragment, the saved
                                        // state and any buffered activity result are applied once
                                        // and cleared.
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (currentFragment != null && currentFragment instanceof HomePageBaseFragment && savedHomeState != null) {
                                                    HomePageBaseFragment homeFragment = (HomePageBaseFragment) currentFragment;
                                                    homeFragment.restoreState(savedHomeState);
                                                    if (resultData != null) {
                                                        homeFragment.onResultReceived(savedHomeState, resultRequestCode, resultResultCode, resultData);
                                                    }
                                                    savedHomeState = null;
                                                    resultData = null;
                                                }
                                            }
                                        });
                                    } else {
                                        // The default tab is content_fragment_0. If the game has
                                        // no bound role, the configured default tab, when its id
                                        // is positive and its view is found by tag, is checked
                                        // instead.
                                        RadioButton rb = (RadioButton) findViewById(R.id.content_fragment_0);
                                        if (rb != null) {
                                            int checkId = R.id.content_fragment_0;
                                            boolean isRoleBind = RoleManager.getInstance().isGameBindRole(game.f_gameId);
                                            if (!isRoleBind) {
                                                int tabId = HomeConfigManager.getInstance().getDefaultTabId(game.f_gameId);
                                                if (tabId > 0) {
                                                    RadioButton defaultTab = (RadioButton) tabGroup.findViewWithTag(tabId);
                                                    if (defaultTab != null) {
                                                        rb = defaultTab;
                                                        checkId = rb.getId();
                                                    }
                                                }
                                            }
                                            if (rb.isChecked()) {
                                                changeCurrentFragment(checkId);
                                            } else {
                                                rb.setChecked(true);
                                            }
                                        }
                                    }
                                } else {
                                    tabGroup.setVisibility(View.GONE);
                                    changeCurrentFragment(R.id.content_fragment_0);
                                }
                                // Tips are refreshed only after the tab buttons exist, since the
                                // tip markers sit on those buttons.
                                refreshMessageTip();
                                MessageTipManager.getInstance().judgeNewMoment();

                            }
                        }
                        // One second later the privacy dialog is offered if it has not been
                        // handled yet, unless a guide fragment is showing; that case is covered by
                        // ON_MAINACTIVITY_HIDE_GUIDE.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (GlobalPrefs.getInstance().getBooleanOrDefault("FIRST_SHOW_BATTLE_INFO_GUIDE", true)) {
                                    //判断当前fragment中是否有指引，有弹出指引则不弹出指引
                                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_guide_frame);
                                    if (fragment != null) {
                                        return;
                                    }
                                    showPlayerInfoPrivacyDialog();
                                }
                            }
                        }, 1000L);
                    }
                });
                break;
            case ADD_TIP_ON_SESSION_TAB:
            // Adding and hiding are handled the same way: the tip visibility is recomputed from
            // hasNewMessageTip for the role's game, so the event only triggers a refresh.
            case HIDE_TIP_ON_SESSION_TAB:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tabBarIconPresenter == null) {
                            return;
                        }
                        if (data != null && data instanceof Role) {
                            boolean hasNewMessageTip = tabBarIconPresenter.hasNewMessageTip(((Role) data).f_gameId);
                            tabBarIconPresenter.updateTipVisibility(MainActivity.this, tabGroup, ((Role) data).f_gameId, hasNewMessageTip, TabBarIconPresenter.AddTipBtn.MSG_BTN);
                        }
                    }
                });
                break;
            case ON_OPENBLACK_WINDOW_CHANGE:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Data that is not an OpenBlackState, including null, is treated as a
                        // logout, and the popup only stops blinking.
                        boolean closeInLogout = (data == null || !(data instanceof OpenBlackManager.OpenBlackState));
                        updateWindowPopup(closeInLogout ? null : (OpenBlackManager.OpenBlackState) data, closeInLogout);
                    }
                });
                break;
            case ON_MAINACTIVITY_HIDE_GUIDE:
                //引导隐藏后，优先显示隐私弹窗，否则补显示广告
                boolean b = GlobalPrefs.getInstance().getBooleanOrDefault("FIRST_SHOW_BATTLE_INFO_GUIDE", true);
                if (b) {
                    showPlayerInfoPrivacyDialog();
                } else if (pendingAdvertisement) {
                    showAdvertisement();
                    pendingAdvertisement = false;
                }
                break;
            case ON_NETWORK_STATE_CHANGE:
                NetworkInfo networkInfo = null;
                if (data instanceof NetworkInfo) {
                    networkInfo = (NetworkInfo) data;
                }
                //微信刷新失败，通过网络状态切换去刷新微信tokan
                boolean getSucc = GlobalPrefs.getInstance().getBoolean2("KEY_WX_TOKEN_REFRESH_ERR_VIA_NET");
                if (getSucc && networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    //表明之前失败了
                    GlobalPrefs.getInstance().remove2("KEY_WX_TOKEN_REFRESH_ERR_VIA_NET");
                    AccountLoginUtils.refreshWxTokens();
                }
                break;
            case ON_NEW_MOMENT_TIP:
                MessageTipManager.getInstance().dealNewMomentTip(data);
                break;
            case ON_REMIND_MSG_RECEIVE:
                MessageTipManager.getInstance().dealUnReadMomentTip(data);
                break;
            case ON_STG_MOMENT_SLIDER_UNREAD:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Non-integer or null data is ignored; a count above 0 shows the MOMENT
                        // tip on the tab bar and hides it otherwise.
                        if (data == null || !(data instanceof Integer)) {
                            return;
                        }
                        int unread = (int) data;
                        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();

                        if (tabBarIconPresenter == null || game == null) {
                            return;
                        }
                        if (data != null && data instanceof Integer) {
                            boolean hasNewMessageTip = unread > 0 ? true : false;
                            tabBarIconPresenter.updateTipVisibility(MainActivity.this, tabGroup, game.f_gameId, hasNewMessageTip, TabBarIconPresenter.AddTipBtn.MOMENT);
                            if (hasNewMessageTip) {
                                // 有未读时，记录下次打开的tab
                                GlobalPrefs.getInstance().putInt2("MOMENT_OPENED_TAB", 1001);
                            }
                        }
                    }
                });
                break;
            case ON_STG_SHARE_SUCCESS:
                onShareSuccess(data);
                break;
            default:
                break;
        }
    }

    /**
     * Expects a Map with an Integer "source" and a String "action"; any other data type is
     * ignored. The id sent is always the empty string.
     */
    private void onShareSuccess(Object data) {
        if (data instanceof Map) {
            int source = (int) ((Map) data).get("source");
            String action = (String) ((Map) data).get("action");
            final String id = "";
            int gid = AccountMgr.getInstance().getCurrentGameId();
            TLog.d("MainActivity", "onShareSuccess begin req, source=" + source + " action=" + action + " gameid=" + gid + " id=" + id);
            ShareCallback scene = new ShareCallback(source, action, gid, id);
            scene.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, final JSONObject json, Object data) {
                    // Only a non-null response is used; its "data" object is shown as tips on the
                    // UI thread, and a missing "data" shows nothing.
                    if (json != null) {
                        TLog.d("MainActivity", "onShareSuccess return success, data=" + json.toString());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject object = json.optJSONObject("data");
                                if (object != null) {
                                    TipsPresenter.show(getApplicationContext(), object);
                                }
                            }
                        });
                    }
                }
            });
            SceneCenter.getInstance().send(scene);
        }
    }

    /**
     * 刷新当前角色的消息提示
     */
    private void refreshMessageTip() {
        // Tips are computed for the current role, which may be null when no role is selected.
        Role roleItem = AccountMgr.getInstance().getCurrentRole();
        MessageTipManager.getInstance().dealMessageTip(roleItem);
    }

    /**
     * 统计底部tab点击事件
     */
    private void reportTabClick(int finalFragmentId) {
        // Only the first ButtonInfo whose buttonId matches is reported, as eventId + 97 with its
        // modId. Example: eventId 3 is reported as 100.
        if (tabInfos != null && tabInfos.size() > 0) {
            for (ButtonInfo buttonInfo : tabInfos) {
                if (buttonInfo.buttonId == finalFragmentId) {
                    GameStatReporter.reportCallbackTask(buttonInfo.eventId + 97, buttonInfo.modId);
                    return;
                }
            }
        }
    }

    private void showGameGuideIfNeeded() {
        // The guide pages come from an array resource named after the appId. A missing array, or
        // one with no valid entries, falls back to the drawer-opening guide after 2000 ms.
        String resourceName = "game_guide_res_" + ServerConfig.appId;
        int game_guide_res = getResources().getIdentifier(resourceName, "array", getPackageName());
        if (game_guide_res == 0) {
            scheduleFirstInitGuide(2000);
            return;
        }
        TypedArray arr = getResources().obtainTypedArray(game_guide_res);
        final List<Integer> resourceIds = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            int resourceId = arr.getResourceId(i, 0);
            if (resourceId > 0) {
                resourceIds.add(resourceId);
            }
        }
        // The TypedArray is recycled once the ids are copied, since it is not used after this
        // point.
        arr.recycle();
        if (resourceIds.size() == 0) {
            scheduleFirstInitGuide(2000);
            return;
        }
        // The stored value under this key is the content fingerprint from the last time the guide
        // was shown.
        final String xmlFlagKey = "KEY_GAME_ALREADY_GUIDE" + ServerConfig.appId;
        final String oldXmlFlag = GlobalPrefs.getInstance().getString2(xmlFlagKey);
        final StringBuilder stringBuilder = new StringBuilder();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                Resources resources = getResources();
                // Each guide resource is read through an android.resource URI and joined with a
                // trailing "-". Two resources with contents "A" and "B" give "A-B-". A resource
                // that cannot be opened is skipped.
                for (int resourceId : resourceIds) {
                    Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                            "://" + resources.getResourcePackageName(resourceId) + '/'
                            + resources.getResourceTypeName(resourceId) + '/'
                            + resources.getResourceEntryName(resourceId));
                    try {
                        String line = JsonUtils.streamToString(getContentResolver().openInputStream(uri));
                        stringBuilder.append(line).append("-");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return stringBuilder.toString();
            }

            @Override
            protected void onPostExecute(String stringBuilder) {
                super.onPostExecute(stringBuilder);
                // Unchanged guide content means the guide was already seen, so only the drawer
                // guide is scheduled.
                if (stringBuilder.equals(oldXmlFlag)) {
                    scheduleFirstInitGuide(2000);
                    return;
                }
                findViewById(R.id.main_guide_frame).setVisibility(View.VISIBLE);
                GuideFragment fragment = new GuideFragment();
                fragment.setResourceIds(resourceIds);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_guide_frame, fragment);
                try {
                    transaction.commitAllowingStateLoss();
                } catch (Throwable e) {
                    TLog.e("MainActivity", e);
                }
                // The drawer is locked closed while the guide covers the screen.
                drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                // The fingerprint is saved when the guide is shown, so it will not appear again
                // for the same content even if the user leaves it early.
                GlobalPrefs.getInstance().putString2(xmlFlagKey, stringBuilder);
            }
        }.execute();
    }

    public void scheduleFirstInitGuide(long delay) {
        // Runs when the current game is not 20001 or the battle-info guide is already done, and
        // the first-init flag for this version code is not set.
        if ((AccountMgr.getInstance().getCurrentGameInfo() == null || AccountMgr.getInstance().getCurrentGameInfo().f_gameId != 20001
                || !GlobalPrefs.getInstance().getBooleanOrDefault("FIRST_SHOW_BATTLE_INFO_GUIDE", true))
                && !GlobalPrefs.getInstance().getBoolean2("first_init_boolean" + DeviceInfo.getInstance().getVersionCode())) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        openDrawer();
                        TaskDispatcher.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Flags for all earlier version codes are cleared and the
                                    // current one is set. Example: version 120 leaves only
                                    // "first_init_boolean120", so the drawer opens automatically
                                    // once per version.
                                    Set<String> keys = GlobalPrefs.getInstance().getAll2().keySet();
                                    for (String key : keys) {
                                        if (!TextUtils.isEmpty(key) && key.startsWith("first_init_boolean")) {
                                            GlobalPrefs.getInstance().remove2(key);
                                        }
                                    }
                                    GlobalPrefs.getInstance().putBoolean2("first_init_boolean" + DeviceInfo.getInstance().getVersionCode(), true);
                                } catch (Exception e) {
                                }
                            }
                        });
                    } catch (Exception e) {
                        TLog.printStackTrace(e);
                    }
                }
            }, delay);
        }
    }

    @Override
    protected void onPause() {
        // The home-page state is captured before super.onPause so it is current when a result or a
        // recreation arrives later.
        if (currentFragment != null && currentFragment instanceof HomePageBaseFragment) {
            savedHomeState = ((HomePageBaseFragment) currentFragment).saveState();
        }
        super.onPause();
        isResumed = false;
    }

    /**
     * Holds home-page state between onPause or onSaveInstanceState and the restore in
     * onActivityResult or in the tab setup. The restore in the tab setup clears it to null after
     * use.
     */
    private Bundle savedHomeState;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (tabGroup != null) {
            // Stores the checked tab id and the home-page state; onCreate reads both back under
            // the same keys.
            outState.putInt("CheckedRadioButtonId", tabGroup.getCheckedRadioButtonId());
        }
        if (currentFragment != null && currentFragment instanceof HomePageBaseFragment) {
            savedHomeState = ((HomePageBaseFragment) currentFragment).saveState();
            outState.putBundle("PersonalHomePageSavedState", savedHomeState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //主界面保存页面回来刷新前面显示框
        if (this.currentFragment != null && this.currentFragment instanceof HomePageBaseFragment && savedHomeState != null) {
            HomePageBaseFragment homeFragment = (HomePageBaseFragment) this.currentFragment;
            homeFragment.restoreState(savedHomeState);
            homeFragment.onResultReceived(savedHomeState, requestCode, resultCode, data);
        } else {
            this.resultRequestCode = requestCode;
            this.resultResultCode = resultCode;
            this.resultData = data;
        }
        // 标签页需要做处理
        HomeConfigManager.TabState currentTab = HomeConfigManager.getInstance().getCurrentTabState();
        if (currentTab != null && currentTab.fragment != null) {
            currentTab.fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            return;
        }
        // The popup is created on the first focus gain, and every focus gain asks OpenBlackManager
        // to refresh.
        if (windowPopupManager == null) {
            windowPopupManager = new OpenBlackPopup(this);
        }
        OpenBlackManager.getInstance().refresh();
    }

    private void updateWindowPopup(OpenBlackManager.OpenBlackState state, boolean closeInLogout) {
        // Updates are dropped until both the drawer and the popup exist, for example before the
        // window has first gained focus.
        if (null == drawerLayout || null == windowPopupManager) {
            return;
        }
        if (closeInLogout) {
            windowPopupManager.stopBlink();
        } else if (state.status == 1) {
            windowPopupManager.setCounts(state.openSeatCount, state.seatTotal).show(drawerLayout);
        } else if (state.status == 2) {
            windowPopupManager.setCounts(state.openSeatCount, state.seatTotal).startBlink();
        } else if (state.status == 3) {
            windowPopupManager.stopBlink();
        }
    }

    /**
     * 显示玩家隐私弹窗
     */
    private void showPlayerInfoPrivacyDialog() {
        if (tabGroup == null || tabInfos == null) {
            return;
        }
        // Looks for the first tab whose button type is 10024, only among indexes valid in both the
        // tab group and tabInfos. If there is none, no dialog is shown and the guide flag stays
        // true.
        for (tabIndex = 0; tabIndex < tabGroup.getChildCount() && tabIndex < tabInfos.size(); tabIndex++) {
            ButtonInfo tabInfo = tabInfos.get(tabIndex);
            if (tabInfo.type == 10024) {
                DialogHelper.show(MainActivity.this, "去看看", new DialogHelper.OnChoiceListener() {
                    @Override
                    public void onChoice(int which, boolean isChecked) {
                        HonorCaptureUtil.setPermissionSwitch(MainActivity.this, "game_player_info", isChecked);
                        // The choice is stored as 1 or 0 and sent on to the auxiliary switch
                        // calls. Then the chosen tab is clicked and the dialog is marked as done.
                        int flag = isChecked ? 1 : 0;
                        GlobalPrefs.getInstance().putInt2("player_privacy_info", flag);
                        AuxiliaryAdapter.sendSwitchRequest(flag, flag, -1);
                        AuxiliaryAdapter.updateSwitchStatus(5, flag == 1);
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tabGroup.getChildAt(tabIndex).performClick();
                            }
                        });
                        GlobalPrefs.getInstance().putBoolean2("FIRST_SHOW_BATTLE_INFO_GUIDE", false);
                    }
                });
                break;
            }
        }
    }

    private void showAdvertisement() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad is skipped while paused, and it is deferred through pendingAdvertisement
                // while the guide fragment is shown.
                if (!isResumed) {
                    return;
                }
                Fragment guideFragment = getSupportFragmentManager().findFragmentById(R.id.main_guide_frame);
                if (guideFragment != null) {
                    pendingAdvertisement = true;
                    return;
                }
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                if (gameItem == null) {
                    return;
                }
                boolean show = false;
                // Nothing is shown without a current game or a stored ad list.
                String json = GlobalPrefs.getInstance().getString2(GlobalPrefs.advertisementKey);
                if (TextUtils.isEmpty(json)) {
                    return;
                }

                JSONArray jsonArray = new JSONArray();
                try {
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        int buttonId = jsonObject.optInt("buttonId");
                        boolean exist = new File(jsonObject.optString("sAdvertisementUrl")).exists();
                        String param = jsonObject.optString("param");
                        // A missing or empty param means frequency 1. Any frequency other than 1,
                        // 2 or 3 is skipped.
                        int frequent = 1;
                        if (!TextUtils.isEmpty(param)) {
                            JSONObject paramObj = new JSONObject(param);
                            frequent = paramObj.optInt("frequent", 1);
                        }
                        if (frequent == 1) {
                            // Frequency 1 shows the ad until its once-flag for this game and
                            // button is set. Every frequency also needs the ad file at
                            // sAdvertisementUrl to exist.
                            if (GlobalPrefs.getInstance().getBoolean2("ADVERTISEMENT_ONCE_" + gameItem.f_gameId + "_" + buttonId) || !exist) {
                                continue;
                            }
                            show = true;
                            jsonArray.put(jsonObject);
                        } else if (frequent == 2) {
                            // 每天展示一次
                            // 检查该广告是否已经显示过，是否是今天，是否文件存在
                            if (GlobalPrefs.getInstance().getBoolean2("ADVERTISEMENT_ONCE_" + gameItem.f_gameId + "_" + buttonId) || TextUtils.equals(DateUtils.getCurrentDate(), GlobalPrefs.getInstance().getString2("ADVERTISEMENT_DAILY_" + gameItem.f_gameId + "_" + buttonId))) {
                                // 不展示
                            } else {
                                // Frequency 2 is skipped when its once-flag is set or when its
                                // daily key already holds today's date, so it shows at most once a
                                // day.
                                if (exist) {
                                    show = true;
                                    jsonArray.put(jsonObject);
                                }
                            }
                        } else if (frequent == 3) {
                            // 每次启动展示一次
                            if (GlobalPrefs.getInstance().getBoolean2("ADVERTISEMENT_ONCE_" + gameItem.f_gameId + "_" + buttonId)) {
                                // 只展示一次的，不展示
                            } else {
                                // Frequency 3 is skipped once its start-app flag is set;
                                // clearAppStartAdFlags removes those flags in onDestroy, so it can
                                // show again after the next start.
                                if (GlobalPrefs.getInstance().getBoolean2("ADVERTISEMENT_START_APP_" + gameItem.f_gameId + "_" + buttonId)) {
                                    // 已经展示过了，不展示
                                } else {
                                    if (exist) {
                                        show = true;
                                        jsonArray.put(jsonObject);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error ends the loop, but ads collected before it are still passed on
                    // when show is already true.
                    e.printStackTrace();
                }
                // 显示一张大广告图
                if (show) {
                    // Every ad that qualified is sent as one JSON array to AdvertisementActivity.
                    Intent intent = new Intent(MainActivity.this, AdvertisementActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("AD_JSON", jsonArray.toString());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Implemented by content fragments that handle back themselves; returning true stops the
     * drawer-close and exit handling in onBackPressed.
     */
    public interface BackPressHandler {
        boolean consumeBackPress();
    }

    /**
     * 标记游戏已处理并开始下载
     */
    private void markGameShown(int game_id) {
        // The game is marked in the map before the download starts, so further selections of the
        // same game in this instance do not start it again.
        gameSpecialShown.put(game_id, true);
        // 下载
        XuanWuDownloadAPKManager.startDownload(game_id);
    }

    /**
     * 已添加所选游戏标志的存储key
     */
    private String buildGuideFlagKey() {
        // The parts are joined without separators: version name "1.0", version code 5 and game id
        // 7 give "h_c_ce_g_1.057". The check below therefore runs again after each app update.
        return "h_c_ce_g_" + DeviceInfo.getInstance().getVersionName() + DeviceInfo.getInstance().getVersionCode() + GameInitializer.getInstance().getGameId();
    }

    private void ensureSelectedGameAdded() {
        // A game id of 0 means no game was chosen, and nothing is added.
        if (GameInitializer.getInstance().getGameId() == 0) {
            // 无选择游戏，不处理
            return;
        }
        String guideKey = buildGuideFlagKey();
        if (GlobalPrefs.getInstance().getBooleanOrDefault(guideKey, false)) {
            // 已处理过，不再处理
            return;
        }
        // 检测游戏是否已添加
        List<GameItem> games = GameStorage.getInstance().querySelectGames();
        boolean needAdd = true;
        if (games != null) {
            for (GameItem game : games) {
                if (game.f_gameId == GameInitializer.getInstance().getGameId()) {
                    // 已经存在
                    needAdd = false;
                }
            }
        }
        // If the game is already among the selected games, only the flag is stored and no request
        // is sent.
        if (!needAdd) {
            GlobalPrefs.getInstance().putBoolean2(guideKey, true);
            return;
        }

        GameItem g = null;
        List<GameItem> items = GameStorage.getInstance().getAllItem();
        for (GameItem game : items) {
            if (game.f_gameId == GameInitializer.getInstance().getGameId()) {
                g = game;
                break;
            }
        }
        // If the game id is not among all known games, no request is sent and the flag stays
        // unset, so the check repeats on the next start.
        if (g != null) {
            showProgress("添加游戏，请稍候……");
            // 添加它
            ArrayList<Integer> list = new ArrayList<Integer>();
            list.add(g.f_gameId);
            GameSubscribeScene scene = new GameSubscribeScene(list);
            final String finalGuideKey = guideKey;
            // The GameItem is attached as the scene's extra and comes back as the callback's data,
            // which the success branch casts back to GameItem.
            scene.setExtra(g);
            scene.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(final int flag, final int errCode, String errMsg, final JSONObject json, final Object data) {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            // On success the game is marked selected in storage and in the
                            // in-memory cache, and then the flag is set. On failure the flag stays
                            // unset, so the next onCreate tries again.
                            if (flag == 0 && errCode == 0) {
                                final GameItem g = (GameItem) data;
                                // 已添加
                                g.f_isSelected = true;
                                // 更新数据库
                                GameStorage.getInstance().update(g);
                                // 更新内存缓存
                                GameManager.getInstance().updateGames();
                                GlobalPrefs.getInstance().putBoolean2(finalGuideKey, true);
                            }
                        }
                    });
                }
            });
            SceneCenter.getInstance().send(scene);
        }
    }


}

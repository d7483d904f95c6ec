/*
 * Sets up the app in each of its processes, with the work chosen by which process is starting.
 * Every process records the start time, prepares directories, fills the global config and starts
 * AppContext. The push-service process stops there. A leak-analyzer process stops before logging
 * starts. The other processes then set up logging, the game, device and network initializers, and
 * the image loader. The game process adds background event tracking and crash reporting, then
 * returns. The main process also loads native code, prepares React Native from the base JS bundle,
 * and starts the analytics, web-core and video SDKs. After that, each non-game process that
 * reaches the end registers crash reporting, activity and memory callbacks that track foreground
 * state, module services, the share listener and a request-header modifier.
 */
package com.tencent.gamehelper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.react.common.LifecycleState;
import com.facebook.react.l;
import com.facebook.react.modules.network.NetworkingModule;
import com.facebook.react.o;
import com.facebook.react.p;
import com.facebook.soloader.SoLoader;
import com.horcrux.svg.r;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.qqx5.supportjar.LogicHelper;
import com.qqx52.supportjar.X52LogicHelper;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.base.stat.StatReporter;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.common.threadutil.DirManager;
import com.tencent.common.threadutil.MtaBgEventTracker;
import com.tencent.common.util.ReflectUtils;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.game.pluginmanager.GameContext;
import com.tencent.game.pluginmanager.ProcessUtil;
import com.tencent.game.pluginmanager.accessibility.AccessibilityHelper;
import com.tencent.game.pluginmanager.accessibility.rom.VivoUtils;
import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.global.ServerConfig;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.MessageTipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.AccountStateScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.performance.leakreport.LeakReportManager;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.ui.region.PlayTogetherProxy;
import com.tencent.gamehelper.ui.share.ImageShareActivity;
import com.tencent.gamehelper.ui.share.ShareService;
import com.tencent.gamehelper.utils.LogUtil;
import com.tencent.gamehelper.utils.AccountLoginUtils;
import com.tencent.gamehelper.utils.LoginStateTracker;
import com.tencent.gsdk.GSDKManager;
import com.tencent.imageloader.ImageLoader2;
import com.tencent.magnifiersdk.MagnifierSDK;
import com.tencent.mid.api.MidService;
import com.tencent.mta.track.DebugMode;
import com.tencent.mta.track.StatisticsDataAPI;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.rn.base.BaseBundleLoader;
import com.tencent.rn.base.BundleInfo;
import com.tencent.rn.mischneider.MSREventBridgePackage;
import com.tencent.rn.packages.MtaPackage;
import com.tencent.rn.packages.PlatformPackage;
import com.tencent.rn.network.EncryptedNetworkHandler;
import com.tencent.rn.update.RNUpgradeManager;
import com.tencent.skin.SkinManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.wegame.common.app.AppContext;
import com.tencent.wegame.common.config.AppConfig;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.callback.BasePbHttpProtocol;
import com.tencent.wegame.common.servicecenter.ServiceCenter;
import com.tencent.wegame.common.share.ShareManager;
import com.tencent.wegame.app.AppFlags;
import com.tencent.wegame.videoplayer.common.PlayerInitializer;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.danmaku.util.AndroidUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate runs once in each process that starts the app, so each branch in it decides how much
 * that process sets up; the static fields give other code access to this instance and to
 * foreground state.
 */
public class MainApplication extends Application implements com.facebook.react.j {
    /**
     * Because this is true, i() below returns the packaged "Base.jsbundle" asset name and not the
     * value from super.i().
     */
    public static final boolean USE_RELEASE_RN = true;
    /**
     * Anonymous host built with this application; its overrides supply the package list, bundle
     * name and module name, and c() assembles the instance and the base bundle loader.
     */
    private final o mReactNativeHost = new o(this) {
        @Override
        public boolean j() {
            return false;
        }

        // Creates five new package objects on every call; c() hands this list to the builder.
        @Override
        protected List<p> k() {
            return Arrays.<p>asList(
                    new com.facebook.react.d.b_2(),
                    new MSREventBridgePackage(),
                    new PlatformPackage(),
                    new MtaPackage(),
                    new r()
            );
        }

        // Logs the flag and, while USE_RELEASE_RN is true, always yields "Base.jsbundle".
        @Override
        protected String i() {
            TLog.i(TAG, "getBundleAssetName " + USE_RELEASE_RN);
            return USE_RELEASE_RN ? "Base.jsbundle" : super.i();
        }

        // Fixed main module name, also passed to the builder through c(g()).
        @Override
        protected String g() {
            TLog.i(TAG, "getJsMainModuleName");
            return "BattleList";
        }

        // Builds the instance from this host's own settings, then attaches a loader for the base
        // bundle and requests an upgrade of that bundle before returning the built result.
        @Override
        protected com.facebook.react.k c() {
            final l builder = com.facebook.react.k.a()
                    .a(MainApplication.this)
                    .c(g())
                    .a(j())
                    .a(k())
                    .a(d())
                    .a(f())
                    .a(LifecycleState.BEFORE_CREATE);
            // A non-null h() path takes precedence; only when it is null does the asset name from
            // i() go to the builder.
            String bundlePath = h();
            if (bundlePath != null) {
                builder.b(bundlePath);
            } else {
                String bundleAssetName = i();
                builder.a(bundleAssetName);
            }
            // The loader starts from the packaged asset path, and a cached copy reported by
            // BundleInfo replaces it; the JS source chosen above is set independently of this
            // path.
            String path = "assets://Base.jsbundle";
            BundleInfo bundleInfo = new BundleInfo(path);
            if (bundleInfo.isCached()) {
                path = bundleInfo.getCachePath();
            }
            TLog.i(TAG, "base bundle path:" + path);
            // mBundleLoader is assigned only here, so getBundleLoader returns null until c() has
            // run.
            mBundleLoader = new BaseBundleLoader(MainApplication.this, path);
            builder.a(mBundleLoader);
            // The upgrade request uses the same BundleInfo whose cache state picked the path
            // above, and it passes null as the second argument.
            RNUpgradeManager.getInstance().upgradeBundle(bundleInfo, null);
            return builder.a();
        }
    };
    /**
     * Base bundle loader created in c(); null before that method runs.
     */
    private com.tencent.rn.base.BaseBundleLoader mBundleLoader;

    /**
     * Set at the very start of onCreate, so callbacks and the crash handler can read it in every
     * process.
     */
    private static Context appContext = null;
    private static MainApplication mainApplication = null;

    private static final String TAG = "MainApplication";
    private static final boolean TRACE = false;
    /**
     * Stays DISABLED unless the debug build flag, the leak flag and the KEY_LEAKINIT_OPEN pref are
     * all true; getRefWatcher hands out this value.
     */
    private static RefWatcher refWatcher = RefWatcher.DISABLED;
    /**
     * Holds the MTA app key set later in onCreate.
     */
    private static StatSpecifyReportedInfo reportedinfo = new StatSpecifyReportedInfo();

    /**
     * Wall-clock milliseconds taken as the first step of onCreate.
     */
    public static long start = 0;
    /**
     * Written only in initGameProc, so it stays 0 outside the game process; volatile so reads from
     * other threads see the write.
     */
    public volatile long gAppInitTime;

    /**
     * Set true on the first resume after being false, and set false when the activity that last
     * paused also stops.
     */
    public static boolean isForeground = false;// 当前应用是不是前台
    /**
     * Class name of the most recently resumed activity; cleared to "" when that activity stops
     * after pausing with no resume in between.
     */
    public static String gForegroundActivity = "";
    /**
     * Created only when the game process starts; null in all other processes.
     */
    public volatile GameContext gGameContext;
    /**
     * Hash of the last paused activity, reset to -1 by every resume. Example: if A pauses and B
     * resumes, the value goes back to -1, so A's later stop leaves foreground state alone; if A
     * pauses and nothing resumes, A's stop matches and marks the app as not foreground.
     */
    private int pauseActivityHashcode = -1;

    /**
     * Suffix appended to the package name to recognise the process name in isIMProc.
     */
    public final static String QALSERVICE = ":QALSERVICE";
    /**
     * Suffix appended to the package name to recognise the push-service process in isXgProc.
     */
    public final static String XG_SERVICE_V3 = ":xg_service_v3";


    @Override
    public void onCreate() {
        if (ProcessUtil.isMainProcess(this)) {
        }
        // Timing and static references are set before any initializer runs, so code started below
        // can already reach them.
        start = System.currentTimeMillis();
        appContext = this;
        DirManager.init(this);
        MainApplication.mainApplication = this;
        initGlobalConfig();
        AppContext.init(this);
        // The push-service process gets only the shared basics above, then returns after
        // super.onCreate().
        if (isXgProc()) {
            super.onCreate();
            return;
        }
        // In LeakCanary's analyzer process, this returns before logging and SDK setup.
        if (BuildConfig.LeakCanaryInit && LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        // Start of the timer for the final "onCreate end" log.
        long startTime = System.currentTimeMillis();
        // Directories must exist before initLoger points the file appender at
        // DirManager.getLogDir().
        DirManager.createAllDirs();
        initLoger(this);
        TLog.i(TAG, "oncreate");
        GameInitializer.getInstance().init(this);
        DeviceInfo.getInstance().init(this);
        NetTools.getInstance().init(this);
        initImageLoader(this);
        // The game process sets up its tracker, crash reporting and skins, then returns; the
        // callbacks and services registered further down are never set up in that process.
        if (ProcessUtil.isGameProcess(this)) {
            gGameContext = new GameContext();
            initGameProc();
            TLog.d(TAG, "init gameproc takes:" + (System.currentTimeMillis() - startTime));
            SkinManager.getInstance().init(appContext);
            super.onCreate();
            return;
        }
        if (ProcessUtil.isMainProcess(appContext)) {
            long sssTime = System.currentTimeMillis();
            // SoLoader must be initialised before React Native loads its native libraries, so it
            // comes ahead of preInitRNManager.
            SoLoader.init(this, /* native exopackage */ false);
            TLog.i(TAG, "so loader takes: " + (System.currentTimeMillis() - sssTime));
            // The data handler is set before the instance is pre-built, so the networking module
            // uses it from the first request.
            NetworkingModule.setDataHandler(new EncryptedNetworkHandler());
            preInitRNManager();
            // These SDK setups are posted to the looper that DeviceInfo supplies instead of
            // running inline in onCreate.
            Looper looper = DeviceInfo.getInstance().getGameToolLooper();
            Handler handler = new Handler(looper);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    TLog.i(TAG, "recode:" + GSDKManager.Init(MainApplication.this, "YOUR_GSDK_APP_ID", ServerConfig.isDebug, 0, !ServerConfig.isDebug, true));
                    StatisticsDataAPI.instance(MainApplication.this, DebugMode.DEBUG_OFF);
                    StatReporter.initStat(GameInitializer.getInstance().getChannelId(), false, appContext);
                    // USE_SNGAPM defaults to 1, so the monitoring SDK runs unless the pref holds
                    // some other value.
                    if (GlobalPrefs.getInstance().getIntOrDefault("USE_SNGAPM", 1) == 1) {
                        String mid = MidService.getMid(MainApplication.this);
                        // A null mid is replaced by "" before it goes to MagnifierSDK.
                        if (mid == null) {
                            mid = "";
                        }
                        MagnifierSDK.getInstance(MainApplication.this, 279, mid).runSDK(8);
                    }
                }
            });
            // The callback records the web core and SDK versions in crash reports; any Throwable
            // there is logged, not rethrown.
            QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    TLog.i(TAG, "onCoreInitFinished");
                    try {
                        CrashReport.putUserData(GameInitializer.getInstance().getContext(), "TbsCoreVersion", "" + WebView.getTbsCoreVersion(GameInitializer.getInstance().getContext()));
                        CrashReport.putUserData(GameInitializer.getInstance().getContext(), "TbsSDKVersion", "" + WebView.getTbsSDKVersion(GameInitializer.getInstance().getContext()));
                    } catch (Throwable t) {
                        TLog.e(TAG, "", t);
                    }
                }

                //x5内核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败
                @Override
                public void onViewInitFinished(boolean b) {
                    TLog.i(TAG, "isX5Core:" + b);
                }
            });
            // An appId of 0 starts both helpers; otherwise, only the helper whose id matches is
            // started.
            if (ServerConfig.appId == 0 || ServerConfig.appId == 10020) {
                LogicHelper.initX5APP(this);
            }
            if (ServerConfig.appId == 0 || ServerConfig.appId == 10021) {
                X52LogicHelper.initX5APP(this);
            }
            TLog.d(TAG, GameInitializer.getInstance().getGameId() + ", key:***");
            // The game id decides whether PlayerInitializer or TVK_SDKMgr is initialised, never
            // both.
            if (GameInitializer.getInstance().getGameId() == 10034) {
                PlayerInitializer.init(this, "YOUR_TVK_SDK_KEY");
            } else {
                TVK_SDKMgr.setDebugEnable(false);
                TVK_SDKMgr.initSdk(appContext, "YOUR_TVK_SDK_KEY", "");
            }
            // Touches the manager singletons so they are created now instead of on first use.
            init();
            SkinManager.getInstance().init(appContext);
        }
        // Any Throwable from loading the class is ignored, so the preload cannot stop startup.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // 预加载AsyncTask类
        }
        reportedinfo.setAppKey("YOUR_MTA_APP_KEY");
        if (ServerConfig.isDebug) {
            LogUtil.debug("MAT_BUGLY", "mat_key:" + reportedinfo.getAppKey());
        }
        // The leak watcher is installed only when all three conditions hold; otherwise refWatcher
        // stays DISABLED.
        if (BuildConfig.GDEBUG && BuildConfig.LeakCanaryInit && GlobalPrefs.getInstance().getBooleanOrDefault("KEY_LEAKINIT_OPEN", false)) {
            refWatcher = LeakReportManager.getInstance().install(this);
        }

        // Every process that reaches this point sets up crash reporting here; the game process has
        // already done so in initGameProc.
        buglyInit();

        // Callbacks track foreground and background state for this process and pass page events to
        // PageStatLifecycleCallbacks.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            private boolean inBackground;
            // Counts resumes minus pauses rather than starts minus stops; inBackground becomes
            // true when the count falls to 0.
            private int activityCount;
            private PageStatLifecycleCallbacks activityMonitor = new PageStatLifecycleCallbacks();

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Every resume refreshes the tracked account and the foreground activity name, and
                // clears the pending pause hash.
                activityCount++;
                inBackground = activityCount == 0;
                LoginStateTracker.setAccount(AccountMgr.getInstance().getPlatformAccountInfo());
                gForegroundActivity = activity != null ? activity.getComponentName().getClassName() : "";
                pauseActivityHashcode = -1;
                // Runs only on the change from background to foreground. The account-state request
                // is posted only when account info exists, the tracker is not pending and the user
                // id is non-empty.
                if (!isForeground) {
                    isForeground = true;
                    if (AccountMgr.getInstance().getPlatformAccountInfo() != null) {
                        if (!LoginStateTracker.isPending()) {
                            if (!TextUtils.isEmpty(AccountMgr.getInstance().getPlatformAccountInfo().userId)) {
                                TaskDispatcher.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The account is read again inside the task, so the
                                        // request uses the user id current when the task runs.
                                        AccountStateScene scene = new AccountStateScene(AccountMgr.getInstance().getPlatformAccountInfo().userId, 1, "onActivityResumed " + activity);
                                        SceneCenter.getInstance().send(scene);
                                    }
                                });
                            }
                        }
                    }
                }
                activityMonitor.onActivityResumed(activity);
                PlayTogetherProxy.getInstance().setFloatingVisible(true);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Each pause lowers the count.
                activityCount--;
                inBackground = activityCount == 0;
                // The 500 ms delay lets an activity switch cancel the background check. Example: A
                // pauses (1 to 0), then B resumes (0 to 1) before the task runs, so inBackground
                // is false and onAppBackground is skipped.
                BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TLog.i(TAG, "onActivityPaused, isBackground:" + inBackground);
                        if (inBackground) {
                            onAppBackground();
                        }
                    }
                }, 500);
                activityMonitor.onActivityPaused(activity);
                // Recorded after the delayed check is posted; onActivityStopped compares against
                // it.
                pauseActivityHashcode = activity.hashCode();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (pauseActivityHashcode > 0) {
                    if (activity.hashCode() == pauseActivityHashcode) {
                        gForegroundActivity = "";
                        if (isForeground) {
                            isForeground = false;
                            LoginStateTracker.record("onActivityStopped " + activity);
                        }
                    }
                }
            }


            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityMonitor.onActivityDestroyed(activity);
            }
        });
        registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // When all UI is hidden, onAppBackground also runs, so it can be reached from both
                // this path and the pause path.
                if (level == Application.TRIM_MEMORY_UI_HIDDEN) {
                    onAppBackground();
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
            }
        });
        // Services are registered before super.onCreate() and before the share listener below.
        initModuleServices();
        super.onCreate();

        // Routes ShareManager bitmap shares to ImageShareActivity.
        ShareManager.getInstance().setListener(new ShareManager.ShareCallback() {
            @Override
            public void onShare(Context context, String desc, Bitmap bitmap, boolean withTime) {
                ImageShareActivity.shareBitmap(context, desc, bitmap, withTime);
            }
        });

        // The test-server choice follows the same debug flag as the rest of the server config.
        BasePbHttpProtocol.setUseTestServer(ServerConfig.isDebug);
        // Whenever BasePbHttpProtocol calls modifyHead, this fills the JSON head with device,
        // client, network, account and game fields read at that moment.
        BasePbHttpProtocol.setHeadModifier(new BasePbHttpProtocol.JsonHeadModifier() {

            @Override
            public void modifyHead(JSONObject head) {
                try {
                    head.put("cDeviceId", "" + MidService.getMid(GameInitializer.getInstance().getContext()));
                    head.put("cDeviceImei", DeviceInfo.getInstance().getImei());
                    head.put("cDeviceMac", DeviceInfo.getInstance().getMacAddress());
                    head.put("cDevicePPI", DeviceInfo.getInstance().getDensityDpi());
                    // getScreenSize() is read as width at index 0 and height at index 1.
                    head.put("cDeviceScreenWidth", DeviceInfo.getInstance().getScreenSize()[0]);
                    head.put("cDeviceScreenHeight", DeviceInfo.getInstance().getScreenSize()[1]);
                    head.put("cDeviceModel", DeviceInfo.getInstance().getModel());
                    head.put("cDeviceMem", DeviceInfo.getInstance().getRomSizeMb());
                    head.put("cDeviceCPU", DeviceInfo.getInstance().getCpuAbi());
                    head.put("cClientVersionName", DeviceInfo.getInstance().getVersionName());
                    head.put("cClientVersionCode", DeviceInfo.getInstance().getVersionCode());
                    // Types 1 and 2 both report "2G" with the operator; type 3 reports "3G"; type
                    // 4 reports "WIFI" with an empty operator; any other value adds neither key.
                    switch (NetTools.getInstance().getNetType()) {
                        case 1:
                            head.put("cDeviceNet", "2G");
                            head.put("cDeviceSP", NetTools.getInstance().getOperator());
                            break;
                        case 2:
                            head.put("cDeviceNet", "2G");
                            head.put("cDeviceSP", NetTools.getInstance().getOperator());
                            break;
                        case 3:
                            head.put("cDeviceNet", "3G");
                            head.put("cDeviceSP", NetTools.getInstance().getOperator());
                            break;
                        case 4:
                            head.put("cDeviceNet", "WIFI");
                            head.put("cDeviceSP", "");
                            break;
                        default:
                            break;
                    }
                    head.put("cChannelId", GameInitializer.getInstance().getOriginalChannel());
                    head.put("cGameId", GameInitializer.getInstance().getGameId());
                    // The user id and token are read from prefs on each call, so the head carries
                    // the values stored most recently.
                    head.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
                    head.put("token", GlobalPrefs.getInstance().getString2("token"));
                    head.put("cSystem", DeviceInfo.getInstance().getPlatform());
                    head.put("cSystemVersionCode", DeviceInfo.getInstance().getSdkVersion());
                    head.put("cSystemVersionName", DeviceInfo.getInstance().getOsVersion());
                    // Current time in milliseconds, so each head differs.
                    head.put("cRand", System.currentTimeMillis());

                    GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                    // 0 when no current game is set.
                    head.put("cCurrentGameId", gameItem != null ? gameItem.f_gameId : 0);

                    head.put("cSkey", DeviceInfo.getInstance().getSkey());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        TLog.i(TAG, "onCreate end:" + (System.currentTimeMillis() - startTime));
    }

    /**
     * Runs in every process before the push-service check, so every process has these values.
     */
    private void initGlobalConfig() {
        AppConfig.baseUrl = "";
        AppConfig.pageScheme = getResources().getString(R.string.app_page_scheme);
        AppConfig.appId = 1600000018L;
        AppConfig.appType = 1L;
        AppConfig.openId = "";
        AppConfig.accessToken = "";
        AppConfig.refreshToken = "";
        AppConfig.protocolVersion = 301000;
        AppConfig.protocolBuild = 901;
        AppFlags.channel = "";
        AppFlags.ready = true;
        AppFlags.enabled = true;
    }

    /**
     * Registers three providers with ServiceCenter; the game and push-service processes return
     * before this is called.
     */
    private void initModuleServices() {

        // - register GameProfileProvider
        ServiceCenter.getInstance().register(this, new GameProfileProvider());

        // - register GameServiceRegistry
        ServiceCenter.getInstance().register(this, new GameServiceRegistry());

        // - register ShareService
        ServiceCenter.getInstance().register(this, new ShareService());

    }

    /**
     * True only when the current process name equals the package name followed by XG_SERVICE_V3.
     */
    private boolean isXgProc() {
        return (getPackageName() + XG_SERVICE_V3).equals(ProcessUtil.getCurrentProcessName(this));
    }

    private boolean isIMProc() {
        return (getPackageName() + QALSERVICE).equals(ProcessUtil.getCurrentProcessName(this));
    }

    /**
     * Logs the result of ProcessUtil.isAppInForeground. On devices matched by
     * VivoUtils.isVivoDevice, it also stores the overlay permission as 1 or 0 under
     * vivo_floating_window_perm_enable.
     */
    private void onAppBackground() {
        boolean isBackground = ProcessUtil.isAppInForeground(this);
        TLog.d(TAG, "onAppBackground isBackground:" + isBackground + ", vivo:" + VivoUtils.isVivoDevice());
        if (VivoUtils.isVivoDevice()) {
            boolean isPerm = AccessibilityHelper.hasOverlayPermission(this);
            GlobalPrefs.getInstance().putInt2("vivo_floating_window_perm_enable", isPerm ?
                    1 : 0);
            TLog.i(TAG, "app is background, alert window perm:" + isPerm);
        }
    }

    /**
     * Runs before onCreate; super comes first so the base context exists, then MultiDex makes the
     * secondary dex files loadable before Tinker is installed.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
        Beta.installTinker();
    }

    /**
     * Null until onCreate has run in this process.
     */
    public static MainApplication getMainApplication() {
        return mainApplication;
    }

    /**
     * Returns the same static instance as getMainApplication, with the same null-before-onCreate
     * rule.
     */
    public Application getApplication() {
        return MainApplication.mainApplication;
    }

    public static RefWatcher getRefWatcher() {
        return refWatcher;
    }

    /**
     * Sends TLog output to files under DirManager.getLogDir(), tagged with the name from
     * ProcessUtil.getGameProcessNameSafe.
     */
    private void initLoger(Context ctx) {
        TLog.enableFileAppender(this, false,
                DirManager.getLogDir(), ProcessUtil.getGameProcessNameSafe(ctx));
    }

    /**
     * Configures the shared ImageLoader for this process and points ImageLoader2 at WGImageLoader
     * for display.
     */
    private void initImageLoader(Context context) {
        int memoryClass = AndroidUtils.getMemoryClass(context);
        long maxMemory = Runtime.getRuntime().maxMemory();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        config.denyCacheImageMultipleSizesInMemory();

        // One tenth of the memory class in bytes. Example: a memoryClass of 256 gives 256 * 1024 *
        // 1024 / 10 = 26843545 bytes, which the log shows as 25 MB.
        int memoryCacheSize = memoryClass * 1024 * 1024 / 10;
        config.memoryCache(new LargestLimitedMemoryCache(memoryCacheSize));

        // 50 * 1024 * 1024 = 52428800 bytes in total for the disk cache.
        config.discCache(new TotalSizeLimitedDiscCache(new File(DirManager.getLoaderDir()), 50 * 1024 * 1024));// 单位字节

        // LIFO loads the most recently requested images first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        // With an unbounded queue, the pool never grows past its 3 core threads. Because core
        // timeout is allowed, idle threads exit after 2000 ms.
        ThreadPoolExecutor tpe = new ThreadPoolExecutor(3, 5, 2000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        tpe.allowCoreThreadTimeOut(true);
        config.taskExecutor(tpe);

        TLog.i(TAG, String.format("memory:%d,max:%d,img_load_max:%d", memoryClass, maxMemory, memoryCacheSize / 1024 / 1024));

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisc(true);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel; dithering softens
        // the reduced colour depth.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        builder.decodingOptions(options);

        // EXACTLY scales decoded images to the target view size.
        builder.imageScaleType(ImageScaleType.EXACTLY);

        config.defaultDisplayImageOptions(builder.build());

        ImageLoader.getInstance().init(config.build());

        // init wegame library image loader
        ImageLoader2.getInstance().setCallback(new ImageLoader2.ImageCallback() {
            @Override
            public void display(String imageUrl, ImageView view, int placeHolder) {
                WGImageLoader.displayWithPlaceholderDefaultContext(imageUrl, view, placeHolder);
            }
        });
    }


    /**
     * Starts the background event tracker, stamps gAppInitTime, then sets up crash reporting and
     * logs how long that took.
     */
    private void initGameProc() {
        MtaBgEventTracker.init(this);
        MtaBgEventTracker.getInstance().configure(
                "YOUR_MTA_APP_KEY", ServerConfig.isDebug,
                GameInitializer.getInstance().getChannelId()
        );
        gAppInitTime = System.currentTimeMillis();
        long time2 = System.currentTimeMillis();
        buglyInit();
        TLog.v(TAG, "buglyInitTakes:" + (System.currentTimeMillis() - time2));
    }

    /**
     * Uploads are turned on only when the process name equals the package name. The crash callback
     * collects ordered extra data, and Bugly.init is posted to TaskDispatcher while user data is
     * attached directly.
     */
    private void buglyInit() {
        final CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setUploadProcess(TextUtils.equals(AccountLoginUtils.getProcessName(this), getPackageName()));
        strategy.setAppChannel(GameInitializer.getInstance().getChannelId());
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int i, String s, String s1, String s2) {
                // LinkedHashMap keeps the keys in insertion order for both the crash log text and
                // the returned map.
                LinkedHashMap<String, String> crashHandleExtraData = new LinkedHashMap<>();
                crashHandleExtraData.put("crashType", "" + i);
                crashHandleExtraData.put("errorType", "" + s);
                crashHandleExtraData.put("errorMessage", "" + s1);
                crashHandleExtraData.put("errorStack", "" + s2);
                // Each optional field has its own try, so a failure drops only that entry and the
                // handler still returns.
                try {
                    String TbsCrashExtraMessage = WebView.getCrashExtraMessage(appContext);
                    crashHandleExtraData.put("TbsCrashExtraMessage", "" + TbsCrashExtraMessage);
                } catch (Throwable t) {

                }
                crashHandleExtraData.put("memoryInfo", DeviceInfo.getMemoryInfoDump());

                try {
                    crashHandleExtraData.put("processName", AccountLoginUtils.getProcessName(appContext));
                } catch (Throwable tt) {
                }
                try {
                    crashHandleExtraData.put("threadName", Thread.currentThread().getName());
                } catch (Throwable tt) {
                }

                // The same data is written to CrashLogManager before it is handed back to the
                // crash reporter.
                CrashLogManager.writeCrashLog(crashHandleExtraData.toString());
                return crashHandleExtraData;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int i, String s, String s1, String s2) {
                // Returns no extra binary data.
                return null;
            }
        });
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // BuildConfig.BuglyInit chooses between the two app ids passed here.
                Bugly.init(MainApplication.this, BuildConfig.BuglyInit ? "YOUR_BUGLY_APP_ID" : "123456", ServerConfig.isDebug, strategy);
                if (ServerConfig.isDebug) {
                    TLog.d("MAT_BUGLY", "bulgy_app_id:" + "YOUR_BUGLY_APP_ID");
                }
            }
        });
        CrashReport.putUserData(this, "versionCode", "" + DeviceInfo.getInstance().getVersionCode());
        CrashReport.putUserData(this, "tinkerId", getTinkerId());
        // The ABI arrays exist only on API 21 and above, so older systems skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                CrashReport.putUserData(this, "ABIS", Arrays.toString(Build.SUPPORTED_ABIS));
                CrashReport.putUserData(this, "32ABIS", Arrays.toString(Build.SUPPORTED_32_BIT_ABIS));
                CrashReport.putUserData(this, "64ABIS", Arrays.toString(Build.SUPPORTED_64_BIT_ABIS));
            } catch (Exception e) {
            }
        }
        if (BuildConfig.GDEBUG) {
        }
    }

    /**
     * Reads the TinKerId field from BuildConfig by reflection; when it is missing, it returns the
     * string "null" and not a null reference.
     */
    public static String getTinkerId() {
        String tinkerId = (String) ReflectUtils.getField(BuildConfig.class, "TinKerId");
        return tinkerId == null ? "null" : tinkerId;
    }

    /**
     * Creates these singletons in this order in the main process.
     */
    private void init() {
        StorageManager.getInstance();
        AccountMgr.getInstance();
        RoleManager.getInstance();
        UserConfigManager.getInstance();
        SessionMgr.getInstance();
        MessageTipManager.getInstance();
    }

    /**
     * Called only in the main process, after SoLoader and the network data handler are set; it
     * calls c() on the host's instance only when d() returns false.
     */
    private void preInitRNManager() {
        final com.facebook.react.k reactInstanceManager = getReactNativeHost().a();
        TLog.i(TAG, "preInitRNManager, init:" + reactInstanceManager.d());
        if (!reactInstanceManager.d()) {
            reactInstanceManager.c();
            TLog.i(TAG, "preInitRNManager");
        }
    }

    /**
     * Always returns the single host created with this application.
     */
    @Override
    public o getReactNativeHost() {
        return mReactNativeHost;
    }

    /**
     * Null until the host's c() has built the loader.
     */
    public com.tencent.rn.base.BaseBundleLoader getBundleLoader() {
        return mBundleLoader;
    }
}

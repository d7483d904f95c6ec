/*
 * Hosts one React Native page in an activity. onCreate reads the component name, module URI and
 * param from the Intent and builds a BundleInfo. If the bundle is cached or shipped in assets, the
 * page starts at once and upgradeBundle is called with no callback. Otherwise an RNLoadingView is
 * shown, and the bundle starts only after RNUpgradeManager reports it updated. startReactBundle
 * passes the bundle to the application's BaseBundleLoader, installs a crash handler tied to a
 * CrashDetector and mounts a ReactRootView; lifecycle, back and key events go to the
 * ReactInstanceManager, and bridge events go to an MSREventBridgeDispatcher.
 */
package com.tencent.rn.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ai;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.rn.mischneider.BridgeEventHandler;
import com.tencent.rn.mischneider.MSREventBridgeDispatcher;
import com.tencent.rn.mischneider.PromiseCallback;
import com.tencent.rn.mischneider.ReactInstanceManagerProvider;
import com.tencent.rn.update.RNUpgradeManager;

import org.json.JSONObject;

/**
 * 在Activity onCreate时会检测moduleUri对应的bundle是否已缓存或在assets中，都不存在时先下载再启动
 */
public class BaseRNActivity extends BaseActivity
        implements DefaultHardwareBackBtnHandler,
        BridgeEventHandler,
        ReactInstanceManagerProvider{

    /**
     * Stays null until startReactBundle runs: while a download is pending, and for good when
     * onCreate finishes early.
     */
    private ReactRootView      rootView;
    private ReactNativeHost reactNativeHost;
    private ReactInstanceManager        reactInstanceManager;
    private BaseBundleLoader   bundleLoader;
    /**
     * A new detector is made on each bundle start, holding the start time that crash timing is
     * measured from.
     */
    private CrashDetector crashDetector;
    private DoubleTapReloadRecognizer doubleTapRecognizer;
    private String mainComponent;
    private String moduleUri;
    private String param;

    /**
     * Set only after the module URI check passes, so it stays null when onCreate finishes early.
     */
    protected MSREventBridgeDispatcher delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values come from the application object. The application must implement
        // ReactApplication and be a MainApplication, or these casts throw ClassCastException.
        reactNativeHost = ((ReactApplication) getApplication()).getReactNativeHost();
        reactInstanceManager = reactNativeHost.a();
        bundleLoader = ((MainApplication) getApplication()).getBundleLoader();

        Intent intent = getIntent();

        mainComponent = intent.getStringExtra("mainComponent");
        moduleUri = intent.getStringExtra("moduleUri");

        // A missing or empty module URI closes the screen before any React setup. BundleInfo's
        // constructor would throw on such a value.
        if (TextUtils.isEmpty(moduleUri)) {
            TLog.i("BaseRNActivity", "mModuleUri:" + moduleUri);
            finish();

            return;
        }

        this.delegate = new MSREventBridgeDispatcher();
        this.delegate.setActivity(this);
        this.delegate.setReactInstanceManagerProvider(this);

        param = intent.getStringExtra("param");

        BundleInfo bundleInfo = new BundleInfo(moduleUri);
        // Fast path: a local copy exists, so the page is shown right away. upgradeBundle is called
        // with a null callback, and this screen does not wait on its result.
        if (bundleInfo.isCached() || bundleInfo.isInAssets(getApplicationContext())) {
            getSupportActionBar().hide();
            RNUpgradeManager.getInstance().upgradeBundle(bundleInfo, null);
            startReactBundle(bundleInfo);
            setContentView(rootView);
            return;
        }

        // Slow path: there is no local copy, so the page waits behind a loading view until the
        // download arrives.
        final RNLoadingView loadingView = new RNLoadingView(getApplicationContext());

        final RNUpgradeManager.UpgradeCallback upgradeCallback = new RNUpgradeManager.UpgradeCallback() {
            @Override
            public void onUpdated(boolean success, String path) {
                TLog.i("BaseRNActivity", "success path:" + path);

                // The view work is posted with runOnUiThread so that it runs on the main thread,
                // whichever thread makes the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getSupportActionBar().hide();
                        startReactBundle(bundleInfo);

                        setContentView(rootView);
                    }
                });
            }

            @Override
            public void onStatus(RNUpgradeManager.StatusCode code, String message, String errorType) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // HTTP_NOT_FOUND closes the page with a toast. Any other status shows a
                        // retryable error, with its own message for NO_NET.
                        if (code == RNUpgradeManager.StatusCode.HTTP_NOT_FOUND) {
                            TLog.e("BaseRNActivity", "bundleInfo:" + bundleInfo);

                            TGTToast.showToast("当前页面不存在");
                            finish();
                        } else {
                            if (code == RNUpgradeManager.StatusCode.NO_NET) {
                                loadingView.setErrorText("当前无网络连接，打开后重试");
                            } else {
                                loadingView.setErrorText("页面加载出错，点击重试");
                            }

                            // Shows the error text, which is also the retry button.
                            loadingView.setLoading(false);
                        }
                    }
                });
            }
        };

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses the same callback, so the next result is handled exactly like the
                // first.
                loadingView.setLoading(true);
                RNUpgradeManager.getInstance().upgradeBundle(bundleInfo, upgradeCallback);
            }
        });

        RNUpgradeManager.getInstance().upgradeBundle(bundleInfo, upgradeCallback);

        // The loading view stays as content until onUpdated replaces it with rootView.
        setContentView(loadingView);
    }

    private void startReactBundle(BundleInfo bundleInfo) {
        boolean isRuntimeBundle = bundleInfo.isCached();

        String sourceUri = isRuntimeBundle ? bundleInfo.getCachePath() : bundleInfo.getSourceUri();

        // BaseBundleLoader may queue this load until its base bundle has run.
        bundleLoader.loadBundle(reactNativeHost, sourceUri, false);

        // Recorded so that CrashDetector counts only crashes of a cached copy.
        bundleInfo.setLocal(isRuntimeBundle);

        crashDetector = new CrashDetector(getApplicationContext(), bundleInfo, System.currentTimeMillis());
        // The new handler captures the current default in its constructor and forwards to it. Each
        // start therefore adds one more wrapper around the previous default.
        Thread.setDefaultUncaughtExceptionHandler(new BundleUncaughtExceptionHandler(getApplicationContext(), crashDetector));

        rootView = new ReactRootView(this);

        // The root view receives the instance manager, the component name from the Intent and the
        // initial props, which may be null.
        rootView.a(reactInstanceManager, mainComponent, createInitialProps());
    }

    private Bundle createInitialProps() {
        // Returns null when param is empty, so then neither init_param nor common reaches the
        // component. For param abc, the Bundle holds init_param abc and common set to the JSON
        // text from buildCommonParams.
        Bundle initialProps = null;

        if (!TextUtils.isEmpty(param)) {
            initialProps = new Bundle();
            initialProps.putString("init_param", param);
            initialProps.putString("common", buildCommonParams());
        }

        return initialProps;
    }

    private String buildCommonParams() {
        JSONObject jsonObject = new JSONObject();
        // Any exception in this block is swallowed, and the JSON built up to that point is
        // returned. If getCurrentGameInfo returns null, the next put throws and the result is {}.
        try {
            GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
            Role currentRole = AccountMgr.getInstance().getCurrentRole();

            jsonObject.put("gameId", gameInfo.f_gameId);

            // Role fields are added only when there is a current role. userId and token are added
            // either way, as long as nothing has thrown before them.
            if (currentRole != null) {
                jsonObject.put("roleId"   , currentRole.f_roleId);
                jsonObject.put("roleIcon" , currentRole.f_roleIcon);
                jsonObject.put("roleJob"  , currentRole.f_roleJob);
                jsonObject.put("roleDesc" , currentRole.f_roleDesc);
                jsonObject.put("uin"      , currentRole.f_uin);
                jsonObject.put("openId"   , currentRole.f_openId);
                jsonObject.put("isMainRole", currentRole.f_isMainRole);
                jsonObject.put("serverId", currentRole.f_serverId);
                jsonObject.put("areaId"   , currentRole.f_areaId);
                jsonObject.put("isMainRole", currentRole.f_isMainRole);
            }

            jsonObject.put("userId", AccountMgr.getInstance().getMyselfUserId());
            jsonObject.put("token", GlobalPrefs.getInstance().getString2("token"));
        } catch (Exception ignore) {
        }

        return jsonObject.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Each lifecycle callback passes this activity to the instance manager, guarded against a
        // null manager.
        if (reactInstanceManager != null) {
            reactInstanceManager.a(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (reactInstanceManager != null) {
            reactInstanceManager.a(this, this);
        }

    }

    @Override
    protected void onDestroy() {
        // The root view exists only if a bundle was started. It is released and cleared before the
        // instance manager hears of the destroy.
        if (rootView != null) {
            rootView.c();
            rootView = null;
        }

        if (reactInstanceManager != null) {
            reactInstanceManager.b(this);
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When a manager exists, back presses go to it instead of the activity. d_ below is the
        // route to the activity's own back handling.
        if (reactInstanceManager != null) {
            reactInstanceManager.e();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Menu and double-tap handling apply only when both host checks pass. Otherwise key-ups
        // follow the normal activity path.
        if (reactNativeHost.b() && reactNativeHost.j()) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                reactInstanceManager.h();

                return true;
            } else if (doubleTapRecognizer == null) {
                return super.onKeyUp(keyCode, event);
            } else if (Assertions.b(doubleTapRecognizer).a(keyCode, getCurrentFocus())) {
                reactInstanceManager.b().m();

                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void d_() {
        // Runs the activity's own onBackPressed, skipping the override above, which would send the
        // press to the instance manager again.
        super.onBackPressed();
    }

    @Override
    public ReactInstanceManager getReactInstanceManager() {
        // Given to the dispatcher in onCreate through setReactInstanceManagerProvider.
        return reactInstanceManager;
    }

    @Override
    public void emitEvent(String eventName, ai params) {
        // Forwards the event unchanged to the dispatcher created in onCreate.
        delegate.handleEvent(eventName, params);
    }

    @Override
    public void emitEventWithCallback(String eventName, ai params, PromiseCallback promiseCallback) {
        // Works like emitEvent, but the dispatcher also receives the promise callback to answer
        // through.
        delegate.handleEventWithCallback(eventName, params, promiseCallback);
    }
}

/*
 * Shows a tab with a grid of assistant features and a warning bar for unfinished setup, and sends
 * the user to system settings screens to grant what each feature needs. onCreateView wires the
 * views, fills the grid through refreshList and buildItems, and hands the rest of the screen to
 * AuxiliaryPresenter; onResume and a game-start-time event rebuild the grid and the warning bar.
 * Settings screens are opened with request codes, and onActivityResult dispatches on those codes
 * to save feature switches, continue a multi-step setup, or start one of the static enable*Reject
 * helpers. Listener lifetimes are paired: the accessibility-event callback lives from onCreate to
 * onDestroy, and the game-time listener lives from onCreateView to onDestroyView.
 */
package com.tencent.gamehelper.ui.auxiliary;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.base.notification.Callback;
import com.tencent.base.notification.NotificationCenter;
import com.tencent.base.ui.BaseAdapter2;
import com.tencent.base.ui.WrapContentGridView;
import com.tencent.bugly.beta.tinker.TinkerManager;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.common.threadutil.MtaHelper;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.common.ui.ListEmptyView;
import com.tencent.game.pluginmanager.ProcessUtil;
import com.tencent.game.pluginmanager.accessibility.AccessibilityEvent;
import com.tencent.game.pluginmanager.accessibility.MyAccessibilityService;
import com.tencent.game.pluginmanager.accessibility.PermissionCallback;
import com.tencent.game.pluginmanager.accessibility.SmsShieldSupport;
import com.tencent.game.pluginmanager.accessibility.rom.DefaultRomPermission;
import com.tencent.game.pluginmanager.accessibility.rom.FallbackAutoStart;
import com.tencent.game.pluginmanager.accessibility.rom.FallbackRomDetector;
import com.tencent.game.pluginmanager.accessibility.rom.FallbackRomPermission;
import com.tencent.game.pluginmanager.accessibility.rom.PrimaryAutoStart;
import com.tencent.game.pluginmanager.accessibility.rom.PrimaryRomDetector;
import com.tencent.game.pluginmanager.accessibility.rom.PrimaryRomPermission;
import com.tencent.game.pluginmanager.accessibility.rom.SecondaryAutoStart;
import com.tencent.game.pluginmanager.accessibility.rom.SecondaryRomDetector;
import com.tencent.game.pluginmanager.accessibility.rom.SecondaryRomPermission;
import com.tencent.game.pluginmanager.accessibility.rom.TertiaryAutoStart;
import com.tencent.game.pluginmanager.accessibility.rom.TertiaryRomPermission;
import com.tencent.game.pluginmanager.accessibility.v2.PermissionGuide;
import com.tencent.game.pluginmanager.guide.GuideOverlay;
import com.tencent.game.pluginmanager.notification.NotificationAccessHelper;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BarrageListNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.honor_img.AuxiliaryAdapter;
import com.tencent.honor_img.AuxiliaryItem;
import com.tencent.honor_img.HonorCaptureUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 辅助工具菜单页
 */
public class AuxiliaryFragment extends BaseContentFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private static final String TAG = "AuxiliaryFragment";
    private ListEmptyView loadingLayout;
    private AuxiliaryAdapter adapter;
    private LinearLayout exceptionLayout;
    private AuxiliaryPresenter presenter;
    private WrapContentGridView functionGrid;
    /**
     * Starts from PermissionGuide.isAutoSetDone() in onCreateView and becomes true after a
     * request-code-99 result that finds the accessibility service enabled; while it is false, the
     * warning bar can open the guided setup activity.
     */
    private boolean permissionChecked;
    /**
     * Request code for the overlay settings screen opened by requestOverlayPermission;
     * onActivityResult matches it in its final branch to repeat the overlay hint when drawing is
     * still not allowed.
     */
    public static int overlayRequestCode = 1234;
    private ImageView helpView;
    private View rootView;
    /**
     * Avatar URLs from the last successful list request; the type 7 grid item holds this same list
     * object as its extra, so filling it and rebuilding the items shows the avatars.
     */
    private List<String> avatarUrls = new ArrayList<>();
    /**
     * Non-null only between registerGameTimeListener and onDestroyView, which uses it to
     * unregister and then clears it.
     */
    private EventListener gameTimeListener;

    /**
     * Registered with NotificationCenter for the whole fragment lifetime; it reacts only to events
     * whose needBack flag is set, issuing a global back action through the event's own service.
     */
    private Callback<AccessibilityEvent> accessibilityListener = new Callback<AccessibilityEvent>() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onEvent(final AccessibilityEvent accevent) {
            TLog.i(TAG, "accevent:" + accevent);
            if (!accevent.needBack) {
                return;
            }
            // performGlobalAction exists on AccessibilityService from API 16, so on older systems
            // a needBack event is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                performBack(accevent);
                // repeat the back action once after a short delay
                BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        performBack(accevent);
                    }
                }, 800);
            }
        }
    };

    /**
     * Passed with the primary-ROM additional permission grant for request code 405, which shows
     * the guide overlay just before the call; the overlay is hidden whether the grant succeeded or
     * not.
     */
    private PermissionCallback callback405 = new PermissionCallback() {
        @Override
        public void onResult(boolean success, int action) {
            GuideOverlay.getInstance(getActivity()).hide();
        }
    };

    /**
     * Passed to the primary, secondary or tertiary ROM extra permission grant for request code
     * 404; it only hides the guide overlay.
     */
    private PermissionCallback callback404 = new PermissionCallback() {
        @Override
        public void onResult(boolean success, int action) {
            GuideOverlay.getInstance(getActivity()).hide();
        }
    };

    /**
     * Passed to the secondary-ROM optional permission grant for request code 402; it only hides
     * the guide overlay.
     */
    private PermissionCallback callback402 = new PermissionCallback() {
        @Override
        public void onResult(boolean success, int action) {
            GuideOverlay.getInstance(getActivity()).hide();
        }
    };


    @Override
    public void onTabReselected() {

    }

    public void onTabSelected() {

    }

    /**
     * A swipe rebuilds the grid from the current switch values; avatars are fetched again only
     * while none are cached.
     */
    @Override
    public void onRefresh() {
        refreshList();
    }

    public void onTabRefresh() {

    }

    /**
     * The system can call this before onCreateView, while presenter is still null, so visibility
     * is forwarded only once the presenter exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (presenter != null) {
            presenter.onVisibleChanged(isVisibleToUser);
        }
    }

    /**
     * Runs after returning from any settings screen, so the grid is rebuilt and redrawn to show
     * switch states changed outside the app, and the warning bar is recomputed; adapter comes from
     * onCreate and the views from onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        TLog.d(TAG, "onResume, isBackground:" + !ProcessUtil.isAppInForeground(getActivity()));

        if (presenter != null) {
            presenter.onResume(getUserVisibleHint());
        }
        refreshList();
        adapter.notifyDataSetChanged();
        refreshExceptionView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and grant results are forwarded; the permission names are not
        // passed on.
        AuxiliaryPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void onTabUnselected() {

    }

    /**
     * Whether the ROM specific auto start setup still needs the user's action.
     */
    private boolean isAccessibilityMissing() {
        // Returns false when detached or when no known ROM family matches, so the warning bar then
        // depends only on the bind-startup check.
        boolean result = false;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        // The first matching ROM family decides; a device that is both primary and secondary is
        // judged only by PrimaryAutoStart, never by SecondaryAutoStart.
        if (PrimaryRomDetector.isPrimaryRom() || PrimaryRomDetector.isPrimaryRomDevice(activity)) {
            if (!PrimaryAutoStart.isEnabled((Context) activity)) {
                result = true;
            }
        } else if (SecondaryRomDetector.isSecondaryRom()) {
            if (!SecondaryAutoStart.isEnabled(activity)) {
                result = true;
            }
        } else if (PermissionGuide.isTertiaryRom()) {
            if (!TertiaryAutoStart.isEnabled(activity)) {
                result = true;
            }
        } else if (FallbackRomDetector.isFallbackRom(activity)) {
            if (!FallbackAutoStart.isEnabled(activity)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Two-step setup: if the accessibility service is off, the accessibility settings screen opens
     * with request code 99, and when that result comes back with the service on, onActivityResult
     * calls this again so the ROM's auto-start page opens instead.
     */
    private void requestAccessibilityPermission(Activity activity) {
        // Unlike isAccessibilityMissing, the auto-start check sits in the branch condition for the
        // primary and secondary ROMs, so a primary ROM whose auto-start is already on falls
        // through to test the later families; the tertiary and fallback branches open their page
        // without checking auto-start first.
        if ((PrimaryRomDetector.isPrimaryRom() || PrimaryRomDetector.isPrimaryRomDevice(activity))
                && !PrimaryAutoStart.isEnabled((Context) getActivity())) {
            if (!MyAccessibilityService.isEnabled(TinkerManager.getApplication())) {
                PermissionGuide.openAccessibilitySettings(getActivity(), 99);
            } else {
                PrimaryAutoStart.open(getActivity());
            }
        } else if (SecondaryRomDetector.isSecondaryRom() && !SecondaryAutoStart.isEnabled(getActivity())) {
            if (!MyAccessibilityService.isEnabled(getActivity())) {
                PermissionGuide.openAccessibilitySettings(getActivity(), 99);
            } else {
                SecondaryAutoStart.open(getActivity());
            }
        } else if (PermissionGuide.isTertiaryRom()) {
            if (!MyAccessibilityService.isEnabled(getActivity())) {
                PermissionGuide.openAccessibilitySettings(getActivity(), 99);
            } else {
                TertiaryAutoStart.open(getActivity());
            }
        } else if (FallbackRomDetector.isFallbackRom(getActivity())) {
            if (!MyAccessibilityService.isEnabled(getActivity())) {
                PermissionGuide.openAccessibilitySettings(getActivity(), 99);
            } else {
                FallbackAutoStart.open(activity);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    /**
     * The adapter is created here, not in onCreateView, so it survives view recreation and already
     * exists when onResume and refreshList use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new AuxiliaryAdapter(getActivity());
        // The notification listener is restarted on the dispatcher only when NotificationState
        // reports it is not ready.
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!NotificationState.isReady()) {
                    NotificationAccessHelper.restartListener(getActivity());
                }
            }
        });
        // Paired with the unregister in onDestroy; registering in onCreateView would add a
        // duplicate callback each time the view is rebuilt.
        NotificationCenter.getInstance().register(AccessibilityEvent.class, accessibilityListener);
    }

    private void registerGameTimeListener() {
        // The listener is registered on every onCreateView and unregistered in onDestroyView. The
        // event argument must be a boxed Long, because the cast to long throws on any other type.
        gameTimeListener = new EventListener() {
            @Override
            public void eventProc(EventId eventId, Object arg) {
                if (arg == null) {
                    TLog.w(TAG, "empty gameTime");
                    return;
                }
                long gameTime = (long)arg;
                TLog.i(TAG, "gameTime:" + gameTime + ", lastActiveTime:" + ActiveTimeRecorder.getLastActiveTime());
                // The bind-startup flag is rewritten only while the last bind time is older than
                // the recorded start time; for example with start time 2000, bind time 1500 and
                // last active time 1800, isBindStartUpException is true and bind_startup_enable is
                // stored as false.
                if (ActiveTimeRecorder.getLastBindTime() < ActiveTimeRecorder.getStartTime()) {
                    boolean isBind = isBindStartUpException();
                    UserConfigManager.getInstance().putBoolean("bind_startup_enable", !isBind);
                }
                refreshExceptionView();
            }
        };
        EventManager.getInstance().register(EventId.GAME_START_TIME, gameTimeListener);
    }

    /**
     * True when the last active time lies before the recorded start time.
     */
    private boolean isBindStartUpException(){
        // Example: last active time 1000 and start time 2000 give true, which shows the warning
        // bar with the bind-startup hint.
        return ActiveTimeRecorder.getLastActiveTime() < ActiveTimeRecorder.getStartTime();
    }
    /**
     * Posted to the main thread because the game-time event can arrive on another thread; it needs
     * exceptionLayout, helpView and rootView from onCreateView, and it returns early once the
     * fragment is detached.
     */
    private void refreshExceptionView() {
        BackgroundExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                     return;
                }
                boolean isBind = isBindStartUpException();
                // Either problem shows the bar; the bar and the help icon are never visible
                // together.
                boolean showException = isBind || isAccessibilityMissing();
                TLog.i(TAG, "isBindStartUpException:" + isBind + ", showException:" + showException);
                exceptionLayout.setVisibility(showException ? View.VISIBLE : View.GONE);
                helpView.setVisibility(showException ? View.GONE : View.VISIBLE);
                // The click listener captures the state from this refresh, so a click acts on the
                // last computed state until the next refresh replaces the listener.
                final boolean show = showException;
                exceptionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The guided setup activity opens only when the bar is shown for a
                        // problem, the ROM supports automatic setting, and setup has not already
                        // been confirmed; otherwise the general help page opens with type 0 and no
                        // extra parameter.
                        if (show && PermissionGuide.supportsAutoSetting(getActivity()) && !permissionChecked) {
                            PermissionSettingGuidActivity.launch(getActivity(), 99);
                        } else {
                            openHelpPage(getActivity(), 0, "");
                        }
                    }
                });
                TextView hint = rootView.findViewById(R.id.hint_text);
                // The bind-startup hint takes priority, so when both problems exist, the
                // accessibility hint is not shown.
                hint.setText(isBind ? PermissionGuide.getBindStartupHint(activity) : PermissionGuide.getAccessibilityHint(activity));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
         NotificationCenter.getInstance().unregister(AccessibilityEvent.class, accessibilityListener);
    }


    /**
     * Requires the event to carry its AccessibilityService; it is called twice per needBack event,
     * once at once and once after the delay.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void performBack(AccessibilityEvent accevent) {
        TLog.i(TAG, "performback");
        accevent.service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
    }

    /**
     * Returns null when no role is selected; loadCurrentOpenId handles that case.
     */
    Role getRole() {
        return AccountMgr.getInstance().getCurrentRole();
    }

    private void loadCurrentOpenId() {
        Role role = getRole();
        // With no current role, an empty open id is stored in HonorCaptureUtil.
        String openId = role != null ? role.f_openId : "";
        HonorCaptureUtil.setOpenId(GameInitializer.getInstance().getContext(), openId);
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The placeholder under a translucent status bar is shown only on API 19 and above.
     */
    private void adjustStatusBar(View rootView) {
        rootView.findViewById(R.id.status_bar_holder).setVisibility(isKitKatOrLater() ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the help page address with device, ROM, OS and app version details as query
     * parameters; the first argument goes into perm_type and the second into func_type.
     */
    public static String buildHelpUrl(int funcType, String extraParam) {
        String url = "https://helper.example/app/yxzj/gl/help";
        Uri.Builder uriBuilder;
        // If any step throws, the base address is returned without query parameters.
        try {
            uriBuilder = Uri.parse(url).buildUpon();
            uriBuilder.appendQueryParameter("brand", Build.MANUFACTURER);
            uriBuilder.appendQueryParameter("rom", PermissionGuide.getRomName());
            uriBuilder.appendQueryParameter("sec_ver", PermissionGuide.getSecurityVersion());
            uriBuilder.appendQueryParameter("gameid", "20001");
            uriBuilder.appendQueryParameter("model", Build.MODEL);
            uriBuilder.appendQueryParameter("os_ver_code", "" + Build.VERSION.SDK_INT);
            uriBuilder.appendQueryParameter("os_ver_name", Build.VERSION.RELEASE);
            uriBuilder.appendQueryParameter("app_ver_code", "" + DeviceInfo.getInstance().getVersionCode());
            uriBuilder.appendQueryParameter("systemid", "android" + Build.VERSION.RELEASE);
            uriBuilder.appendQueryParameter("perm_type", "" + funcType);
            uriBuilder.appendQueryParameter("func_type", "" + extraParam);
            TLog.d(TAG, "url:" + uriBuilder.build().toString());
            url = uriBuilder.build().toString();
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * Starts the help page in WebViewActivity with the address built from the given type and extra
     * parameter.
     */
    public static void openHelpPage(Context activity, int permType, String extraParam) {
        String url = buildHelpUrl(permType, extraParam);
        WebViewActivity.startWebView(activity, url, false);
    }

    /**
     * Field assignments must happen in this order: loadingLayout before refreshList, because
     * buildItems updates it, and helpView, exceptionLayout and rootView before any
     * refreshExceptionView, which the game-time listener registered last can trigger.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_auxiliary_v2, container, false);
        adjustStatusBar(rootView);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        loadCurrentOpenId();

        // Reloaded on every view creation, so a setup confirmed through onActivityResult remains
        // true only if PermissionGuide also reports it done.
        permissionChecked = PermissionGuide.isAutoSetDone();
        rootView.findViewById(R.id.start_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start button launches the game through ProcessUtil and passes the grid
                // adapter along.
                ProcessUtil.launchGameWithCapture(getActivity(), adapter, null);
            }
        });
        helpView = rootView.findViewById(R.id.auxliary_help);
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelpPage(getActivity(), 0, "");
            }
        });
        exceptionLayout = rootView.findViewById(R.id.exception_layout);

        functionGrid = rootView.findViewById(R.id.function_grid);
        functionGrid.setAdapter(adapter);
        // State 0 shows the loading view; buildItems, called by refreshList just after, sets state
        // 1 and hides it.
        loadingLayout.setState(0);
        refreshList();
        // The presenter is created per view and released in onDestroyView; its three init calls
        // run in this order before the game-time listener is registered.
        presenter = new AuxiliaryPresenter(this, rootView);
        presenter.initViews();
        presenter.initData();
        presenter.initListeners();
        registerGameTimeListener();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The host must be a BaseActivity with a support action bar, which is hidden because the
        // layout has its own title menu.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().hide();
        TitleNavMenu titleNavMenu = view.findViewById(R.id.tgt_title_nav_menu);
        titleNavMenu.bindActivity(getActivity());
    }

    /**
     * The presenter is released and the game-time listener unregistered here, matching their setup
     * in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.onDestroyView();
        }
        if (gameTimeListener != null) {
            EventManager.getInstance().unregister(EventId.GAME_START_TIME, gameTimeListener);
            gameTimeListener = null;
        }
    }

    /**
     * Sets fresh items first, then starts an avatar request when the cache is empty; when it
     * succeeds, the items are rebuilt again.
     */
    private void refreshList() {
        adapter.setData(buildItems());
        loadAvatars();
    }

    /**
     * Always returns seven items in a fixed order of types 7, 5, 6, 2, 4, 3 and 0, each starting
     * with count 0 and its user switch taken from the matching HonorCaptureUtil field.
     */
    private List<AuxiliaryItem> buildItems() {
        List<AuxiliaryItem> items = new ArrayList<>();
        AuxiliaryItem publicView = new AuxiliaryItem();
        publicView.type = 7;
        publicView.count = 0;
        publicView.desc = "附近开黑";
        publicView.userSwitchStatus = HonorCaptureUtil.nearbySwitch;
        // The list object itself is stored, not a copy, so avatars loaded later are seen by this
        // item.
        publicView.extra = avatarUrls;
        items.add(publicView);

        AuxiliaryItem matchInfoItem = new AuxiliaryItem();
        matchInfoItem.type = 5;
        matchInfoItem.count = 0;
        matchInfoItem.desc = "对局先知";
        matchInfoItem.userSwitchStatus = HonorCaptureUtil.matchInfoSwitch;
        matchInfoItem.sysOk = true;
        items.add(matchInfoItem);

        AuxiliaryItem matchSkillItem = new AuxiliaryItem();
        matchSkillItem.type = 6;
        matchSkillItem.count = 0;
        matchSkillItem.desc = "对局技巧";
        matchSkillItem.userSwitchStatus = HonorCaptureUtil.matchSkillSwitch;
        matchSkillItem.sysOk = true;
        items.add(matchSkillItem);

        AuxiliaryItem t1 = new AuxiliaryItem();
        t1.type = 2;
        t1.count = 0;
        t1.desc = "屏蔽来电";
        t1.userSwitchStatus = HonorCaptureUtil.callShieldSwitch;
        items.add(t1);

        AuxiliaryItem t3 = new AuxiliaryItem();
        t3.type = 4;
        t3.count = 0;
        t3.desc = "屏蔽短信";
        t3.userSwitchStatus = HonorCaptureUtil.smsShieldSwitch;
        items.add(t3);

        AuxiliaryItem t2 = new AuxiliaryItem();
        t2.type = 3;
        t2.count = 0;
        t2.desc = "屏蔽通知";
        t2.userSwitchStatus = HonorCaptureUtil.noticeShieldSwitch;
        // The type 3 item counts as supported only on API 18 and above; the type 0 item below
        // needs API 21.
        t2.sysOk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        items.add(t2);

        AuxiliaryItem t = new AuxiliaryItem();
        t.type = 0;
        t.count = 0;
        t.desc = "荣誉截图";
        t.userSwitchStatus = HonorCaptureUtil.honorPicSwitch;
        t.sysOk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        items.add(t);

        // Each rebuild, including the one after avatars load, also ends the loading state and
        // hides the loading view.
        loadingLayout.setState(1);
        loadingLayout.setVisibility(View.GONE);
        return items;
    }


    /**
     * Sends one list request only while no avatars are cached; an error or a response with no
     * non-empty avatar leaves the list empty, so the next refreshList tries again.
     */
    private void loadAvatars() {
        if (avatarUrls.size() > 0) {
            return;
        }
        BarrageListNetScene netScene = new BarrageListNetScene(1);
        netScene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseObject, Object reqInfo) {
                // Only errType 0 with errCode 0 is treated as success; any other result shows the
                // server message as a toast.
                if (errType == 0 && errCode == 0) {
                    try {
                        JSONObject data = responseObject.getJSONObject("data");
                        JSONArray jsonArray = data.getJSONArray("list");
                        // The list is cleared before refilling, and avatars with an empty string
                        // are skipped, so a reply with three entries, one without an avatar,
                        // leaves two URLs.
                        avatarUrls.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String avatar = jsonObject.optString("avatar");
                            if (!TextUtils.isEmpty(avatar)) {
                                avatarUrls.add(avatar);
                            }
                        }
                        // The grid is rebuilt on the main thread because this callback may run
                        // elsewhere.
                        BackgroundExecutor.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setData(buildItems());
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    TGTToast.showToast(errMsg);

                }
            }
        });
         NetSceneQueue.getInstance().send(netScene);
    }

    /**
     * Shows the overlay hint, then opens the system overlay permission screen for this package
     * with overlayRequestCode; the result is checked again in onActivityResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestOverlayPermission(Activity activity) {
        TGTToast.showToast(TinkerManager.getApplication().getString(R.string.permission_floatingwindow_drawoverlay));
        Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(myIntent, AuxiliaryFragment.overlayRequestCode);
    }

    /**
     * Dispatches on request code: 100 handles the screenshot grant, the two adapter codes save
     * overlay-backed switches on API 24 and above, and every other code first requires the
     * accessibility service to be enabled before its ROM-specific step runs.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        TLog.i(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        if (100 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Even with RESULT_OK, the honor picture switch is saved as true only if
                // ProcessUtil confirms the capture grant; otherwise it is saved as false and the
                // user is prompted.
                if (ProcessUtil.isProjectMediaAllowed(getActivity())) {
                    TLog.i(TAG, "onActivityResult setHonorPicStatus");
                    adapter.saveHonorPicSwitch(true);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.saveHonorPicSwitch(false);
                    TGTToast.showToast(getActivity(), "请按照提示给游戏截图授权", Toast.LENGTH_SHORT);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                TGTToast.showToast(getActivity(), "请按照提示给游戏截图授权", Toast.LENGTH_SHORT);
            }
        } else {
            // This check is not part of the chain below, so a 300 result is tested there as well.
            if (300 == requestCode && NotificationAccessHelper.isAccessGranted(getActivity())) {
                adapter.notifyDataSetChanged();
            }
            if (requestCode ==  AuxiliaryAdapter.playerInfoRequestCode) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The switch value is 1 when overlays can be drawn and 0 otherwise; it is
                    // saved to HonorCaptureUtil and GlobalPrefs, sent in the first two positions
                    // of the switch request and applied to the type 5 item.
                    int switchValue = 0;
                    boolean rs = ProcessUtil.canDrawOverlays(getActivity());
                    if (rs) {
                        switchValue = 1;
                    }
                    HonorCaptureUtil.setSwitch(getContext(), "game_player_info", rs);
                    GlobalPrefs.getInstance().putInt2("player_privacy_info", switchValue);
                    adapter.sendSwitchRequest(switchValue,switchValue, -1);
                    adapter.updateSwitchStatus(5, switchValue == 1);
                }
            } else if (requestCode ==  AuxiliaryAdapter.accessibilityRequestCode) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    boolean rs = ProcessUtil.canDrawOverlays(getActivity());
                    int switchValue = 0;
                    if (rs) {
                        switchValue = 1;
                    }

                    HonorCaptureUtil.setSwitch(getContext(), "against_skill", rs);
                    // Here the value goes only in the third position, with -1 in the first two,
                    // and is applied to the type 6 item; the three hero switches below follow the
                    // same overlay result.
                    adapter.sendSwitchRequest(-1, -1, switchValue);
                    adapter.updateSwitchStatus(6, switchValue == 1);

                    HonorCaptureUtil.setSwitch(getContext(), "hero_jiadian", rs);
                    HonorCaptureUtil.setSwitch(getContext(), "hero_chuzhao", rs);
                    HonorCaptureUtil.setSwitch(getContext(), "hero_chuzhuang", rs);
                }

            } else {
                if (overlayRequestCode == requestCode && !ProcessUtil.canDrawOverlays(getActivity())) {
                    TGTToast.showToast(getActivity().getString(R.string.permission_floatingwindow_drawoverlay));
                }
                // Every request code from here on depends on the accessibility service: when it is
                // off, the user is prompted and none of the branches for 99 and 200 to 405 run.
                if (!MyAccessibilityService.isEnabled(getActivity())) {
                    TLog.w(TAG, "accessibility not enable");
                    TGTToast.showToast(getActivity(), "请按照提示打开王者荣耀辅助权限", Toast.LENGTH_SHORT);
                    if (requestCode == 99) {
                        MtaHelper.traceEvent("PERM_CHECK_CANCEL");
                    }
                } else if(requestCode == 99) {
                    // Confirms the guided setup, stores the confirmation time, and calls
                    // requestAccessibilityPermission again, which now moves on to the ROM
                    // auto-start page.
                    permissionChecked = true;
                    UserConfigManager.getInstance().putLong("auto_set_perm_time", System.currentTimeMillis());
                    TLog.d(TAG, "launch from onActivityResult");
                    MtaHelper.traceEvent("PERM_CHECK_OK");
                    requestAccessibilityPermission(getActivity());
                } else if (200 == requestCode) {
                    // Codes 200, 400 and 401 continue the SMS, incoming call and notification
                    // shielding setups once accessibility is on.
                    enableSmsReject(adapter, getActivity());
                } else if (400 == requestCode) {
                    enableIncomingCallReject(adapter, getActivity());
                } else if (401 == requestCode) {
                    enableNotificationReject(adapter, getActivity());
                } else if (402 == requestCode) {
                    if (SecondaryRomDetector.isSecondaryRom()) {
                        SecondaryRomPermission.grantOptionalPermission(getActivity(), callback402);
                    } else if (PermissionGuide.isAlternativeRom()) {
                    }
                } else if (404 == requestCode) {
                    if (PrimaryRomDetector.isPrimaryRom()) {
                        PrimaryRomPermission.grantExtraPermission(getActivity(), callback404);
                    } else if (SecondaryRomDetector.isSecondaryRom()) {
                        SecondaryRomPermission.grantExtraPermission((Context) getActivity(),callback404);
                    } else if (PermissionGuide.isTertiaryRom()) {
                        TertiaryRomPermission.grantExtraPermission(getActivity(),callback404);
                    }
                } else if (405 == requestCode) {
                    if (PrimaryRomDetector.isPrimaryRom()) {
                        // The overlay is shown before the grant so callback405 has something to
                        // hide when the result comes back.
                        GuideOverlay.getInstance(getActivity()).show();
                        PrimaryRomPermission.grantAdditionalPermission(getActivity(), callback405);
                    } else if (SecondaryRomDetector.isSecondaryRom()) {
                    }
                }
            }
        }
    }

    /**
     * Shows the guide overlay, then asks the secondary ROM or the default handler to grant call
     * shielding; the callback redraws the grid when an adapter is given, hides the overlay and
     * reports the result.
     */
    public static void enableIncomingCallReject(final AuxiliaryAdapter adapter, final Activity activity) {
        GuideOverlay.getInstance(activity).show();
        final PermissionCallback accessibilityCallback = new PermissionCallback() {

            @Override
            public void onResult(boolean success, int errorCode) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                GuideOverlay.getInstance(activity).hide();
                BaseAdapter2.reportCallShield(success);
            }
        };
        if (SecondaryRomDetector.isSecondaryRom()) {
            SecondaryRomPermission.grantPhoneShield(activity, accessibilityCallback);
        } else {
            DefaultRomPermission.grantCallShield(accessibilityCallback);
        }
    }

    /**
     * The adapter must be non-null because the callback redraws it without a check; the overlay is
     * shown only in the primary, secondary and fallback ROM branches, so for any other ROM nothing
     * is started.
     */
    public static void enableNotificationReject(final AuxiliaryAdapter adapter, final Activity activity) {
        final PermissionCallback accessibilityCallback = new PermissionCallback() {
            @Override
            public void onResult(boolean success, int errorCode) {
                adapter.notifyDataSetChanged();
                GuideOverlay.getInstance(activity).hide();

            }
        };
        // The secondary ROM is checked first, so a device matching more than one family uses the
        // secondary grant.
        if (SecondaryRomDetector.isSecondaryRom()) {
            GuideOverlay.getInstance(activity).show();
            SecondaryRomPermission.grantNotificationShield(activity, accessibilityCallback);
        } else if (PrimaryRomDetector.isPrimaryRomDevice(activity)) {
            GuideOverlay.getInstance(activity).show();
            PrimaryRomPermission.grantNotificationShield((Context) activity, accessibilityCallback);
        } else if (FallbackRomDetector.isFallbackRom(activity)) {
            GuideOverlay.getInstance(activity).show();
            FallbackRomPermission.grantNotificationShield(activity, accessibilityCallback);
        } else if (PermissionGuide.isTertiaryRom()) {
        }
    }

    /**
     * Does nothing when SmsShieldSupport reports no support; otherwise it shows the overlay and
     * asks the secondary ROM or the default handler to grant SMS shielding.
     */
    public static void enableSmsReject(final AuxiliaryAdapter adapter, final Activity activity) {
        if (SmsShieldSupport.isSupported()) {
            GuideOverlay.getInstance(activity).show();
            final PermissionCallback accessibilityCallback = new PermissionCallback() {

                @Override
                public void onResult(boolean success, int errorCode) {
                    adapter.notifyDataSetChanged();
                    GuideOverlay.getInstance(activity).hide();
                    // The callback logs the result with device info and stores the callback's
                    // errorCode under shield_sms_version.
                    Properties properties = MtaHelper.getDeviceInfo();
                    properties.setProperty("result", Boolean.toString(success));
                    MtaHelper.traceEvent("MANUAL_SHIELD_SMS", properties);
                    UserConfigManager.getInstance().putInt("shield_sms_version", errorCode);
                }
            };
            if (SecondaryRomDetector.isSecondaryRom()) {
                SecondaryRomPermission.grantPhoneShield(activity, accessibilityCallback);
            } else {
                DefaultRomPermission.grantSmsShield(accessibilityCallback);
            }
        }
    }
}

/*
 * Runs the launch screen: it shows a cached splash image, asks for the required permissions,
 * records how the app was started, then restores or performs a login and loads game and role data
 * before opening MainActivity. checkCurrentVersion either restores a saved login or goes through
 * chooseLoginRoute, which logs in with a stored token, with a stored auth code, or by opening
 * LoginActivity; those screens report back through onActivityResult. After that, progress is
 * driven by the events bound in onCreate and handled in eventProc: a successful init-data fetch
 * picks the current game and role and posts ON_INIT_GAME_AND_ROLE_SUCCESS, which starts background
 * fetches and then enterMainPage. Most shared state lives in GlobalPrefs keys such as
 * g_last_login_account_type and LOGIN_STATE_FAILURE_<account>, which several methods read and
 * clear. The startTime and gameSelectLaunched fields keep the splash up for at least a second and
 * allow only one game-selection attempt.
 */
package com.tencent.gamehelper.ui.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.common.threadutil.CollectionUtils;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.PermissionDialogs;
import com.tencent.gamehelper.action.ButtonActionHandler;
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
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.AccountLoginNetScene;
import com.tencent.gamehelper.netscene.AddLocationNetScene;
import com.tencent.gamehelper.netscene.GetGameClock;
import com.tencent.gamehelper.netscene.GetSmobaAssists;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.UserMsgFetchScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.service.LoginRestoreManager;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.ui.game.GameSelectActivity;
import com.tencent.gamehelper.ui.login.LoginActivity;
import com.tencent.gamehelper.utils.DateUtils;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.LocationHelper;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.honor_img.HonorCaptureUtil;
import com.tencent.im.IMClient;

import java.io.File;
import java.util.List;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Implements EventListener so that eventProc receives the five events bound in onCreate; those
 * bindings are undone in onDestroy.
 */
public class WelcomeActivity extends BaseActivity implements EventListener
{
    /**
     * Static so that the static logInfo helper can use it as well as instance code.
     */
    private static final String logTag = "appdev|" + WelcomeActivity.class.getSimpleName();
    /**
     * Set to true in onCreate; nothing in this class sets it back to false.
     */
    public static boolean isCreated = false;
    /**
     * Keeps every binding made in onCreate, so that onDestroy can release them all with one
     * unbindAll call.
     */
    private EventBinder eventManager;

    /**
     * Static callback, so it holds no reference to an activity instance; each received fix is sent
     * to the server as an AddLocationNetScene, and a failure is ignored.
     */
    private static LocationHelper.LocationCallback locationListener = new LocationHelper.LocationCallback() {
        @Override
        public void onLocationReceived(double latitude, double longitude)
        {
            AddLocationNetScene addLocationNetScene = new AddLocationNetScene(latitude, longitude);
            NetSceneQueue.getInstance().send(addLocationNetScene);
        }

        @Override
        public void onFailure()
        {

        }
    };

    /**
     * Captured when the instance is constructed, before onCreate runs; enterMainPage measures the
     * splash time from this value.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Request codes compared in onActivityResult to route each returned result, so they must stay
     * distinct from one another.
     */
    private static int gameSelectRequestCode = 1126;
    private static int defaultLoginRequestCode = 1127;
    private static int thirdPartyLoginRequestCode = 1128;
    private static int startLoginRequestCode = 1129;
    /**
     * Read from the "a_utoLogin" extra. When true, a stored login-failure flag does not clear the
     * last login type, and the -30002/-30003 sub-codes lead to a new login route.
     */
    private boolean autoLogin = false;
    /**
     * Set by openGameSelect. A later empty game list then finishes the activity with a toast
     * instead of opening the selection screen again.
     */
    private boolean gameSelectLaunched =false;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The start timestamp is handed to TaskDispatcher instead of being written inline; it is
        // posted before super.onCreate.
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                GlobalPrefs.getInstance().putLong2("WELCOME_PAGE_START_TIME", System.currentTimeMillis());
            }
        });
        super.onCreate(savedInstanceState);
        // The action bar can be absent, depending on the theme, so it is checked before hiding.
        if (null != getSupportActionBar())
        {
            getSupportActionBar().hide();
        }
        isCreated = true;

        // All five events are bound before any login or data step can post them, so no success or
        // failure event is missed.
        eventManager = new EventBinder();
        eventManager.bind(EventId.ON_UPDATE_GAME_AND_ROLE, this);
        eventManager.bind(EventId.ON_INIT_GAME_AND_ROLE_FAILS, this);
        eventManager.bind(EventId.ON_INIT_GAME_AND_ROLE_SUCCESS, this);
        eventManager.bind(EventId.ON_GET_INIT_DATA_FROM_NET_SUCCESS, this);
        eventManager.bind(EventId.ON_GET_INIT_DATA_FROM_NET_ERROR, this);
        // Any exception while reading the intent extra leaves autoLogin at its default of false.
        try {
            Intent intent = getIntent();
            autoLogin =  intent.getBooleanExtra("a_utoLogin", false);
        } catch (Exception e) {

        }
        // Must run before anything that looks up views, because loadSplashScreen is where
        // setContentView is called.
        loadSplashScreen();
        PermissionHelper.requestRequiredPermissions(this);
        TLog.d(logTag, "savedInstanceState:" + savedInstanceState);
        // Runs on every creation and rewrites the start-source prefs each time.
        handleStartSource();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Hands the grant results to PermissionHelper, which decides whether the flow continues,
     * retries or shows a dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Starts login timing, then waits 50 ms on GameInitializer's handler before deciding. If the
     * stored CURRENT_VERSION equals the installed version code and restoreLogin returns true,
     * success is posted at once. Otherwise chooseLoginRoute runs. Because of short-circuiting, a
     * version mismatch (stored 120, installed 121) skips restoreLogin entirely.
     */
    public void checkCurrentVersion()
    {
        TLog.d(logTag, "requestNeccessaryPermissionBeforeLaunch");
        GameStatReporter.startLoginTiming();
        // Used by the restore request: only when both errCode and errSubCode are 0 does it refresh
        // init data, passing false to updateInitDataFromNet.
        final NetSceneCallback callback = new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errCode, final int errSubCode, String errMsg, final JSONObject jt,
                                 Object userData)
            {
                if (errCode == 0 && errSubCode == 0)
                {
                    RoleManager.getInstance().updateInitDataFromNet(false);
                }
            }
        };
         GameInitializer.getInstance().getHandler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (GlobalPrefs.getInstance().getInt2("CURRENT_VERSION") == DeviceInfo.getInstance().getVersionCode() && LoginRestoreManager.getInstance().restoreLogin(callback, false))
                        {
                            TLog.i(logTag, "send ON_INIT_GAME_AND_ROLE_SUCCESS");
                            EventManager.getInstance().post(EventId.ON_INIT_GAME_AND_ROLE_SUCCESS, null);
                        }
                        else
                        {
                            chooseLoginRoute();
                        }
                    }
                }, 50);
    }

    /**
     * Makes sure the rationale dialog is shown at most once per activity instance.
     */
    private boolean permissionRationaleShown;
    /**
     * The first call shows the rationale dialog and passes the user's choice to the
     * PermissionRequest as proceed or cancel. Any later call proceeds without showing a dialog.
     */
    public void showRationale2(final PermissionRequest listener)
    {
        TLog.d(logTag, "showRationaleForNeccessaryPermission");
        if (permissionRationaleShown)
        {
            listener.proceed();
        }
        else
        {
            permissionRationaleShown = true;
            PermissionDialogs.showRationaleDialog(this, "电话、访问存储", new PermissionDialogs.PermissionCallback()
            {
                @Override
                public void onConfirm()
                {
                    listener.proceed();
                }

                @Override
                public void onCancel()
                {
                    listener.cancel();
                }
            });
        }
    }

    /**
     * Shows the never-ask dialog with the names of the permissions concerned. Nothing else happens
     * here.
     */
    public void onNeverAskPermission()
    {
        TLog.i(logTag, "showNeverAskForNeccessaryPermission");
        PermissionDialogs.showNeverAskDialog(this, "电话、存储空间");
    }

    /**
     * The refuse dialog's retry action starts the same permission request that onCreate starts.
     */
    public void onPermissionRefused()
    {
       TLog.d(logTag, "onPermissionRefuse both");
       PermissionDialogs.showRefuseDialog(this, new PermissionDialogs.RefuseCallback() {
           @Override
           public void onRetry()
           {
               PermissionHelper.requestRequiredPermissions(WelcomeActivity.this);
           }
       });
    }

    /**
     * Records a launch link under KEY_START_APP_FROM_BROWSWER_CONFIG. The key is cleared first, so
     * a value from an earlier launch never survives.
     */
    private void handleStartSource()
    {
        GlobalPrefs.getInstance().remove2("KEY_START_APP_FROM_BROWSWER_CONFIG");
        Uri uri = getIntent().getData();
        // A data URI with the tencentgamehelper scheme is stored. A URI with any other scheme
        // leaves the key cleared and does not touch the stored wechat value.
        if (null != uri)
        {
            if ("tencentgamehelper".equals(uri.getScheme()))
            {
                GlobalPrefs.getInstance().putString2("KEY_START_APP_FROM_BROWSWER_CONFIG", uri.toString());
            }
        }
        else
        {
            // Without a data URI, a stored wechat-start string is copied over only if it is
            // non-empty and parses with the same scheme. The wechat key is removed in either case,
            // so it is used at most once.
            if (GlobalPrefs.getInstance().contains2("KEY_START_APP_FROM_WECHAT_CONFIG"))
            {
                String wechatStart = GlobalPrefs.getInstance().getString2("KEY_START_APP_FROM_WECHAT_CONFIG");
                if (!TextUtils.isEmpty(wechatStart) && "tencentgamehelper".equals(Uri.parse(wechatStart).getScheme()))
                {
                    GlobalPrefs.getInstance().putString2("KEY_START_APP_FROM_BROWSWER_CONFIG", wechatStart);
                }
                GlobalPrefs.getInstance().remove2("KEY_START_APP_FROM_WECHAT_CONFIG");
            }
        }
    }

    /**
     * Sets one CHATROOM_OFFLINE_MESSAGE_<roleId> flag for each chat-room ship. A null list sets
     * nothing.
     */
    private void flagChatRoomOfflineMessages()
    {
        List<RoleFriendShip> chatRooms = RoleFriendShipManager.getInstance().getAllChatRoomShip();
        if (null != chatRooms)
        {
            for (RoleFriendShip ship : chatRooms)
            {
                GlobalPrefs.getInstance().putBoolean2("CHATROOM_OFFLINE_MESSAGE_" + ship.f_roleId, true);
            }
        }
    }

    /**
     * Sets the welcome layout at once, then decodes the cached splash file on TaskDispatcher and
     * applies it on the UI thread.
     */
    private void loadSplashScreen()
    {
        File cacheDir = GameInitializer.getInstance().getContext().getCacheDir();
        // The configured file name is appended directly to the cache path; no separator is added
        // here.
        final String splashPath = cacheDir.getAbsolutePath() + ServerConfig.splashScreenFileName;
        setContentView(R.layout.welcome);
        // Clears the window background once the layout is in place.
        getWindow().setBackgroundDrawable(null);
        TLog.d(logTag, "splash path:"+ splashPath);
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = FileUtil.decodeBitmap(splashPath);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String info = GlobalPrefs.getInstance().getString2(GlobalPrefs.splashScreenKey);
                        // The image replaces the default logo only when the file decoded and the
                        // splash info pref is non-empty; otherwise the layout is left unchanged.
                        if (null != bitmap && !TextUtils.isEmpty(info))
                        {
                            // The info string is kept in a final local so the click listener can
                            // build its ButtonInfo from it.
                            final String fileName = info;
                            ImageView imageView = ((ImageView)findViewById(R.id.tgt_id_welcome_logo));
                            imageView.setBackground(new BitmapDrawable(bitmap));
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A click dispatches the splash button's action for the
                                    // currently selected game. If no game matches the stored id,
                                    // nothing happens; any exception is only printed.
                                    try
                                    {
                                        ButtonInfo buttonInfo = new ButtonInfo(fileName);
                                        int gameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
                                        GameItem gameItem = GameStorage.getInstance().getItemByGameId(gameId);
                                        if (gameItem != null)
                                            ButtonActionHandler.dispatchAction(WelcomeActivity.this, gameItem, buttonInfo);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    public static void logInfo(String msg)
    {
        TLog.i(logTag, msg);
    }

    /**
     * Chooses how to log in from g_last_login_account_type: 1 means a token login, 2 means an
     * auth-code login, and any other value takes the delayed branch. If this is not an automatic
     * launch and the stored account carries a failure flag, the type is removed first so that
     * branch is used.
     */
    private void chooseLoginRoute()
    {
        final String uin = GlobalPrefs.getInstance().getString2("account_name");
        if (!autoLogin && GlobalPrefs.getInstance().getBooleanOrDefault("LOGIN_STATE_FAILURE_" + uin, false))
        {
            GlobalPrefs.getInstance().remove2("g_last_login_account_type");
        }
        int lastLoginType = GlobalPrefs.getInstance().getInt2("g_last_login_account_type");
        if (lastLoginType == 1)
        {
            loginWithToken();
        }
        else if (lastLoginType == 2)
        {
            loginWithWxAuth(false);
        }
        else
        {
            // After 500 ms: an account with no failure flag is marked as type 1 and logged in by
            // token. Otherwise LoginActivity opens with REQUEST_TYPE 1 when isGameIdInRange is
            // true, or 3 when it is not; both use startLoginRequestCode.
            GameInitializer.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    // The account name is read again inside the delayed task, so a change made
                    // during the 500 ms wait is seen.
                    String uin = GlobalPrefs.getInstance().getString2("account_name");
                    logInfo("account：" + uin + "， login state fail:" + GlobalPrefs.getInstance().getBooleanOrDefault("LOGIN_STATE_FAILURE_" + uin, false));
                    if (!TextUtils.isEmpty(uin) && !GlobalPrefs.getInstance().getBooleanOrDefault("LOGIN_STATE_FAILURE_" + uin, false))
                    {
                        GlobalPrefs.getInstance().putInt2("g_last_login_account_type", 1);
                        loginWithToken();
                    }
                    else
                    {
                        if (GameInitializer.getInstance().isGameIdInRange())
                        {
                            logInfo("custom edition");
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.putExtra("REQUEST_TYPE", 1);
                            startActivityForResult(intent, startLoginRequestCode);
                        }
                        else
                        {
                            logInfo("else");
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.putExtra("REQUEST_TYPE", 3);
                            startActivityForResult(intent, startLoginRequestCode);
                        }
                    }
                }
            }, 500);
        }
    }

    /**
     * Attempts a silent login with the stored credentials. If anything is missing, LoginActivity
     * opens instead through startLoginActivity. On success the reply's token and user id are
     * stored and the account info is published.
     */
    private void loginWithToken()
    {
        String token = GlobalPrefs.getInstance().getString2("token");
        String userId = GlobalPrefs.getInstance().getString2("user_id");
        final String account = GlobalPrefs.getInstance().getString2("account_name");
        Ticket A1_ticket = null;
        // The ticket is only looked up for a non-empty account, so an empty account leaves it null
        // and hadLogin false.
        if (!TextUtils.isEmpty(account))
        {
            A1_ticket = GlobalPrefs.getInstance().getTicket(account, 64);
        }

        WtloginHelper m_WtloginHelper = new WtloginHelper(this);
        // All five conditions must hold. An empty token, user id or account, a null ticket, or the
        // helper reporting no A1 for the account each sends the user to LoginActivity.
        boolean hadLogin = !TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(account) && A1_ticket != null && m_WtloginHelper.IsUserHaveA1(account, 1600000018L);
        if (!hadLogin)
        {
            startLoginActivity();
            return;
        }

        AccountLoginNetScene accountLoginNetScene = new AccountLoginNetScene(false, autoLogin);
        accountLoginNetScene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errCode, final int errSubCode, String errMsg, final JSONObject jt,
                                 Object userData)
            {
                // Network callbacks are moved to the UI thread, because the failure path can open
                // an activity through chooseLoginRoute.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode == 0)
                        {
                            if (errSubCode == 0)
                            {
                                JSONObject data = jt.optJSONObject("data");
                                // A success reply without a data object changes nothing, and no
                                // further route is taken.
                                if (null != data)
                                {
                                    String token = data.optString("token");
                                    String userId = data.optString("userId");

                                    GlobalPrefs.getInstance().putString2("token", token);
                                    GlobalPrefs.getInstance().putString2("user_id", userId);

                                    // Stored again so the next launch's chooseLoginRoute goes
                                    // straight back to the token login.
                                    GlobalPrefs.getInstance().putInt2("g_last_login_account_type", 1);

                                    WtloginHelper wHelper = new WtloginHelper(getApplicationContext());
                                    WloginSimpleInfo wsi = new WloginSimpleInfo();
                                    wHelper.GetBasicUserInfo(account, wsi);

                                    AccountMgr.PlatformAccountInfo pai = new AccountMgr.PlatformAccountInfo();
                                    pai.isLogin = true;
                                    pai.token = token;
                                    pai.uin = account;
                                    pai.userId = userId;
                                    pai.loginType = 1;
                                    pai.nickName = (wsi._nick == null ? "" : new String(wsi._nick));

                                    AccountMgr.getInstance().setPlatformAccountInfo(pai);
                                    EventManager.getInstance().post(EventId.ON_PLATFORM_ACCOUNT_LOGIN, null);
                                    // Clears this account's failure flag, so enterMainPage and
                                    // chooseLoginRoute treat it as usable.
                                    GlobalPrefs.getInstance().putBoolean2("LOGIN_STATE_FAILURE_" + pai.uin, false);
                                    ClientLongConnectionService.start(GameInitializer.getInstance().getContext());
                                }
                            }
                            else
                            {
                                // these two codes only trigger a new login route during an automatic login
                                if (errSubCode == -30002 || errSubCode == -30003)
                                {
                                    if (!autoLogin)
                                    {
                                        return;
                                    }
                                    GlobalPrefs.getInstance().remove2("g_last_login_account_type");
                                    chooseLoginRoute();
                                }
                                else
                                {
                                    GlobalPrefs.getInstance().remove2("g_last_login_account_type");
                                    chooseLoginRoute();
                                }
                            }
                        }
                        else
                        {
                            // Any transport error drops the saved login type and routes again.
                            // Because the type is gone, chooseLoginRoute takes its delayed branch.
                            GlobalPrefs.getInstance().remove2("g_last_login_account_type");
                            chooseLoginRoute();
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().send(accountLoginNetScene);
    }

    /**
     * Logs in with the stored WX_AUTH_CODE. The parameter and the autoLogin field are both passed
     * to the scene; chooseLoginRoute passes false for the parameter. A successful reply is written
     * to prefs and then published as a type-2 login.
     */
    private void loginWithWxAuth(boolean autoLogin)
    {
        final String authCode = GlobalPrefs.getInstance().getString2("WX_AUTH_CODE");
        AccountLoginNetScene accountLoginNetScene = new AccountLoginNetScene(authCode, autoLogin, this.autoLogin);
        accountLoginNetScene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errCode, final int errSubCode, String errMsg, final JSONObject jt,
                                 Object userData)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode == 0)
                        {
                            if (errSubCode == 0)
                            {
                                // A null reply on success ends the callback with no route change.
                                if (jt == null)
                                {
                                    return;
                                }
                                JSONObject data = jt.optJSONObject("data");
                                if (null != data)
                                {
                                    String token = data.optString("token");
                                    String userId = data.optString("userId");
                                    String uin = data.optString("uin");
                                    String nickName = data.optString("nickname");

                                    String accessToken = data.optString("accessToken");
                                    String refreshToken = data.optString("refreshToken");
                                    String appOpenId = data.optString("appOpenid");

                                    // Each field overwrites its pref only when non-empty, so a
                                    // missing field keeps the previously stored value.
                                    if(!TextUtils.isEmpty(token)) GlobalPrefs.getInstance().putString2("token", token);
                                    if(!TextUtils.isEmpty(userId)) GlobalPrefs.getInstance().putString2("user_id", userId);
                                    if(!TextUtils.isEmpty(uin)) GlobalPrefs.getInstance().putString2("account_name", uin);
                                    if(!TextUtils.isEmpty(nickName)) GlobalPrefs.getInstance().putString2("nickname", nickName);

                                    // The three tokens are keyed by the uin from this reply, even
                                    // when that uin was empty and account_name was left unchanged.
                                    if(!TextUtils.isEmpty(accessToken)) GlobalPrefs.getInstance().putWxAccessToken(uin, accessToken);
                                    if(!TextUtils.isEmpty(refreshToken)) GlobalPrefs.getInstance().putWxRefreshToken(uin, refreshToken);
                                    if(!TextUtils.isEmpty(appOpenId)) GlobalPrefs.getInstance().putWxOpenId(uin, appOpenId);

                                    // Must follow the pref writes above, because
                                    // onAccountLoginResult builds the account info from those
                                    // prefs. The null intent is fine, since the RESULT_OK branch
                                    // never reads it.
                                    onAccountLoginResult(RESULT_OK, null);
                                    ClientLongConnectionService.start(GameInitializer.getInstance().getContext());
                                }
                            }
                            else
                            {
                                // these two codes only trigger a new login route during an automatic login
                                if (errSubCode == -30002 || errSubCode == -30003)
                                {
                                    if (!WelcomeActivity.this.autoLogin)
                                    {
                                        return;
                                    }
                                    GlobalPrefs.getInstance().remove2("g_last_login_account_type");
                                    chooseLoginRoute();
                                }
                                else
                                {
                                    GlobalPrefs.getInstance().remove2("g_last_login_account_type");
                                    chooseLoginRoute();
                                }
                            }
                        }
                        else
                        {
                            // Same recovery as in the token login: remove the saved type, then
                            // route again.
                            GlobalPrefs.getInstance().remove2("g_last_login_account_type");
                            chooseLoginRoute();
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().send(accountLoginNetScene);
    }

    @Override
    protected void onDestroy()
    {
        // Unbinds before super.onDestroy, so no event reaches the activity after it is destroyed.
        eventManager.unbindAll();
        super.onDestroy();
    }

    @Override
    public void eventProc(EventId eventId, Object data)
    {
        // Handles the five bound events. Each one either re-fetches data, fails with a toast, or
        // moves the launch on toward MainActivity.
        switch (eventId)
        {
            case ON_UPDATE_GAME_AND_ROLE: {
                // Passes true to the refresh, unlike the false used by the restore callback in
                // checkCurrentVersion.
                RoleManager.getInstance().updateInitDataFromNet(true);
            }
            break;
            case ON_INIT_GAME_AND_ROLE_SUCCESS: {
                TLog.i(logTag, "ON_INIT_GAME_AND_ROLE_SUCCESS");
                // On success this case sends the unregister broadcast, flags chat rooms, registers
                // push with the current userId, starts the per-user fetches, and ends with
                // enterMainPage.
                this.sendBroadcast(new Intent("ACTION_UNREGISTER_NOTIFY"));
                flagChatRoomOfflineMessages();
                GameInitializer.getInstance().initXGPush(this.getApplication(), AccountMgr.getInstance().getPlatformAccountInfo().userId);
                GameInitializer.getInstance().registerMiPush();
                AppContact self = AppContactManager.getInstance().getMySelfContact();
                if (self != null)
                {
                    UserMsgFetchScene getMsgScene = new UserMsgFetchScene(self.f_userId);
                    // Runs whatever the message fetch returns; location updates start only if fine
                    // location is already granted, and they run on BackgroundExecutor.
                    getMsgScene.setListener(new NetSceneCallback() {
                        @Override
                        public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject jt,
                                             Object userData)
                        {
                            String[] permission = {
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            };
                            if (! PermissionUtils.hasSelfPermissions(WelcomeActivity.this, permission))
                            {
                                Log.i(logTag, "No permission skip");
                                return;
                            }

                            BackgroundExecutor.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    startLocationUpdate();
                                }
                            });

                        }

                    });
                    NetSceneQueue.getInstance().send(getMsgScene);
                    // The flag defaults to true and is cleared before scheduling, so clock
                    // reminders are set up once until the pref is removed.
                    boolean firstLogined = GlobalPrefs.getInstance().getBooleanOrDefault("firstLogin", true);
                    if (firstLogined)
                    {
                        GlobalPrefs.getInstance().putBoolean2("firstLogin", false);
                        scheduleClockReminders(self.f_userId);
                    }
                }
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                // The player-info switches are fetched only for this one game id.
                if (gameItem != null && gameItem.f_gameId == 20001)
                {
                    fetchPlayerInfoConfig(gameItem.f_gameId, AccountMgr.getInstance().getPlatformAccountInfo().userId);
                }
                enterMainPage();
            }
            break;
            case ON_INIT_GAME_AND_ROLE_FAILS: {
                // Both local stores are wiped before fetching again, so the retry starts from
                // empty data; the fetch outcome comes back as one of the net-data events.
                RoleStorage.getInstance().delAll();
                GameStorage.getInstance().delAll();
                RoleManager.getInstance().getInitDataFromNet();
                RoleManager.getInstance().getRemarksFromNet();
            }
            break;
            case ON_GET_INIT_DATA_FROM_NET_ERROR: {
                // Ends the launch with a long toast, then reports the failed login.
                toastAndFinish("拉取初始化信息失败，请稍后再打开app尝试");
                GameStatReporter.reportLoginResult(0, 0, "拉取初始化信息失败", null);
            }
            break;
            case ON_GET_INIT_DATA_FROM_NET_SUCCESS: {
                TLog.i(logTag, "ON_GET_INIT_DATA_FROM_NET_SUCCESS");
                // Picks the current game: the item whose id matches the stored selection, else the
                // first item. The loop does not break, so the last match wins. Example: the list
                // holds ids 5 and 7; a stored 7 gives 7, and a stored 9 gives 5.
                List<GameItem> gameItems = GameManager.getInstance().getSelectedGameList();
                if (! CollectionUtils.isEmpty(gameItems))
                {
                    int gameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
                    GameItem currGameItem = null;
                    for (GameItem item : gameItems)
                    {
                        if (item.f_gameId == gameId)
                        {
                            currGameItem = item;
                        }
                    }
                    if (null == currGameItem)
                    {
                        currGameItem = gameItems.get(0);
                    }
                    AccountMgr.getInstance().setCurrentGame(currGameItem.f_gameId, false);

                    // The first role with f_receive 1 is chosen, and then any main role with
                    // f_receive 1 replaces it. Example: roles A(received), B(main, not received),
                    // C(main, received) give C. With no received role, currRole stays null and is
                    // still set.
                    Role currRole = null;
                    List<Role> roleList = RoleManager.getInstance().getRolesByGameId(currGameItem.f_gameId);
                    if (! CollectionUtils.isEmpty(roleList))
                    {
                        // first received role, overridden by a received main role
                        for (Role rl : roleList)
                        {
                            if (rl.f_receive == 1)
                            {
                                currRole = rl;
                                break;
                            }
                        }
                        for (Role rl : roleList)
                        {
                            if (rl.f_isMainRole && rl.f_receive == 1)
                            {
                                currRole = rl;
                            }
                        }
                    }
                    else
                    {
                        TLog.e(logTag, "rlist is null");
                    }
                    AccountMgr.getInstance().setCurrentRole(currRole, false);
                    // Posting this event leads eventProc into its success case, which ends in
                    // enterMainPage.
                    EventManager.getInstance().post(EventId.ON_INIT_GAME_AND_ROLE_SUCCESS, null);
                }
                else
                {
                    // An empty selected-game list opens GameSelectActivity once; a second empty
                    // list finishes the activity with a toast.
                    if (gameSelectLaunched)
                    {
                        toastAndFinish("游戏添加失败，请稍后再打开app尝试");
                    }
                    else
                    {
                        openGameSelect();
                    }
                }
            }
            break;
        }
    }

    /**
     * Sets one alarm for each clock object in the reply's data array and skips null entries. The
     * time and deadline values are multiplied by 1000 before setAlarm, so 90 becomes 90000.
     */
    private void scheduleClockReminders(long userId)
    {
        GetGameClock getGameClock = new GetGameClock(userId);
        getGameClock.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject jt,
                                 Object userData)
            {
                if (errCode == 0 && errSubCode == 0)
                {
                    JSONArray dataArr = jt.optJSONArray("data");
                    if (dataArr != null)
                    {
                        for (int i = 0; i < dataArr.length(); i++)
                        {
                            JSONObject clock = dataArr.optJSONObject(i);
                            if (clock != null)
                            {
                                long clockId = JsonUtils.getLong(clock, "clockId");
                                long time = JsonUtils.getLong(clock, "time");
                                long endTime = JsonUtils.getLong(clock, "deadline");
                                int type = clock.optInt("type");
                                String title = clock.optString("title");
                                String info = clock.optString("content");
                                String url = clock.optString("url");
                                DateUtils.setAlarm(WelcomeActivity.this, clockId, time * 1000, endTime * 1000, type, title, info, url, false);
                            }
                        }
                    }
                }
            }

        });
        NetSceneQueue.getInstance().send(getGameClock);
    }

    /**
     * Stores the game's switch values from the reply. Each flag enables its capture feature when
     * it is non-zero. A missing key reads as 0, which disables that feature.
     */
    private void fetchPlayerInfoConfig(int gameId, String roleId)
    {
        GetSmobaAssists scene = new GetSmobaAssists(gameId, roleId);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject jt,
                                 Object userData)
            {
                if (errCode == 0 && errSubCode == 0
                && jt != null)
                {
                    JSONObject switches = jt.optJSONObject("data");
                    if (null != switches)
                    {
                        int value = switches.optInt("isShowBattle");
                        HonorCaptureUtil.setCaptureEnabled(WelcomeActivity.this, "game_player_info", value != 0);

                        // While FIRST_SHOW_BATTLE_INFO_GUIDE is still true (its default), 1 is
                        // stored whatever the server sent.
                        value = switches.optInt("isShowPrivacy");
                        if (GlobalPrefs.getInstance().getBooleanOrDefault("FIRST_SHOW_BATTLE_INFO_GUIDE", true))
                        {
                            value = 1;
                        }
                        GlobalPrefs.getInstance().putInt2("player_privacy_info", value);

                        // Stored as the server sent it, with no conversion to a boolean.
                        value = switches.optInt("getBtType");
                        GlobalPrefs.getInstance().putInt2("getInfoType", value);

                        value = switches.optInt("isShowSkill");
                        HonorCaptureUtil.setCaptureEnabled(WelcomeActivity.this, "against_skill", value != 0);

                        value = switches.optInt("isShowIntro");
                        HonorCaptureUtil.setCaptureEnabled(WelcomeActivity.this, "hero_jiadian", value != 0);


                        value = switches.optInt("isShowQueue");
                        HonorCaptureUtil.setCaptureEnabled(WelcomeActivity.this, "hero_chuzhao", value != 0);

                        value = switches.optInt("isShowEquip");
                        HonorCaptureUtil.setCaptureEnabled(WelcomeActivity.this, "hero_chuzhuang", value != 0);
                    }
                }
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }

    private void openGameSelect()
    {
        // Set before the screen opens, so an empty list after its result finishes the activity
        // instead of looping.
        gameSelectLaunched = true;
        Intent intent = new Intent(this, GameSelectActivity.class);
        startActivityForResult(intent, gameSelectRequestCode);
    }

    /**
     * Opens MainActivity unless the account has a failure flag, then registers IM, finishes and
     * ends login timing. Example: after 300 ms the task is delayed by 700 ms; after 1200 ms it
     * runs at once.
     */
    private void enterMainPage()
    {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String account = GlobalPrefs.getInstance().getString2("account_name");
                boolean loginStateFail = GlobalPrefs.getInstance().getBooleanOrDefault("LOGIN_STATE_FAILURE_" + account, false);
                if (!loginStateFail)
                {
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    intent.putExtra("from", "WelcomeActivity2");
                    startActivity(intent);
                }
                // after the main screen: what waited for the account (a kick-out) opens above it
                IMClient.getInstance().registerIM(WelcomeActivity.this);
                finish();
                GameStatReporter.endLoginTiming();
            }
        };
        long nowTime = System.currentTimeMillis();
        TLog.i(logTag, "nowTime - mTime：" + (nowTime - startTime));

        // keep the welcome page visible for at least one second
        if (nowTime - startTime >= 1000)
        {
            runnable.run();
        }
        else
        {
            // The delayed task is posted to a main-thread handler, so it runs on the UI thread
            // whichever thread called this method.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(runnable, 1000 - (nowTime - startTime));
        }
    }

    /**
     * Runs on BackgroundExecutor after the message fetch, so the permission is checked again here.
     * The static locationListener receives the result.
     */
    private void startLocationUpdate()
    {
        String[] permission = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (! PermissionUtils.hasSelfPermissions(this, permission))
        {
            return;
        }

        new LocationHelper(getApplication()).requestLocation(locationListener);
        TLog.i(logTag, "onLocationPermissionGot:" + Thread.currentThread().getId());
    }

    private void startLoginActivity()
    {
        // Uses defaultLoginRequestCode, so the result is handled by onPlatformLoginResult instead
        // of onLoginResult.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("REQUEST_TYPE", 1);
        startActivityForResult(intent, defaultLoginRequestCode);
    }

    /**
     * Routes each returned result by its request code; super.onActivityResult is called after
     * routing, whatever the code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == gameSelectRequestCode)
        {
            // After a successful game selection, init data is fetched again and arrives as one of
            // the net-data events.
            if (resultCode == RESULT_OK)
            {
                RoleManager.getInstance().getInitDataFromNet();
            }
            else
            {
                toastAndFinish("游戏添加失败，请稍后再打开app尝试");
                GameStatReporter.reportLoginResult(0, 0, "用户首次游戏添加失败", null);
            }
        }
        else if (requestCode == defaultLoginRequestCode)
        {
            onPlatformLoginResult(resultCode, data);
        }
        else if (requestCode == thirdPartyLoginRequestCode)
        {
            onAccountLoginResult(resultCode, data);
        }
        else if (requestCode == startLoginRequestCode)
        {
            onLoginResult(resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a long toast with the message, then finishes the activity.
     */
    private void toastAndFinish(String msg)
    {
        TGTToast.showToast(this, msg, Toast.LENGTH_LONG);
        finish();
    }

    /**
     * RESULT_OK copies the token, uin, userId and nickName extras into a type-1 account, saves
     * type 1 and clears the uin's failure flag. Cancelling finishes the activity and reports the
     * failure. Any other code shows a toast, finishes and reports.
     */
    private void onPlatformLoginResult(int resultCode , Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            AccountMgr.PlatformAccountInfo pai = new AccountMgr.PlatformAccountInfo();
            pai.isLogin = true;
            pai.token = data.getStringExtra("token");
            pai.uin = data.getStringExtra("uin");
            pai.userId = data.getStringExtra("userId");
            pai.nickName = data.getStringExtra("nickName");
            pai.loginType = 1;
            AccountMgr.getInstance().setPlatformAccountInfo(pai);
            GlobalPrefs.getInstance().putInt2("g_last_login_account_type", 1);

            // Posts ON_PLATFORM_ACCOUNT_LOGIN; this method starts no navigation of its own.
            EventManager.getInstance().post(EventId.ON_PLATFORM_ACCOUNT_LOGIN, null);
            GlobalPrefs.getInstance().putBoolean2("LOGIN_STATE_FAILURE_" + pai.uin, false);
        }
        else if (resultCode == RESULT_CANCELED)
        {
            finish();
            GameStatReporter.reportLoginResult(0, 0, "用户登录失败", null);
        }
        else
        {
            toastAndFinish("登陆失败，请稍后重试");
            GameStatReporter.reportLoginResult(0, 0, "用户登录失败", null);
        }
    }

    /**
     * RESULT_OK rebuilds a type-2 account from the token, user_id, account_name and nickname
     * prefs; the intent is not read. Cancelling finishes the activity, and other codes are
     * ignored.
     */
    private void onAccountLoginResult(int resultCode , Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            AccountMgr.PlatformAccountInfo pai = new AccountMgr.PlatformAccountInfo();
            pai.isLogin = true;
            pai.loginType = 2;
            pai.token = GlobalPrefs.getInstance().getString2("token");
            pai.userId = GlobalPrefs.getInstance().getString2("user_id");
            pai.uin = GlobalPrefs.getInstance().getString2("account_name");
            pai.nickName = GlobalPrefs.getInstance().getString2("nickname");
            AccountMgr.getInstance().setPlatformAccountInfo(pai);
            GlobalPrefs.getInstance().putInt2("g_last_login_account_type", 2);

            EventManager.getInstance().post(EventId.ON_PLATFORM_ACCOUNT_LOGIN, null);
            GlobalPrefs.getInstance().putBoolean2("LOGIN_STATE_FAILURE_" + pai.uin, false);
        }
        else if (resultCode == RESULT_CANCELED)
        {
            finish();
        }
    }

    /**
     * After LoginActivity returns, REQUEST_TYPE in the returned data decides the handler: 1 for
     * the platform result, 2 for the account result. A missing or other value does nothing, and
     * cancelling finishes the activity.
     */
    private void onLoginResult(int resultCode , Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            if (data.hasExtra("REQUEST_TYPE"))
            {
                switch (data.getIntExtra("REQUEST_TYPE", -1))
                {
                    case 1:
                    {
                        onPlatformLoginResult(resultCode, data);
                    }
                    break;
                    case 2:
                    {
                        onAccountLoginResult(resultCode, data);
                    }
                    break;
                }
            }
        }
        else if (resultCode == RESULT_CANCELED)
        {
            finish();
        }
    }
}

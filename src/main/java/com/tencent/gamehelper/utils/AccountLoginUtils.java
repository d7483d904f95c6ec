/*
 * Provides static helpers for the account session. They build and launch the web view intent,
 * renew QQ tickets through WtloginHelper and WX tokens through NetSceneRefreshToken, collect
 * stored accounts that must log in again, and tear the session down on logout or login failure.
 * Session state lives in the GlobalPrefs singleton under keys such as account_name, which several
 * methods here read, blank or remove. Ticket replies arrive through a listener, so each method
 * sets its listener on the helper before it calls GetStWithoutPasswd. reloginExpiredAccounts ends
 * by starting ReLoginActivity with the failed accounts, and it calls scheduleTokenRefresh when no
 * WX account failed.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneRefreshToken;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.ui.login.LoginManager;
import com.tencent.gamehelper.ui.login.ReLoginActivity;
import com.tencent.gamehelper.ui.login.ReloginScheduler;
import com.tencent.gamehelper.ui.login.WXLoginCallback;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.ui.share.ShareUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.gamehelper.webview.WebViewParams;
import com.tencent.gamehelper.wxapi.BaseWXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginLoginInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; its one field caches the process name across calls.
 */
public class AccountLoginUtils {
    /**
     * Empty means not yet read; getProcessName fills it after its first non-empty read and then
     * returns it without reading /proc again.
     */
    private static String cachedProcessName = "";

    /**
     * Returns null when the params or their context are null, or when openWithRole is set and
     * checkRoleBound finds no bound role for gameId. Otherwise the URL goes under
     * key_open_url_with_role or under open_url, depending on openWithRole.
     */
    public static Intent buildWebViewIntent(WebViewParams webViewParams) {
        Intent intent = null;
        if (webViewParams != null && webViewParams.context != null) {
            Intent intent2 = new Intent(webViewParams.context, WebViewActivity.class);
            if (webViewParams.openWithRole) {
                if (RoleBindAlertActivity.checkRoleBound(webViewParams.gameId, webViewParams.context)) {
                    intent2.putExtra("key_open_url_with_role", webViewParams.url);
                } else {
                    return null;
                }
            } else {
                intent2.putExtra("open_url", webViewParams.url);
            }
            // The title is added only when it is non-empty, so an empty title leaves the extra
            // absent rather than blank.
            if (!TextUtils.isEmpty(webViewParams.title)) {
                intent2.putExtra("key_webview_title", webViewParams.title);
            }
            intent2.putExtra("game_ID", webViewParams.gameId);
            // Android needs NEW_TASK to start an activity from a context that is not an activity,
            // such as the application context.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.putExtra("eventId", webViewParams.eventId);
            intent2.putExtra("modId", webViewParams.modId);
            intent2.putExtra("buttonId", webViewParams.buttonId);
            intent2.putExtra("cache", webViewParams.cache);
            intent2.putExtra("folder", webViewParams.folder);
            intent2.putExtra("start", webViewParams.start);
            intent2.putExtra("roleId", webViewParams.roleId);
            intent2.putExtra("loadLocalUrlDirect", webViewParams.loadLocalUrlDirect);
            intent2.putExtra("buttonName", webViewParams.buttonName);
            intent2.putExtra("isBack", webViewParams.isBack);
            intent2.putExtra("isEncrypt", webViewParams.isEncrypt);
            intent2.putExtra("switchGame", webViewParams.switchGame);
            // This extra is written only when openWithCookie is true; otherwise it is absent, not
            // false.
            if (webViewParams.openWithCookie) {
                intent2.putExtra("KEY_OPEN_WEBVIEW_WITH_COOKIE", true);
            }
            intent2.putExtra("needToAddParamForNormal", webViewParams.needToAddParamForNormal);
            // The opening context's hashCode goes along only when needHashCode is set.
            if (webViewParams.needHashCode) {
                intent2.putExtra("KEY_WEBVIEW_HASH_CODE", webViewParams.context.hashCode());
            }
            intent2.putExtra("NEED_PROXY", webViewParams.needProxy);
            return intent2;
        }
        return null;
    }

    /**
     * Starts the activity only when buildWebViewIntent returns an intent, so a missing role
     * binding opens nothing and reports nothing.
     */
    public static void openWebView(WebViewParams webViewParams) {
        if (webViewParams != null && webViewParams.context != null) {
            Intent buildWebViewIntent = buildWebViewIntent(webViewParams);
            if (buildWebViewIntent != null) {
                webViewParams.context.startActivity(buildWebViewIntent);
            }
        }
    }

    /**
     * Blanks the identity strings with empty values, removes the time and flag keys, then drops
     * the stored WX tokens; later reads of account_name see the empty value.
     */
    public static void clearLoginCache() {
        GlobalPrefs.getInstance().putString2("account_name", "");
        GlobalPrefs.getInstance().putString2("avatar", "");
        GlobalPrefs.getInstance().putString2("nickname", "");
        GlobalPrefs.getInstance().putString2("token", "");
        GlobalPrefs.getInstance().putString2("user_id", "");
        GlobalPrefs.getInstance().putString2("WX_AUTH_CODE", "");
        GlobalPrefs.getInstance().putString2("g_last_login_account_type", "");
        GlobalPrefs.getInstance().remove2("KEY_LAST_LOGIN_TIME");
        GlobalPrefs.getInstance().remove2("KEY_OLD_LAST_LOGIN_TIME");
        GlobalPrefs.getInstance().remove2("KEY_ALL_UIN");
        GlobalPrefs.getInstance().remove2("KEY_NEEDCATEGORY2");
        GlobalPrefs.getInstance().remove2("KEY_NEEDCATEGORY6");
        GlobalPrefs.getInstance().remove2("KEY_NEEDUPDATE");
        GlobalPrefs.getInstance().clearWxTokens();
    }

    /**
     * 从 /proc/<pid>/cmdline 读取当前进程名并缓存
     */
    public static String getProcessName(android.content.Context context) {
        // Only a non-empty read is cached. An empty or missing line is returned as read and not
        // cached, so the next call reads the file again.
        if (TextUtils.isEmpty(cachedProcessName)) {
            int myPid = android.os.Process.myPid();
            BufferedReader bufferedReader = null;
            try {
                // cmdline ends the name with NUL padding; trim strips it, because trim drops every
                // char at or below space.
                bufferedReader = new BufferedReader(new FileReader("/proc/" + myPid + "/cmdline"));
                String processName = bufferedReader.readLine();
                if (!TextUtils.isEmpty(processName)) {
                    processName = processName.trim();
                    cachedProcessName = processName;
                }
                return processName;
            } catch (Throwable th) {
                th.printStackTrace();
                return "";
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            return cachedProcessName;
        }
    }

    /**
     * 为所有本地存有 A1 的账号续期票据，完成后回调 callback
     *
     * @param dwMainSigMap 传给 GetStWithoutPasswd 的票据类型
     */
    public static void refreshAllTickets(android.content.Context context, int dwMainSigMap, Callback callback) {
        // The listener goes on the shared helper from LoginManager before any request is sent, so
        // replies to the requests below reach it.
        WtloginHelper wtloginHelper = LoginManager.getInstance().getWtloginHelper();
        wtloginHelper.SetListener(new WtloginListener() {
            @Override
            public void OnGetStWithoutPasswd(String userAccount, long dwSrcAppid, long dwDstAppid, int dwMainSigMap, long dwSubDstAppid, WUserSigInfo wLoginSigInfo, int ret, ErrMsg errMsg) {
                DeviceInfo.getInstance().refreshSkeyAsync();
                TLog.e("", "refreshTicket ret = " + ret + "  errMsg = " + errMsg);
                if (!TextUtils.isEmpty(userAccount) && userAccount.equals(GlobalPrefs.getInstance().getString2("account_name")) && GlobalPrefs.getInstance().getTicket(userAccount, 64) == null) {
                    TLog.i("refreshTicket", "loginState30003 userAccount = " + userAccount + " dwSrcAppid = " + dwSrcAppid + " dwDstAppid = " + dwDstAppid + " dwMainSigMap = " + dwMainSigMap + " dwSubDstAppid = " + dwSubDstAppid + " ret = " + ret + " errMsg = " + errMsg);
                    TGTToast.show30003Toast();
                    AccountLoginUtils.handleLoginFailure(GameInitializer.getInstance().getContext(), false);
                }
            }
        });
        // Only accounts that still hold an A1 for 1600000018 get a refresh request; the value
        // returned by GetStWithoutPasswd is only printed.
        List<WloginLoginInfo> allInfo = wtloginHelper.GetAllLoginInfo();
        if (!(allInfo == null || allInfo.isEmpty())) {
            for (WloginLoginInfo next : allInfo) {
                String account = next.mAccount;
                if (wtloginHelper.IsUserHaveA1(account, 1600000018L)) {
                    System.out.println("票据续期成功……" + wtloginHelper.GetStWithoutPasswd(account, 1600000018L, 1600000018L, 1L, dwMainSigMap, LoginManager.getCurrentLogin().userSigInfo));
                }
            }
        }
        // The callback runs as soon as the loop has sent the requests and is not tied to the
        // listener replies.
        if (callback != null) {
            callback.callback();
        }
    }

    /**
     * Refreshes only the platform account, and only when its loginType is 1. For any other type,
     * or with no account, str stays empty and no request is made. Unlike refreshAllTickets, it
     * builds its own WtloginHelper, and its listener only starts an skey refresh.
     */
    public static void refreshPlatformTicket(android.content.Context context, int dwMainSigMap) {
        String str;
        if (AccountMgr.getInstance().getPlatformAccountInfo() == null || AccountMgr.getInstance().getPlatformAccountInfo().loginType != 1) {
            str = "";
        } else {
            str = AccountMgr.getInstance().getPlatformAccountInfo().uin;
        }
        if (!TextUtils.isEmpty(str)) {
            WtloginHelper wtloginHelper = new WtloginHelper(context);
            wtloginHelper.SetListener(new WtloginListener() {
                @Override
                public void OnGetStWithoutPasswd(String str, long j, long j2, int i, long j3, WUserSigInfo wUserSigInfo, int i2, ErrMsg errMsg) {
                    DeviceInfo.getInstance().refreshSkeyAsync();
                }
            });
            List<WloginLoginInfo> allInfo = wtloginHelper.GetAllLoginInfo();
            if (allInfo != null && !allInfo.isEmpty()) {
                String str2 = str;
                for (WloginLoginInfo next : allInfo) {
                    // The stored login entry must match the platform uin and still hold an A1, so
                    // at most that one account is refreshed.
                    if (TextUtils.equals(next.mAccount, str2) && wtloginHelper.IsUserHaveA1(str2, 1600000018L)) {
                        System.out.println("票据续期成功……" + wtloginHelper.GetStWithoutPasswd(str2, 1600000018L, 1600000018L, 1L, dwMainSigMap, LoginManager.getCurrentLogin().userSigInfo));
                    }
                }
            }
        }
    }

    /**
     * 检查当前登录账号以外的账号：没有票据或票据续期失败的 QQ 账号、
     * 微信 token 刷新失败的账号，进入重新登录页面
     */
    public static void reloginExpiredAccounts(android.content.Context context) {
        final WtloginHelper wtloginHelper = new WtloginHelper(context);
        final ArrayList<Role> arrayList = new ArrayList<>();
        List<Role> allAccounts = RoleManager.getInstance().getAccounts();
        if (allAccounts != null) {
            AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
            // Zero when there is no platform account, so neither map loses the current account
            // below.
            int i = platformAccountInfo == null ? 0 : platformAccountInfo.loginType;
            final HashMap<String, Role> hashMap = new HashMap<>();
            final HashMap<String, Role> hashMap2 = new HashMap<>();
            for (Role next : allAccounts) {
                // Keys are the uin as a string, and the first Role seen for a uin is kept. A WX
                // role also needs a non-empty uin.
                if (!hashMap.containsKey(next.f_uin) && next.f_accountType == 1) {
                    hashMap.put("" + next.f_uin, next);
                } else if (!TextUtils.isEmpty(next.f_uin) && next.f_accountType == 2 && !hashMap2.containsKey("" + next.f_uin)) {
                    hashMap2.put("" + next.f_uin, next);
                }
            }
            String string2 = GlobalPrefs.getInstance().getString2("account_name");
            // The account in use is left out by removing it from the map that matches its login
            // type.
            if (i == 1) {
                hashMap.remove(string2);
            } else if (i == 2) {
                hashMap2.remove(string2);
            }
            final ArrayList<Role> arrayList2 = new ArrayList<>();
            // QQ accounts without an A1 go straight into the relogin list; those with one wait for
            // a refresh in the task.
            for (Role role : hashMap.values()) {
                if (wtloginHelper.IsUserHaveA1("" + role.f_uin, 1600000018L)) {
                    arrayList2.add(role);
                } else {
                    arrayList.add(role);
                }
            }
            // The blocking waits run inside the posted task, not in this method, which returns
            // once the task is posted.
            TaskDispatcher.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Holds one count per QQ account sent for refresh. Each count drops either in
                    // the listener reply or below, when the request call returns something other
                    // than -1001.
                    final CountDownLatch countDownLatch = new CountDownLatch(arrayList2.size());
                    wtloginHelper.SetListener(new WtloginListener() {
                        @Override
                        public void OnGetStWithoutPasswd(String str, long j, long j2, int i, long j3, WUserSigInfo wUserSigInfo, int i2, ErrMsg errMsg) {
                            DeviceInfo.getInstance().refreshSkeyAsync();
                            // A reply code other than 0 or -1000 puts the account in the relogin
                            // list, and every reply counts the latch down whatever its code.
                            if (i2 != 0 && i2 != -1000) {
                                Role role = hashMap.get(str);
                                if (role != null) {
                                    arrayList.add(role);
                                }
                            }
                            countDownLatch.countDown();
                        }
                    });
                    for (Role role : arrayList2) {
                        // A return value other than -1001 lists the role at once and counts it
                        // down here; with -1001 the role waits for its listener reply. Example:
                        // with three roles where two return -1001 and one returns 0, the third is
                        // listed here and await ends after two replies.
                        if (wtloginHelper.GetStWithoutPasswd("" + role.f_uin, 1600000018L, 1600000018L, 1L, 1085664, LoginManager.getCurrentLogin().userSigInfo) != -1001) {
                            arrayList.add(role);
                            countDownLatch.countDown();
                        }
                    }
                    try {
                        // Waits until every QQ request has been counted down. An interrupt is only
                        // logged, and the code goes on.
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // For WX accounts, all stored refresh tokens are joined with | into one
                    // request. Roles with no stored token count as failed straight away.
                    if (hashMap2.size() > 0) {
                        String str = "";
                        final ArrayList<Role> failedWxRoles = new ArrayList<>();
                        final HashMap<String, Role> tokenRoleMap = new HashMap<>();
                        for (Role role2 : hashMap2.values()) {
                            String wxRefreshToken = GlobalPrefs.getInstance().getWxRefreshToken(role2.f_uin);
                            if (!TextUtils.isEmpty(wxRefreshToken)) {
                                str = str + wxRefreshToken + "|";
                                tokenRoleMap.put("" + wxRefreshToken, role2);
                            } else {
                                failedWxRoles.add(role2);
                            }
                        }
                        // With tokens a and b, str is "a|b|", and the substring drops the last bar
                        // so "a|b" is sent.
                        if (!TextUtils.isEmpty(str) && str.length() > 0) {
                            String substring = str.substring(0, str.length() - 1);
                            final CountDownLatch countDownLatch2 = new CountDownLatch(1);
                            NetSceneRefreshToken netSceneRefreshToken = new NetSceneRefreshToken(substring, false);
                            netSceneRefreshToken.setCallback(new NetSceneCallback() {
                                @Override
                                public void onNetEnd(int i, int i2, String str, JSONObject jSONObject, Object obj) {
                                    if (i == 0 && i2 == 0) {
                                        if (jSONObject != null && jSONObject.optJSONObject("data") != null) {
                                            JSONObject optJSONObject = jSONObject.optJSONObject("data");
                                            for (Map.Entry entry : tokenRoleMap.entrySet()) {
                                                String key = (String) entry.getKey();
                                                Role role = (Role) entry.getValue();
                                                JSONObject optJSONObject2 = optJSONObject.optJSONObject(key);
                                                if (optJSONObject2 != null && role != null) {
                                                    if (optJSONObject2.has("errorcode")) {
                                                        failedWxRoles.add(role);
                                                    } else {
                                                        GlobalPrefs.getInstance().putWxAccessToken(role.f_uin, optJSONObject2.optString("accessToken"));
                                                        GlobalPrefs.getInstance().putWxRefreshToken(role.f_uin, optJSONObject2.optString("refreshToken"));
                                                        RoleStorage.getInstance().addOrUpdate(role, false);
                                                    }
                                                }
                                            }
                                        }
                                    } else if (i2 == -30068) {
                                        failedWxRoles.addAll(tokenRoleMap.values());
                                    } else {
                                        failedWxRoles.clear();
                                        GlobalPrefs.getInstance().putBoolean2("KEY_WX_TOKEN_REFRESH_ERR_VIA_NET", true);
                                    }
                                    // The latch is counted down on every outcome, so the await
                                    // below ends once the callback has run.
                                    countDownLatch2.countDown();
                                }
                            });
                            SceneCenter.getInstance().send(netSceneRefreshToken);
                            try {
                                countDownLatch2.await();
                            } catch (InterruptedException e2) {
                                e2.printStackTrace();
                            }
                        }
                        // Failed WX roles join the relogin list; when none failed, the periodic
                        // refresh is scheduled instead.
                        arrayList.addAll(failedWxRoles);
                        if (failedWxRoles.size() == 0) {
                            AccountLoginUtils.scheduleTokenRefresh();
                        }
                    }
                    if (arrayList.size() > 0) {
                        android.content.Intent intent = new android.content.Intent(context, ReLoginActivity.class);
                        // The list travels as a Serializable extra, so Role must be serializable
                        // for the intent to carry it.
                        intent.putExtra("KEY_RELOGIN_ACCOUNT", arrayList);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });
            // With no WX accounts the task skips the token step, so the periodic refresh is
            // started here.
            if (hashMap2.size() == 0) {
                scheduleTokenRefresh();
            }
        }
    }

    /**
     * Clears the login data of each stored account. z ends up holding only the result for the last
     * account in the list, and that result alone decides whether the teardown below runs.
     */
    public static void logout(android.content.Context context) {
        android.content.Context applicationContext = context.getApplicationContext();
        // This is read before clearLoginCache blanks it, so WelcomeActivity still gets the old
        // account name.
        String string2 = GlobalPrefs.getInstance().getString2("account_name");
        WtloginHelper wtloginHelper = new WtloginHelper(applicationContext.getApplicationContext());
        List<WloginLoginInfo> allInfo = wtloginHelper.GetAllLoginInfo();
        if (!(allInfo == null || allInfo.isEmpty())) {
            boolean z = false;
            for (WloginLoginInfo next : allInfo) {
                String account = next.mAccount;
                System.out.println("注销:" + account);
                z = wtloginHelper.ClearUserLoginData(account, 1600000018L);
            }
            if (z) {
                // The teardown order is: broadcast the logout within this package, open
                // WelcomeActivity if the app is in front, clear the cached prefs, stop the long
                // connection, and unregister both push clients.
                applicationContext.sendBroadcast(new android.content.Intent("action_tencent_game_tool_logout").setPackage(applicationContext.getPackageName()));
                if (isAppForeground(applicationContext)) {
                    android.content.Intent intent = new android.content.Intent(applicationContext, WelcomeActivity.class);
                    intent.putExtra("login_account", string2);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    applicationContext.startActivity(intent);
                }
                clearLoginCache();
                ClientLongConnectionService.stop(GameInitializer.getInstance().getContext());
                TLog.e("test", "loginState30002 unregisterPush");
                MiPushClient.unregisterPush(applicationContext.getApplicationContext());
                XGPushManager.unregisterPush(applicationContext.getApplicationContext(), new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object obj, int i) {
                        TLog.e("test", "loginState30002 unregisterPush onSuccess  arg0 = " + obj + "  arg1 = " + i);
                    }

                    @Override
                    public void onFail(Object obj, int i, String str) {
                        TLog.e("test", "loginState30002 unregisterPush onFail  arg0 = " + obj + "  arg1 = " + i + "  arg2 = " + str);
                    }
                });
                LoginStateTracker.record("loginState30002");
            }
        }
    }

    /**
     * Acts at most once per account name: it sets the LOGIN_STATE_FAILURE_ flag for that name, and
     * later calls that find the flag set do nothing. With isKeepLastLoginType false, the stored
     * last login type is removed too.
     */
    public static void handleLoginFailure(android.content.Context context, boolean isKeepLastLoginType) {
        android.content.Context applicationContext = context.getApplicationContext();
        String string2 = GlobalPrefs.getInstance().getString2("account_name");
        if (!GlobalPrefs.getInstance().getBooleanOrDefault("LOGIN_STATE_FAILURE_" + string2, false)) {
            GlobalPrefs.getInstance().putBoolean2("LOGIN_STATE_FAILURE_" + string2, true);
            if (!isKeepLastLoginType) {
                GlobalPrefs.getInstance().remove2("g_last_login_account_type");
            }
            // WelcomeActivity opens only when the app is in front; the broadcast, connection stop
            // and push unregistering below run either way.
            if (isAppForeground(applicationContext)) {
                android.content.Intent intent = new android.content.Intent(applicationContext, WelcomeActivity.class);
                intent.putExtra("a_utoLogin", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                applicationContext.startActivity(intent);
            }
            applicationContext.sendBroadcast(new android.content.Intent("ACTION_30003").setPackage(applicationContext.getPackageName()));
            ClientLongConnectionService.stop(GameInitializer.getInstance().getContext());
            TLog.e("test", "loginState30003 unregisterPush");
            MiPushClient.unregisterPush(applicationContext.getApplicationContext());
            XGPushManager.unregisterPush(applicationContext.getApplicationContext(), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object obj, int i) {
                    TLog.e("test", "loginState30003 unregisterPush onSuccess  arg0 = " + obj + "  arg1 = " + i);
                }

                @Override
                public void onFail(Object obj, int i, String str) {
                    TLog.e("TGTUtils", "loginState30003 unregisterPush onFail  arg0 = " + obj + "  arg1 = " + i + "  arg2 = " + str);
                }
            });
            LoginStateTracker.record("loginState30003");
        }
    }

    /**
     * Adds four fixed domains, then every entry from the COOKIEDOMAIN_ARRAY pref that is non-empty
     * and not already present. If the pref does not parse as JSON, the exception is logged and
     * only the fixed domains remain.
     */
    public static void addCookieDomains(WUserSigInfo sigInfo) {
        if (sigInfo != null && sigInfo._domains != null) {
            sigInfo._domains.add("bangbang.qq.com");
            sigInfo._domains.add("game.qq.com");
            sigInfo._domains.add("gamebbs.qq.com");
            sigInfo._domains.add("discuz.qq.com");
            String string2 = GlobalPrefs.getInstance().getString2("COOKIEDOMAIN_ARRAY");
            JSONArray jSONArray = null;
            try {
                jSONArray = new JSONArray(string2);
                for (int i = 0; i < jSONArray.length(); i++) {
                    String optString = jSONArray.optString(i);
                    if (!TextUtils.isEmpty(optString) && !sigInfo._domains.contains(optString)) {
                        sigInfo._domains.add(optString);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The callback is registered on BaseWXEntryActivity before the request is sent. If sendReq
     * returns false, the callback's onAuthFailed is called at once with null.
     */
    public static void startWxLogin(WXLoginCallback wXLoginCallback) {
        BaseWXEntryActivity.setLoginCallback(wXLoginCallback);
        IWXAPI wXApi = ShareUtil.getInstance().getWXApi();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "tencent_game_helper";
        boolean sendReq = wXApi.sendReq(req);
        if (!sendReq && wXLoginCallback != null) {
            wXLoginCallback.onAuthFailed(null);
        }
    }

    /**
     * Calls schedule with 0 and 1800000 only when ReloginScheduler reports nothing scheduled, so
     * repeated calls keep a single schedule.
     */
    public static void scheduleTokenRefresh() {
        if (!ReloginScheduler.isScheduled()) {
            new ReloginScheduler().schedule(0L, 1800000L);
        }
    }

    /**
     * Keys the map by refresh token so that each entry of the reply's data object, which is keyed
     * by token, maps back to its uin. Roles that share a token collapse into one entry. The
     * request passes true, where reloginExpiredAccounts passes false.
     */
    public static void refreshWxTokens() {
        List<Role> allWxAccounts = RoleManager.getInstance().getAllWxAccounts();
        if (allWxAccounts == null || allWxAccounts.size() == 0) {
            return;
        }
        final HashMap<String, String> hashMap = new HashMap<>();
        for (Role role : allWxAccounts) {
            hashMap.put(GlobalPrefs.getInstance().getWxRefreshToken(role.f_uin), role.f_uin);
        }
        StringBuilder sb = new StringBuilder("");
        for (String str : hashMap.keySet()) {
            sb.append(str).append("|");
        }
        String sb2 = sb.toString();
        // Drops the last bar: tokens x and y join as "x|y|" and are sent as "x|y", in the map's
        // iteration order.
        if (!TextUtils.isEmpty(sb2) && sb2.length() > 0) {
            sb2 = sb2.substring(0, sb2.length() - 1);
        }
        NetSceneRefreshToken netSceneRefreshToken = new NetSceneRefreshToken(sb2, true);
        netSceneRefreshToken.setCallback(new NetSceneCallback() {
            @Override
            public synchronized void onNetEnd(int i, int i2, String str, JSONObject jSONObject, Object obj) {
                if (i == 0 && i2 == 0 && jSONObject != null) {
                    JSONObject optJSONObject = jSONObject.optJSONObject("data");
                    if (optJSONObject != null) {
                        for (Map.Entry entry : hashMap.entrySet()) {
                            String str2 = (String) entry.getKey();
                            String str3 = (String) entry.getValue();
                            JSONObject optJSONObject2 = optJSONObject.optJSONObject(str2);
                            if (optJSONObject2 != null && !optJSONObject2.has("errorcode")) {
                                GlobalPrefs.getInstance().putWxAccessToken(str3, optJSONObject2.optString("accessToken"));
                                GlobalPrefs.getInstance().putWxRefreshToken(str3, optJSONObject2.optString("refreshToken"));
                            }
                        }
                    }
                }
            }
        });
        SceneCenter.getInstance().send(netSceneRefreshToken);
    }

    /**
     * Ignores the context and returns the static MainApplication.isForeground flag.
     */
    public static boolean isAppForeground(android.content.Context context) {
        return MainApplication.isForeground;
    }
}

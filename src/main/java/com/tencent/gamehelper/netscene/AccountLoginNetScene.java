/*
 * Logs the user in to the app server, either with saved QQ login data (first constructor,
 * loginType 1) or with a WeChat code (second constructor, loginType 2), and on success saves state
 * the server returns. Each constructor fills the shared params map from GlobalPrefs and
 * AccountMgr. setLoginMode picks the command path before sending, and fillCommonParams strips
 * userId and token when removeAccountInfo is set. onResult stores the server time, flags and user
 * signature, sets the crash-report user id and shows any tip, then reports a login event keyed by
 * the QQ uin or the WeChat nickname.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.util;

import org.json.JSONObject;

/**
 * 登录
 */
public class AccountLoginNetScene extends BaseNetScene {

    /**
     * This map is replaced in each constructor and returned as-is by getRequestParams; onResult
     * reads lastLoginTime back out of it after the reply arrives.
     */
    Map<String, Object> params = new HashMap<>();
    /**
     * Applied in fillCommonParams after super.fillCommonParams runs, so the removal covers
     * whatever userId and token that call leaves in the map.
     */
    private boolean removeAccountInfo;
    /**
     * Set to 1 by the QQ constructor and 2 by the WeChat one; onResult uses it to choose which
     * identity to report.
     */
    private int loginType;

    public  AccountLoginNetScene(boolean removeAccountInfo, boolean autoLogin) {
        params = new HashMap<String, Object>();
        // The saved account_name is the key for both the login info and the tickets; the login
        // info for it must exist, since its _uin, _nick and _gender are read directly below.
        String _uin = GlobalPrefs.getInstance().getString2("account_name");
        WloginSimpleInfo wslogin = GlobalPrefs.getInstance().getLoginInfo(_uin);
        // Two tickets for the same uin are fetched with different type values; a missing ticket
        // becomes an empty string for key or skey.
        Ticket key = GlobalPrefs.getInstance().getTicket(_uin, 0x40);
        Ticket skey = GlobalPrefs.getInstance().getTicket(_uin, 0x1000);

        params.put("uin", wslogin._uin);
        params.put("keyType", 0);
        // The key's signature bytes go through util.buf_to_string, while skey below is decoded
        // with new String using the platform default charset.
        params.put("key", key == null ? "" : util.buf_to_string(key._sig));
        // 登录 SDK 的 appId
        params.put("appId", 0L);
        params.put("nickname", new String(wslogin._nick));

        // The first gender byte is sent as sex; an empty gender array falls back to 1.
        if (wslogin._gender.length > 0) {
            params.put("sex", wslogin._gender[0]);
        } else {
            params.put("sex", 1);
        }

        params.put("loginType", "qq");
        params.put("skey", skey == null ? "" : new String(skey._sig));

        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        // userId and token are sent only when an account exists and removeAccountInfo is false.
        if (account != null && !removeAccountInfo) {
            params.put("userId", account.userId);
            params.put("token", account.token);
        }
        // The previous login time is sent, and onResult later copies this same value into
        // KEY_OLD_LAST_LOGIN_TIME once the new time is stored.
        params.put("lastLoginTime", GlobalPrefs.getInstance().getLong2("KEY_LAST_LOGIN_TIME"));
        params.put("lastGetRemarkTime", GlobalPrefs.getInstance().getLong2("KEY_LAST_REMARK_TIME"));

        this.removeAccountInfo = removeAccountInfo;

        loginType = 1;
        params.put("autoLogin", autoLogin ? 1 : 0);
    }

    /**
     * In the WeChat path userId is added whenever an account exists, even if removeAccountInfo is
     * true, and token is never added; fillCommonParams removes userId afterward in that case.
     */
    public  AccountLoginNetScene(String code, boolean removeAccountInfo, boolean autoLogin) {
        params = new HashMap<String, Object>();
        params.put("loginType", "wx");
        params.put("code", code);
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        if (account != null) {
            params.put("userId", account.userId);
        }
        params.put("lastLoginTime", GlobalPrefs.getInstance().getLong2("KEY_LAST_LOGIN_TIME"));
        params.put("lastGetRemarkTime", GlobalPrefs.getInstance().getLong2("KEY_LAST_REMARK_TIME"));

        this.removeAccountInfo = removeAccountInfo;

        loginType = 2;

        // The WeChat access token and openid are looked up by the saved account_name, which is
        // also sent as uin.
        String uin = GlobalPrefs.getInstance().getString2("account_name");
        String accessToken = GlobalPrefs.getInstance().getWxAccessToken(uin);
        String appOpenId = GlobalPrefs.getInstance().getWxOpenId(uin);
        params.put("accessToken", accessToken);
        params.put("appOpenid", appOpenId);
        params.put("uin", uin);
        params.put("autoLogin", autoLogin ? 1 : 0);
    }

    private int loginMode = 0;

    /**
     * Must be called before the request path is read: 1 selects rplogin, and 0 or any other value
     * selects the plain login path.
     */
    public void setLoginMode(int mode) {
        loginMode = mode;
    }

    @Override
    protected String getCommandPath() {
        String ret = null;
        switch (loginMode) {
            case 0:
                ret = "/user/login";
                break;
            case 1:
                ret = "/user/rplogin";
                break;
            default:
                ret = "/user/login";
        }

        return ret;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public boolean fillCommonParams(Map<String, Object> params) {
        // A null map returns false without calling the base class.
        boolean ret = false;
        if (params == null) {
        } else {
            ret = super.fillCommonParams(params);
            if (removeAccountInfo) {
                params.remove("userId");
                params.remove("token");
            }
        }
        return ret;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject jsonObj) {
        // Only a reply with errType 0, errCode 0 and a body is processed; every other reply is
        // ignored, and 0 is returned in all cases.
        if (errType == 0 && errCode == 0 && jsonObj != null) {
            JSONObject v = jsonObj.optJSONObject("data");
            // needAllUin and needRemarks default to true when absent, and time defaults to 0, so a
            // reply without time stores 0 as the last login time.
            boolean needallUin = v.optBoolean("needAllUin", true);
            long serverTime = JsonUtils.optLong(v, "time", 0l);
            GlobalPrefs.getInstance().putBoolean2("KEY_ALL_UIN", needallUin);
            GlobalPrefs.getInstance().putLong2("KEY_LAST_LOGIN_TIME", serverTime);
            // The old time comes from params rather than prefs, so the write on the line above
            // does not affect it.
            GlobalPrefs.getInstance().putLong2("KEY_OLD_LAST_LOGIN_TIME",(Long)params.get("lastLoginTime"));
            boolean needRemarks = v.optBoolean("needRemarks", true);
            GlobalPrefs.getInstance().putBoolean2("KEY_NEED_REMAKR", needRemarks);

            if (v.has("tip")) {
                String tip = v.optString("tip");
                if (!TextUtils.isEmpty(tip)) {
                    TGTToast.showToast(tip);
                }
            }

            // optString yields an empty string when userSig is absent, and that empty value is
            // still stored.
            String userSig = v.optString("userSig");
            GlobalPrefs.getInstance().putString2("TCLOUD_USER_SIG", userSig);
            String userId = v.optString("userId");
            if (!TextUtils.isEmpty(userId)) {
                // Any exception from the crash reporter is swallowed so the rest of the result
                // handling still runs.
                try {
                    CrashReport.setUserId(userId);
                } catch (Exception e) {
                }
            }

            // QQ logins report the uin from the saved login info; WeChat logins report the reply
            // nickname, or the saved one if that is empty, and report nothing when both are empty.
            if (loginType == 1) {
                String uin = GlobalPrefs.getInstance().getString2("account_name");
                WloginSimpleInfo qLogin = GlobalPrefs.getInstance().getLoginInfo(uin);
                if (null != qLogin) {
                    StringBuilder strBuilder = new StringBuilder();
                    strBuilder.append(qLogin._uin);
                    GameStatReporter.reportUinEvent116(strBuilder.toString());
                }
            } else if (loginType == 2) {
                JSONObject data = jsonObj.optJSONObject("data");
                if (null != data) {
                    String nickName = data.optString("nickname");
                    if (TextUtils.isEmpty(nickName)) {
                        nickName = GlobalPrefs.getInstance().getString2("nickname");
                    }

                    if (!TextUtils.isEmpty(nickName)) {
                        StringBuilder strBuilder = new StringBuilder();
                        strBuilder.append(nickName);
                        GameStatReporter.reportUinEvent116(strBuilder.toString());
                    }
                }
            }
        }

        return 0;
    }
}

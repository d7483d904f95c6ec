/*
 * Runs the sign-in screen: the REQUEST_TYPE extra decides which QQ, WeChat or steam buttons
 * appear, the chosen authorization is started, and its result is either exchanged with the backend
 * through AccountLoginNetScene or handed straight back to the calling activity. WeChat
 * authorization arrives in wxAuthCallback, while QQ quick login returns through onActivityResult
 * into qqLoginListener. Backend replies land in loginCallback for WeChat code logins and
 * quickLoginCallback for QQ logins. loginType, read once in initViews, is the switch the auth
 * callbacks consult to pick a branch, and waitingAuth and unbinding carry state from a started
 * request to its callback. Successful backend logins write token and account fields to
 * GlobalPrefs, start ClientLongConnectionService and finish with RESULT_OK.
 */
package com.tencent.gamehelper.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BuildConfig;
import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.AccountLoginNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.ValidateWeixin;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.ui.setting.HostSwitchActivity;
import com.tencent.gamehelper.utils.AccountLoginUtils;
import com.tencent.gamehelper.utils.KeyboardUtil;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

import org.json.JSONObject;

/**
 * Also serves as the click listener for the buttons that initViews wires with this. onClick
 * debounces them and then dispatches on the view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Receives the WeChat SendAuth result started by startWxLogin or restartWxLogin. Both of its
     * callbacks clear waitingAuth before doing anything else.
     */
    private WXLoginCallback wxAuthCallback;
    /**
     * Set when WeChat authorization is launched and cleared by either auth callback or by
     * onResume. While it stays set, onResume treats the progress dialog as stale and removes it.
     */
    private boolean waitingAuth;

    /**
     * Set by confirming the bind dialog after a -30001 reply. The next WeChat auth success then
     * goes through loginWithWxCode (login mode 1) instead of requestWxLogin, and loginWithWxCode
     * resets it to false.
     */
    private boolean unbinding;
    /**
     * REQUEST_TYPE from the launching intent, or -1 when absent. Example: 4 shows both buttons and
     * returns the raw WeChat code or QQ account to the caller instead of logging in with the
     * backend.
     */
    private int loginType;
    /**
     * Time of the last accepted login-button tap. Together with clickIntervalMs it makes onClick
     * ignore taps that come less than 800 ms after the previous accepted one.
     */
    private long lastClickTime;
    private final int clickIntervalMs = 800;
    /**
     * Built as an anonymous WtloginHelper subclass but only used as the listener object.
     * onActivityResult attaches it to the shared LoginManager helper, and each callback detaches
     * it again.
     */
    private WtloginListener qqLoginListener;
    /**
     * Handles replies to WeChat-code logins from requestWxLogin and loginWithWxCode.
     */
    private NetSceneCallback loginCallback;
    /**
     * Handles replies to the QQ-based logins sent by requestQuickLogin and requestQuickLoginRetry.
     */
    private NetSceneCallback quickLoginCallback;

    public LoginActivity() {
        this.wxAuthCallback = new WXLoginCallback() {
            @Override
            public void onAuthSuccess(SendAuth.Resp resp) {
                LoginActivity.this.waitingAuth = false;
                if (resp == null) {
                    LoginActivity.this.hideProgress();
                    LoginActivity.this.showToast(LoginActivity.this.getString(R.string.login_exp));
                } else {
                    String authCode = resp.code;
                    if (TextUtils.isEmpty(authCode)) {
                        LoginActivity.this.hideProgress();
                        LoginActivity.this.showToast(LoginActivity.this.getString(R.string.login_exp));
                    }
                    else if (LoginActivity.this.loginType == 3 || LoginActivity.this.loginType == 2) {
                        // 保存授权码后登录
                        GlobalPrefs.getInstance().putString2("WX_AUTH_CODE", resp.code);
                        // When unbinding was confirmed through showBindDialog, the stored code is
                        // resent with login mode 1. Otherwise a normal login is sent with sync set
                        // to true.
                        if (!LoginActivity.this.unbinding) {
                            requestWxLogin(true);
                        } else {
                            loginWithWxCode();
                        }
                    }
                    else if (LoginActivity.this.loginType == 4) {
                        LoginActivity.this.hideProgress();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("WX_AUTH_CODE", authCode);
                        returnIntent.putExtra("REQUEST_TYPE", 2);   // 2 代表微信登录成功
                        LoginActivity.this.setResult(RESULT_OK, returnIntent);
                        LoginActivity.this.finish();
                    }
                    else if (LoginActivity.this.loginType == 5) {
                        // Type 5 needs the Role passed as KEY_RELOGIN_ROLE. The new code is sent
                        // with that role's f_uin through ValidateWeixin.
                        Role role = (Role) LoginActivity.this.getIntent().getSerializableExtra("KEY_RELOGIN_ROLE");
                        if (role != null) {
                            ValidateWeixin validateWeixin = new ValidateWeixin(resp.code + "", role.f_uin);
                            validateWeixin.setListener(new NetSceneCallback() {
                                @Override
                                public void onNetEnd(final int status, final int code, final String msg, final JSONObject data, Object object) {
                                    // The reply is handled on the UI thread because it hides the
                                    // dialog, shows toasts and finishes the activity.
                                    LoginActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LoginActivity.this.hideProgress();
                                            // A successful reply finishes the activity even when
                                            // it carries no "data" object. In that case the stored
                                            // role and tokens are left as they were.
                                            if (status == 0 && code == 0) {
                                                if (data != null && data.optJSONObject("data") != null) {
                                                    JSONObject jsonData = data.optJSONObject("data");
                                                    role.f_roleName = jsonData.optString("nickname");
                                                    role.f_roleIcon = jsonData.optString("icon");
                                                    // Tokens and the open id are stored per role uin, so
                                                    // each role keeps its own WeChat credentials.
                                                    GlobalPrefs.getInstance().putWxRefreshToken(role.f_uin, jsonData.optString("refreshToken"));
                                                    GlobalPrefs.getInstance().putWxAccessToken(role.f_uin, jsonData.optString("accessToken"));
                                                    GlobalPrefs.getInstance().putWxOpenId(role.f_uin, jsonData.optString("appOpenid"));
                                                    // Persists the role with the refreshed name and icon
                                                    // before the caller is told of success.
                                                    RoleStorage.getInstance().update(role, false);
                                                }
                                                Intent intent = new Intent();
                                                // The uin is returned as a string under account_name
                                                // so the caller can tell which role was
                                                // re-validated.
                                                intent.putExtra("account_name", role.f_uin + "");
                                                LoginActivity.this.setResult(RESULT_OK, intent);
                                                LoginActivity.this.finish();
                                            } else {
                                                showToast(msg + "");
                                            }
                                        }
                                    });
                                }
                            });
                            NetSceneQueue.getInstance().send(validateWeixin);
                        } else {
                            // Uses the application context toast because no role is available to
                            // validate.
                            TGTToast.showToast(GameInitializer.getInstance().getContext(), LoginActivity.this.getString(R.string.login_exp), Toast.LENGTH_SHORT);
                        }
                    }
                }
            }

            @Override
            public void onAuthFailed(SendAuth.Resp resp) {
                // Progress is always hidden here. The error code is only mapped to a specific
                // message when a response object exists.
                LoginActivity.this.waitingAuth = false;
                LoginActivity.this.hideProgress();
                if (resp == null) {
                    LoginActivity.this.showToast(LoginActivity.this.getString(R.string.login_unknown));
                    return;
                }
                // Denied and cancelled get their own messages, and every other code falls back to
                // login_unknown.
                switch(resp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        LoginActivity.this.showToast(LoginActivity.this.getString(R.string.login_auth_failed));
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        LoginActivity.this.showToast(LoginActivity.this.getString(R.string.login_auth_cancel));
                        break;
                    default:
                        LoginActivity.this.showToast(LoginActivity.this.getString(R.string.login_unknown));
                        break;
                }
            }
        };
        this.qqLoginListener = new WtloginHelper(GameInitializer.getInstance().getContext()) {
            @Override
            public void OnException(ErrMsg err, int sUserSigType, WUserSigInfo userSig) {
                // Detaches this listener from the shared helper first, so a later helper event
                // cannot reach a finished screen.
                LoginManager.getInstance().getHelper().SetListener(null);
                LoginActivity.this.hideProgress();
                if (err != null) {
                    LoginActivity.this.showToast(err.getMessage());
                }
            }

            @Override
            public void onQuickLogin(String openId, WtloginHelper.QuickLoginParam quickLoginParam, int ret, ErrMsg err) {
                LoginManager.getInstance().getHelper().SetListener(null);
                if (ret != 0) {
                    LoginActivity.this.hideProgress();
                    if (util.shouldKick(ret)) {
                        LoginActivity.this.clearLoginData(openId);
                        LoginActivity.this.showLoginExpiredDialog(openId);
                    } else if (err != null) {
                        LoginActivity.this.showToast(err.getMessage());
                    }
                    return;
                }
                // Clears the per-account failure flag once quick login succeeds.
                GlobalPrefs.getInstance().putBoolean2("LOGIN_STATE_FAILURE_" + openId, false);
                WloginSimpleInfo info = new WloginSimpleInfo();
                // Fills info with the account's avatar URL and nickname bytes, which are turned
                // into strings below.
                LoginManager.getInstance().getHelper().GetBasicUserInfo(openId, info);
                // Types 1 and 3 go on to a backend login. The account, avatar and nickname are
                // stored first because quickLoginCallback later reads account_name and nickname
                // back from GlobalPrefs.
                if (LoginActivity.this.loginType == 3 || LoginActivity.this.loginType == 1) {
                    GlobalPrefs.getInstance().putString2("account_name", openId);
                    GlobalPrefs.getInstance().putString2("avatar", new String(info._img_url));
                    GlobalPrefs.getInstance().putString2("nickname", new String(info._nick));

                    requestQuickLogin();
                } else if (LoginActivity.this.loginType == 7 || LoginActivity.this.loginType == 4 || LoginActivity.this.loginType == 6) {
                    LoginActivity.this.hideProgress();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("account_name", openId);
                    returnIntent.putExtra("avatar", new String(info._img_url));
                    returnIntent.putExtra("nickname", new String(info._nick));
                    returnIntent.putExtra("REQUEST_TYPE", 1);   // 1 代表QQ登录成功
                    LoginActivity.this.setResult(RESULT_OK, returnIntent);
                    LoginActivity.this.finish();
                }
            }
        };
        this.loginCallback = new NetSceneCallback() {
            @Override
            public void onNetEnd(final int status, final int code, final String msg, final JSONObject data, Object object) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginActivity.this.hideProgress();
                        // On success each field is written only when non-empty, so an absent field
                        // keeps the value already stored. Returning here skips the error branches
                        // below.
                        if (status == 0 && code == 0) {
                            if (data != null) {
                                JSONObject jsonData = data.optJSONObject("data");
                                if (jsonData != null) {
                                    String token = jsonData.optString("token");
                                    String userId = jsonData.optString("userId");
                                    String uin = jsonData.optString("uin");
                                    String nickname = jsonData.optString("nickname");
                                    String accessToken = jsonData.optString("accessToken");
                                    String refreshToken = jsonData.optString("refreshToken");
                                    String openId = jsonData.optString("appOpenid");

                                    if (!TextUtils.isEmpty(token)) {
                                        GlobalPrefs.getInstance().putString2("token", token);
                                    }
                                    if (!TextUtils.isEmpty(userId)) {
                                        GlobalPrefs.getInstance().putString2("user_id", userId);
                                    }
                                    if (!TextUtils.isEmpty(uin)) {
                                        // 登录账号
                                        GlobalPrefs.getInstance().putString2("account_name", uin);

                                    }
                                    if (!TextUtils.isEmpty(nickname)) {
                                        // 游戏账号昵称
                                        GlobalPrefs.getInstance().putString2("nickname", nickname);
                                    }
                                    if (!TextUtils.isEmpty(accessToken)) {
                                        // WeChat tokens and the open id are keyed by the uin from
                                        // this same reply.
                                        GlobalPrefs.getInstance().putWxAccessToken(uin, accessToken);
                                    }
                                    if (!TextUtils.isEmpty(refreshToken)) {
                                        GlobalPrefs.getInstance().putWxRefreshToken(uin, refreshToken);
                                    }
                                    if (!TextUtils.isEmpty(openId)) {
                                        // 微信登录openId
                                        GlobalPrefs.getInstance().putWxOpenId(uin, openId);
                                    }
                                    Intent returnIntent = new Intent();
                                    // Only type 3 tags the result as a WeChat login. For type 2
                                    // the result intent has no extras.
                                    if (LoginActivity.this.loginType == 3) {
                                        returnIntent.putExtra("REQUEST_TYPE", 2);   // 1 代表QQ登录成功 2 代表微信登录成功
                                    }
                                    LoginActivity.this.setResult(RESULT_OK, returnIntent);
                                    // The long connection service is started before finish, once
                                    // the token is stored.
                                    ClientLongConnectionService.start(GameInitializer.getInstance().getContext());
                                    LoginActivity.this.finish();
                                    return;
                                }
                            }
                        } else if (code == -30070) {
                            showToast(msg + "");
                            startWxLogin();
                        } else if (code == -30001) {
                            LoginActivity.this.showBindDialog(msg);
                        } else if (code != -30002 && code != -30003) {
                            LoginActivity.this.hideProgress();
                            LoginActivity.this.showToast(msg + "");
                        }
                    }
                });
            }
        };
        this.quickLoginCallback = new NetSceneCallback() {
            @Override
            public void onNetEnd(final int status, final int code, final String msg, final JSONObject data, Object object) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginActivity.this.hideProgress();
                        // A non-zero status shows msg without checking code. Status 0 branches on
                        // code as loginCallback does.
                        if (status == 0) {
                            if (code == 0) {
                                // Like loginCallback, this path checks data and "data"
                                // for null before reading them.
                                JSONObject jsonData = data != null ? data.optJSONObject("data") : null;
                                if (jsonData == null) {
                                    LoginActivity.this.showToast(LoginActivity.this.getString(R.string.login_exp));
                                    return;
                                }
                                String token = jsonData.optString("token");
                                String userId = jsonData.optString("userId");
                                // Both values are stored unconditionally. optString returns an
                                // empty string when a key is missing.
                                GlobalPrefs.getInstance().putString2("token", token);
                                GlobalPrefs.getInstance().putString2("user_id", userId);

                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("token", token);
                                returnIntent.putExtra("userId", userId);
                                // uin and nickName come from GlobalPrefs, where onQuickLogin
                                // stored them just before requestQuickLogin.
                                returnIntent.putExtra("uin", GlobalPrefs.getInstance().getString2("account_name"));
                                returnIntent.putExtra("nickName", GlobalPrefs.getInstance().getString2("nickname"));
                                returnIntent.putExtra("REQUEST_TYPE", 1);   // 1 代表QQ登录成功
                                LoginActivity.this.setResult(RESULT_OK, returnIntent);
                                LoginActivity.this.finish();
                                ClientLongConnectionService.start(GameInitializer.getInstance().getContext());
                            }
                            else if (code == -30001) {
                                showUnbindDialog(msg);
                            }
                            else if (code != -30002 && code != -30003) {
                                LoginActivity.this.hideProgress();
                                LoginActivity.this.showToast(msg + "");
                            }
                        } else {
                            LoginActivity.this.showToast(msg);
                        }
                    }
                });
            }
        };
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.login_main);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        initViews();

        initReserved();

        setupHostSwitch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.waitingAuth) {
            hideProgress();
            this.waitingAuth = false;
            KeyboardUtil.hideSoftInput(findViewById(R.id.login_frame));
        }
    }

    private void initViews() {
        // Any value other than 1, 3, 4, 5, 6 or 7, including 2 and the -1 default, matches no
        // branch below, so this method attaches no login-button listeners.
        this.loginType = getIntent().getIntExtra("REQUEST_TYPE", -1);
        WelcomeActivity.logInfo("mLoginType:" + this.loginType);

        // The back view is shown and made clickable only when HAS_BACK is greater than 0.
        if (getIntent().getIntExtra("HAS_BACK", 0) > 0) {
            View viewBack = findViewById(R.id.login_back);
            viewBack.setVisibility(View.VISIBLE);
            viewBack.setOnClickListener(this);
        }

        // The QQ label defaults to "QQ登录", and only type 7 may change it.
        TextView tv = (TextView) findViewById(R.id.tv_login_qq);
        tv.setText("QQ登录");
        // Type 1 shows only the QQ button, handled by onClick.
        if (this.loginType == 1) {
            findViewById(R.id.btn_login_wx).setVisibility(View.GONE);
            findViewById(R.id.btn_login_qq).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_login_steam).setVisibility(View.GONE);
            findViewById(R.id.btn_login_qq).setOnClickListener(this);
        } else if (this.loginType == 3 || this.loginType == 4) {
            findViewById(R.id.btn_login_wx).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_login_qq).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_login_steam).setVisibility(View.GONE);
            bindClickListeners();
        }
        else if (this.loginType == 5) {            // 角色重新登录
            findViewById(R.id.btn_login_wx).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_login_qq).setVisibility(View.GONE);
            findViewById(R.id.btn_login_wx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity.this.restartWxLogin();
                }
            });
            findViewById(R.id.btn_login_steam).setVisibility(View.GONE);
            restartWxLogin();
        }
        else if (this.loginType == 6) {
            findViewById(R.id.btn_login_wx).setVisibility(View.GONE);
            findViewById(R.id.btn_login_qq).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_login_qq).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity.this.startQqQuickLogin();
                }
            });
            findViewById(R.id.btn_login_steam).setVisibility(View.GONE);
            startQqQuickLogin();
        }
        else if (this.loginType == 7) {
            findViewById(R.id.btn_login_wx).setVisibility(View.GONE);
            findViewById(R.id.btn_login_qq).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_login_qq).setOnClickListener(this);
            if (GameInitializer.getInstance().getGameId() == 10034) {
                findViewById(R.id.btn_login_steam).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_login_steam).setOnClickListener(this);
                tv.setText("QQ账号验证");
            } else {
                findViewById(R.id.btn_login_steam).setVisibility(View.GONE);
                tv.setText("QQ登录");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login_qq:
            case R.id.btn_login_wx:
            case R.id.btn_login_steam:
                if (System.currentTimeMillis() - lastClickTime < clickIntervalMs || isShowingProgress())
                    return;
                else
                    lastClickTime = System.currentTimeMillis();
        }
        // login_back has no case in the debounce switch, so it is never throttled.
        switch (view.getId()) {
            case R.id.btn_login_qq:
                startQqLogin();
                break;
            case R.id.btn_login_wx:
                // Checks for the WeChat package before launching authorization. When it is
                // missing, only a toast is shown.
                if (!ViewUtils.isAppInstalled("com.tencent.mm")) {
                    showToast(getString(R.string.share_no_wechat));
                    return;
                } else {
                    startWxLogin();
                }
                break;
            case R.id.btn_login_steam:
                openSteamBind();
                break;
            case R.id.login_back:
                finish();
                break;
        }
    }

    /**
     * Opens the steam bind page from the URL in GlobalPrefs, using the proxy flag stored with it.
     */
    private void openSteamBind() {
        String bingUrl = GlobalPrefs.getInstance().getString2("STEAM_BIND_URL");
        boolean needSteamBindProxy = GlobalPrefs.getInstance().getBooleanOrDefault("STEAM_BING_USEPROXY", false);
        if (!TextUtils.isEmpty(bingUrl)) {
            WebViewActivity.startWebView(this, bingUrl, needSteamBindProxy);
        } else
            TLog.e("LoginActivity", "服务器下发steam的Url为空！");
        // The login screen finishes whether or not a URL was available.
        finish();
    }

    /**
     * Sends the WeChat auth code saved by onAuthSuccess to the backend, with replies going to
     * loginCallback.
     */
    private void requestWxLogin(boolean sync) {
        String wxAuthCode = GlobalPrefs.getInstance().getString2("WX_AUTH_CODE");
        final AccountLoginNetScene loginScene = new AccountLoginNetScene(wxAuthCode, sync, false);
        loginScene.setListener(this.loginCallback);
        NetSceneQueue.getInstance().send(loginScene);
    }

    /**
     * Same as requestWxLogin with sync set to true, but with login mode 1. It is used after the
     * user confirmed binding, and it clears unbinding once the request is queued.
     */
    private void loginWithWxCode() {
        String wxAuthCode = GlobalPrefs.getInstance().getString2("WX_AUTH_CODE");
        final AccountLoginNetScene loginScene = new AccountLoginNetScene(wxAuthCode, true, false);
        loginScene.setLoginMode(1);
        loginScene.setListener(this.loginCallback);
        NetSceneQueue.getInstance().send(loginScene);
        this.unbinding = false;
    }

    /**
     * Sends a login that carries no WeChat code. Replies go to quickLoginCallback.
     */
    private void requestQuickLogin() {
        final AccountLoginNetScene loginScene = new AccountLoginNetScene(true, false);
        loginScene.setListener(this.quickLoginCallback);
        NetSceneQueue.getInstance().send(loginScene);
    }

    /**
     * Resends requestQuickLogin's request with login mode 1 after the unbind dialog is confirmed.
     */
    private void requestQuickLoginRetry() {
        final AccountLoginNetScene loginScene = new AccountLoginNetScene(true, false);
        loginScene.setLoginMode(1);
        loginScene.setListener(this.quickLoginCallback);
        NetSceneQueue.getInstance().send(loginScene);
    }

    /**
     * Falls back to a fixed label if reading the string resource throws, so the progress dialog
     * always has text.
     */
    private void startQqLogin() {
        String text = "登录中...";
        try {
            text = getString(R.string.login_loading);
        } catch (Exception e) {
        }
        showProgress(text);
        TLog.d("LoginActivity", "appid:YOUR_APP_ID");
        // Return values -2001 and -2000 keep the progress dialog up while the QQ flow continues.
        // Any other value is reported with its number and the dialog is hidden.
        int ret = LoginManager.getInstance().getHelper().quickLogin(this, 1600000018, 1, DeviceInfo.getInstance().getVersionName(), null);
        if (-2001 != ret && -2000 != ret) {
            TGTToast.showToast("QQ登录失败 ret = " + ret);
            hideProgress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ快速登录的返回结果
        if (requestCode == 1201 || requestCode == 1202) {
            // -1 is Activity.RESULT_OK. Any other result code only hides progress.
            if (-1 == resultCode) {
                // The listener must be attached before the result data is processed, since that
                // call reports back through onQuickLogin or OnException.
                LoginManager.getInstance().getHelper().SetListener(qqLoginListener);
                int ret = LoginManager.getInstance().getHelper().onQuickLoginActivityResultData(LoginManager.getQuickLoginParam(), data);
                // -1001 is the only return value that keeps waiting for the listener. Any other
                // value shows a failure toast with the code.
                if (-1001 != ret) {
                    TGTToast.showToast("获取登录信息失败 ret = " + ret);
                    hideProgress();
                }
            } else {
                hideProgress();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows progress and sets waitingAuth before handing wxAuthCallback to AccountLoginUtils, so
     * onResume can tell an authorization is pending.
     */
    private void startWxLogin() {
        showProgress(getString(R.string.login_loading));
        this.waitingAuth = true;
        AccountLoginUtils.startWxLogin(this.wxAuthCallback);
    }

    private void bindClickListeners() {
        findViewById(R.id.btn_login_qq).setOnClickListener(this);
        findViewById(R.id.btn_login_wx).setOnClickListener(this);
    }

    /**
     * Same steps as startWxLogin. It is the entry point type 5 uses at start and from its button.
     */
    private void restartWxLogin() {
        showProgress(getString(R.string.login_loading));
        this.waitingAuth = true;
        AccountLoginUtils.startWxLogin(this.wxAuthCallback);
    }

    /**
     * Same QQ quick-login call and return-code check as startQqLogin, reading the progress text
     * directly from resources. Type 6 uses it at start and from its button.
     */
    private void startQqQuickLogin() {
        showProgress(getString(R.string.login_loading));
        int ret = LoginManager.getInstance().getHelper().quickLogin(this, 1600000018, 1, DeviceInfo.getInstance().getVersionName(), null);
        if (-2001 != ret && -2000 != ret) {
            TGTToast.showToast("QQ登录失败 ret = " + ret);
            hideProgress();
        }
    }

    /**
     * Removes the helper's stored login data for this account. onQuickLogin calls it when
     * util.shouldKick reports the session must be dropped.
     */
    private void clearLoginData(String openId) {
        LoginManager.getInstance().getHelper().ClearUserLoginData(openId, 1600000018);
    }

    private void showLoginExpiredDialog(String openId) {
        new AlertDialog.Builder(this).setTitle("登录失败").setMessage(openId + "的登录信息已失效，请重新登录").setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    /**
     * Confirming sets unbinding before restarting WeChat auth, so the next auth success is routed
     * to loginWithWxCode.
     */
    private void showBindDialog(String content) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setTitle("绑定提醒");
        dialog.setContent(content);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unbinding = true;
                LoginActivity.this.startWxLogin();
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "unbind_dialog");
    }

    /**
     * Confirming resends the QQ-based login with mode 1 through requestQuickLoginRetry.
     */
    private void showUnbindDialog(String content) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setTitle("绑定提醒");
        dialog.setContent(content);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestQuickLoginRetry();
            }
        });
        dialog.show(getSupportFragmentManager(), "unbind_dialog");
    }

    private void initReserved() {
    }

    /**
     * Only GDEBUG builds show the switch_host button, and only if the layout contains it. It opens
     * HostSwitchActivity.
     */
    private void setupHostSwitch() {
        if (BuildConfig.GDEBUG) {
            final TextView hostButton = (TextView) findViewById(R.id.switch_host);
            if (hostButton != null) {
                hostButton.setVisibility(View.VISIBLE);
                hostButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HostSwitchActivity.launch(LoginActivity.this);
                    }
                });
            }
        }
    }
}

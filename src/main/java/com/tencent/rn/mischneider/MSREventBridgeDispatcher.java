/*
 * Routes named events from the bridge to native actions after resolving each name through
 * EventName.get. handleEvent covers one-way events that close the activity, dispatch a button
 * action, change the soft input mode or show a toast. handleEventWithCallback covers queries that
 * answer through PromiseCallback with a WritableMap or a string read from AccountMgr, GlobalPrefs
 * and other app services. Events that need the activity take effect only after setActivity has
 * supplied one; until then they return without doing anything.
 */
package com.tencent.rn.mischneider;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.bridge.ai;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.information.comment.CommentGtkHelper;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mid.api.MidService;
import com.tencent.wegame.app.AppIdResolver;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import oicq.wlogin_sdk.request.Ticket;

public class MSREventBridgeDispatcher {

    private ReactInstanceManagerProvider provider;
    /**
     * Target for finish, button actions and soft input changes; while null, those events are
     * ignored.
     */
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setReactInstanceManagerProvider(ReactInstanceManagerProvider provider) {
        this.provider = provider;
    }

    /**
     * One-way events; params is read only for the key each case needs ("button", "mode" or "msg"),
     * and unknown names resolve to NONE, fall to default and do nothing.
     */
    public void handleEvent(String eventName, ai params) {
        switch (EventName.get(eventName)) {
            case FINISH:
            // GO_BACK is handled the same as FINISH: both close the current activity.
            case GO_BACK:
                finishActivity();
                break;

            case OPEN_BUTTON:
                openGameLink(params.getString("button"));
                break;
            case SET_WINDOW_SOFT_INPUT_MODE:
                setSoftInputMode2(params.getInt("mode"));
                break;
            case TOAST:
                TGTToast.showToast(params.getString("msg"));

                break;

            default:
                break;
        }
    }

    /**
     * Query events answered through callback; GET_SKEY and the three WeChat cases first read the
     * "uin" key from params and pass it to their sender.
     */
    public void handleEventWithCallback(String eventName, ai params, PromiseCallback callback) {
        switch (EventName.get(eventName)) {
            case FINISH:
                finishActivity();
                break;
            case GET_CUR_ROLE:
                sendCurrentRole(callback);
                break;
            case GET_CUR_GAME:
                sendCurrentGame(callback);
                break;
            case GET_PLATFORM_ACCOUNT:
                sendPlatformAccount(callback);
                break;
            case GET_COMMENT_GTK:
                sendCommentGtk(callback);
                break;
            case GET_DEVICE_ID:
                sendDeviceId(callback);
                break;
            case GET_SKEY:
                String uin = params.getString("uin");
                sendSkey(uin, callback);
                break;
            case GET_WX_APPID:
                sendWxAppId(callback);
                break;
			case GET_WX_ACCESS_TOKEN:
                String uin2 = params.getString("uin");
				sendWxAccessToken(uin2, callback);
                break;
            case GET_WX_REFRESH_TOKEN:
                String uin3 = params.getString("uin");
				sendWxRefreshToken(uin3, callback);
                break;
            case GET_WX_ACCOUNT_OPENID:
                String uin4 = params.getString("uin");
				sendWxAccountOpenId(uin4, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Copies each entry of the HashMap returned by data.b() into a Properties object, storing the
     * value's toString() text; null data gives null rather than an empty Properties.
     */
    public static Properties toProperties(ai data) {
        if (data == null) {
            return null;
        }

        HashMap<String, Object> treeMap = data.b();
        Properties props = new Properties();
        for (Map.Entry<String, Object> entry : treeMap.entrySet()) {
            props.setProperty(entry.getKey(), entry.getValue().toString());
        }

        return props;
    }

    private void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    private void openGameLink(String buttonString) {
        // Both guards return silently, so an empty button string or a missing activity produces no
        // action and no error.
        if (TextUtils.isEmpty(buttonString)) {
            return;
        }

        if (activity == null) {
            return;
        }

        // The button string is parsed into a ButtonInfo and dispatched together with the current
        // game from AccountMgr.
        ButtonInfo button = new ButtonInfo(buttonString);
        ButtonActionHandler.dispatchAction(activity,
                AccountMgr.getInstance().getCurrentGameInfo(),
                button);
    }

    private void setSoftInputMode2(final int mode) {
        if (this.activity == null) {
            return;
        }

        // The window change is posted to the UI thread, since Android window state is changed from
        // that thread; the activity field is read again when the Runnable runs.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MSREventBridgeDispatcher.this.activity.getWindow().setSoftInputMode(mode);
            }
        });
    }

    private void sendCurrentRole(PromiseCallback callback) {
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role == null) {
            // No current role is reported as an error with a null value rather than an empty map.
            callback.onError(null);
            return;
        }

        WritableMap result = new WritableNativeMap();
        // Numeric ids are sent as strings ("" + or String.valueOf), so roleId, areaId and serverId
        // arrive as text while gameId stays an int.
        result.putString("roleId", role.f_roleId+"");
        result.putString("roleName", role.f_roleName);
        result.putString("roleIcon", role.f_roleIcon);
        result.putString("roleJob", role.f_roleJob);
        result.putString("roleDesc", role.f_roleDesc);
        result.putInt("gameId", role.f_gameId);
        result.putString("uin", role.f_uin);
        result.putString("openId", role.f_openId);
        result.putBoolean("isMainRole", role.f_isMainRole);
        // isVest is true only when f_vest equals 1; any other value, e.g. 0 or 2, gives false.
        result.putBoolean("isVest", role.f_vest == 1);
        result.putString("areaId", String.valueOf(role.f_areaId));
        result.putString("serverId", String.valueOf(role.f_serverId));

        callback.onSuccess(result);
    }

    private void sendPlatformAccount(PromiseCallback callback) {
        AccountMgr.PlatformAccountInfo platformAccount = AccountMgr.getInstance().getPlatformAccountInfo();
        if (platformAccount == null) {
            callback.onError(null);
            return;
        }
        WritableMap result = new WritableNativeMap();
        result.putString("uin", platformAccount.uin);
        result.putString("token", platformAccount.token);
        result.putString("nickname", platformAccount.nickName);
        result.putString("userId", platformAccount.userId);
        result.putInt("loginType", platformAccount.loginType);
        callback.onSuccess(result);
    }

    private void sendCurrentGame(PromiseCallback callback) {
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        if (game == null) {
            callback.onError(null);
            return;
        }
        WritableMap result = new WritableNativeMap();
        result.putInt("gameId", game.f_gameId);
        result.putString("gameName", game.f_gameName);
        result.putInt("gameType", game.f_gameType);
        result.putString("logo", game.f_gameLogo);
        result.putBoolean("hasChat", game.f_chat);
        result.putString("param", game.f_param);
        callback.onSuccess(result);
    }

    private void sendCommentGtk(PromiseCallback callback) {
        callback.onSuccess(CommentGtkHelper.getGtk());
    }

    private void sendSkey(String uin, PromiseCallback callback) {
        // A null or empty uin is rejected with an empty-string error; a found uin without a stored
        // ticket still succeeds, with an empty string.
        if (TextUtils.isEmpty(uin)) {
            callback.onError("");
            return;
        }
        Ticket skey = GlobalPrefs.getInstance().getTicket(uin, 4096);
        // The ticket's _sig bytes are turned into a String with the platform default charset.
        callback.onSuccess(skey != null ? new String(skey._sig) : "");
    }

    private void sendDeviceId(PromiseCallback callback) {
        // Concatenating with "" turns the id into text, so a null id would arrive as the string
        // "null".
        callback.onSuccess(""+ MidService.getMid(GameInitializer.getInstance().getContext()));
    }

    private void sendWxAppId(PromiseCallback callback) {
        // The WeChat app id is looked up from the running app's package name.
        callback.onSuccess(AppIdResolver.getWeChatAppId(GameInitializer.getInstance().getContext().getPackageName()));
    }
	
	private void sendWxAccessToken(String uin, PromiseCallback callback) {
		// The uin goes straight to GlobalPrefs with no emptiness check, and whatever is returned,
		// including null, is passed to onSuccess.
		callback.onSuccess(GlobalPrefs.getInstance().getWxAccessToken(uin));
	}
	
	private void sendWxRefreshToken(String uin, PromiseCallback callback) {
		callback.onSuccess(GlobalPrefs.getInstance().getWxRefreshToken(uin));
	}
	
	private void sendWxAccountOpenId(String uin, PromiseCallback callback) {
		callback.onSuccess(GlobalPrefs.getInstance().getWxOpenId(uin));
	}
}

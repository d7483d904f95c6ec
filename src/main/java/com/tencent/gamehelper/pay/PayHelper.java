/*
 * Builds Midas payment requests from the current account, game and role and passes them to
 * APMidasPayAPI. payGame sets the environment and calls init with a game request, while payGoods
 * and payVirtualCurrency launch a payment with the caller's callback. Offer ids come from the
 * current game's f_param JSON through getOfferId. Bad input shows the short toast "参数错误", or a
 * role error text, and returns before anything is sent to Midas.
 */
package com.tencent.gamehelper.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.global.ServerConfig;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.SkeyUtil;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;

import oicq.wlogin_sdk.request.Ticket;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHelper {

    private static PayHelper instance;

    public static PayHelper getInstance() {
        if (instance == null) {
            synchronized (PayHelper.class) {
                if (instance == null) {
                    instance = new PayHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Taken from GameInitializer when the singleton is built, and used for the error toasts.
     */
    private Context context;

    private PayHelper() {
        context = GameInitializer.getInstance().getContext();
    }

    /**
     * A null activity returns silently. An empty offerId falls back to the current game's id, and
     * if that is empty too, a toast is shown. This method only configures and inits Midas; it
     * launches no payment.
     */
    public void payGame(final Activity activity, String offerId, String pf) {
        if(activity == null){
            return;
        }
        if (TextUtils.isEmpty(offerId)) {
            offerId = getOfferId();
        }
        if(TextUtils.isEmpty(offerId)){
            TGTToast.showToast(context, "参数错误", Toast.LENGTH_SHORT);
            return ;
        }
        APMidasBaseRequest request = new APMidasGameRequest();
        request.offerId = offerId;
        request.sessionId = "uin";
        request.sessionType = "skey";

        // pf格式：tencent_game_helper-{渠道}-android-{渠道}-{游戏ID}
        String channelId = GameInitializer.getInstance().getOriginalChannel();
        String gameId = "" + GameInitializer.getInstance().getGameId();
        if (TextUtils.isEmpty(pf)) {
            // Example: channel "abc" and game 1001 give
            // "tencent_game_helper-abc-android-abc-1001".
            request.pf = "tencent_game_helper" + "-" + channelId + "-android-" + channelId + "-" + gameId;
        } else {
            request.pf = pf;
        }
        request.pfKey = "pfkey";

        AccountMgr.PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        if (info != null) {
            request.openId = info.uin;
            // openKey is the stored ticket's _sig bytes decoded with the platform default charset;
            // it stays unset when there is no account or no ticket.
            Ticket skey = GlobalPrefs.getInstance().getTicket(info.uin, 4096);
            if(skey != null ) {
                request.openKey = new String(skey._sig);
            }
        }

        //支付所需配置信息设置
        APMidasPayAPI.setEnv(ServerConfig.isDebug?  "test" : "release");
        APMidasPayAPI.setLogEnable(ServerConfig.isDebug);
        APMidasPayAPI.init(activity, request);
    }

    public void payGameDefault(Activity activity){
        payGame(activity, null, null);
    }

    //不同应用使用不同的offerId
    public String getOfferId() {
        // Returns null when there is no current game or f_param is not valid JSON, and "" when the
        // key is missing, so callers test with isEmpty. The package com.tencent.gamehelper reads
        // midasCid; any other package reads midasSid.
        GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
        String offerId = null;
        if (item != null) {
            try {
                JSONObject jo = new JSONObject(item.f_param);
                offerId = "com.tencent.gamehelper".equals(context.getPackageName()) ?
                        jo.optString("midasCid") : jo.optString("midasSid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return offerId;
    }

    /**
     * Takes the offer id from getOfferId and fills openId and openKey from the role's uin.
     * SkeyUtil runs on the calling thread. If the role is missing, a toast is shown and nothing is
     * launched. The pf is always built from the channel and game id.
     */
    public void payGoods(final Activity activity, String offerId, String goodsTokenUrl, long roleId, IAPMidasPayCallBack callBack) {
        offerId = getOfferId();
        if(TextUtils.isEmpty(offerId)){
            TGTToast.showToast(context, "参数错误", Toast.LENGTH_SHORT);
            return ;
        }
        APMidasGoodsRequest request = new APMidasGoodsRequest();
        Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
        if(role == null){
            TGTToast.showToast(GameInitializer.getInstance().getContext(), "角色信息获取失败，请稍候重试", Toast.LENGTH_SHORT);
            return;
        }
        request.openId = "" + role.f_uin;
        request.openKey = SkeyUtil.getSkey("" + role.f_uin);
        request.offerId = offerId;
        request.sessionId = "uin";
        request.sessionType = "skey";
        request.zoneId = "1";
        request.acctType = "common";
        request.tokenType = 1;
        //商品详情地址
        request.goodsTokenUrl = goodsTokenUrl;
        //设置请求的时候是否允许用户重新选择分区
        request.isCanChange = false;
        String channelId = GameInitializer.getInstance().getOriginalChannel();
        String gameId = ""+GameInitializer.getInstance().getGameId();
        request.pf = "tencent_game_helper" + "-" + channelId + "-android-" + channelId + "-"+ gameId;
        request.pfKey = "pfkey";
        //调用接口
        APMidasPayAPI.launchPay(activity, request, callBack);
        // Reached only when a role was found, right after launchPay returns; the payment result
        // arrives later through callBack.
        GameStatReporter.reportRoleEvent21811(role.f_gameId, roleId);
    }

    /**
     * 虚拟币充值接口调起
     */
    public void payVirtualCurrency(final Activity activity, long point, String openId, String offerId, String pf, IAPMidasPayCallBack callBack) {
        // No fallback here: the caller must supply offerId. pf is passed through unchanged.
        if(TextUtils.isEmpty(offerId)){
            TGTToast.showToast(context, "参数错误", Toast.LENGTH_SHORT);
            return ;
        }
        APMidasGameRequest request = new APMidasGameRequest();
        request.openId = "" + openId;
        request.openKey = "openKey";
        request.offerId = offerId;
        request.sessionId = "hy_gameid";
        request.sessionType = "st_dummy";
        //分区编号
        request.zoneId = "1";
        request.acctType = "common";
        request.isCanChange = false;
        request.pf = pf;
        request.pfKey = "pfkey";
        // The amount is sent as text, e.g. point 600 becomes "600".
        request.saveValue = point + "";
        request.isCanChange = false;
        request.setUnit("点券");
        request.reserv = "0";
        //调用接口
        APMidasPayAPI.launchPay(activity, request, callBack);
    }
}

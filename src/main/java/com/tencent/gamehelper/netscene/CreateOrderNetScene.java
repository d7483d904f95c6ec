/*
 * Creates a shop order for goods on behalf of a game role, sending an AES-encrypted form body to a
 * fixed shop endpoint instead of a command path. buildEncryptedBody merges the constructor params
 * with role and session fields from fillCommonParams, URL-encodes them as key=value& pairs and
 * encrypts them with the key from JsEncryptScene. onSuccess decrypts the reply with the same key
 * and parses it as JSON. Both onSuccess and onFailure go through dispatchResult, which runs
 * onResult and then notifies the listener once, passing the tag set by setExtra.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.global.ServerConfig;
import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.utils.AesCipher;
import com.tencent.gamehelper.webview.SkeyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * 创建订单，用户点击购买，创建订单
 */
public class CreateOrderNetScene extends BaseNetScene {
    private Map<String, Object> params;
    private Role role;
    /**
     * role may be null; then the role fields and skey are left out of the body.
     */
    public CreateOrderNetScene(long goodId, int goodsNum, int goodsType, Role role) {
        params = new HashMap<String, Object>();
        params.put("goodsId", goodId);
        params.put("goodsnum", goodsNum);
        params.put("goodstype", goodsType);
        this.role = role;
    }

    @Override
    protected String getCommandPath() {
        // Null because getFullUrl supplies the whole address.
        return null;
    }

    @Override
    public String getFullUrl() {
        String url = "https://shop.example/app/appPay/ajax/createOrder";
        return url;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected List<BasicHeader> getExtraHeaders() {
        List<BasicHeader> headers = new ArrayList<BasicHeader>();
        headers.add(new BasicHeader("Referer", "http://shop.example"));
        return headers;
    }

    @Override
    public byte[] buildEncryptedBody() {
        // getRequestParams returns the params field itself, so fillCommonParams writes into it;
        // building again overwrites the same keys and refreshes cRand.
        Map<String, Object> requestParams = getRequestParams();
        if (requestParams == null) {
            requestParams = new HashMap<String, Object>();
        }

        fillCommonParams(requestParams);

        // This class's fillCommonParams always adds keys, so with it the map is never empty at
        // this point.
        if (requestParams.isEmpty()) {
            return null;
        }

        String bodyStr = "";
        StringBuilder strBuilder = new StringBuilder();

        // Pairs follow HashMap order and keep a trailing ampersand, e.g. goodsnum=2&goodstype=1&;
        // every value is turned into text with toString.
        for (Map.Entry<String, Object> entry : requestParams.entrySet()) {
            String key = entry.getKey();
            String v = entry.getValue().toString();
            strBuilder.append(key + "=" + urlEncode(v) + "&");
        }

        bodyStr = strBuilder.toString();

        try {
            // getBytes uses the platform default charset; if encryption throws, the error is
            // printed and null is returned.
            return AesCipher.encrypt(bodyStr.getBytes(), JsEncryptScene.getJsKey(null).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public boolean fillCommonParams(Map<String, Object> params) {
        if (role != null) {
            params.put("uniqueRoleId", role.f_roleId);
            params.put("roleId", role.f_newOriginalRoleId);
            params.put("gameId", role.f_gameId);
            params.put("areaId", role.f_areaId);
            params.put("serverId", role.f_serverId);
            params.put("uin", role.f_uin);
            params.put("skey", SkeyUtil.getSkey(role.f_uin));
        }
        params.put("cChannelId", GameInitializer.getInstance().getOriginalChannel());
        params.put("cGameId", GameInitializer.getInstance().getGameId());
        params.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        params.put("token", GlobalPrefs.getInstance().getString2("token"));
        params.put("cSystem", DeviceInfo.getInstance().getPlatform());
        // cRand is the current time in milliseconds, so it differs on each build.
        params.put("cRand", System.currentTimeMillis());
        // env=dev is added only when ServerConfig.isDebug is set.
        if (ServerConfig.isDebug){
            params.put("env", "dev");
        }
        return true;
    }

    /**
     * dispatchResult clears the listener and tag after one call, so a listener fires at most once
     * unless it is set again.
     */
    private NetSceneCallback resultListener = null;
    private Object callbackTag = null;

    private int dispatchResult(int errType, int errCode, String errMsg, JSONObject result) {
        int ret = onResult(errType, errCode, errMsg, result);

        if (resultListener != null) {
            resultListener.onNetEnd(errType, errCode, errMsg, result, callbackTag);
            resultListener = null;
        }
        callbackTag = null;

        return ret;
    }
    @Override
    public void setListener(NetSceneCallback listener) {
        resultListener = listener;
    }

    @Override
    public void setExtra(Object extra) {
        callbackTag = extra;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        JSONObject jsonObject = null;
        String result = null;
        try {
            // A null decrypt result becomes an empty array; parsing that text throws, the
            // exception is caught, and jsonObject stays null.
            byte[] src = AesCipher.decrypt(responseBody, JsEncryptScene.getJsKey(null).getBytes());
            if (src == null) {
                src = new byte[0];
            }
            result = new String(src);
            jsonObject = new JSONObject(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // errType and errCode are 0 even when decryption or parsing failed; in that case the
        // listener gets a null JSON object, with the decrypted text as errMsg.
        dispatchResult(0, 0, result, jsonObject);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        String result = responseBody == null ? "" : new String(responseBody);
        // A failure is passed on with errType and errCode 0, the raw body text (or an empty
        // string) as errMsg, and no JSON object.
        dispatchResult(0, 0, result, null);
    }

    @Override
    protected int onResult(int errType,int errCode,String errMsg,JSONObject jsonObject){
        // Does nothing; all handling of the reply is left to the listener.
        return 0;
    }
}

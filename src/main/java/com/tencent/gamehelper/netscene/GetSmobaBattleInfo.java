/*
 * Requests a battle report from /play/getsmobabattleinfo, with optional battle and openid keys and
 * flags that pick which report sections come back. The constructor reads three hero feature
 * switches through HonorCaptureUtil, and getTimeout sets this request's own timeout.
 */
package com.tencent.gamehelper.netscene;

import android.content.Context;

import com.tencent.honor_img.HonorCaptureUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 王者英雄战报信息
 */
public class GetSmobaBattleInfo extends BaseNetScene {

    private Map<String, Object> params = new HashMap<>();

    public GetSmobaBattleInfo(Context context, int gameId, String battleId, String openid, int retryNum, boolean isManual) {
        params.put("gameId", gameId);
        // A null battleId or openid is left out of the map rather than sent as null.
        if (battleId != null) {
            params.put("battleId", battleId);
        }
        if (openid != null) {
            params.put("openid", openid);
        }
        params.put("retryNum", retryNum);
        // Booleans go out as 1 or 0, and apiVersion is fixed at 1.
        params.put("isManual", isManual ? 1 : 0);
        params.put("apiVersion", 1);

        //战报字段控制
        boolean intro = HonorCaptureUtil.isHeroFeatureEnabled(context, "hero_jiadian", false);
        boolean queue = HonorCaptureUtil.isHeroFeatureEnabled(context, "hero_chuzhao", false);
        boolean equip = HonorCaptureUtil.isHeroFeatureEnabled(context, "hero_chuzhuang", false);
        // Each switch maps to one flag: hero_jiadian to isShowIntro, hero_chuzhao to isShowQueue
        // and hero_chuzhuang to isShowEquip. For example, with only the third enabled, the request
        // sends 0, 0 and 1.
        params.put("isShowIntro", intro ? 1 : 0);
        params.put("isShowQueue", queue ? 1 : 0);
        params.put("isShowEquip", equip ? 1 : 0);
    }

    @Override
    protected String getCommandPath() {
        return "/play/getsmobabattleinfo";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject responseJson) {
        return 0;
    }

    /**
     * Overrides the request timeout with 10000.
     */
    @Override
    protected int getTimeout() {
        return 10000;
    }
}

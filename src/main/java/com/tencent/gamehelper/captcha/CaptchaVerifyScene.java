/*
 * Network scene that posts the user id, the captcha ticket and random string, and the function and
 * interface names to the captcha verify path. It ignores the reply body.
 */
package com.tencent.gamehelper.captcha;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description: 验证码的验证类
 **/
public class CaptchaVerifyScene extends BaseNetScene {

    private Map<String, Object> params;

    public CaptchaVerifyScene(String userId, String ticket, String randstr, String func, String interfac) {
        super();
        // Built once here and returned as is by getRequestParams.
        params = new HashMap<>();
        params.put("userId", userId);
        params.put("ticket", ticket);
        params.put("randstr", randstr);
        // Concatenating with "" turns a null name into the text "null" rather than leaving out the
        // value.
        params.put("func", ""+func);
        params.put("interface", ""+interfac);
    }

    @Override
    protected String getCommandPath() {
        return "/user/verifycaptcha";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errCode, int errSubCode, String msg, JSONObject dataObj) {
        // Always returns 0 and reads nothing from the reply; the caller learns the outcome through
        // the listener it set.
        return 0;
    }
}

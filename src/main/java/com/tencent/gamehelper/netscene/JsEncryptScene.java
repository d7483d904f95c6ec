package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.global.GlobalPrefs;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Has the server post data for a web page under the page's key; the reply text goes back to the
 * page. getJsKey gives the AES key that web data is encrypted with: the one the server handed out
 * last, or one made on this device until it has.
 */
public class JsEncryptScene extends BaseNetScene {
    private static final String PREF_JS_KEY = "KEY_JS_AES_KEY";
    private Map<String, Object> params = new HashMap<>();

    public JsEncryptScene(String key, String postData, int requestCode) {
        params.put("key", key);
        params.put("data", postData);
        params.put("requestCode", requestCode);
    }

    /** The 16-character AES key for web data; name selects a key kept apart from the default one. */
    public static synchronized String getJsKey(String name) {
        String prefKey = PREF_JS_KEY + (name == null ? "" : name);
        String key = GlobalPrefs.getInstance().getString2(prefKey);
        if (TextUtils.isEmpty(key)) {
            byte[] bytes = new byte[8];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            key = sb.toString();
            GlobalPrefs.getInstance().putString2(prefKey, key);
        }
        return key;
    }

    @Override
    protected String getCommandPath() {
        return "/user/jsencrypt";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        if (errType == 0 && errCode == 0 && json != null) {
            JSONObject data = json.optJSONObject("data");
            String jsKey = data == null ? null : data.optString("jsKey");
            if (!TextUtils.isEmpty(jsKey)) {
                GlobalPrefs.getInstance().putString2(PREF_JS_KEY, jsKey);
            }
        }
        return 0;
    }
}

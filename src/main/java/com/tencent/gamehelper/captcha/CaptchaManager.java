/*
 * Holds network requests that were put on hold for a captcha check, plus the settings for
 * verifying that check, in one shared instance. addPendingRequest stores requests by URL.
 * sendVerifyRequest builds a verify call from the stored config. issuePendingRequests sends every
 * held request again and then resets the state.
 */
package com.tencent.gamehelper.captcha;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;

import java.util.HashMap;
import java.util.Map;

public class CaptchaManager {
    /**
     * Keyed by request URL, so each URL holds at most one waiting request.
     */
    private Map<String, BaseNetScene> pendingRequests = new HashMap<>();
    /**
     * Overwritten by each accepted addPendingRequest, so the most recently accepted request's
     * config is the one used for verification.
     */
    private CaptchaConfig config;

    private static CaptchaManager instance;
    private CaptchaManager() {
    }

    public static final synchronized CaptchaManager getInstance() {
        if (instance == null) {
            instance = new CaptchaManager();
        }
        return instance;
    }

    public void addPendingRequest(String url, BaseNetScene request, CaptchaConfig config) {
        // A duplicate URL keeps the first request. The later one is only logged, and its config is
        // not stored.
        if (pendingRequests.containsKey(url)) {
            TLog.w("CaptchaManager", "exist request");
        } else {
            pendingRequests.put(url, request);
            this.config = config;
        }
    }

    public void clearPendingRequests() {
        pendingRequests.clear();
        config = null;
    }
    public void issuePendingRequests(){
        TLog.i("CaptchaManager", "issuePendingRequest:" + pendingRequests.size());
        // A URL containing "?" goes out through sendGet and any other URL through send; for
        // example "/a?b=1" is sent as a GET.
        for (Map.Entry<String, BaseNetScene> entry : pendingRequests.entrySet()) {
            if (isQueryRequest(entry.getKey())) {
                SceneCenter.getInstance().sendGet(entry.getValue());
            } else {
                SceneCenter.getInstance().send(entry.getValue());
            }
        }
        // Clearing runs after the loop rather than inside it, because removing entries while
        // iterating the entry set would break the iteration. It also nulls config, so a new
        // request must be added before the next verify.
        clearPendingRequests();
    }
    public void sendVerifyRequest(String ticket, String rand, NetSceneCallback listener) {
        String userId = GlobalPrefs.getInstance().getString2("user_id");
        // Needs a config stored by addPendingRequest since the last clear, because funcName and
        // interfaceName are read directly from it.
        CaptchaVerifyScene scene = new CaptchaVerifyScene(userId, ticket, rand, config.funcName, config.interfaceName);
        scene.setListener(listener);
        SceneCenter.getInstance().send(scene);
    }

    private boolean isQueryRequest(String url){
        return url.contains("?");
    }

    public static class CaptchaConfig {
        public String funcName;
        public String interfaceName;
    }
}

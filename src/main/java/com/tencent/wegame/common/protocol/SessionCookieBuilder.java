/*
 * Assembles a "name=value; name=value" cookie header from the logged-in session held in
 * ServiceCenter, plus a device id. That id is cached in a static field across calls.
 */
package com.tencent.wegame.common.protocol;

import android.text.TextUtils;

import com.tencent.wegame.common.app.AppContext;
import com.tencent.wegame.common.downloader.NameValuePair;
import com.tencent.wegame.common.servicecenter.ServiceCenter;
import com.tencent.wegame.common.utils.CollectionUtils;
import com.tencent.wegame.common.utils.DeviceUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SessionCookieBuilder {
    private static String cachedDeviceId = null;

    /**
     * The session, when present, adds userid, uin and p_uin (the account prefixed with "o"), and
     * skey. It adds one p_skey for every pskey domain the url ends with, so several matching
     * domains add several p_skey pairs. Missing or empty values are skipped.
     */
    public static String buildCookie(String url) {
        List<NameValuePair> cookies = new ArrayList<>();

        Map session = (Map) ServiceCenter.getInstance().get("service_login_get_session");
        if (session != null) {
            String userId = (String) session.get("param_user_id");
            if (!TextUtils.isEmpty(userId)) {
                cookies.add(new NameValuePair("userid", userId));
            }
            String userAcc = (String) session.get("param_account");
            if (!TextUtils.isEmpty(userAcc)) {
                String uin = "o" + userAcc;
                cookies.add(new NameValuePair("uin", uin));
                cookies.add(new NameValuePair("p_uin", uin));
            }
            byte[] sKey = (byte[]) session.get("param_qqskey");
            if (sKey != null) {
                cookies.add(new NameValuePair("skey", new String(sKey, Charset.defaultCharset())));
            }
            Map pSKeyMap = (Map) session.get("param_qqpskeymap");
            if (!CollectionUtils.isEmpty(pSKeyMap)) {
                Set<String> domains = pSKeyMap.keySet();
                for (String domain : domains) {
                    if (url.endsWith(domain)) {
                        byte[] pSKey = (byte[]) pSKeyMap.get(domain);
                        cookies.add(new NameValuePair("p_skey", new String(pSKey, Charset.defaultCharset())));
                    }
                }
            }
        }

        // The device id lookup is retried on every call until it yields a non-empty value, then
        // reused.
        if (TextUtils.isEmpty(cachedDeviceId)) {
            cachedDeviceId = DeviceUtils.getDeviceId(AppContext.getContext());
        }
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            cookies.add(new NameValuePair("qimei", cachedDeviceId));
        }

        return joinCookies(cookies);
    }

    /**
     * Returns null when no pairs were collected; e.g. userid=1 and qimei=x give "userid=1;
     * qimei=x".
     */
    private static String joinCookies(List<NameValuePair> cookies) {
        String cookie = null;
        if (cookies != null && !cookies.isEmpty()) {
            List<String> cookieStrs = new ArrayList<>();
            for (NameValuePair nameValuePair : cookies) {
                cookieStrs.add(String.format("%s=%s", nameValuePair.getName(), nameValuePair.getValue()));
            }
            cookie = TextUtils.join("; ", cookieStrs);
        }

        return cookie;
    }
}

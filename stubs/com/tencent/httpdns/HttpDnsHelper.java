package com.tencent.httpdns;

import android.content.Context;

import com.tencent.dns.HttpDnsManager;

/**
 * Stand-in for the HttpDns helper of the HttpDns SDK: init switches the HttpDns stand-in
 * ({@link HttpDnsManager}) on or off.
 */
public class HttpDnsHelper {
    private static HttpDnsHelper instance;
    private final Context context;

    private HttpDnsHelper(Context context) {
        this.context = context;
    }

    public static synchronized HttpDnsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HttpDnsHelper(context);
        }
        return instance;
    }

    public void init(boolean enabled) {
        HttpDnsManager.getInstance(context).setEnabled(enabled);
    }
}

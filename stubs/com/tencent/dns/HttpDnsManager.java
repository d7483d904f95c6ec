package com.tencent.dns;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the HttpDns SDK. Hosts are resolved from a host table instead of an HttpDns
 * service: the system property "httpdns.hosts" ("host=address[:port],host=address[:port]"),
 * read at each lookup. The manager is on when that table has an entry or the app enabled it.
 */
public class HttpDnsManager {
    public static final String HOSTS_PROPERTY = "httpdns.hosts";
    private static HttpDnsManager instance;
    private volatile boolean enabled;

    public static synchronized HttpDnsManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpDnsManager();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled || !hostTable().isEmpty();
    }

    /** The host named in url, or "" when it names none. */
    public String getHost(String url) {
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    /** The address the table gives host, or null when it has none. */
    public String resolveIp(String host) {
        return hostTable().get(host);
    }

    public void reportResult(String authority, boolean success) {
        Log.d("HttpDnsManager", authority + (success ? " ok" : " failed"));
    }

    private static Map<String, String> hostTable() {
        Map<String, String> table = new HashMap<>();
        String value = System.getProperty(HOSTS_PROPERTY, "");
        for (String entry : value.split(",")) {
            int eq = entry.indexOf('=');
            if (eq > 0) {
                table.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
            }
        }
        return table;
    }
}

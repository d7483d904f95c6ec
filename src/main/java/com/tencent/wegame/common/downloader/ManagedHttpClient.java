package com.tencent.wegame.common.downloader;

import com.tencent.dns.HttpDnsManager;
import com.tencent.wegame.common.app.AppContext;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * The downloader's HTTP client over its own connection manager. Hosts are looked up through
 * HttpDNS first, as the app's other requests are: a host it knows ("address[:port]") is reached
 * there, any other host through the system's DNS.
 */
@SuppressWarnings("deprecation")
class ManagedHttpClient extends DefaultHttpClient {

    ManagedHttpClient(ClientConnectionManager connectionManager, HttpParams params) {
        super(connectionManager, params);
    }

    @Override
    protected HttpRoutePlanner createHttpRoutePlanner() {
        final HttpRoutePlanner planner = super.createHttpRoutePlanner();
        return new HttpRoutePlanner() {
            @Override
            public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context) throws HttpException {
                String resolved = HttpDnsManager.getInstance(AppContext.get()).resolveIp(target.getHostName());
                if (resolved != null && !resolved.isEmpty()) {
                    int colon = resolved.lastIndexOf(':');
                    String address = colon > 0 ? resolved.substring(0, colon) : resolved;
                    int port = colon > 0 ? Integer.parseInt(resolved.substring(colon + 1)) : target.getPort();
                    target = new HttpHost(address, port, target.getSchemeName());
                }
                return planner.determineRoute(target, request, context);
            }
        };
    }
}

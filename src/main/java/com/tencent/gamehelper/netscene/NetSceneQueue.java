/*
 * Process-wide singleton that sends BaseNetScene requests over HTTP and routes each outcome back
 * to the scene. send posts the scene's encrypted body through NetManager, after first replaying
 * any cached response. sendGet issues a GET through NetManager. sendPost runs its own Apache
 * HttpClient form POST and calls the scene's onSuccess or onFailure itself. All paths share
 * resolveUrl for optional HttpDns host-to-IP rewriting, normalizeCmd for recording and stats keys,
 * and notifyNoNetwork, which reports a -2 result on the net-looper handler when there is no
 * connectivity.
 */
package com.tencent.gamehelper.netscene;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.base.stat.StatReporter;
import com.tencent.common.log.TLog;
import com.tencent.dns.HttpDnsManager;
import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.net.NetManager;
import com.tencent.gamehelper.net.RequestRecorder;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class NetSceneQueue {
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile NetSceneQueue instance = null;
    private Context context;
    private NetManager netManager;
    /**
     * Borrowed from netManager, so the dispatch work of send, sendGet and sendPost runs on the
     * same pool that NetManager owns.
     */
    private final ExecutorService executor;
    /**
     * Bound to DeviceInfo's net looper, so no-network callbacks are delivered on that thread
     * rather than on the caller's.
     */
    private Handler handler;

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two
     * threads that both saw null from constructing twice.
     */
    public static NetSceneQueue getInstance() {
        if (instance == null) {
            synchronized (NetSceneQueue.class) {
                if (instance == null) {
                    instance = new NetSceneQueue();
                }
            }
        }
        return instance;
    }

    private NetSceneQueue() {
        // The context is captured once, when the instance is first created.
        this.context = GameInitializer.getInstance().getContext();
        this.netManager = new NetManager();
        this.executor = this.netManager.getExecutor();
        this.handler = new Handler(DeviceInfo.getInstance().getNetLooper());
    }

    public void send(final BaseNetScene scene) {
        // With HttpDns enabled, sendNow is moved onto the executor, so the host resolution inside
        // it runs off the caller's thread; otherwise sendNow runs on the calling thread.
        if (HttpDnsManager.getInstance(this.context).isEnabled()) {
            NetManager.execute(this.executor, new Runnable() {
                public void run() {
                    NetSceneQueue.this.sendNow(scene);
                }
            });
        } else {
            sendNow(scene);
        }
    }

    private void sendNow(BaseNetScene scene) {
        // The body is built before the cache check, so it is built even when only a cached
        // response gets delivered.
        byte[] bodyb = scene.buildEncryptedBody();
        ByteArrayEntity entity = new ByteArrayEntity(bodyb);
        byte[] byteResponse;
        Header[] headers;
        int cachedZipBody;
        CacheNetScene cacheNetScene;
        // A cached response is delivered first, and the request still goes out afterwards, so a
        // CacheNetScene can get handleResponse once from cache and again from the network result.
        if ((scene instanceof CacheNetScene)) {
            cacheNetScene = (CacheNetScene) scene;
            if (!TextUtils.isEmpty(cacheNetScene.getCacheKey())) {
                byteResponse = cacheNetScene.getLastResponse();
                cachedZipBody = cacheNetScene.getCachedZipBody();
                if (byteResponse != null) {
                    headers = null;
                    // The replay always uses status 200; a GH-gzip: true header is added only when
                    // getCachedZipBody returns 1, and any other value replays with null headers.
                    if (cachedZipBody == 1) {
                        headers = new Header[1];
                        headers[0] = new BasicHeader("GH-gzip", "true");
                    }
                    cacheNetScene.handleResponse(200, headers, byteResponse);
                }
            }
        }
        if (!NetworkUtil.isNetworkAvailable(this.context)) {
            // With no network the scene still gets a -2 result, even if a cached response was
            // already delivered above.
            notifyNoNetwork(scene);
        } else {
            // The value of scene.getBaseUrl() is sent as the Content-Type header, with
            // form-urlencoded as the fallback when it is null.
            String contentType = scene.getBaseUrl();
            if (contentType == null) {
                contentType = "application/x-www-form-urlencoded";
            }
            String finalUrl = scene.getFullUrl();
            List<BasicHeader> extraHeaders = scene.getExtraHeaders();
            if (extraHeaders == null) {
                extraHeaders = new ArrayList();
            }
            long t1 = System.currentTimeMillis();
            String url = resolveUrl(finalUrl, extraHeaders);
            // requestTime covers only URL resolution here, not the request itself.
            scene.requestTime = (System.currentTimeMillis() - t1);
            // These headers are appended after resolveUrl, so any Host headers come first in the
            // list; Content-Encrypt and Accept-Encrypt are sent with empty values.
            extraHeaders.add(new BasicHeader("Content-Type", contentType));
            extraHeaders.add(new BasicHeader("Content-Encrypt", ""));
            extraHeaders.add(new BasicHeader("Accept-Encrypt", ""));
            headers = toHeaderArray(extraHeaders);
            TLog.i("SceneCenter", "*** send url = " + url);
            // The timeout is set on the shared NetManager right before each post, from that
            // scene's getTimeout.
            this.netManager.setTimeout(scene.getTimeout());
            RequestRecorder.record(normalizeCmd(scene.getCommandPath()));
            this.netManager.post(this.context, url, headers, entity, null, scene);
        }
    }

    /**
     * Posting to the handler keeps the result off the caller's stack; the scene's onResult and
     * then its listener's onNetEnd (only if a listener is set) both get code -2, status -1 and a
     * "no network, please turn on network settings" message.
     */
    private void notifyNoNetwork(final BaseNetScene scene) {
        this.handler.post(new Runnable() {
            public void run() {
                scene.onResult(-2, -1, "无网络，请打开网络设置", null);
                if (scene.getListener() != null) {
                    scene.getListener().onNetEnd(-2, -1, "无网络，请打开网络设置", null, scene.getExtra());
                }
            }
        });
    }

    /**
     * When HttpDns is disabled, the URL comes back unchanged and no headers are added. When it is
     * enabled, the original host is added as Host, X-Online-Host and x-tx-host, and the host text
     * is swapped for the resolved IP. For example, host h resolving to a gives the same URL with a
     * in place of h. String.replace swaps every occurrence of the host text. If the IP is empty,
     * the headers are still added but the URL keeps the host name.
     */
    private String resolveUrl(String url, List<BasicHeader> extraHeaders) {
        if (HttpDnsManager.getInstance(this.context).isEnabled()) {
            String host = HttpDnsManager.getInstance(this.context).getHost(url);
            String ip = HttpDnsManager.getInstance(this.context).resolveIp(host);
            extraHeaders.add(new BasicHeader("Host", host));
            if (!TextUtils.isEmpty(ip)) {
                url = url.replace(host, ip);
            }
            extraHeaders.add(new BasicHeader("X-Online-Host", host));
            extraHeaders.add(new BasicHeader("x-tx-host", host));
        }
        return url;
    }

    /**
     * Copies in list order; an empty list gives a zero-length array.
     */
    private Header[] toHeaderArray(List<BasicHeader> extraHeaders) {
        Header[] headers = new Header[extraHeaders.size()];
        for (int i = 0; i < extraHeaders.size(); i++) {
            headers[i] = (Header) extraHeaders.get(i);
        }
        return headers;
    }

    /**
     * Always runs on the executor and sends no body or Content-Type, so its only headers are the
     * ones resolveUrl adds, and there are none when HttpDns is off.
     */
    public void sendGet(final BaseNetScene scene) {
        NetManager.execute(this.executor, new Runnable() {
            public void run() {
                if (!NetworkUtil.isNetworkAvailable(NetSceneQueue.this.context)) {
                    NetSceneQueue.this.notifyNoNetwork(scene);
                } else {
                    RequestRecorder.record(NetSceneQueue.this.normalizeCmd(scene.getCommandPath()));
                    List<BasicHeader> extraHeaders = new ArrayList();
                    long t1 = System.currentTimeMillis();
                    String realUrl = NetSceneQueue.this.resolveUrl(scene.getFullUrl(), extraHeaders);
                    scene.requestTime = (System.currentTimeMillis() - t1);
                    Header[] headers = NetSceneQueue.this.toHeaderArray(extraHeaders);
                    TLog.i("SceneCenter", "doGetScene *** send url = " + realUrl);
                    NetSceneQueue.this.netManager.get(NetSceneQueue.this.context, realUrl, headers, null, scene);
                }
            }
        });
    }

    /**
     * A new client is built for every call and its connection manager is shut down in finally, so
     * connections are never reused across sendPost calls; results go straight to the scene's
     * onSuccess or onFailure on the executor thread.
     */
    public void sendPost(final BaseNetScene scene) {
        NetManager.execute(this.executor, new Runnable() {
            public void run() {
                if (!NetworkUtil.isNetworkAvailable(NetSceneQueue.this.context)) {
                    NetSceneQueue.this.notifyNoNetwork(scene);
                    return;
                }
                // HTTPS through NetManager's socket factory: the platform's own org.apache.http SSLSocketFactory is not httpclient 4.5's.
                HttpClient httpclient = new DefaultHttpClient(new BasicClientConnectionManager(NetManager.schemes()));
                // The scene's getTimeout value is used for both the connect timeout and the read
                // timeout.
                httpclient.getParams().setParameter("http.connection.timeout", Integer.valueOf(scene.getTimeout()));
                httpclient.getParams().setParameter("http.socket.timeout", Integer.valueOf(scene.getTimeout()));
                List<NameValuePair> params = new ArrayList();
                Iterator it = scene.getRequestParams().entrySet().iterator();
                TLog.i("SceneCenter", "doPostScene url:" + scene.getFullUrl());
                // Each parameter value is turned into text with toString, and the pairs are
                // form-encoded as UTF-8 when the entity is set below.
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = (Map.Entry) it.next();
                    String key = entry.getKey();
                    String value = entry.getValue().toString();
                    params.add(new BasicNameValuePair(key, value));
                }
                long t1 = System.currentTimeMillis();
                List<BasicHeader> extraHeaders = new ArrayList();
                // The Cookie header carries the value of scene.getPathSuffix().
                extraHeaders.add(new BasicHeader("Cookie", scene.getPathSuffix()));
                // The header array is built after resolveUrl runs, so any Host headers that
                // resolveUrl adds are part of this POST.
                String url = NetSceneQueue.this.resolveUrl(scene.getFullUrl(), extraHeaders);
                Header[] headers = NetSceneQueue.this.toHeaderArray(extraHeaders);
                scene.requestTime = (System.currentTimeMillis() - t1);
                HttpPost httpPost = new HttpPost(url);
                httpPost.setHeaders(headers);
                long cost = 0;
                long len = 0;
                // Starts as "unknow" so that onFailure still gets non-null bytes when the request
                // fails before any body is read.
                String reserveRespContent = "unknow";
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    long t2 = System.currentTimeMillis();
                    HttpResponse response = httpclient.execute(httpPost);
                    int statusCode = response.getStatusLine().getStatusCode();
                    byte[] bodyb;
                    // Only status 200 counts as success, and cost adds the send-and-read time to
                    // requestTime; for example, 120 ms to execute and read plus 5 ms of resolution
                    // gives a cost of 125.
                    if (statusCode == 200) {
                        InputStream isResp = response.getEntity().getContent();
                        reserveRespContent = JsonUtils.streamToString(isResp);
                        bodyb = reserveRespContent.getBytes();
                        len = (long) bodyb.length;
                        cost = (System.currentTimeMillis() - t2) + scene.requestTime;
                        StatReporter.reportSuccess(NetSceneQueue.this.normalizeCmd(scene.getCommandPath()), cost, bodyb == null ? 0 : (long) bodyb.length);
                        scene.onSuccess(statusCode, null, bodyb);
                        // The HttpDns result is keyed by the request URI's authority, which is the
                        // resolved IP when resolveUrl rewrote the URL.
                        HttpDnsManager.getInstance(NetSceneQueue.this.context).reportResult(httpPost.getURI().getAuthority(), true);
                        isResp.close();
                    } else {
                        // On a non-200 status, cost and len stay 0, and the error body is read on
                        // a best-effort basis; if reading fails, the scene gets "unknow".
                        HttpDnsManager.getInstance(NetSceneQueue.this.context).reportResult(httpPost.getURI().getAuthority(), false);
                        StatReporter.reportHttpError(NetSceneQueue.this.normalizeCmd(scene.getCommandPath()), statusCode);
                        try {
                            reserveRespContent = JsonUtils.streamToString(response.getEntity().getContent());
                        } catch (Exception e) {
                            TLog.printStackTrace(e);
                        }
                        scene.onFailure(statusCode, null, reserveRespContent.getBytes(), null);
                    }
                    // Runs for both 200 and non-200 responses but not for an IOException, which
                    // jumps straight to the catch.
                    StatReporter.reportRequest(NetSceneQueue.this.normalizeCmd(scene.getCommandPath()), cost, len);
                } catch (IOException ex) {
                    StatReporter.reportError(NetSceneQueue.this.normalizeCmd(scene.getCommandPath()), "-5");
                    HttpDnsManager.getInstance(NetSceneQueue.this.context).reportResult(httpPost.getURI().getAuthority(), false);
                    ex.printStackTrace();
                    scene.onFailure(-1, null, reserveRespContent.getBytes(), ex);
                } finally {
                    httpclient.getConnectionManager().shutdown();
                }
            }
        });
    }

    /**
     * Strips any query string, then folds four comment-related paths into fixed stats keys, with
     * the first match winning. For example, "/comment/timeline?page=2" becomes "/comment/timeline"
     * and then "comment/timeline". A null cmd makes indexOf throw, and the catch turns it into "".
     */
    private String normalizeCmd(String cmd) {
        try {
            String scmd = cmd;
            int queryIndex = scmd.indexOf("?");
            if (queryIndex > -1) {
                scmd = scmd.substring(0, queryIndex);
            }
            TLog.d("xx", "scmd:" + scmd);
            cmd = scmd;
        } catch (Throwable th) {
            if (cmd == null) {
                cmd = "";
            }
        }
        if (cmd.contains("comment/timeline")) {
            cmd = "comment/timeline";
        } else if (cmd.contains("comment/to")) {
            cmd = "comment/to";
        } else if (cmd.contains("comment/up")) {
            cmd = "comment/up";
        } else if (cmd.contains("hotcomment")) {
            cmd = "hotcomment";
        }
        return cmd;
    }
}

/*
 * Fetches data from baseUrl with optional query parameters and delivers the parsed JSON to a
 * ProtocolCallback. All three fetch methods funnel into download, which builds the URL, enables
 * gzip and attaches a session cookie string for baseUrl's host. On completion it posts work
 * through BackgroundExecutor, drops the result if the callback's owner is reported destroyed, and
 * either parses the body or reports an error code. A JSON object body goes to onMapResult, an
 * array body to onListResult, and anything else to onError.
 */
package com.tencent.wegame.common.protocol;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.app.AppContext;
import com.tencent.wegame.common.downloader.DefaultDownloader;
import com.tencent.wegame.common.downloader.Downloader;
import com.tencent.wegame.common.downloader.Downloader.ResultCode;
import com.tencent.wegame.common.callback.SafeCallbackHelper;
import com.tencent.wegame.common.res.R;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.wegame.common.utils.JsonUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用http协议
 *
 */
public class CommonHttpProtocol {
    private static final String PROTOCOL = "CommonHttpProtocol";

    /**
     * 基础的请求URL
     *
     */
    private final String baseUrl;

    /**
     * 构造函数
     */
    public CommonHttpProtocol(String mbaseUrl) {
        baseUrl = mbaseUrl;
    }

    /**
     * 获取服务端数据
     */
    public void fetch(ProtocolCallback callback) {
        fetchWithParams(null, callback);
    }

    /**
     * 获取服务端数据
     */
    public void fetchWithParams(Map<String, Object> params, ProtocolCallback callback) {
        // Plain fetches never use the cache; only fetchWithOptions exposes that flag.
        fetchWithOptions(params, callback, false);
    }

    /**
     * 获取服务端数据
     */
    public void fetchWithOptions(Map<String, Object> params, ProtocolCallback callback, boolean useCache) {
        download(params, callback, useCache);
    }

    /**
     * @param url
     * @return 获取主机名，去掉"www."前缀
     */
    public static String getHostName(String url) {
        String hostName = "";
        try {
            URI uri = new URI(url);
            hostName = uri.getHost();
            if (hostName.startsWith("www.")) {
                hostName = hostName.substring(4);
            }
        } catch (URISyntaxException e) {
            TLog.printStackTrace(e);
        }

        return hostName;
    }

    private void download(final Map<String, Object> params, final ProtocolCallback callback, boolean useCache) {
        // The same useCache flag is passed for both cache arguments of the factory.
        Downloader downloader = Downloader.DownloaderFactory.createWithCacheFlag(buildUrl(params), useCache, useCache);
        ((DefaultDownloader) downloader).setGzipEnabled(true);
        downloader.setSavePath(SessionCookieBuilder.buildCookie(getHostName(baseUrl)));
        downloader.downloadToFile(new Downloader.DownloadListener2<String>() {

            @Override
            public void onStart(String url) {
                TLog.v(PROTOCOL, "CommonHttpProtocol.onStartDownload:url=" + url);
            }

            @Override
            public void onProgress(String url, float rate) {
                TLog.v(PROTOCOL, "CommonHttpProtocol.onDownloadProgressChanged:url=" + url + " rate=" + rate);
            }

            @Override
            public void onComplete(final String url, final ResultCode code, final String result) {
                TLog.d(PROTOCOL, "CommonHttpProtocol.onDownloadFinished:url=" + url + " code=" + code);
                // The callback runs on the UI thread, not on the downloader's: receivers update views.
                BackgroundExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // When SafeCallbackHelper reports the callback as destroyed, the result is
                        // dropped and no callback method runs.
                        if (SafeCallbackHelper.isDestroyed2(callback)) {
                            TLog.w(PROTOCOL, "ui container is released, callback " + callback);
                            return;
                        }

                        // Both live and locally cached results are parsed; fromLocal is true only
                        // for FROM_LOCAL, so receivers can tell cached data apart.
                        if (code != null && (code == ResultCode.SUCCESS || code == ResultCode.FROM_LOCAL)) {
                            parseAndDeliver(result, code == ResultCode.FROM_LOCAL, callback);
                            TLog.w(PROTOCOL, "onDownloadFinished parseResponseAndCallback");
                        } else {
                            if (callback != null) {
                                // NO_NET maps to -5; any other non-success code, including null,
                                // maps to -1 with the network error text.
                                int errorCode = code == ResultCode.NO_NET ? -5 : -1;
                                callback.onError(errorCode, AppContext.getContext().getResources().getString(R.string.network_error_prompt));
                            }
                        }
                    }
                });
            }
        }, (File) null);
    }

    private String buildUrl(Map<String, Object> params) {
        String url = baseUrl;
        if (baseUrl != null && params != null && params.size() != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(baseUrl);
            if (!baseUrl.contains("?")) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            // Pairs follow the map's key iteration order, and values are appended as their string
            // form without URL encoding.
            Object[] objs = params.keySet().toArray();
            int size = objs.length;
            for (int i = 0; i < size; i++) {
                if (i != 0) {
                    sb.append("&");
                }
                sb.append(objs[i]);
                sb.append("=");
                sb.append(params.get(objs[i]));
            }
            url = sb.toString();
        }
        return url;
    }

    /**
     * Tries a JSON object first and an array second; e.g. "[1,2]" fails the object parse and
     * reaches onListResult. The outer catch also catches anything thrown by onMapResult, which
     * then falls through to the array attempt. If both attempts fail, onError(-1, null) is called.
     */
    private void parseAndDeliver(String result, boolean fromLocal, ProtocolCallback callback) {
        if (callback != null) {
            try {
                JSONObject mapJsonObj = new JSONObject(result);
                callback.onMapResult(JsonUtils.toMap(mapJsonObj), fromLocal);
            } catch (Exception e) {
                try {
                    JSONArray listJsonObj = new JSONArray(result);
                    callback.onListResult(JsonUtils.toList(listJsonObj), fromLocal);
                } catch (JSONException e1) {
                    TLog.printStackTrace(e);
                    callback.onError(-1, null);
                }
            }
        }
    }
}

package com.tencent.gamehelper.netscene;

import android.util.Log;

import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.global.ServerConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * One request to the app's server: a command path under {@link ServerConfig#getApiBaseUrl()}, a
 * form of parameters (the scene's own plus the common ones), and a reply in the envelope
 * {"result":0,"returnCode":0,"returnMsg":"","data":...}. The reply goes to {@link #onResult} and
 * then to the listener with the extra object.
 */
public abstract class BaseNetScene {
    private static final String TAG = "BaseNetScene";

    /** Time spent resolving the host, set by NetSceneQueue. */
    public long requestTime;

    private NetSceneCallback listener;
    private Object extra;
    private boolean cacheDisabled;

    protected abstract String getCommandPath();

    protected abstract Map<String, Object> getRequestParams();

    protected abstract int onResult(int errType, int errCode, String errMsg, JSONObject json);

    public void setListener(NetSceneCallback listener) {
        this.listener = listener;
    }

    public void setCallback(NetSceneCallback callback) {
        setListener(callback);
    }

    public NetSceneCallback getListener() {
        return listener;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public Object getExtra() {
        return extra;
    }

    public String getFullUrl() {
        return ServerConfig.getApiBaseUrl() + getCommandPath();
    }

    /**
     * Read by NetSceneQueue as the Content-Type; null means a form post.
     */
    public String getBaseUrl() {
        return null;
    }

    /**
     * Sent as the Cookie of a form post.
     */
    public String getPathSuffix() {
        return "";
    }

    protected List<BasicHeader> getExtraHeaders() {
        return null;
    }

    protected int getTimeout() {
        return (int) (ServerConfig.timeoutSeconds * 1000);
    }

    /**
     * The scene's parameters and the common ones as a form body. Encryption is off (NetSceneQueue
     * sends empty Content-Encrypt and Accept-Encrypt headers), so the form goes as it is.
     */
    public byte[] buildEncryptedBody() {
        return buildPlainBody();
    }

    protected byte[] buildPlainBody() {
        Map<String, Object> params = new LinkedHashMap<>();
        Map<String, Object> own = getRequestParams();
        if (own != null) {
            params.putAll(own);
        }
        fillCommonParams(params);
        try {
            return encodeParams(params).toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    /**
     * Adds the common parameters that the scene has not set itself.
     */
    public boolean fillCommonParams(Map<String, Object> params) {
        if (params == null) {
            return false;
        }
        for (Map.Entry<String, Object> entry : buildCommonParams().entrySet()) {
            if (!params.containsKey(entry.getKey())) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return true;
    }

    public static Map<String, Object> buildCommonParams() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        params.put("token", GlobalPrefs.getInstance().getString2("token"));
        params.put("cGameId", GameInitializer.getInstance().getGameId());
        params.put("cChannelId", GameInitializer.getInstance().getOriginalChannel());
        params.put("cClientVersionCode", DeviceInfo.getInstance().getVersionCode());
        params.put("cClientVersionName", DeviceInfo.getInstance().getVersionName());
        params.put("cSystem", DeviceInfo.getInstance().getPlatform());
        params.put("cRand", System.currentTimeMillis());
        return params;
    }

    public static StringBuilder encodeParams(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object value = entry.getValue();
            sb.append(urlEncode(entry.getKey())).append('=').append(urlEncode(value == null ? "" : value.toString()));
        }
        return sb;
    }

    protected static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static byte[] gunzip(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Called with the raw body of every successful reply unless caching is off for it.
     */
    protected void onPayloadReceived(byte[] body, int zipped) {
    }

    /**
     * The reply stored by an earlier request, served before the live one; none by default.
     */
    protected byte[] getLastResponse() {
        return null;
    }

    protected void setCacheDisabled(boolean disabled) {
        cacheDisabled = disabled;
    }

    /**
     * Reads the envelope of an HTTP 200 reply. A body marked with GH-gzip is unzipped first.
     */
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        int zipped = 0;
        if (headers != null) {
            for (Header header : headers) {
                if ("GH-gzip".equalsIgnoreCase(header.getName()) && "true".equals(header.getValue())) {
                    zipped = 1;
                }
            }
        }
        JSONObject json = null;
        try {
            byte[] data = zipped == 1 ? gunzip(body) : body;
            json = new JSONObject(new String(data, "UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "bad reply for " + getCommandPath(), e);
        }
        if (json == null) {
            dispatch(-1, statusCode, "数据解析失败", null);
            return;
        }
        int result = json.optInt("result", -1);
        int returnCode = json.optInt("returnCode", -1);
        String returnMsg = json.optString("returnMsg");
        if (result == 0 && returnCode == 0 && !cacheDisabled) {
            onPayloadReceived(body, zipped);
        }
        dispatch(result, returnCode, returnMsg, json);
    }

    /**
     * An HTTP error or a failed connection: errType -1 with the HTTP status (-1 when none came).
     */
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        Log.w(TAG, "request failed " + getCommandPath() + " status=" + statusCode, error);
        dispatch(-1, statusCode, "网络请求失败，请稍后重试", null);
    }

    private void dispatch(int errType, int errCode, String errMsg, JSONObject json) {
        onResult(errType, errCode, errMsg, json);
        NetSceneCallback callback = getListener();
        if (callback != null) {
            callback.onNetEnd(errType, errCode, errMsg, json, getExtra());
        }
    }
}

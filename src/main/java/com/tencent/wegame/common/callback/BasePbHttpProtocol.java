/*
 * Sends a protobuf request over HTTP inside a JSON envelope and delivers the decoded reply to a
 * callback. Subclasses supply the command pair, the encoder and the decoder. startRequest builds
 * the URL and a body holding a cs_head block plus the encoded payload, then either downloads it
 * or, while the login service reports a login in progress, parks it in a per-instance list. A
 * handler on the background looper replays that list when onBroadcastLoginState fires and fails
 * entries older than ten seconds. Replies go through parseResponse, which unwraps rsp_body, calls
 * decodeResult and posts success or an error code, unless the callback's enclosing UI is
 * destroyed.
 */
package com.tencent.wegame.common.callback;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.analytics.ChannelReader;
import com.tencent.wegame.common.analytics.StatReporter;
import com.tencent.wegame.common.app.AppContext;
import com.tencent.wegame.common.config.AppConfig;
import com.tencent.wegame.common.config.GlobalPrefs;
import com.tencent.wegame.common.downloader.DefaultDownloader;
import com.tencent.wegame.common.downloader.Downloader;
import com.tencent.wegame.common.eventbus.EventSubscribe;
import com.tencent.wegame.common.res.ResourceIds;
import com.tencent.wegame.common.servicecenter.ServiceCenter;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.wegame.common.utils.AppVersionUtils;
import com.tencent.wegame.common.utils.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Param is whatever encodeRequest turns into bytes. Result must extend ProtocolResult so that
 * parseResponse can read resultCode and treat only 0 as success.
 */
public abstract class BasePbHttpProtocol<Param, Result extends ProtocolResult> {

    private static final String TAG = "appdev|" + BasePbHttpProtocol.class
            .getSimpleName();
    /**
     * Shared by every subclass and instance, so seq values increase across all commands, not per
     * command; the first body built gets 1.
     */
    private static int sequence = 1;
    /**
     * Applied to every request body after the standard cs_head fields are set, so it can add
     * fields or overwrite them.
     */
    private static JsonHeadModifier headModifier;
    /**
     * Static, so switching it changes the host used by buildUrl for all protocols at once.
     */
    private static boolean useTestServer = false;

    /**
     * Requests held back during login. Every access locks on the list itself; startRequest fills
     * it, handler message 0 replays it and message 1 expires old entries.
     */
    private List<CachedRequest> cachedRequests = new ArrayList<CachedRequest>();

    public static void setHeadModifier(JsonHeadModifier modifier) {
        headModifier = modifier;
    }

    public static void setUseTestServer(boolean isTest) {
        useTestServer = isTest;
    }

    protected abstract int getCmd();

    protected abstract int getSubCmd();

    protected abstract byte[] encodeRequest(Param request);

    protected abstract Result decodeResult(byte[] rspBody);

    /**
     * Same as sendRequest with isInLogin false; the payload is sent Base64-encoded.
     */
    public void request(Param request, SuccessCallback<Result> callback) {
        startRequest(false, request, callback, false);
    }

    /**
     * isInLogin is passed to the downloader factory for both of its flags, and it is kept as the
     * cacheable value if the request gets parked.
     */
    public void sendRequest(boolean isInLogin, Param request, SuccessCallback<Result> callback) {
        startRequest(isInLogin, request, callback, false);
    }

    /**
     * Default null; whatever a subclass returns is handed to downloader.setUrl before the download
     * starts.
     */
    public String getExtraTag(Param request) {
        return null;
    }

    /**
     * Hook for changing the cs_head object of every outgoing request before it is serialized.
     */
    public interface JsonHeadModifier {
        void modifyHead(JSONObject cs_head);
    }

    /**
     * Error codes raised here: -8 invalid parameter and -7 body build failure, both reported
     * synchronously on the caller's thread; -5 no network and -1 any other download failure, both
     * posted to BackgroundExecutor.
     */
    private void startRequest(boolean isInLogin, Param request, final ErrorCallback<Result> callback, final boolean isUseAndroidProtocol) {
        if (!isValidParam(request)) {
            if (callback != null) {
                callback.onError(-8, ProtocolResult.invalidParamText);
            }
            return;
        }
        // 发起协议请求
        Downloader downloader = Downloader.DownloaderFactory.createWithCacheFlag(buildUrl(), isInLogin, isInLogin);
        ((DefaultDownloader)downloader).setGzipEnabled(true);
        downloader.setUrl(getExtraTag(request));
        // Null only when buildRequestBody hit a JSONException.
        final String body = buildRequestBody(request, isUseAndroidProtocol);
        if (null == body) {
            if (callback != null) {
                callback.onError(-7, ProtocolResult.parseErrorText);
            }
        } else {
            // The lookup can return null when no login service is registered; that is treated as
            // not logging in.
            Boolean isInLoginValue = (Boolean) ServiceCenter.getInstance().getService("service_login_is_self_in_login");
            isInLoginValue = isInLoginValue == null ? false : isInLoginValue;
            // while logging in, requests other than 0x6001 are cached until login finishes
            if (isInLoginValue && !(getCmd() == 0x6001)) {
                // Stores every argument startRequest needs, so the handler can rerun the request
                // unchanged later, including the rawBody choice.
                synchronized (cachedRequests) {
                    CachedRequest cachedRequest = new CachedRequest();
                    cachedRequest.cacheable = isInLogin;
                    cachedRequest.cmd = getCmd();
                    cachedRequest.subCmd = getSubCmd();
                    cachedRequest.request = request;
                    cachedRequest.callback = callback;
                    cachedRequest.rawBody = isUseAndroidProtocol;
                    // The ten-second expiry in handler message 1 is measured from this timestamp.
                    cachedRequest.timestamp = System.currentTimeMillis();
                    cachedRequests.add(cachedRequest);
                    TLog.d(TAG, String.format("is in login, add to cache request : cmd = %04x , subcmd = %02x", cachedRequest.cmd, cachedRequest.subCmd));
                }
                // Only one expiry check is queued at a time. It runs 1000 ms later and then
                // reschedules itself while entries remain.
                if (!handler.hasMessages(1)) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            } else {
                // The JSON body is handed to the downloader together with the listener. Statistics
                // are reported inside the listener, but parsing and callbacks are posted
                // elsewhere.
                downloader.downloadToPath(new Downloader.DownloadListener2<String>() {

                    @Override
                    public void onStart(String url) {
                        TLog.v("BasePBHttpProtocol", "BaseHttpProtocol.onStartDownload:url=" + url);
                        reportRequest();
                    }

                    @Override
                    public void onProgress(String url, float rate) {
                        TLog.v("BasePBHttpProtocol", "BaseHttpProtocol.onDownloadProgressChanged:url=" + url + " rate=" + rate);
                    }

                    @Override
                    public void onComplete(String url, final Downloader.ResultCode code, final String response) {
                        TLog.d("BasePBHttpProtocol", "BaseHttpProtocol.onDownloadFinished:url=" + url + " code=" + code);
                        // A null code, or any code other than SUCCESS or FROM_LOCAL, counts as a
                        // failed response in the statistics.
                        if ((null == code) || !(Downloader.ResultCode.SUCCESS == code || Downloader.ResultCode.FROM_LOCAL == code)) {
                            reportResponse(false);
                        } else {
                            reportResponse(true);
                        }

                        // Parsing and callbacks run on BackgroundExecutor, not on the thread that
                        // invoked onComplete.
                        BackgroundExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                // If the Fragment or Activity enclosing the callback is destroyed,
                                // the callback gets neither success nor error.
                                if (SafeCallbackHelper.isDestroyed2(callback)) {
                                    TLog.w("BasePBHttpProtocol", "ui container is released, callback " + callback);
                                    return;
                                }
                                if (null != code && (Downloader.ResultCode.SUCCESS == code || Downloader.ResultCode.FROM_LOCAL == code)) {
                                    parseResponse(response, Downloader.ResultCode.FROM_LOCAL == code, callback, isUseAndroidProtocol);
                                    TLog.w("BasePBHttpProtocol", "onDownloadFinished parseResponseAndCallback");
                                } else {
                                    if (callback != null) {
                                        // NO_NET maps to -5; every other failure, including a null
                                        // code, maps to -1.
                                        int error = code == Downloader.ResultCode.NO_NET ? -5 : -1;
                                        callback.onError(error, AppContext.get().getResources().getString(ResourceIds.string.network_error_prompt));
                                    }
                                }
                            }
                        });
                    }

                }, body);
            }
        }

    }

    /**
     * Override hook. Returning false fails the request with -8 before any downloader or body is
     * created.
     */
    protected boolean isValidParam(Param request) {
        return true;
    }

    /**
     * Command and subcommand go into the query in lowercase hex without padding; for example, cmd
     * 0x6001 with subcmd 2 gives cmd=0x6001&subcmd=0x2.
     */
    private String buildUrl() {
        String url;
        if (useTestServer) {
            url = String.format("http://203.0.113.10/biz_req?cmd=0x%x&subcmd=0x%x", getCmd(), getSubCmd());
        } else {
            url = String.format("https://biz.example/biz_req?cmd=0x%x&subcmd=0x%x", getCmd(), getSubCmd());
        }
        TLog.d(TAG, "buildRequestUrl=" + url);
        return url;
    }

    /**
     * Returns the JSON string, or null if any put throws JSONException. encodeRequest is called
     * exactly once per body.
     */
    private String buildRequestBody(Param request, boolean isUseAndroidProtocol) {
        String bodyStr = null;

        try {
            JSONObject csHead = new JSONObject();
            csHead.put("cmd", getCmd());
            csHead.put("subcmd", getSubCmd());
            // The sequence number is consumed even if a later put fails and the body is discarded.
            csHead.put("seq", nextSequence());
            csHead.put("user_id", GlobalPrefs.getInstance().getString("key_login_user_id"));
            csHead.put("client_type", AppConfig.CLIENT_TYPE);
            csHead.put("client_ver", AppVersionUtils.getVersionCode(AppContext.get()));
            csHead.put("mcode", DeviceUtils.getMachineCode(AppContext.get()));
            csHead.put("head_flag", 0);
            csHead.put("auth_token", GlobalPrefs.getInstance().getString("key_login_server_token"));
            csHead.put("ver_name", AppVersionUtils.getVersionName(AppContext.get()));
            csHead.put("account_type", GlobalPrefs.getInstance().getInt("key_login_account_type"));
            csHead.put("account_id", GlobalPrefs.getInstance().getString("key_login_account"));
            csHead.put("channel_id", ChannelReader.readChannel(AppContext.get()));
            if (headModifier != null) {
                headModifier.modifyHead(csHead);
            }

            JSONObject bodyJson = new JSONObject();
            bodyJson.put("cs_head", csHead);
            // Raw mode turns the encoded bytes into a String with the platform default charset.
            // Otherwise they are Base64-encoded with NO_WRAP, so the value has no line breaks
            // inside the JSON.
            if (isUseAndroidProtocol) {
                bodyJson.put("req_body", new String(encodeRequest(request)));
            } else {
                bodyJson.put("req_body", Base64.encodeToString(encodeRequest(request), Base64.NO_WRAP));
            }
            // Serialized before the token is removed, so the sent body keeps auth_token and only
            // the logged string drops it.
            bodyStr = bodyJson.toString();
            // keep the auth token out of the log
            csHead.remove("auth_token");
            TLog.d(TAG, "buildBodyJson=" + bodyJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bodyStr;
    }

    /**
     * Called from the download listener's onStart, once per request actually sent; parked requests
     * are not counted until they are replayed.
     */
    private void reportRequest() {
        Properties prop = new Properties();
        prop.put("CMD", this.getCmd());
        prop.put("SUBCMD", this.getSubCmd());
        StatReporter.trackEvent(AppContext.get(), "protocol_req", prop);
    }

    /**
     * result is true only for SUCCESS or FROM_LOCAL download codes, not for the server's result
     * code.
     */
    private void reportResponse(boolean result) {
        Properties prop = new Properties();
        prop.put("CMD", this.getCmd());
        prop.put("SUBCMD", this.getSubCmd());
        prop.put("RESULT", result);
        StatReporter.trackEvent(AppContext.get(), "protocol_rsp", prop);
    }

    /**
     * Post-increment: returns the current value, then advances it, so the calls yield 1, 2, 3 and
     * so on.
     */
    private int nextSequence() {
        return sequence++;
    }

    /**
     * errCode stays 0 unless cs_head carries a result. When the response is empty, its JSON is
     * bad, or its decoding fails, rspBody becomes null, and decodeResult still receives that null.
     */
    private void parseResponse(String rsp, boolean isFromLocal, final ErrorCallback<Result> callback, boolean rawBody) {
        byte[] rspBody;
        int errCode = 0;
        if (!TextUtils.isEmpty(rsp)) {
            try {
                JSONObject responseJson = new JSONObject(rsp);
                JSONObject csHeadJson = responseJson.getJSONObject("cs_head");
                if (csHeadJson != null) {
                    errCode = csHeadJson.optInt("result");
                }
                String rspBodyStrBase64 = responseJson.optString("rsp_body");
                // 切换为Android专用协议
                if (rawBody && rspBodyStrBase64 != null) {
                    rspBody = rspBodyStrBase64.getBytes();
                } else {
                    rspBody = Base64.decode(rspBodyStrBase64.getBytes("UTF-8"), Base64.DEFAULT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                TLog.w("BasePBHttpProtocol", "parseResult" + e.getLocalizedMessage());
                rspBody = null;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                rspBody = null;
            }
        } else {
            TLog.e("BasePBHttpProtocol", "rsp is empty");
            rspBody = null;
        }
        // Server result 5001 in cs_head becomes error -9 with the invalid-token text. decodeResult
        // is skipped in that case.
        if (errCode == 5001) {
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if (SafeCallbackHelper.isDestroyed2(callback)) {
                        TLog.w("BasePBHttpProtocol", "ui container is released, callback " + callback);
                        return;
                    }
                    if (callback != null) {
                        callback.onError(-9, ProtocolResult.invalidTokenText);
                    }
                }
            });
        } else {
            final Resources resources = AppContext.get().getResources();
            // Decoding runs on the current thread before posting. A null Result yields -4; a
            // nonzero resultCode yields that code with its errorMessage, or the server-error text
            // if it has none.
            final Result result = decodeResult(rspBody);
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if (SafeCallbackHelper.isDestroyed2(callback)) {
                        TLog.w("BasePBHttpProtocol", "ui container is released, callback " + callback);
                        return;
                    }
                    if (result != null && result.resultCode == 0) {
                        if (callback != null) {
                            if (callback instanceof SuccessCallback<?>) {
                                ((SuccessCallback<Result>) callback).onSuccess(result);
                            } else {
                                // A callback that is only an ErrorCallback cannot take a success,
                                // so this throws inside the posted runnable.
                                throw new RuntimeException("unsupport callback:" + callback);
                            }
                        }
                    } else {
                        if (callback != null) {
                            if (result == null) {
                                callback.onError(-4, resources.getString(ResourceIds.string.server_error_prompt));
                            } else {
                                callback.onError(result.resultCode, result.errorMessage != null ? result.errorMessage : resources.getString(ResourceIds.string.server_error_prompt));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Snapshot of one parked startRequest call. cacheable holds the isInLogin flag and rawBody
     * holds isUseAndroidProtocol.
     */
    private class CachedRequest {
        boolean cacheable;
        int cmd;
        int subCmd;
        Param request;
        ErrorCallback<Result> callback;
        boolean rawBody;
        long timestamp;
    }

    /**
     * Both messages are handled on BackgroundExecutor's handler thread. Message 0 replays parked
     * requests and message 1 expires them.
     */
    Handler handler = new Handler(BackgroundExecutor.getHandlerThread().getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) { // retry request
                synchronized (cachedRequests) {
                    if (cachedRequests.size() > 0) {
                        List<CachedRequest> needRemoveRequest = new ArrayList<BasePbHttpProtocol<Param, Result>.CachedRequest>();
                        // Iterates a copy because startRequest runs under this same reentrant
                        // lock. If login is still in progress it adds a fresh CachedRequest to the
                        // live list. Those new objects survive removeAll, so the check below then
                        // triggers another replay pass at once.
                        for (CachedRequest cachedRequest : new ArrayList<CachedRequest>(cachedRequests)) {
                            TLog.v(TAG, String.format("send cache protocol : cmd = %04x , subcmd = %02x", cachedRequest.cmd,
                                    cachedRequest.subCmd));
                            startRequest(cachedRequest.cacheable, cachedRequest.request, cachedRequest.callback, cachedRequest.rawBody);
                            needRemoveRequest.add(cachedRequest);
                        }
                        cachedRequests.removeAll(needRemoveRequest);
                    }
                    if (cachedRequests.size() > 0) { // resend the remaining cached requests
                        sendEmptyMessage(0);
                    }
                }
            } else if (msg.what == 1) { // check timeout
                // The list is copied under the lock, and the callbacks run outside it. An entry is
                // first failed at the first one-second check after 10000 ms have passed, so
                // roughly 10 to 11 seconds after it was parked.
                long currentTime = System.currentTimeMillis();
                List<CachedRequest> needRemoveRequest = new ArrayList<BasePbHttpProtocol<Param, Result>.CachedRequest>();
                List<CachedRequest> tempRequest = new ArrayList<BasePbHttpProtocol<Param, Result>.CachedRequest>();
                synchronized (cachedRequests) {
                    tempRequest.addAll(cachedRequests);
                }
                for (CachedRequest cachedRequest : tempRequest) {
                    if (currentTime - cachedRequest.timestamp > 10 * 1000) {
                        needRemoveRequest.add(cachedRequest);
                        if (cachedRequest.callback != null) {
                            // Timeout callbacks are invoked directly on the handler thread with
                            // code -2.
                            cachedRequest.callback.onError(-2, ProtocolResult.timeoutErrorText);
                        }
                        TLog.v(TAG, String.format("cache request timeout: cmd = %04x , subcmd = %02x", cachedRequest.cmd,
                                cachedRequest.subCmd));
                    }
                }
                synchronized (cachedRequests) {
                    if (needRemoveRequest.size() > 0) {
                        cachedRequests.removeAll(needRemoveRequest);
                    }
                    if (cachedRequests.size() > 0) { // re-check after one second
                        sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }
        }
    };

    /**
     * Any bundle that contains param_is_logined triggers a replay, whatever its value. Each
     * replayed request checks the login state again in startRequest.
     */
    @EventSubscribe(value = "id_login_qq_status_changed")
    public void onBroadcastLoginState(Map<String, Object> bundle) {
        if (bundle != null && bundle.containsKey("param_is_logined")) {
            handler.sendEmptyMessage(0);
        }
    }
}

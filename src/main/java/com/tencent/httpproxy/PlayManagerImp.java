/*
 * Adapts the IPlayManager interface onto the native download proxy obtained from DownloadFacade.
 * The constructor fetches the facade and initializes the native layer only when NativeLoader
 * reports the library loaded. Most methods then call isDownloadReady first and, when the proxy is
 * missing or uninitialized, return a fixed default without calling it. Native calls sit in
 * catch-all Throwable handlers that print the stack, often log, and fall back to that default, so
 * missing native methods degrade to empty or error values. Play ids returned by the start calls
 * key later calls such as stopPlay and the PlayEventReporter entries.
 */
package com.tencent.httpproxy;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.httpproxy.api.HttpProxyApi;
import com.tencent.httpproxy.apiinner.AdvDownloadListener;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.apiinner.PlayListener;
import com.tencent.httpproxy.apiinner.PrepareListener;
import com.tencent.httpproxy.apiinner.TimecostReport;
import com.tencent.httpproxy.report.PlayEventReporter;
import com.tencent.httpproxy.util.ConfigUtils;
import com.tencent.httpproxy.util.ProxyUtils;
import com.tencent.moduleupdate.UpdateLibHelper;
import com.tencent.p2pproxy.DownloadFacade;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.logic.VideoFormatHelper;

import java.util.HashMap;
import java.util.Map;

public class PlayManagerImp implements IPlayManager {
    /**
     * Fallback listener for startOnlineOrOfflinePlay when its caller passes none; it is only
     * replaced by setPlayListener after the native call accepts the new listener.
     */
    private PlayListener playListener;
    /**
     * Stays null when the native library failed to load, which makes isDownloadReady false for the
     * whole lifetime of this instance.
     */
    private DownloadProxy downloadProxy = null;
    private String openApiAppId = "";
    private String openApiSecret = "";
    private String openApiToken = "";
    private String openApiExtra = "";

    private Map<Integer, String> valueByKey = new HashMap();

    /**
     * Initialization is guarded by isInitialized, so a second instance does not re-run initialize
     * once the native layer reports initialized. Nothing here retries a failed library load.
     */
    public PlayManagerImp() {
        if (NativeLoader.isLibraryLoaded()) {
            this.downloadProxy = DownloadFacade.instance();
            if (!NativeLoader.isInitialized()) {
                NativeLoader.initialize();
            }
        } else {
            ProxyUtils.log("PlayManagerImp.java", 0, 6, "downloadProxy", "so load failed");
        }

    }

    /**
     * Both conditions are checked because the facade can exist while NativeLoader is still
     * uninitialized. Every failed check writes a log entry, so callers that poll often log on each
     * call.
     */
    private boolean isDownloadReady() {
        boolean ret = false;

        if (this.downloadProxy == null || !NativeLoader.isInitialized()) {
            ProxyUtils.log("PlayManagerImp.java", 0, 6, "downloadProxy", "downloadFacade is null || DownloadProxy not init");
        } else {
            ret = true;
        }
        return ret;
    }

    @Override
    public void setPlayCapacity(int capacity) {
        if (isDownloadReady()) {
            try {
                this.downloadProxy.setPlayCapacity(capacity);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
                ProxyUtils.log("PlayManagerImp.java", 0, 6, "downloadProxy", "setPlayCapacity native method not found");
            }
        }
    }

    @Override
    public int startOnlineOrOfflinePlay(Context context, int streamType, String guid, String vid, String playType, boolean isCharge, boolean isDrm, int isFreeFlow, PlayListener playListener, Map<String, String> extraParams, Map<String, String> errorParams)
            throws Throwable {
        // Returns -1 when the proxy is not ready or when anything inside the play setup throws. A
        // login state that is not ready is instead signalled by throwing, after the request map
        // has been built.
        int ret = -1;
        if (!isDownloadReady()) {
            return ret;
        }
        // The request map is later flattened with Map.toString into extraParams as
        // play_request_param, e.g. {vid=abc, format=hd, ...}; HashMap gives no key order.
        Map requestParams = new HashMap();
        requestParams.put("upc", SeasonInfo.getInstance().getUpc());
        requestParams.put("vid", vid);
        requestParams.put("format", playType);
        requestParams.put("ischarge", Boolean.toString(isCharge));
        requestParams.put("dltype", Integer.toString(streamType));
        // The isDrm key appears only when the flag is true.
        if (isDrm) {
            requestParams.put("isDrm", Boolean.toString(isDrm));
        }
        requestParams.put("cookie", LoginManager.getInstance().getCookie());
        if ((errorParams != null) && (errorParams.containsKey("hevclv"))) {
            requestParams.put("hevclv", errorParams.get("hevclv"));
        }

        // A non-empty previd in errorParams overrides the caller's isFreeFlow with 2, and that
        // value is what gets logged and passed to startPlayEx_V5.
        if ((errorParams != null) && (errorParams.containsKey("previd")) &&
                (!TextUtils.isEmpty((CharSequence)errorParams.get("previd")))) {
            isFreeFlow = 2;
        }

        if (LoginManager.getInstance().isReady()) {
            ProxyUtils.log("PlayManagerImp.java", 68, 4, "downloadProxy", "startPlay vid:" + vid + ", useCacheFlag:" + isFreeFlow);
            try {
                // extraParams must be non-null, because a null map throws here and the outer catch
                // turns it into -1. The map is also mutated: it gains play_request_param before
                // the native call.
                int playStartTime = ProxyUtils.parseInt(extraParams.get("play_start_time"), 0);
                int playEndTime = ProxyUtils.parseInt(extraParams.get("play_end_time"), 0);
                String sequenceId = extraParams.get("play_sequence_id");

                extraParams.put("play_request_param", requestParams.toString());
                ret = this.downloadProxy.startPlayEx_V5(streamType, guid, vid, playType, isCharge, isDrm, isFreeFlow, extraParams);
                // The error params are stored under the string form of the returned play id, and
                // stopPlay removes them with the same key; a -1 id is stored too.
                PlayEventReporter.getInstance().putPlayParams(Integer.toString(ret), errorParams);
                // Failures in setting the listener, play time or sequence id are caught separately
                // so the play still starts; a null sequence id is sent as an empty string.
                try {
                    if (playListener != null) {
                        this.downloadProxy.setPlayListener(ret, playListener);
                    } else {
                        this.downloadProxy.setPlayListener(ret, this.playListener);
                    }

                    this.downloadProxy.SetPlayTime(ret, playStartTime, playEndTime);
                    if (sequenceId == null) {
                        this.downloadProxy.setPlaySequenceId(ret, "");
                    } else {
                        this.downloadProxy.setPlaySequenceId(ret, sequenceId);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // A false result from startPlay is only logged; the id is still returned to the
                // caller.
                if (!this.downloadProxy.startPlay(ret)) {
                    ProxyUtils.log("PlayManagerImp.java", 68, 4, "downloadProxy", "startPlay failed");
                }

            } catch (Throwable t) {
                t.printStackTrace();
                ret = -1;
            }
        } else {
            throw new Exception();
        }

        return ret;
    }

    @Override
    public String startAdvPlay(String vid) throws Exception {
        String ret = null;
        if (isDownloadReady()) {
            try {
                ret = ProxyUtils.asString(this.downloadProxy.startPlayMutliPlay(vid));
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
                ProxyUtils.log("PlayManagerImp.java", 0, 6, "downloadProxy", "startAdvPlay native method not found");
            }
        }
        return ret;
    }

    @Override
    public void stopPlay(int playId) {
        // Reporter params are removed before the native stop, so they are dropped even if stopPlay
        // or removePlayListener then throws.
        if (isDownloadReady()) {
            try {
                PlayEventReporter.getInstance().removePlayParams(Integer.toString(playId));
                this.downloadProxy.stopPlay(playId);
                this.downloadProxy.removePlayListener(playId);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
                ProxyUtils.log("PlayManagerImp.java", 0, 6, "downloadProxy", "stopPlay native method not found");
            }
        }
    }

    @Override
    public void prepareMP4(int playId) {
        // setCurAdvRemainTime is gated by NativeLoader.advRemainTimeEnabled and sits in its own
        // try, so its failure never reaches the outer handler or its log line.
        if (isDownloadReady()) {
            try {
                this.downloadProxy.prepareMP4(playId);
                try {
                    if (NativeLoader.advRemainTimeEnabled) {
                        this.downloadProxy.setCurAdvRemainTime();
                    }

                } catch (Throwable throwable2) {
                    throwable2.printStackTrace();
                }
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
                ProxyUtils.log("PlayManagerImp.java", 0, 6, "downloadProxy", "prepareMP4 native method not found");
            }
        }
    }

    @Override
    public String buildPlayURLMP4(int playId, boolean forceOnline) {
        // Unlike startAdvPlay, the URL builders default to an empty string when the proxy is not
        // ready or on failure.
        String ret = "";
        if (isDownloadReady()) {
            try {
                ret = ProxyUtils.asString(this.downloadProxy.buildPlayURLMP4(playId, forceOnline));
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
                ProxyUtils.log("PlayManagerImp.java", 0, 6, "downloadProxy", "buildPlayURLMP4 native method not found");
            }
        }
        return ret;
    }

    /**
     * Returns null without consulting the proxy, as getTimecostReport does.
     */
    @Override
    public String[] buildPlayURLMP4Back(int playId) {
        return null;
    }

    @Override
    public String buildCaptureImageURLMP4(int playId, boolean forceOnline) {
        String ret = "";
        if (isDownloadReady()) {
            try {
                ProxyUtils.log("PlayManagerImp.java", 0, 4, "downloadProxy", "buildCaptureImageURLMP4:playID:" + playId + ",forceOnline:" + forceOnline);
                ret = ProxyUtils.asString(this.downloadProxy.buildCaptureImageURLMP4(playId, forceOnline));
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
                ProxyUtils.log("PlayManagerImp.java", 0, 6, "downloadProxy", "buildCaptureImageURLMP4 native method not found");
            }

        }

        return ret;
    }

    @Override
    public int getErrorCode(int playId) {
        // 0 is returned both when the proxy is unavailable and when the native call fails, so
        // callers cannot tell those cases from a real 0.
        int ret = 0;
        if (isDownloadReady()) {
            try {
                ret = this.downloadProxy.getErrorCode(playId);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
                ProxyUtils.log("PlayManagerImp.java", 0, 6, "downloadProxy", "getErrorCode native method not found");
            }

        }

        return ret;
    }

    @Override
    public boolean isLocalVideo(int playId) {
        boolean ret = false;
        if (isDownloadReady()) {
            try {
                ret = this.downloadProxy.isLocalVideo(playId);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public boolean isPermitForceOnline(int playId) {
        boolean ret = false;
        if (isDownloadReady()) {
            try {
                ret = this.downloadProxy.isPermitForceOnline(playId);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public long getCurrentOffset(int playId) {
        long ret = 0L;
        if (isDownloadReady()) {
            try {
                ret = this.downloadProxy.getCurrentOffset(playId);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public long getTotalOffset(int playId) {
        long ret = 0L;
        if (isDownloadReady()) {
            try {
                ret = this.downloadProxy.getTotalOffset(playId);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public void setAdvDownloadListener(AdvDownloadListener advDownloadListener) {
        if (isDownloadReady()) {
            try {
                this.downloadProxy.setAdvDownloadListener(advDownloadListener);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
            }
        }
    }

    @Override
    public void setPlayListener(PlayListener playListener) {
        // The field is updated only after the native call returns, so a failed registration keeps
        // the previous fallback listener for later plays.
        if (isDownloadReady()) {
            try {
                this.downloadProxy.setPlayListener(playListener);
                this.playListener = playListener;
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
            }
        }
    }

    @Override
    public void setPrepareListener(PrepareListener prepareListener) {
        // only checks (and logs) the proxy state; the listener is not forwarded
        isDownloadReady();
    }

    @Override
    public TimecostReport getTimecostReport(int playId) {
        return null;
    }

    @Override
    public void setCookie(String cookie) {
        // The proxy is updated first. LoginManager keeps the cookie that startOnlineOrOfflinePlay
        // and setNextVid later copy into their request maps, and that update is skipped if the
        // native call throws.
        if (isDownloadReady()) {
            try {
                this.downloadProxy.setCookie(cookie);
                LoginManager.getInstance().setCookie(cookie);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
                ProxyUtils.log("PlayManagerImp.java", 0, 6, "downloadProxy", "setCookie native method not found");
            }
        }
    }

    @Override
    public void setOpenApi(String appId, String appKey, String token, String openIdVersion) {
        // The four values are cached before the native call, so they are kept even if it throws;
        // nothing is stored when the proxy is not ready.
        if (isDownloadReady()) {
            this.openApiAppId = appId;
            this.openApiSecret = appKey;
            this.openApiToken = token;
            this.openApiExtra = openIdVersion;

            try {
                this.downloadProxy.setOpenApi(appId, appKey, token, openIdVersion);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
            }
        }
    }

    @Override
    public int getDWType() {
        int ret = 0;
        if (isDownloadReady()) {
            try {
                ret = this.downloadProxy.getDWType();
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public int getDlnaUrl(Context context, PlayListener playListener, int streamType, String fileId, String vkey, String ckey, boolean isCharge, boolean isDrm, String openIdVersion, Map<String, String> extParams) {
        return 0;
    }

    @Override
    public int setNextVid(Context context, String vid, String playType, boolean isCharge, boolean isDrm, boolean isPreview, long preTVKPlayInfo, long curTVKPlayInfo, Map<String, String> extParams) {
        // Unlike startOnlineOrOfflinePlay, this derives the download type and format through
        // VideoFormatHelper from a video info built from the vid. It returns 0 rather than -1 when
        // not ready or on failure.
        int ret = 0;
        if (!isDownloadReady()) {
            return 0;
        }
        ProxyUtils.log(null, 30, 4, "PlayManager", "PlayManager setNextVid:" + vid + "," + playType);

        try {
            TVK_PlayerVideoInfo videoInfo = new TVK_PlayerVideoInfo(2, vid, "");

            int dltype = VideoFormatHelper.getDownloadType(context, videoInfo, playType);
            String format = VideoFormatHelper.getFormat(context, videoInfo, playType);

            Map requestParams = new HashMap();
            requestParams.put("upc", SeasonInfo.getInstance().getUpc());
            requestParams.put("vid", vid);
            requestParams.put("format", format);
            requestParams.put("ischarge", Boolean.toString(isCharge));
            requestParams.put("dltype", Integer.toString(dltype));

            requestParams.put("cookie", LoginManager.getInstance().getCookie());
            if ((extParams != null) && (extParams.containsKey("hevclv"))) {
                requestParams.put("hevclv", extParams.get("hevclv"));
            }

            // The map text is wrapped as a one-key JSON-style string, e.g.
            // {"play_request_param":"{vid=abc, ...}"}, instead of being put into a map as the
            // online path does.
            String strRequestParam = "";
            if (requestParams != null) {
                strRequestParam = String.format("{\"play_request_param\":\"%s\"}", new Object[]{requestParams.toString()});
            }

            ret = this.downloadProxy.setNextVid(dltype, vid, format, isCharge, isDrm, isPreview, preTVKPlayInfo, curTVKPlayInfo, strRequestParam);

            // Params are reported under the new id before startPlay, whose boolean result is
            // ignored here.
            PlayEventReporter.getInstance().putPlayParams(Integer.toString(ret), extParams);

            this.downloadProxy.startPlay(ret);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ret = 0;
        }

        return ret;
    }

    @Override
    public int setErrorCode(int playId, int errorCode) {
        return 0;
    }

    @Override
    public int startLivePlay(String rtmp, String appid, String userid, int savedplayid, String playcookie) {
        // Returns 0 when the proxy is not ready but -1 when the native call throws.
        int ret = 0;
        if (!isDownloadReady()) {
            return 0;
        }

        try {
            ret = this.downloadProxy.startLivePlay(rtmp, appid, userid, savedplayid, playcookie);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ProxyUtils.log("PlayManagerImp.java", 0, 6, "downloadProxy", "stopLivePlay native method not found");
            ret = -1;
        }

        return ret;
    }

    @Override
    public void stopLivePlay(int playId) {
        if (isDownloadReady()) {
            try {
                this.downloadProxy.stopLivePlay(playId);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
                ProxyUtils.log("PlayManagerImp.java", 0, 6, "downloadProxy", "stopLivePlay native method not found");
            }
        }
    }

    @Override
    public int setLiveLibraryPath(String filePath) {
        int ret = -1;
        if (isDownloadReady()) {
            try {
                ret = this.downloadProxy.setLiveLibraryPath(filePath);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public void setMaxUseMemory(int memorySize) {
        // The size travels as a decimal string under max_use_memory through the generic
        // setUserData channel; 64 becomes "64".
        if (isDownloadReady()) {
            try {
                ProxyUtils.log(null, 30, 4, "PlayManager", "set memorySize" + memorySize);
                Map map = new HashMap();
                map.put("max_use_memory", Integer.toString(memorySize));

                this.downloadProxy.setUserData(map);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
            }
        }
    }

    @Override
    public int StartPlayByUrl(int id, int type, int flag, String title, String url, int uiDur, boolean vip, String cid, int startPos, int totalDur, String encodeType) {
        int ret = -1;
        if (!isDownloadReady()) {
            return -1;
        }

        try {
            ret = this.downloadProxy.StartPlayByUrl(id, type, flag, title, url, uiDur, encodeType);

            this.downloadProxy.SetIsCharge(id, vip);
            this.downloadProxy.SetGuid(id, cid);
            this.downloadProxy.SetPlayTime(id, startPos, totalDur);
        } catch (Throwable e) {
            ret = -1;
        }

        return ret;
    }

    /**
     * Yields -1 whether or not the proxy is ready.
     */
    @Override
    public int GetDownloadSpeed(int playId, int duration) {
        if (!isDownloadReady()) {
            return -1;
        }

        return -1;
    }

    @Override
    public void deinit() {
        if (isDownloadReady()) {
            try {
                this.downloadProxy.deinit();
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
                ProxyUtils.log("PlayManagerImp.java", 0, 6, "downloadProxy", "deinit native method not found");
            }
        }
    }

    @Override
    public void setUserData(Map<String, Object> userData) {
        if (isDownloadReady()) {
            try {
                this.downloadProxy.setUserData(userData);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
                ProxyUtils.log("PlayManagerImp.java", 0, 6, "downloadProxy", "setUserData native method not found");
            }
        }
    }

    @Override
    public void setIsVip(boolean isVip) {
        // The flag is sent as an Integer 1 or 0 under qq_is_vip, whereas setMaxUseMemory sends a
        // string value.
        if (isDownloadReady()) {
            try {
                Map userData = new HashMap();
                if (isVip) {
                    userData.put("qq_is_vip", Integer.valueOf(1));
                } else {
                    userData.put("qq_is_vip", Integer.valueOf(0));
                }

                this.downloadProxy.setUserData(userData);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
                ProxyUtils.log("PlayManagerImp.java", 0, 6, "downloadProxy", "setQQIsVip setUserData native method not found");
            }
        }
    }

    @Override
    public void setServerConfig(String strConfig) {
        // A non-empty config is saved through NativeLoader before it is pushed, so it is persisted
        // even if the push throws. An empty or null one makes the method reload the stored config
        // via ConfigUtils when a context exists, and push it only if that is non-empty.
        if (isDownloadReady()) {
            try {
                if (!TextUtils.isEmpty(strConfig)) {
                    NativeLoader.saveServerConfig(strConfig);
                    this.downloadProxy.setServerConfig(strConfig);
                } else if (HttpProxyApi.getContext() != null) {
                    String fileString = ConfigUtils.readServerConfig(HttpProxyApi.getContext());
                    if (!TextUtils.isEmpty(fileString)) {
                        this.downloadProxy.setServerConfig(fileString);
                    }
                }
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
            }
        }
    }

    @Override
    public int getCkeyVer() {
        // Goes straight to NativeLoader with no readiness check.
        return NativeLoader.getCkeyVersion();
    }

    @Override
    public String getCurrentVersion() {
        String ret = null;
        if (isDownloadReady()) {
            try {
                ret = this.downloadProxy.getVersion();
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
                ProxyUtils.log("PlayManagerImp.java", 0, 6, "downloadProxy", "getCurrentVersion native method not found");
            }
        }
        return ret;
    }

    @Override
    public void pushEvent(int event) {
        if (isDownloadReady()) {
            try {
                this.downloadProxy.pushEvent(event);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
                ProxyUtils.log("PlayManagerImp.java", 0, 6, "downloadProxy", "pushEvent native method not found");
            }
        }
    }

    @Override
    public void appToBack() {
        if (isDownloadReady()) {
            try {
                // Background, foreground and the 3G pause and resume calls all reuse pushEvent,
                // with codes 13, 14, 11 and 12.
                this.downloadProxy.pushEvent(13);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
                ProxyUtils.log("PlayManagerImp.java", 0, 6, "downloadProxy", "appToBack pushEvent native method not found");
            }
        }
    }

    @Override
    public void appToFront() {
        if (isDownloadReady()) {
            try {
                this.downloadProxy.pushEvent(14);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
                ProxyUtils.log("PlayManagerImp.java", 0, 6, "downloadProxy", "appToFront pushEvent native method not found");
            }
        }
    }

    @Override
    public boolean isExistP2P() {
        boolean ret = false;
        // True only if the proxy is ready and NativeLoader still reports the library loaded.
        if (isDownloadReady()) {
            ret = NativeLoader.isLibraryLoaded();
        }

        return ret;
    }

    @Override
    public boolean isOfflineRecord(String vid, String format) {
        return false;
    }

    @Override
    public int getRecordDuration(String vid, String format) {
        return 0;
    }

    @Override
    public void setUpc(String upc) {
        if (isDownloadReady()) {
            Map map = new HashMap();

            if (TextUtils.isEmpty(upc)) {
                map.put("carrier_pesudo_code", "");
            } else {
                map.put("carrier_pesudo_code", upc);
            }
            // Like its siblings, this setUserData call catches a native failure and logs it.
            try {
                this.downloadProxy.setUserData(map);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
                ProxyUtils.log("PlayManagerImp.java", 0, 6, "downloadProxy", "setUpc setUserData native method not found");
            }
        }
    }

    @Override
    public void setModuleUpdateP2PVersion(String version) {}

    @Override
    public void clearChargeVideoInfo() {
        if (isDownloadReady()) {
            try {
                ProxyUtils.log(null, 30, 4, "PlayManager", " clearChargeVideoInfo()");
                this.downloadProxy.clearChargeVideoInfo();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public void setRemainTime(int playId, int time) {
        if (isDownloadReady()) {
            try {
                this.downloadProxy.setRemainTime(playId, time);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public long getCurrentDuration(int playId) {
        // -1 marks a missing proxy or a failed native call; the return inside the try yields the
        // same value as the fall-through.
        long ret = -1L;
        if (isDownloadReady()) {
            try {
                ret = this.downloadProxy.getCurrentDuration(playId);
                return ret;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public int setNextVidByUrl(int playId, int streamType, String title, String fileId, int dur, boolean isCharge, String cookie, String encodeType) {
        // Passes -1 as the first StartPlayByUrl argument, with playId and streamType after it. It
        // then configures the id it gets back and prepares it through prepareMP4, which repeats
        // the readiness check. Any failure yields 0.
        int ret = 0;
        if (!isDownloadReady()) {
            return 0;
        }

        try {
            ProxyUtils.log(null, 30, 4, "PlayManager", "setNextVidByUrl:" + title + "," + fileId + "," + encodeType);
            ret = this.downloadProxy.StartPlayByUrl(-1, playId, streamType, title, fileId, dur, encodeType);
            this.downloadProxy.SetIsCharge(ret, isCharge);
            this.downloadProxy.SetGuid(ret, cookie);
            prepareMP4(ret);
        } catch (Throwable t) {
            ret = 0;
        }

        return ret;
    }

    @Override
    public String getCurrentPlayURL() {
        String ret = null;
        if (isDownloadReady()) {
            try {
                // Takes no play id; getCurrentPlayCDNURL below asks about a specific play through
                // the Ex variant.
                ret = ProxyUtils.asString(this.downloadProxy.getCurrentPlayCDNURL());
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public String getCurrentPlayCDNURL(int playId) {
        String ret = null;
        if (isDownloadReady()) {
            try {
                ret = ProxyUtils.asString(this.downloadProxy.getCurrentPlayCDNURLEx(playId));
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public synchronized void pauseDownloadOn3G() {
        if (isDownloadReady()) {
            try {
                this.downloadProxy.pushEvent(11);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void resumeDownloadOn3G() {
        if (isDownloadReady()) {
            try {
                this.downloadProxy.pushEvent(12);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
            }
        }
    }

    @Override
    public void setPlayingState(int playId, int state) {
        if (isDownloadReady()) {
            try {
                this.downloadProxy.setPlayingState(playId, state);
            } catch (Throwable throwable2) {
                throwable2.printStackTrace();
            }
        }
    }

    @Override
    public void setUpdateModleServerConfig(String url) {
        // Bypasses the proxy entirely and hands the url and the HttpProxyApi context to
        // UpdateLibHelper even when the native library is not loaded.
        UpdateLibHelper.setServerConfig(url, HttpProxyApi.getContext());
    }

    @Override
    public String getPlayInfo(int type, String infoKey) {
        String ret = "";
        // Empty string when the proxy is not ready or the native call fails.
        if (!isDownloadReady()) {
            return "";
        }

        try {
            ret = ProxyUtils.asString(this.downloadProxy.getPlayInfo(type, infoKey));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ret = "";
        }

        return ret;
    }

    @Override
    public String getPlayErrorCodeStr(int playId) {
        String ret = "";
        if (!isDownloadReady()) {
            return "";
        }

        // Failures are swallowed without printing or logging, which leaves the empty default.
        try {
            ret = ProxyUtils.asString(this.downloadProxy.getPlayErrorCodeStr(playId));
        } catch (Throwable throwable) {}

        return ret;
    }

    @Override
    public int getAppCurrentSpeed() {
        int ret = 0;
        if (!isDownloadReady()) {
            return 0;
        }
        // The same silent fallback applies here, to 0.
        try {
            ret = this.downloadProxy.getAppCurrentSpeed();
        } catch (Throwable throwable) {}

        return ret;
    }

    @Override
    public void setUseP2P(boolean usec2p) {
        // Checks only that the facade exists, not NativeLoader initialization, so this reaches the
        // proxy before native init completes and logs nothing when skipped.
        if (this.downloadProxy != null) {
            try {
                this.downloadProxy.setUseP2P(usec2p);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}

// Stand-in for the Tencent video download proxy SDK (native p2p/http proxy): its native library is
// never loaded here, so the play manager sees it as missing and answers its defaults.
package com.tencent.httpproxy.apiinner;

import android.content.Context;

import java.util.Map;

/** The play manager of the download proxy. */
public interface IPlayManager {
    void setPlayCapacity(int capacity);
    int startOnlineOrOfflinePlay(Context context, int streamType, String guid, String vid, String playType, boolean isCharge, boolean isDrm, int isFreeFlow, PlayListener playListener, Map<String, String> extraParams, Map<String, String> errorParams) throws Throwable;
    String startAdvPlay(String vid) throws Exception;
    void stopPlay(int playId);
    void prepareMP4(int playId);
    String buildPlayURLMP4(int playId, boolean forceOnline);
    String[] buildPlayURLMP4Back(int playId);
    String buildCaptureImageURLMP4(int playId, boolean forceOnline);
    int getErrorCode(int playId);
    boolean isLocalVideo(int playId);
    boolean isPermitForceOnline(int playId);
    long getCurrentOffset(int playId);
    long getTotalOffset(int playId);
    void setAdvDownloadListener(AdvDownloadListener advDownloadListener);
    void setPlayListener(PlayListener playListener);
    void setPrepareListener(PrepareListener prepareListener);
    TimecostReport getTimecostReport(int playId);
    void setCookie(String cookie);
    void setOpenApi(String appId, String appKey, String token, String openIdVersion);
    int getDWType();
    int getDlnaUrl(Context context, PlayListener playListener, int streamType, String fileId, String vkey, String ckey, boolean isCharge, boolean isDrm, String openIdVersion, Map<String, String> extParams);
    int setNextVid(Context context, String vid, String playType, boolean isCharge, boolean isDrm, boolean isPreview, long preTVKPlayInfo, long curTVKPlayInfo, Map<String, String> extParams);
    int setErrorCode(int playId, int errorCode);
    int startLivePlay(String rtmp, String appid, String userid, int savedplayid, String playcookie);
    void stopLivePlay(int playId);
    int setLiveLibraryPath(String filePath);
    void setMaxUseMemory(int memorySize);
    int StartPlayByUrl(int id, int type, int flag, String title, String url, int uiDur, boolean vip, String cid, int startPos, int totalDur, String encodeType);
    int GetDownloadSpeed(int playId, int duration);
    void deinit();
    void setUserData(Map<String, Object> userData);
    void setIsVip(boolean isVip);
    void setServerConfig(String strConfig);
    int getCkeyVer();
    String getCurrentVersion();
    void pushEvent(int event);
    void appToBack();
    void appToFront();
    boolean isExistP2P();
    boolean isOfflineRecord(String vid, String format);
    int getRecordDuration(String vid, String format);
    void setUpc(String upc);
    void setModuleUpdateP2PVersion(String version);
    void clearChargeVideoInfo();
    void setRemainTime(int playId, int time);
    long getCurrentDuration(int playId);
    int setNextVidByUrl(int playId, int streamType, String title, String fileId, int dur, boolean isCharge, String cookie, String encodeType);
    String getCurrentPlayURL();
    String getCurrentPlayCDNURL(int playId);
    void pauseDownloadOn3G();
    void resumeDownloadOn3G();
    void setPlayingState(int playId, int state);
    void setUpdateModleServerConfig(String url);
    String getPlayInfo(int type, String infoKey);
    String getPlayErrorCodeStr(int playId);
    int getAppCurrentSpeed();
    void setUseP2P(boolean usec2p);
}

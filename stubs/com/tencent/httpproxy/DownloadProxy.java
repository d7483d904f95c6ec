// Stand-in for the Tencent video download proxy SDK (native p2p/http proxy): its native library is
// never loaded here, so the play manager sees it as missing and answers its defaults.
package com.tencent.httpproxy;

import com.tencent.httpproxy.apiinner.AdvDownloadListener;
import com.tencent.httpproxy.apiinner.PlayListener;

import java.util.Map;

/** The native proxy's calls; DownloadFacade hands out none here, so nothing implements them. */
public interface DownloadProxy {
    void setPlayCapacity(int capacity);

    int startPlayEx_V5(int streamType, String guid, String vid, String playType, boolean isCharge, boolean isDrm, int isFreeFlow, Map<String, String> extraParams);

    void setPlayListener(int playId, PlayListener listener);

    void setPlayListener(PlayListener listener);

    void SetPlayTime(int playId, int start, int end);

    void setPlaySequenceId(int playId, String sequenceId);

    boolean startPlay(int playId);

    String startPlayMutliPlay(String vid);

    void stopPlay(int playId);

    void removePlayListener(int playId);

    void setCurAdvRemainTime();

    int getErrorCode(int playId);

    boolean isLocalVideo(int playId);

    boolean isPermitForceOnline(int playId);

    long getCurrentOffset(int playId);

    long getTotalOffset(int playId);

    void setAdvDownloadListener(AdvDownloadListener listener);

    void setCookie(String cookie);

    void setOpenApi(String appId, String appKey, String token, String openIdVersion);

    int getDWType();

    int setNextVid(int dltype, String vid, String format, boolean isCharge, boolean isDrm, boolean isPreview, long preTVKPlayInfo, long curTVKPlayInfo, String requestParam);

    int startLivePlay(String rtmp, String appid, String userid, int savedPlayId, String playCookie);

    void stopLivePlay(int playId);

    int setLiveLibraryPath(String path);

    void setUserData(Map userData);

    int StartPlayByUrl(int id, int type, int flag, String title, String url, int duration, String encodeType);

    void SetIsCharge(int playId, boolean isCharge);

    void SetGuid(int playId, String guid);

    void deinit();

    void setServerConfig(String config);

    String getVersion();

    void pushEvent(int event);

    void clearChargeVideoInfo();

    void setRemainTime(int playId, int time);

    long getCurrentDuration(int playId);

    String getCurrentPlayCDNURL();

    String getCurrentPlayCDNURLEx(int playId);

    void setPlayingState(int playId, int state);

    String getPlayInfo(int type, String infoKey);

    String getPlayErrorCodeStr(int playId);

    int getAppCurrentSpeed();

    void prepareMP4(int playId);

    String buildPlayURLMP4(int playId, boolean forceOnline);

    String buildCaptureImageURLMP4(int playId, boolean forceOnline);

    void setUseP2P(boolean useP2P);
}

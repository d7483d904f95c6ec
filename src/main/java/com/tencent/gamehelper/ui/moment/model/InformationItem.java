/*
 * Parses one news or information entry from JSON with the server's prefixed keys. It works out a
 * release time and a comment count, then converts the entry into an InformationBean for the shared
 * info model.
 */
package com.tencent.gamehelper.ui.moment.model;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.TimeUtils;
import com.tencent.gamehelper.model.InformationBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class InformationItem {

    public boolean isVideo;
    public boolean isUrl;
    public String playUrl;
    public int infoId;
    public String title;
    public String imageUrl;
    public String totalPlay;
    public String time;
    public int isNew;
    public String vid;
    public String idText;
    public String releaseTimeText;
    public long releaseTime;
    public String targetId;
    public int commentCount;
    /**
     * The pattern used to parse dtReleaseTime when no numeric releaseTime is given, read in the
     * device's default time zone.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    public InformationItem(JSONObject jsonObject) {

        // sIsVideo is compared as the int 1, and sIsUrl as the string "1".
        isVideo = 1 == jsonObject.optInt("sIsVideo");
        infoId = jsonObject.optInt("iInfoId");
        title = jsonObject.optString("sTitle");
        imageUrl = jsonObject.optString("sImageAbbrAddrMiddle");
        totalPlay = jsonObject.optString("iTotalPlay");
        time = jsonObject.optString("iTime");
        isUrl = "1".equals(jsonObject.optString("sIsUrl"));
        playUrl = jsonObject.optString("playUrl");
        isNew = jsonObject.optInt("isNew");
        vid = jsonObject.optString("sVid");
        String dateStr = jsonObject.optString("dtReleaseTime");
        releaseTime = jsonObject.optLong("releaseTime");
        try {
            // releaseTime is in seconds. Only when it is 0 or absent is dtReleaseTime parsed: its
            // milliseconds are divided by 1000, and releaseTimeText is set to HH:mm:ss. An empty
            // or malformed date string throws ParseException, which leaves releaseTime 0 and
            // releaseTimeText null.
            if (releaseTime == 0) {
                long releaseTimeMills = dateFormat.parse(dateStr).getTime();
                releaseTime = releaseTimeMills / 1000L;
                releaseTimeText = TimeUtils.formatTime(releaseTimeMills, "HH:mm:ss");
            }
        } catch (ParseException e) {
            TLog.printStackTrace(e);
        }
        idText = "" + infoId;
        targetId = jsonObject.optString("iCmtAticleId");
        // The count is used only when isNew is 1 and iCmtType is 1; every other case gives -1. For
        // example, isNew 1 with iCmtType 2 gives -1.
        if (isNew == 1) {
            int cmtType = jsonObject.optInt("iCmtType");
            if (cmtType == 1) {
                commentCount = jsonObject.optInt("comments");
            } else {
                commentCount = -1;
            }
        } else {
            commentCount = -1;
        }
    }

    /**
     * Sets channel id -2 and channel type 2, and maps isVideo back to 1 or 0. The release time,
     * image URL and time fields are not copied.
     */
    public InformationBean toInformationBean() {
        InformationBean informationBean = new InformationBean();
        informationBean.f_infoId = infoId;
        informationBean.f_channelId = -2;
        informationBean.f_channelType = 2;
        informationBean.f_isVideo = isVideo ? 1 : 0;
        informationBean.f_sVid = vid;
        informationBean.f_title = title;
        informationBean.f_playTimes = totalPlay;
        informationBean.f_isUrl = isUrl;
        informationBean.f_playUrl = playUrl;
        informationBean.f_isNew = isNew;
        informationBean.f_commentNum = commentCount;
        informationBean.f_targetId = targetId;
        return informationBean;
    }
}

package com.tencent.gamehelper.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.gamehelper.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationBean extends DBItem implements Serializable {

    private static final long serialVersionUID = 7966531386723239037L;
    public static DBItem.DBInfo dbInfo = initAutoDBInfo(InformationBean.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;

    public int f_gameId;
    public long f_roleId;
    public long f_infoId;
    public String f_title;
    public String f_releaseTime;
    public String f_subTitle;
    public String f_redirectAddr;
    public boolean f_isRedirect;
    public String f_icon;
    public String f_targetId;
    public String f_ctext;
    public String f_ccolor;
    public int f_isVideo;
    public boolean f_isUrl;
    public String f_playUrl;
    public String f_playTimes;
    public String f_videoTime;
    public int f_isTop;
    public String f_vid;
    public long f_belongToColumnId;
    public String f_roomName;
    public long f_roomId;
    public long f_groupId;
    public int f_likedCount;//（点赞的数量）
    public String f_sVid;
    public String f_recommendedAlgId;
    public String f_recommendedId;
    public int f_urlType;
    public String f_taskId;
    public String f_buttonInfo;
    public int f_isNew;
    public String f_infoType;
    public int f_views;
    public String f_param;
    public int f_commentNum;// (评论量)
    public int f_isLiked;
    public int f_isCollected;
    public String f_docid;
    public String f_pageType;
    public int f_showed;
    public int imgW;
    public int imgH;
    public int f_isRcmd;
    public List<InformationBean> list;
    public int f_reported;
    public long f_channelId;
    public int f_channelType;
    public int f_type;
    public String f_channelInfo;

    public InformationBean() {
    }

    public InformationBean(JSONObject o) {
        // -1 is the default when iInfoId is absent; likes and views below use -1 in the same way
        // for a missing count.
        f_infoId = JsonUtils.getLong(o, "iInfoId", -1);
        f_title = o.optString("sTitle", "");
        f_releaseTime = o.optString("dtReleaseTime", "");
        f_subTitle = o.optString("sSubContent", "");
        f_redirectAddr = o.optString("sRedirectAddress", "");
        // True only when the value reads as the string 1. optString turns a numeric 1 into "1", so
        // both 1 and "1" give true, while "true" or 2 give false.
        f_isRedirect = "1".equals(o.optString("sIsRedirect", ""));
        f_icon = o.optString("sImageAbbrAddrMiddle", "");
        f_targetId = o.optString("iCmtAticleId");
        f_ctext = o.optString("ctext");
        f_ccolor = o.optString("ccolor");
        f_isVideo = o.optInt("sIsVideo");
        f_isUrl = "1".equals(o.optString("sIsUrl"));
        f_playUrl = o.optString("playUrl");
        f_playTimes = o.optString("iTotalPlayText");
        f_videoTime = o.optString("iTime");
        f_isTop = o.optInt("sIsTop");
        f_vid = o.optString("vid");
        f_roomName = o.optString("roomName");
        f_roomId = JsonUtils.getLong(o, "roomId");
        f_groupId = JsonUtils.getLong(o, "groupId");
        f_likedCount = o.optInt("likes", -1);//点赞数量
        f_sVid = o.optString("sVid");
        f_recommendedAlgId = o.optString("algoType");
        f_recommendedId = o.optString("recommendId");
        f_urlType = o.optInt("urlType");
        f_taskId = o.optString("taskId");
        f_buttonInfo = o.optString("buttonInfo");
        f_isNew = o.optInt("isNew");
        f_infoType = o.optString("sInfoType");
        f_views = o.optInt("views", -1);
        f_param = o.optString("param");
        // The comment count is kept only when both isNew and iCmtType are 1. For example, isNew 1
        // with iCmtType 0 gives -1, and isNew 1 with iCmtType 1 but no comments key gives 0.
        if (f_isNew == 1) {
            int iCmtType = o.optInt("iCmtType");
            if (iCmtType == 1) {
                f_commentNum = o.optInt("comments");
            } else {
                f_commentNum = -1;
            }
        } else {
            f_commentNum = -1;
        }
        f_docid = o.optString("docid");
        f_pageType = o.optString("pageType");

        // list stays null when the key is missing or its value is not an array, and becomes an
        // empty list for an empty array. Each element is parsed by this same constructor, so the
        // nesting follows the depth of the JSON.
        if (o.has("list")) {
            JSONArray array = o.optJSONArray("list");
            if (array != null) {
                list = new ArrayList<InformationBean>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(new InformationBean(array.optJSONObject(i)));
                }
            }
        }
        // f_param holds a JSON object in string form; {"w":640,"h":360} sets imgW 640 and imgH 360
        // and leaves f_isRcmd 0. The sizes are set only when both keys are present.
        if (!TextUtils.isEmpty(f_param)) {
            try {
                JSONObject jsonObject = new JSONObject(f_param);
                if (jsonObject.has("w") && jsonObject.has("h")) {
                    imgH = jsonObject.optInt("h");
                    imgW = jsonObject.optInt("w");
                }

                if (jsonObject.has("recommend")) {
                    f_isRcmd = 1;
                } else {
                    f_isRcmd = 0;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public void setRowId(long l) {
    }

    @Override
    public long getRowId() {
        return 0;
    }

    @Override
    public String toString() {
        return "" + new Gson().toJson(this);
    }

    @Override
    public String[] getWhereArgs() {
        // Returns four field names rather than their values, so the array is the same for every
        // instance.
        return new String[]{"f_gameId", "f_infoId", "f_belongToColumnId", "f_channelId"};
    }

}

// Stand-in for the Tencent video (TVK) SDK: a renderer stand-in. It plays nothing; it follows the calls
// (open, start, pause, seek, stop) on a clock of its own and reports them back through the listeners.
package com.tencent.qqlive.mediaplayer.api;

import java.util.ArrayList;

/** What the SDK learns about an opened video: title, duration and definitions. */
public class TVK_NetVideoInfo {

    /** A definition (quality) of the video. */
    public static class DefnInfo {
        private String mDefn;
        private String mDefnName;
        private boolean vip;

        public DefnInfo(String defn, String defnName) {
            this.mDefn = defn;
            this.mDefnName = defnName;
        }

        public String getmDefn() {
            return mDefn;
        }

        public String getmDefnName() {
            return mDefnName;
        }

        public void setmDefnName(String name) {
            mDefnName = name;
        }

        public boolean isVip() {
            return vip;
        }
    }

    /** A video recommended after this one. */
    public static class RecommadInfo {
        private String vid;
        private String cid;
        private String title;

        public String getVid() {
            return vid;
        }

        public String getCid() {
            return cid;
        }

        public String getTitle() {
            return title;
        }
    }

    private String mTitle;
    private long duration;
    private int mExem;
    private DefnInfo curDefinition;
    private final ArrayList<DefnInfo> definitionList = new ArrayList<>();

    public TVK_NetVideoInfo(String title, long duration, String definition) {
        this.mTitle = title;
        this.duration = duration;
        String[] defns = {"msd", "sd", "hd", "shd"};
        String[] names = {"流畅", "标清", "高清", "超清"};
        for (int i = 0; i < defns.length; i++) {
            DefnInfo info = new DefnInfo(defns[i], names[i]);
            definitionList.add(info);
            if (defns[i].equals(definition)) {
                curDefinition = info;
            }
        }
        if (curDefinition == null) {
            curDefinition = definitionList.get(1);
        }
    }

    public String getmTitle() {
        return mTitle;
    }

    /** Duration in seconds. */
    public long getDuration() {
        return duration;
    }

    public int getmExem() {
        return mExem;
    }

    public DefnInfo getCurDefinition() {
        return curDefinition;
    }

    public ArrayList<DefnInfo> getDefinitionList() {
        return definitionList;
    }
}

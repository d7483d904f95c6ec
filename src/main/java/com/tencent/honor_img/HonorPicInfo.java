package com.tencent.honor_img;

/**
 * One honour picture of a battle: the role and hero it shows, and the picture itself.
 */
public class HonorPicInfo {
    public String f_openId;
    public String f_battleId;
    public long f_roleId;
    public String f_roleName;
    public String f_heroIcon;
    public int f_heroId;
    public String f_heroName;
    public String f_imageSmallUrl;
    public String f_imageTimeStr;
    public int f_imageType;
    /** A video of the battle rather than a picture, with its length, title and view count as shown. */
    public boolean isVideo;
    public String videoTime;
    public String title;
    public String playCount;
}

/*
 * Serializable bean for one picture entry: a key, image and avatar strings, a report state, and
 * flags that mark it as selected, as a camera entry, as an empty right-hand slot or as showing
 * leftTime. The constructors fill only key and image, or those plus avatar and report; every other
 * field keeps its Java default.
 */
package com.tencent.gamehelper.view.photoview;

import java.io.Serializable;

public class ImgUri implements Serializable {
    //图片标识
    public String key;
    //头像
    public String avatar;
    //图片
    public String image;
    //发图状态
    public int report;
    //是否被选择
    public boolean isSelected = false;
    //是否是相机入口
    public boolean isCamera = false;
    //是否显示leftTime
    public boolean isLeftTime = false;
    public String leftTime;
    //是否右边空图
    public boolean isRightEmpty = false;
    //是否右边普通空图
    public boolean isRightNormalEmpty = false;
    /**
     * Neither constructor sets width or height, so both stay 0 until a caller assigns them.
     */
    public int width;
    public int height;
    //标记图片序号
    public int markPicIndex;
    public boolean isGif = false;

    public ImgUri(String key, String image){
        this.key = key;
        this.image = image;
    }

    public ImgUri(String key, String avatar, String image, int report){
        this.key = key;
        this.avatar = avatar;
        this.image = image;
        this.report = report;
    }

    public void setIsSelected(boolean isSelected){
        this.isSelected = isSelected;
    }

}

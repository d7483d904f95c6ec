package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.view.InfoDoubleColumnItemView;
import com.tencent.gamehelper.ui.information.view.InfoHeroEntryItemView;
import com.tencent.gamehelper.ui.information.view.InfoItemView;
import com.tencent.gamehelper.ui.information.view.InfoLongPicItemView;
import com.tencent.gamehelper.ui.information.view.InfoMultiPicItemView;
import com.tencent.gamehelper.ui.information.view.InfoNormalItemView;
import com.tencent.gamehelper.ui.information.view.InfoPkItemView;
import com.tencent.gamehelper.ui.information.view.InfoPlayableVideoItemView;
import com.tencent.gamehelper.ui.information.view.InfoSingleLargePicItemView;
import com.tencent.gamehelper.ui.information.view.InfoVideoItemView;
import com.tencent.gamehelper.ui.information.view.InfoVoteItemView;

/**
 * One row of a news list: its entry, its view type and its position. The item views read the
 * entry as bean, info or infoBean and the type as type or viewType; the constructor fills them
 * all. The row's view type comes from the entry's sInfoType and the channel's type.
 */
public class InfoData {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_LARGE_PIC = 1;
    public static final int TYPE_MULTI_PIC = 2;
    public static final int TYPE_LONG_PIC = 3;
    /** Two videos a row: the row at position p shows entries 2p and 2p + 1 of the list. */
    public static final int TYPE_VIDEO_PAIR = 4;
    public static final int TYPE_PLAYABLE_VIDEO = 5;
    /** The hero entry that the list puts at its top. */
    public static final int TYPE_HERO_ENTRY = 6;
    public static final int TYPE_PK = 7;
    public static final int TYPE_VOTE = 8;
    public static final int TYPE_DOUBLE_COLUMN = 9;
    public static final int TYPE_COUNT = 10;

    public int type;
    public int viewType;
    public int position;
    public InformationBean bean;
    public InformationBean info;
    public InformationBean infoBean;

    public InfoData() {
    }

    public InfoData(int type, int position, InformationBean bean) {
        this.type = type;
        this.viewType = type;
        this.position = position;
        this.bean = bean;
        this.info = bean;
        this.infoBean = bean;
    }

    /** The view type of an entry of the given sInfoType in a channel of the given type. */
    public static int getItemType(String channelType, String infoType) {
        if (TextUtils.isEmpty(infoType)) {
            return Channel.isVideo(channelType) ? TYPE_PLAYABLE_VIDEO : TYPE_NORMAL;
        }
        switch (infoType) {
            case "video":
                return TYPE_PLAYABLE_VIDEO;
            case "videos":
                return TYPE_VIDEO_PAIR;
            case "bigpic":
                return TYPE_LARGE_PIC;
            case "pics":
                return TYPE_MULTI_PIC;
            case "longpic":
                return TYPE_LONG_PIC;
            case "pk":
                return TYPE_PK;
            case "vote":
                return TYPE_VOTE;
            case "double":
                return TYPE_DOUBLE_COLUMN;
            default:
                return Channel.isVideo(channelType) ? TYPE_PLAYABLE_VIDEO : TYPE_NORMAL;
        }
    }

    public static int getViewType(String channelType, String infoType) {
        return getItemType(channelType, infoType);
    }

    /** A new item view for the row's view type. */
    public static InfoItemView createView(Context context, InfoData data) {
        int viewType = data.viewType != 0 ? data.viewType : data.type;
        switch (viewType) {
            case TYPE_LARGE_PIC:
                return new InfoSingleLargePicItemView(context);
            case TYPE_MULTI_PIC:
                return new InfoMultiPicItemView(context);
            case TYPE_LONG_PIC:
                return new InfoLongPicItemView(context);
            case TYPE_VIDEO_PAIR:
                return new InfoVideoItemView(context);
            case TYPE_PLAYABLE_VIDEO:
                return new InfoPlayableVideoItemView(context);
            case TYPE_HERO_ENTRY:
                return new InfoHeroEntryItemView(context);
            case TYPE_PK:
                return new InfoPkItemView(context);
            case TYPE_VOTE:
                return new InfoVoteItemView(context);
            case TYPE_DOUBLE_COLUMN:
                return new InfoDoubleColumnItemView(context);
            default:
                return new InfoNormalItemView(context);
        }
    }
}

package com.tencent.gamehelper.ui.information;

import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;

import java.util.List;

/**
 * What every item view of a news list shares: the game and channel the list belongs to, the list
 * itself and the statistics ids that its clicks report.
 */
public class InfoConfig {

    /** Removes an entry from the user's collection (set on the collection list). */
    public interface Collector {
        void cancelCollect(InformationBean bean);
    }

    public GameItem game;
    /** The game whose f_param holds the comment domain and source. */
    public GameItem channelInfo;
    public Channel channel;
    /** The channel's layout settings; the double-column view binds only when it is set. */
    public Channel channelConfig;
    public List<InformationBean> infoList;
    public int eventId;
    public int modId;
    /** The position of the channel among the main channels. */
    public int mainChannel;
    /** The position of the channel among its parent's sub channels. */
    public int subChannel;
    public boolean hideChannelName;
    public Collector collector;
    public int shareSource;
    public int shareScene;
    /** Display options that the search results set for their entries. */
    public int timeStyle;
    public int marginStyle;
    public boolean simpleMode;
}

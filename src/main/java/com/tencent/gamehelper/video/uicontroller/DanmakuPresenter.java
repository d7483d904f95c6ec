package com.tencent.gamehelper.video.uicontroller;

import android.graphics.Color;
import android.text.TextUtils;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.utils.DisplayUtil;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Turns chat messages into comments that scroll across the video, while comments are shown.
 */
public class DanmakuPresenter {
    private final DanmakuContext context;
    private final DanmakuView danmakuView;
    private boolean showDanmaku = true;

    public DanmakuPresenter(DanmakuContext context, DanmakuView danmakuView) {
        this.context = context;
        this.danmakuView = danmakuView;
    }

    public void setShowDanmaku(boolean show) {
        showDanmaku = show;
    }

    public boolean isShowDanmaku() {
        return showDanmaku;
    }

    /** A comment for the message at the given time (ms); null when comments are off or it has no text. */
    public BaseDanmaku createDanmaku(MsgInfo msg, int time) {
        if (!showDanmaku || msg == null || TextUtils.isEmpty(msg.f_content) || context == null) {
            return null;
        }
        BaseDanmaku danmaku = context.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        danmaku.text = msg.f_content;
        danmaku.time = time;
        danmaku.isLive = true;
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.BLACK;
        danmaku.textSize = DisplayUtil.dp2px(danmakuView.getContext(), 15);
        danmaku.padding = 5;
        return danmaku;
    }
}

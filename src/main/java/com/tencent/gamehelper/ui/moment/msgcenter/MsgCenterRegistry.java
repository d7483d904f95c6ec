package com.tencent.gamehelper.ui.moment.msgcenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers a view's listeners with a message center and keeps them alive: the center holds
 * listeners only weakly, so the registry holds them for as long as its owner holds it.
 */
public class MsgCenterRegistry {
    private final MomentMessageCenter center;
    private final List<Object[]> registered = new ArrayList<>();

    public MsgCenterRegistry(MomentMessageCenter center) {
        this.center = center;
    }

    public boolean register(MsgId msgId, MsgListener listener) {
        if (center == null || !center.addListener(msgId, listener)) {
            return false;
        }
        registered.add(new Object[]{msgId, listener});
        return true;
    }
}

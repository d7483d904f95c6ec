package com.tencent.game.pluginmanager.event;

/** The game moments that an honor picture is taken for; the value is the picture's image type. */
public enum GameEvent {
    MVP(1),
    TripleKill(3),
    QuataryKill(4),
    PentaKill(5),
    Odyssey(6);

    private final int val;

    GameEvent(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}

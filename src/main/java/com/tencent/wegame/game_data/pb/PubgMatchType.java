/*
 * Lists PUBG match modes as a Wire protobuf enum; getValue returns the wire number, 1 to 6, with
 * the three FPP modes numbered after solo, duo and squad.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.ProtoEnum;

public enum PubgMatchType implements ProtoEnum {
    PUBG_MATCH_TYPE_SOLO(1),
    PUBG_MATCH_TYPE_DUO(2),
    PUBG_MATCH_TYPE_SQUAD(3),
    PUBG_MATCH_TYPE_SOLO_FPP(4),
    PUBG_MATCH_TYPE_DUO_FPP(5),
    PUBG_MATCH_TYPE_SQUAD_FPP(6);

    private final int value;

    PubgMatchType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}

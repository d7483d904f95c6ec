/*
 * Wire protobuf enum with one constant, CMD_PUBG_BATTLE_PROXY; getValue returns the number it is
 * declared with.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.ProtoEnum;

public enum pubg_battle_proxy_cmd_types implements ProtoEnum {
    CMD_PUBG_BATTLE_PROXY(1457);

    private final int value;

    pubg_battle_proxy_cmd_types(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}

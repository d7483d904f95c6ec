/*
 * Wire enum for subcommand numbers: getValue gives 1 for SUBCMD_GET_USER_GAME_PROFILE_STATE and 2
 * for SUBCMD_CANCEL_USER_GAME_PROFILE.
 */
package com.tencent.wegame.account_bind.pb;

import com.squareup.wire.ProtoEnum;

public enum subcmd_types implements ProtoEnum {
    SUBCMD_GET_USER_GAME_PROFILE_STATE(1),
    SUBCMD_CANCEL_USER_GAME_PROFILE(2);

    private final int value;

    subcmd_types(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}

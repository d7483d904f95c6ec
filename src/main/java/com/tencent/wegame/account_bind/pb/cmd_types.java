/*
 * Wire enum for a command number: its one constant returns 1441 from getValue, and that number is
 * what goes on the wire.
 */
package com.tencent.wegame.account_bind.pb;

import com.squareup.wire.ProtoEnum;

public enum cmd_types implements ProtoEnum {
    CMD_MUSERCENTER(1441);

    private final int value;

    cmd_types(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}

/*
 * Immutable message pairing an int32 match type with its name as a protobuf string; it is nested
 * inside OverviewBattleByMatchType and listed in GetPlayerMatchTypeBySeasonZoneRsp.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class MatchTypeInfo extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer match_type;

    /**
     * STRING, so the name is UTF-8 text on the wire, unlike the BYTES name and error fields of the
     * reply messages.
     */
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String match_name;

    public MatchTypeInfo(Integer match_type, String match_name) {
        this.match_type = match_type;
        this.match_name = match_name;
    }

    private MatchTypeInfo(Builder builder) {
        this(builder.match_type, builder.match_name);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<MatchTypeInfo> {
        public Integer match_type;
        public String match_name;

        public Builder() {
        }

        public Builder(MatchTypeInfo message) {
            super(message);
            if (message == null) return;
            // Both fields are copied by reference; String and Integer are immutable, so the
            // builder and the message cannot affect each other.
            this.match_type = message.match_type;
            this.match_name = message.match_name;
        }

        public Builder match_type(Integer match_type) {
            this.match_type = match_type;
            return this;
        }

        public Builder match_name(String match_name) {
            this.match_name = match_name;
            return this;
        }

        @Override
        public MatchTypeInfo build() {
            return new MatchTypeInfo(this);
        }
    }
}

/*
 * Pairs a numeric zone id with its display name as an immutable Wire protobuf message. The Builder
 * gathers both fields through chained setters, and build() passes them to the private constructor,
 * which records the builder with setBuilder. A Builder made from an existing message copies both
 * fields, so one can be changed before rebuilding.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ZoneIdInfo extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * Boxed Integer, so an unset zone id stays null rather than becoming 0.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer zone_id;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String zone_name;

    public ZoneIdInfo(Integer zone_id, String zone_name) {
        this.zone_id = zone_id;
        this.zone_name = zone_name;
    }

    private ZoneIdInfo(Builder builder) {
        this(builder.zone_id, builder.zone_name);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<ZoneIdInfo> {
        public Integer zone_id;
        public String zone_name;

        public Builder() {
        }

        public Builder(ZoneIdInfo message) {
            super(message);
            if (message == null) return;
            this.zone_id = message.zone_id;
            this.zone_name = message.zone_name;
        }

        public Builder zone_id(Integer zone_id) {
            this.zone_id = zone_id;
            return this;
        }

        public Builder zone_name(String zone_name) {
            this.zone_name = zone_name;
            return this;
        }

        @Override
        public ZoneIdInfo build() {
            return new ZoneIdInfo(this);
        }
    }
}

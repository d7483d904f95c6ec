/*
 * Immutable request message that names a player by a raw-byte user id and a string role id, and
 * narrows the query with int32 season and zone ids. Values are set through the public constructor
 * or a Builder whose build() routes through the private constructor, so unknown fields held by the
 * builder reach the message.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import okio.ByteString;

public final class GetPlayerMatchTypeBySeasonZoneReq extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.BYTES)
    public final ByteString user_id;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String role_id;

    /**
     * INT32 fields are varints: season_id 5 under tag 3 encodes as bytes 0x18 0x05, while a
     * negative value takes ten bytes because int32 is sign-extended to 64 bits.
     */
    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer season_id;

    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer zone_id;

    public GetPlayerMatchTypeBySeasonZoneReq(ByteString user_id, String role_id, Integer season_id, Integer zone_id) {
        this.user_id = user_id;
        this.role_id = role_id;
        this.season_id = season_id;
        this.zone_id = zone_id;
    }

    private GetPlayerMatchTypeBySeasonZoneReq(Builder builder) {
        this(builder.user_id, builder.role_id, builder.season_id, builder.zone_id);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<GetPlayerMatchTypeBySeasonZoneReq> {
        public ByteString user_id;
        public String role_id;
        public Integer season_id;
        public Integer zone_id;

        public Builder() {
        }

        /**
         * A null message leaves every field null, the same state as the no-argument constructor.
         */
        public Builder(GetPlayerMatchTypeBySeasonZoneReq message) {
            super(message);
            if (message == null) return;
            this.user_id = message.user_id;
            this.role_id = message.role_id;
            this.season_id = message.season_id;
            this.zone_id = message.zone_id;
        }

        public Builder user_id(ByteString user_id) {
            this.user_id = user_id;
            return this;
        }

        public Builder role_id(String role_id) {
            this.role_id = role_id;
            return this;
        }

        public Builder season_id(Integer season_id) {
            this.season_id = season_id;
            return this;
        }

        public Builder zone_id(Integer zone_id) {
            this.zone_id = zone_id;
            return this;
        }

        @Override
        public GetPlayerMatchTypeBySeasonZoneReq build() {
            // Nothing is checked here; any field left null is simply absent from the encoded
            // message.
            return new GetPlayerMatchTypeBySeasonZoneReq(this);
        }
    }
}

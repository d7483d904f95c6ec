/*
 * Immutable request message naming a player by a raw-byte user id and a string role id, with an
 * int32 zone id and an int32 match type that narrow the query. Fields are set through the public
 * constructor or a chained Builder whose build() goes through the private constructor.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import okio.ByteString;

public final class GetPlayerOverviewBattleDetailReq extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.BYTES)
    public final ByteString user_id;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String role_id;

    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer zone_id;

    /**
     * Encoded as a varint under tag 4: the key byte is (4 << 3) | 0 = 32, so match_type 2 becomes
     * 0x20 0x02.
     */
    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer match_type;

    public GetPlayerOverviewBattleDetailReq(ByteString user_id, String role_id, Integer zone_id, Integer match_type) {
        this.user_id = user_id;
        this.role_id = role_id;
        this.zone_id = zone_id;
        this.match_type = match_type;
    }

    private GetPlayerOverviewBattleDetailReq(Builder builder) {
        // Arguments must follow the public constructor's parameter order; swapping zone_id and
        // match_type would still compile, as both are Integer, but would send each value under the
        // other tag.
        this(builder.user_id, builder.role_id, builder.zone_id, builder.match_type);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<GetPlayerOverviewBattleDetailReq> {
        public ByteString user_id;
        public String role_id;
        public Integer zone_id;
        public Integer match_type;

        public Builder() {
        }

        public Builder(GetPlayerOverviewBattleDetailReq message) {
            super(message);
            if (message == null) return;
            this.user_id = message.user_id;
            this.role_id = message.role_id;
            this.zone_id = message.zone_id;
            this.match_type = message.match_type;
        }

        public Builder user_id(ByteString user_id) {
            this.user_id = user_id;
            return this;
        }

        public Builder role_id(String role_id) {
            this.role_id = role_id;
            return this;
        }

        public Builder zone_id(Integer zone_id) {
            this.zone_id = zone_id;
            return this;
        }

        public Builder match_type(Integer match_type) {
            this.match_type = match_type;
            return this;
        }

        @Override
        public GetPlayerOverviewBattleDetailReq build() {
            return new GetPlayerOverviewBattleDetailReq(this);
        }
    }
}

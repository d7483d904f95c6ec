/*
 * Immutable reply message with an int32 status, raw error bytes and a single nested
 * OverviewBattleByMatchType under tag 3. Values flow from Builder setters through build() and the
 * private constructor into final fields. A Builder built from a received reply copies them all,
 * unknown fields included, for editing.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import okio.ByteString;

public final class GetPlayerOverviewBattleDetailRsp extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer result;

    @ProtoField(tag = 2, type = Message.Datatype.BYTES)
    public final ByteString err_msg;

    /**
     * Held by reference: the Builder copy constructor shares the same nested object, which itself
     * has only final fields.
     */
    @ProtoField(tag = 3)
    public final OverviewBattleByMatchType over_battle;

    public GetPlayerOverviewBattleDetailRsp(Integer result, ByteString err_msg, OverviewBattleByMatchType over_battle) {
        this.result = result;
        this.err_msg = err_msg;
        // Null is stored as given; an absent over_battle reads as null, not as an empty message.
        this.over_battle = over_battle;
    }

    private GetPlayerOverviewBattleDetailRsp(Builder builder) {
        this(builder.result, builder.err_msg, builder.over_battle);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<GetPlayerOverviewBattleDetailRsp> {
        public Integer result;
        public ByteString err_msg;
        public OverviewBattleByMatchType over_battle;

        public Builder() {
        }

        public Builder(GetPlayerOverviewBattleDetailRsp message) {
            super(message);
            // Passing null leaves the builder empty instead of throwing.
            if (message == null) return;
            this.result = message.result;
            this.err_msg = message.err_msg;
            this.over_battle = message.over_battle;
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder err_msg(ByteString err_msg) {
            this.err_msg = err_msg;
            return this;
        }

        public Builder over_battle(OverviewBattleByMatchType over_battle) {
            this.over_battle = over_battle;
            return this;
        }

        @Override
        public GetPlayerOverviewBattleDetailRsp build() {
            return new GetPlayerOverviewBattleDetailRsp(this);
        }
    }
}

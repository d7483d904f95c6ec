/*
 * Immutable protocol buffer reply holding an int32 status in tag 1, raw error bytes in tag 2 and a
 * nested BattleSummary message in tag 3. Values go in through the public constructor or through
 * Builder, whose build() passes its fields to the private constructor. A Builder made from an
 * existing message copies its fields so one can be changed and the message rebuilt. No field is
 * checked, so any of them may be null, meaning it was not set.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import okio.ByteString;

public final class GetPlayerBattleSummaryRsp extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer result;

    @ProtoField(tag = 2, type = Message.Datatype.BYTES)
    public final ByteString err_msg;

    /**
     * No datatype is given, so the field is encoded as a nested message: key byte (3 << 3) | 2 =
     * 26, then a length and the BattleSummary bytes.
     */
    @ProtoField(tag = 3)
    public final BattleSummary battle_summary;

    public GetPlayerBattleSummaryRsp(Integer result, ByteString err_msg, BattleSummary battle_summary) {
        this.result = result;
        this.err_msg = err_msg;
        this.battle_summary = battle_summary;
    }

    private GetPlayerBattleSummaryRsp(Builder builder) {
        this(builder.result, builder.err_msg, builder.battle_summary);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<GetPlayerBattleSummaryRsp> {
        public Integer result;
        public ByteString err_msg;
        public BattleSummary battle_summary;

        public Builder() {
        }

        public Builder(GetPlayerBattleSummaryRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.err_msg = message.err_msg;
            this.battle_summary = message.battle_summary;
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder err_msg(ByteString err_msg) {
            this.err_msg = err_msg;
            return this;
        }

        public Builder battle_summary(BattleSummary battle_summary) {
            this.battle_summary = battle_summary;
            return this;
        }

        @Override
        public GetPlayerBattleSummaryRsp build() {
            return new GetPlayerBattleSummaryRsp(this);
        }
    }
}

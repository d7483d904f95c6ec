/*
 * Response for the battle list. It holds a result code, raw-byte error text, a repeated list of
 * BattleDetail messages, an INT32 is_finish value and a raw-byte offset, with a builder for
 * chaining.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.List;
import okio.ByteString;

public final class GetPlayerBattleListRsp extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer result;

    @ProtoField(tag = 2, type = Message.Datatype.BYTES)
    public final ByteString err_msg;

    /**
     * messageType names BattleDetail because the List's element type is erased at runtime.
     */
    @ProtoField(tag = 3, label = Message.Label.REPEATED, messageType = BattleDetail.class)
    public final List<BattleDetail> battle_detail_list;

    /**
     * INT32 rather than bool, so it holds any integer or null; this class gives no meaning to
     * particular values.
     */
    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer is_finish;

    /**
     * Raw bytes of the same type as the request's offset field, kept opaque here.
     */
    @ProtoField(tag = 5, type = Message.Datatype.BYTES)
    public final ByteString offset;

    public GetPlayerBattleListRsp(Integer result, ByteString err_msg, List<BattleDetail> battle_detail_list, Integer is_finish, ByteString offset) {
        this.result = result;
        this.err_msg = err_msg;
        // Unmodifiable copy, empty when null, so an absent list of battles reads as zero entries.
        this.battle_detail_list = immutableCopyOf(battle_detail_list);
        this.is_finish = is_finish;
        this.offset = offset;
    }

    private GetPlayerBattleListRsp(Builder builder) {
        this(builder.result, builder.err_msg, builder.battle_detail_list, builder.is_finish, builder.offset);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<GetPlayerBattleListRsp> {
        public Integer result;
        public ByteString err_msg;
        public List<BattleDetail> battle_detail_list;
        public Integer is_finish;
        public ByteString offset;

        public Builder() {
        }

        public Builder(GetPlayerBattleListRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.err_msg = message.err_msg;
            // Copies only the list, not its BattleDetail elements, which the builder shares with
            // the source message.
            this.battle_detail_list = copyOf(message.battle_detail_list);
            this.is_finish = message.is_finish;
            this.offset = message.offset;
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder err_msg(ByteString err_msg) {
            this.err_msg = err_msg;
            return this;
        }

        public Builder battle_detail_list(List<BattleDetail> battle_detail_list) {
            // Fails with NullPointerException on any null element. A null list passes and builds
            // as empty.
            this.battle_detail_list = checkForNulls(battle_detail_list);
            return this;
        }

        public Builder is_finish(Integer is_finish) {
            this.is_finish = is_finish;
            return this;
        }

        public Builder offset(ByteString offset) {
            this.offset = offset;
            return this;
        }

        @Override
        public GetPlayerBattleListRsp build() {
            // Returns a new message on each call.
            return new GetPlayerBattleListRsp(this);
        }
    }
}

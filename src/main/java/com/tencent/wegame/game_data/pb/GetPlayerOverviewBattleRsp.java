/*
 * Immutable reply message with an int32 status, raw error bytes and a repeated list of
 * OverviewBattleByMatchType entries, each carrying its own MatchTypeInfo and ZoneIdInfo. The list
 * is checked for null elements at the builder setter, copied to an immutable list in the
 * constructor, and copied back to a mutable list when a Builder is made from a message.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.List;
import okio.ByteString;

public final class GetPlayerOverviewBattleRsp extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer result;

    @ProtoField(tag = 2, type = Message.Datatype.BYTES)
    public final ByteString err_msg;

    /**
     * Each element is a nested message under tag 3, key byte (3 << 3) | 2 = 26; three elements
     * mean three separate tag 3 entries.
     */
    @ProtoField(tag = 3, label = Message.Label.REPEATED, messageType = OverviewBattleByMatchType.class)
    public final List<OverviewBattleByMatchType> battle_match_list;

    public GetPlayerOverviewBattleRsp(Integer result, ByteString err_msg, List<OverviewBattleByMatchType> battle_match_list) {
        this.result = result;
        this.err_msg = err_msg;
        this.battle_match_list = immutableCopyOf(battle_match_list);
    }

    private GetPlayerOverviewBattleRsp(Builder builder) {
        this(builder.result, builder.err_msg, builder.battle_match_list);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<GetPlayerOverviewBattleRsp> {
        public Integer result;
        public ByteString err_msg;
        public List<OverviewBattleByMatchType> battle_match_list;

        public Builder() {
        }

        public Builder(GetPlayerOverviewBattleRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.err_msg = message.err_msg;
            // copyOf gives the builder its own list, so adding to it leaves the source message's
            // list unchanged.
            this.battle_match_list = copyOf(message.battle_match_list);
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder err_msg(ByteString err_msg) {
            this.err_msg = err_msg;
            return this;
        }

        public Builder battle_match_list(List<OverviewBattleByMatchType> battle_match_list) {
            this.battle_match_list = checkForNulls(battle_match_list);
            return this;
        }

        @Override
        public GetPlayerOverviewBattleRsp build() {
            return new GetPlayerOverviewBattleRsp(this);
        }
    }
}

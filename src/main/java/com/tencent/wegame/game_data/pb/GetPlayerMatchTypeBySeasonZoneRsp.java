/*
 * Immutable reply message carrying an int32 status, raw error bytes and a repeated list of
 * MatchTypeInfo entries. The list passes three guards: the builder setter rejects null elements,
 * the constructor stores an immutable copy, and the Builder copy constructor makes a mutable copy
 * so editing it leaves the message alone.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.List;
import okio.ByteString;

public final class GetPlayerMatchTypeBySeasonZoneRsp extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer result;

    @ProtoField(tag = 2, type = Message.Datatype.BYTES)
    public final ByteString err_msg;

    /**
     * REPEATED with messageType: each element is written as its own tag 3 entry, so list order is
     * the order of entries on the wire.
     */
    @ProtoField(tag = 3, label = Message.Label.REPEATED, messageType = MatchTypeInfo.class)
    public final List<MatchTypeInfo> match_type_list;

    public GetPlayerMatchTypeBySeasonZoneRsp(Integer result, ByteString err_msg, List<MatchTypeInfo> match_type_list) {
        this.result = result;
        this.err_msg = err_msg;
        // immutableCopyOf means a caller changing its own list after construction does not alter
        // this message.
        this.match_type_list = immutableCopyOf(match_type_list);
    }

    private GetPlayerMatchTypeBySeasonZoneRsp(Builder builder) {
        this(builder.result, builder.err_msg, builder.match_type_list);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<GetPlayerMatchTypeBySeasonZoneRsp> {
        public Integer result;
        public ByteString err_msg;
        public List<MatchTypeInfo> match_type_list;

        public Builder() {
        }

        public Builder(GetPlayerMatchTypeBySeasonZoneRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.err_msg = message.err_msg;
            this.match_type_list = copyOf(message.match_type_list);
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder err_msg(ByteString err_msg) {
            this.err_msg = err_msg;
            return this;
        }

        public Builder match_type_list(List<MatchTypeInfo> match_type_list) {
            // checkForNulls throws NullPointerException when an element is null, so a bad entry
            // fails at this setter rather than during encoding.
            this.match_type_list = checkForNulls(match_type_list);
            return this;
        }

        @Override
        public GetPlayerMatchTypeBySeasonZoneRsp build() {
            return new GetPlayerMatchTypeBySeasonZoneRsp(this);
        }
    }
}

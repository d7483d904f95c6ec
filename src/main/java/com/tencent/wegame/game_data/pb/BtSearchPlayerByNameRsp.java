/*
 * Response to the name search: a result code, a raw-byte error message, and the matching players
 * as a repeated list of PlayerProfileInfo messages.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.List;
import okio.ByteString;

public final class BtSearchPlayerByNameRsp extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * Boxed, so a response without field 1 yields null rather than 0.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer result;

    @ProtoField(tag = 2, type = Message.Datatype.BYTES)
    public final ByteString err_msg;

    /**
     * messageType is given because the List's element class is erased at runtime, and the codec
     * must know to build PlayerProfileInfo elements.
     */
    @ProtoField(tag = 3, label = Message.Label.REPEATED, messageType = PlayerProfileInfo.class)
    public final List<PlayerProfileInfo> player_list;

    public BtSearchPlayerByNameRsp(Integer result, ByteString err_msg, List<PlayerProfileInfo> player_list) {
        this.result = result;
        this.err_msg = err_msg;
        // Stored as an unmodifiable copy, which is empty when null is passed.
        this.player_list = immutableCopyOf(player_list);
    }

    private BtSearchPlayerByNameRsp(Builder builder) {
        this(builder.result, builder.err_msg, builder.player_list);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<BtSearchPlayerByNameRsp> {
        public Integer result;
        public ByteString err_msg;
        public List<PlayerProfileInfo> player_list;

        public Builder() {
        }

        public Builder(BtSearchPlayerByNameRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.err_msg = message.err_msg;
            // copyOf gives the builder its own mutable list, so edits to it do not touch the
            // message's list.
            this.player_list = copyOf(message.player_list);
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder err_msg(ByteString err_msg) {
            this.err_msg = err_msg;
            return this;
        }

        public Builder player_list(List<PlayerProfileInfo> player_list) {
            // Rejects a list containing null elements by throwing NullPointerException.
            this.player_list = checkForNulls(player_list);
            return this;
        }

        @Override
        public BtSearchPlayerByNameRsp build() {
            return new BtSearchPlayerByNameRsp(this);
        }
    }
}

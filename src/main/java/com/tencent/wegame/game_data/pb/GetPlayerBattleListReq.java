/*
 * Request message for a battle list, holding user_id and offset as raw bytes and role_id as text.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import okio.ByteString;

public final class GetPlayerBattleListReq extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.BYTES)
    public final ByteString user_id;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String role_id;

    /**
     * Raw bytes, the same field type as the offset in GetPlayerBattleListRsp. Nothing here reads
     * its content, so it is carried as an opaque value.
     */
    @ProtoField(tag = 3, type = Message.Datatype.BYTES)
    public final ByteString offset;

    /**
     * Stores the three references as given; ByteString and String are immutable, so no copy is
     * needed.
     */
    public GetPlayerBattleListReq(ByteString user_id, String role_id, ByteString offset) {
        this.user_id = user_id;
        this.role_id = role_id;
        this.offset = offset;
    }

    private GetPlayerBattleListReq(Builder builder) {
        this(builder.user_id, builder.role_id, builder.offset);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<GetPlayerBattleListReq> {
        public ByteString user_id;
        public String role_id;
        public ByteString offset;

        public Builder() {
        }

        /**
         * Copy constructor; it returns early on null, leaving all fields null.
         */
        public Builder(GetPlayerBattleListReq message) {
            super(message);
            if (message == null) return;
            this.user_id = message.user_id;
            this.role_id = message.role_id;
            this.offset = message.offset;
        }

        public Builder user_id(ByteString user_id) {
            this.user_id = user_id;
            return this;
        }

        public Builder role_id(String role_id) {
            this.role_id = role_id;
            return this;
        }

        /**
         * Sets the raw offset bytes; null drops the field from the encoded request.
         */
        public Builder offset(ByteString offset) {
            this.offset = offset;
            return this;
        }

        @Override
        public GetPlayerBattleListReq build() {
            return new GetPlayerBattleListReq(this);
        }
    }
}

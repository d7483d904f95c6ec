/*
 * Immutable Wire protobuf reply to a state query: result and error_msg at tags 1 and 2, two int32
 * flags at tags 3 and 4, and five bytes fields at tags 5 to 9 holding role, steam and picture
 * values as raw bytes. A Builder gathers the values through one chained setter per field. build()
 * goes through the private constructor, which copies all nine fields in declaration order before
 * calling setBuilder. A Builder can also start from an existing reply, so a caller can change one
 * field and build a new message.
 */
package com.tencent.wegame.account_bind.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import okio.ByteString;

public final class GetUserGameProfileStateRsp extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer result;

    @ProtoField(tag = 2, type = Message.Datatype.BYTES)
    public final ByteString error_msg;

    /**
     * An int32 flag with no values defined in this class; a reply that omits tag 3 leaves it null,
     * so readers must check for null before unboxing it.
     */
    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer gamename_bind_flag;

    /**
     * Follows the same null rule as gamename_bind_flag: an absent tag 4 leaves it null, and
     * auto-unboxing a null throws NullPointerException.
     */
    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer steam_bind_flag;

    /**
     * This class never decodes the bytes fields at tags 5 to 9 into text; a caller converts them
     * with whatever charset it expects.
     */
    @ProtoField(tag = 5, type = Message.Datatype.BYTES)
    public final ByteString role_name;

    @ProtoField(tag = 6, type = Message.Datatype.BYTES)
    public final ByteString role_id;

    @ProtoField(tag = 7, type = Message.Datatype.BYTES)
    public final ByteString steam_id;

    @ProtoField(tag = 8, type = Message.Datatype.BYTES)
    public final ByteString steam_name;

    @ProtoField(tag = 9, type = Message.Datatype.BYTES)
    public final ByteString game_pic_url;

    /**
     * Arguments follow tag order 1 to 9. Several neighbours share a type, so swapping two
     * ByteString or Integer arguments still compiles, and callers outside the builder must keep
     * this order.
     */
    public GetUserGameProfileStateRsp(Integer result, ByteString error_msg, Integer gamename_bind_flag, Integer steam_bind_flag, ByteString role_name, ByteString role_id, ByteString steam_id, ByteString steam_name, ByteString game_pic_url) {
        this.result = result;
        this.error_msg = error_msg;
        this.gamename_bind_flag = gamename_bind_flag;
        this.steam_bind_flag = steam_bind_flag;
        this.role_name = role_name;
        this.role_id = role_id;
        this.steam_id = steam_id;
        this.steam_name = steam_name;
        this.game_pic_url = game_pic_url;
    }

    private GetUserGameProfileStateRsp(Builder builder) {
        this(builder.result, builder.error_msg, builder.gamename_bind_flag, builder.steam_bind_flag, builder.role_name, builder.role_id, builder.steam_id, builder.steam_name, builder.game_pic_url);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<GetUserGameProfileStateRsp> {
        public Integer result;
        public ByteString error_msg;
        public Integer gamename_bind_flag;
        public Integer steam_bind_flag;
        public ByteString role_name;
        public ByteString role_id;
        public ByteString steam_id;
        public ByteString steam_name;
        public ByteString game_pic_url;

        public Builder() {
        }

        /**
         * Starts from a copy of every field of the given reply, so a caller can change one value
         * and build a new reply; a null reply gives an all-null builder.
         */
        public Builder(GetUserGameProfileStateRsp message) {
            super(message);
            if (message == null) return;
            this.result = message.result;
            this.error_msg = message.error_msg;
            this.gamename_bind_flag = message.gamename_bind_flag;
            this.steam_bind_flag = message.steam_bind_flag;
            this.role_name = message.role_name;
            this.role_id = message.role_id;
            this.steam_id = message.steam_id;
            this.steam_name = message.steam_name;
            this.game_pic_url = message.game_pic_url;
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder error_msg(ByteString error_msg) {
            this.error_msg = error_msg;
            return this;
        }

        public Builder gamename_bind_flag(Integer gamename_bind_flag) {
            this.gamename_bind_flag = gamename_bind_flag;
            return this;
        }

        public Builder steam_bind_flag(Integer steam_bind_flag) {
            this.steam_bind_flag = steam_bind_flag;
            return this;
        }

        public Builder role_name(ByteString role_name) {
            this.role_name = role_name;
            return this;
        }

        public Builder role_id(ByteString role_id) {
            this.role_id = role_id;
            return this;
        }

        public Builder steam_id(ByteString steam_id) {
            this.steam_id = steam_id;
            return this;
        }

        public Builder steam_name(ByteString steam_name) {
            this.steam_name = steam_name;
            return this;
        }

        public Builder game_pic_url(ByteString game_pic_url) {
            this.game_pic_url = game_pic_url;
            return this;
        }

        @Override
        public GetUserGameProfileStateRsp build() {
            return new GetUserGameProfileStateRsp(this);
        }
    }
}

/*
 * Holds one player's profile as an immutable Wire protobuf message: a string role id, plus a role
 * name and picture URL carried as raw ByteString bytes. The Builder collects fields through
 * chained setters, and build() passes them to the private constructor, which also records the
 * builder with setBuilder. A Builder made from an existing message copies all three fields, so a
 * caller can change one and rebuild.
 */
package com.tencent.wegame.game_data.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import okio.ByteString;

public final class PlayerProfileInfo extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String role_id;

    @ProtoField(tag = 2, type = Message.Datatype.BYTES)
    public final ByteString role_name;

    @ProtoField(tag = 3, type = Message.Datatype.BYTES)
    public final ByteString pic_url;

    public PlayerProfileInfo(String role_id, ByteString role_name, ByteString pic_url) {
        this.role_id = role_id;
        this.role_name = role_name;
        this.pic_url = pic_url;
    }

    /**
     * Goes through the public constructor so field assignment stays in one place, then hands the
     * builder to the Wire base class.
     */
    private PlayerProfileInfo(Builder builder) {
        this(builder.role_id, builder.role_name, builder.pic_url);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<PlayerProfileInfo> {
        public String role_id;
        public ByteString role_name;
        public ByteString pic_url;

        public Builder() {
        }

        public Builder(PlayerProfileInfo message) {
            super(message);
            // A null message leaves every field null, the same as the no-argument Builder.
            if (message == null) return;
            this.role_id = message.role_id;
            this.role_name = message.role_name;
            this.pic_url = message.pic_url;
        }

        public Builder role_id(String role_id) {
            this.role_id = role_id;
            return this;
        }

        public Builder role_name(ByteString role_name) {
            this.role_name = role_name;
            return this;
        }

        public Builder pic_url(ByteString pic_url) {
            this.pic_url = pic_url;
            return this;
        }

        @Override
        public PlayerProfileInfo build() {
            return new PlayerProfileInfo(this);
        }
    }
}

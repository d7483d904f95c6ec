// Stand-in for the mobileqq protobuf-micro runtime: a message is itself a field of its parent; its
// fields are its public PBField and MessageMicro members, written in declaration order by tag
// (their position), each set field and every sub-message as tag then value; a message ends with tag 0.
package com.tencent.mobileqq.pb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class MessageMicro<T extends MessageMicro<T>> {
    private boolean has;

    @SuppressWarnings("unchecked")
    public T get() {
        return (T) this;
    }

    public boolean has() {
        return has;
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            writeTo(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public T mergeFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            if (data.length > 0) {
                readFrom(in);
            }
        } catch (IOException | RuntimeException e) {
            throw new InvalidProtocolBufferMicroException("bad message: " + e);
        }
        return (T) this;
    }

    private List<Object> fields() {
        List<Object> list = new ArrayList<>();
        for (Field f : getClass().getFields()) {
            if (PBField.class.isAssignableFrom(f.getType()) || MessageMicro.class.isAssignableFrom(f.getType())) {
                try {
                    list.add(f.get(this));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return list;
    }

    /**
     * Unlike protobuf, each tag is one byte without a wire type, and every sub-message, set or
     * not, is written without a length and closed by a zero byte.
     */
    private void writeTo(DataOutputStream out) throws IOException {
        List<Object> fields = fields();
        for (int i = 0; i < fields.size(); i++) {
            Object f = fields.get(i);
            if (f instanceof PBField && ((PBField<?>) f).has()) {
                out.writeByte(i + 1);
                ((PBField<?>) f).write(out);
            } else if (f instanceof MessageMicro) {
                out.writeByte(i + 1);
                ((MessageMicro<?>) f).writeTo(out);
            }
        }
        out.writeByte(0);
    }

    private void readFrom(DataInputStream in) throws IOException {
        List<Object> fields = fields();
        has = true;
        int tag;
        while ((tag = in.readByte()) != 0) {
            // An unknown tag fails the parse here, where protobuf would skip the field.
            Object f = fields.get(tag - 1);
            if (f instanceof PBField) {
                ((PBField<?>) f).read(in);
            } else {
                ((MessageMicro<?>) f).readFrom(in);
            }
        }
    }

    /** Marks this message as set in its parent. */
    public void setHas() {
        has = true;
    }
}

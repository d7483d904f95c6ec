// Stand-in for the mobileqq protobuf-micro runtime: a bytes field.
package com.tencent.mobileqq.pb;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PBBytesField extends PBField<ByteStringMicro> {
    public PBBytesField() {
        super(ByteStringMicro.EMPTY);
    }

    void write(DataOutputStream out) throws IOException {
        byte[] b = value.toByteArray();
        // The length is a fixed four-byte int, not protobuf's varint.
        out.writeInt(b.length);
        out.write(b);
    }

    void read(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        set(ByteStringMicro.copyFrom(b));
    }
}

// Stand-in for the mobileqq protobuf-micro runtime: a string field.
package com.tencent.mobileqq.pb;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PBStringField extends PBField<String> {
    public PBStringField() {
        super("");
    }

    void write(DataOutputStream out) throws IOException {
        out.writeUTF(value);
    }

    void read(DataInputStream in) throws IOException {
        set(in.readUTF());
    }
}

// Stand-in for the mobileqq protobuf-micro runtime: thrown when bytes don't parse as a message.
package com.tencent.mobileqq.pb;

import java.io.IOException;

public class InvalidProtocolBufferMicroException extends IOException {
    public InvalidProtocolBufferMicroException(String message) {
        super(message);
    }
}

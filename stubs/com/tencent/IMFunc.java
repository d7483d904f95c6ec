// Stand-in for the IM SDK (TIM): helpers about the client.
package com.tencent;

public class IMFunc {
    /** The client type that reports carry: 2 is Android. */
    public static int getClientType() {
        return 2;
    }
}

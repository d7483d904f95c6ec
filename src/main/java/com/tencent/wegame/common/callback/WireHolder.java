/*
 * Lazily creates one shared Wire parser. Double-checked locking on a volatile field ensures every
 * caller gets the same instance.
 */
package com.tencent.wegame.common.callback;

import com.squareup.wire.Wire;

public class WireHolder {

    private volatile static Wire instance = null;

    public static Wire getWire() {
        if (instance == null) {
            synchronized (WireHolder.class) {
                if (instance == null) {
                    instance = new Wire();
                }
            }
        }
        return instance;
    }

}

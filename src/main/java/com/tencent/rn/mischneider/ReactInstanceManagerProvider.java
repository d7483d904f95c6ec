package com.tencent.rn.mischneider;

import com.facebook.react.k;

/**
 * Supplies the k instance to the event bridge.
 */
public interface ReactInstanceManagerProvider {
    k getReactInstanceManager();
}

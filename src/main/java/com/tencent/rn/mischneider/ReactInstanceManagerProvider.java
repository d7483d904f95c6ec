package com.tencent.rn.mischneider;

import com.facebook.react.ReactInstanceManager;

/**
 * Supplies the React instance manager to the event bridge.
 */
public interface ReactInstanceManagerProvider {
    ReactInstanceManager getReactInstanceManager();
}

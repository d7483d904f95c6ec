// Stand-in for the React Native host (names as the app calls them): no JS engine runs here.
package com.facebook.react.modules.core;

/** Runs the activity's own back handling. */
public interface DefaultHardwareBackBtnHandler {
    void d_();
}

// Stand-in for the React Native host (obfuscated build names kept as the app calls them): no JS engine runs here.
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}

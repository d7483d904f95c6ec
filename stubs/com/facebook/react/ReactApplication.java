// Stand-in for the React Native host (names as the app calls them): no JS engine runs here.
package com.facebook.react;

/** The application that hands out its React Native host. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}

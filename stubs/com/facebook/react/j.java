// Stand-in for the React Native host (obfuscated build names kept as the app calls them): no JS engine runs here.
package com.facebook.react;

/** The application that hands out its React Native host. */
public interface j extends ReactApplication {
    o getReactNativeHost();
}

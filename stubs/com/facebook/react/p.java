// Stand-in for the React Native host (obfuscated build names kept as the app calls them): no JS engine runs here.
package com.facebook.react;

/** A package of native modules and view managers handed to the React instance. */
public interface p {
}

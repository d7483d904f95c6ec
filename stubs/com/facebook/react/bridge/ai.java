// Stand-in for the React Native host (names as the app calls them): no JS engine runs here.
package com.facebook.react.bridge;

import java.util.HashMap;

/** A map read from the JS side. */
public interface ai {
    boolean hasKey(String name);

    String getString(String name);

    int getInt(String name);

    /** The map's entries as plain Java values. */
    HashMap<String, Object> b();
}

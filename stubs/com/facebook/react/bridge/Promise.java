// Stand-in for the React Native host (names as the app calls them): no JS engine runs here.
package com.facebook.react.bridge;

/** The answer to a JS call. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    /** Rejects with a message only. */
    default void reject(String message) {
        reject("error", message);
    }
}

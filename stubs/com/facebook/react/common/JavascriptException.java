// Stand-in for the React Native host (names as the app calls them): no JS engine runs here.
package com.facebook.react.common;

/** An error thrown by the JS code. */
public class JavascriptException extends RuntimeException {
    public JavascriptException(String message) {
        super(message);
    }
}

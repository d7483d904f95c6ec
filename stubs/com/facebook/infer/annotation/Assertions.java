// Stand-in for Facebook's infer-annotation Assertions (names as the app calls them).
package com.facebook.infer.annotation;

public class Assertions {
    /** Throws AssertionError with the message when the condition is false. */
    public static void a(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError(message);
        }
    }

    /** Returns the value, throwing AssertionError when it is null. */
    public static <T> T b(T value) {
        if (value == null) {
            throw new AssertionError();
        }
        return value;
    }
}

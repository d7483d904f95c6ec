// Stand-in for the React Native host (names as the app calls them): no JS engine runs here.
package com.facebook.react;

/** The React Native host: hands out its instance manager. */
public abstract class ReactNativeHost {
    /** The instance manager, created on the first call. */
    public abstract ReactInstanceManager a();

    /** Whether the instance manager has been created. */
    public abstract boolean b();

    /** Whether developer support is on. */
    public abstract boolean j();
}

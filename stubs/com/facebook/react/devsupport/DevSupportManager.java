// Stand-in for the React Native host (names as the app calls them): no JS engine runs here.
package com.facebook.react.devsupport;

/** Developer support: reloading the JS does nothing here. */
public class DevSupportManager {
    public void m() {
    }
}

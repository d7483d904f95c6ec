// Stand-in for the React Native host (names as the app calls them): no JS engine runs here.
package com.facebook.react.uimanager;

/** A manager of one native view type. */
public abstract class ViewManager {
    public abstract String getName();
}

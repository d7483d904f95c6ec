// Stand-in for the React Native host (names as the app calls them): no JS engine runs here.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/** A package of native modules and view managers; the app's packages implement one pair of names or the other. */
public interface ReactPackage extends p {
    default List<NativeModule> createNativeModules(ReactApplicationContext context) {
        return b(context);
    }

    default List<ViewManager> createViewManagers(ReactApplicationContext context) {
        return d(context);
    }

    default List<NativeModule> b(ReactApplicationContext context) {
        return new ArrayList<>();
    }

    default List<ViewManager> d(ReactApplicationContext context) {
        return new ArrayList<>();
    }
}

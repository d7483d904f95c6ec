/*
 * Registers one native module, PlatformInterface, with React Native through b. d supplies no view
 * managers and returns an immutable empty list.
 */
package com.tencent.rn.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.tencent.rn.interfaces.PlatformInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlatformPackage implements ReactPackage {

    @Override
    public List<NativeModule> b(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();

        // A new module is made for each context passed in. The list is a fresh ArrayList that
        // callers may change.
        modules.add(new PlatformInterface(reactContext));

        return modules;
    }

    @Override
    public List<ViewManager> d(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}

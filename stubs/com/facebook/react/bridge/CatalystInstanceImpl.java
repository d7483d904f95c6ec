// Stand-in for the React Native host (names as the app calls them): no JS engine runs here.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** The bridge instance: records the bundles loaded into it; none is run. */
public class CatalystInstanceImpl {
    private final List<String> loaded = new ArrayList<>();

    public void loadScript(String source) {
        loaded.add(source);
    }

    public List<String> getLoadedScripts() {
        return loaded;
    }
}

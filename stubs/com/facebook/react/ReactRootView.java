// Stand-in for the React Native host (names as the app calls them): no JS engine runs here.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The root view of a React application: records what it was started with; nothing is rendered. */
public class ReactRootView extends FrameLayout {
    private ReactInstanceManager manager;
    private String moduleName;
    private Bundle initialProps;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReactRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts the named React application in this view. */
    public void a(ReactInstanceManager manager, String moduleName, Bundle initialProps) {
        this.manager = manager;
        this.moduleName = moduleName;
        this.initialProps = initialProps;
    }

    /** Unmounts the React application. */
    public void c() {
        manager = null;
    }

    public String getModuleName() {
        return moduleName;
    }

    public Bundle getInitialProps() {
        return initialProps;
    }

    public boolean isMounted() {
        return manager != null;
    }
}

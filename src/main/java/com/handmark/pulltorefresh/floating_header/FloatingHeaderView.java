/*
 * Interface for pull-to-refresh views that host a floating header: toggling offset updates,
 * attaching a header, and listening to offsets. FloatingHeaderUtils toggles floating on any object
 * that implements this interface.
 */
package com.handmark.pulltorefresh.floating_header;

import android.support.annotation.NonNull;

public interface FloatingHeaderView {
    void setFloatingEnabled(boolean enabled);

    void attachHeader(@NonNull FloatingHeader floatingHeader);

    interface OffsetListener {
        void onOffsetChanged(FloatingHeader floatingHeader, float offset);
    }

    class FloatingHeaderUtils {
        public static boolean setFloatingEnabledIfPresent(Object ref, boolean enabled) {
            //noinspection SimplifiableIfStatement
            if (ref != null && ref instanceof FloatingHeaderView) {
                ((FloatingHeaderView) ref).setFloatingEnabled(enabled);
                // True only when ref implements the interface and the call was made.
                return true;
            }
            return false;
        }
    }
}

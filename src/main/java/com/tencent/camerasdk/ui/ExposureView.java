/*
 * A view that holds one exposure value and pushes each value it is given to the listener passed at
 * construction.
 */
package com.tencent.camerasdk.ui;

import android.content.Context;
import android.view.View;

import com.tencent.camerasdk.CameraManager;

/** The exposure bar; reports the value that the user picks. */
public class ExposureView extends View {
    public interface Listener {
        void onExposureChanged(int value);
    }

    private final Listener listener;
    private CameraManager cameraManager;
    private int value;

    public ExposureView(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    /**
     * The listener hears every call, even when the value is unchanged. Setting 2 twice notifies
     * twice.
     */
    public void setValue(int value) {
        this.value = value;
        if (listener != null) {
            listener.onExposureChanged(value);
        }
    }

    public int getValue() {
        return value;
    }
}

package com.tencent.gamehelper;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host's display gives a TextureView its surface, as a phone's compositor does once the view is on
 * screen (Robolectric draws without one, so the camera preview never started): the listener hears that the
 * surface is available when the view is attached.
 */
@Implements(TextureView.class)
public class ShadowHostTextureView extends ShadowTextureView {
    @RealObject
    private TextureView view;

    @Implementation
    protected void setSurfaceTextureListener(final TextureView.SurfaceTextureListener listener) {
        reflector(TextureViewReflector.class, view).setSurfaceTextureListener(listener);
        if (listener != null) {
            view.post(() -> listener.onSurfaceTextureAvailable(new SurfaceTexture(0), view.getWidth(), view.getHeight()));
        }
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener);
    }
}

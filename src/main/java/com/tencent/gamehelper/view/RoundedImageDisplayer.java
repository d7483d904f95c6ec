package com.tencent.gamehelper.view;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shows a loaded picture with rounded corners of the given radius, inset by the given margin.
 */
public class RoundedImageDisplayer extends RoundedBitmapDisplayer {

    public RoundedImageDisplayer(int cornerRadiusPixels, int marginPixels) {
        super(cornerRadiusPixels, marginPixels);
    }
}

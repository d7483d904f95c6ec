// Stand-in for an image target that the app names in Universal Image Loader's package but that
// the served UIL 1.9.5 does not hold: a target without a view, done by UIL's NonViewAware.
package com.nostra13.universalimageloader.core.imageaware;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public class ImageNonViewAware extends NonViewAware {
    public ImageNonViewAware(ImageSize imageSize, ViewScaleType scaleType) {
        super(imageSize, scaleType);
    }
}

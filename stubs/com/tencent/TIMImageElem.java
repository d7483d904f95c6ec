// Stand-in for the IM SDK (TIM): an image message element, listing the image in each size.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMImageElem {
    private final List<TIMImage> imageList = new ArrayList<>();

    public void addImage(TIMImage image) {
        imageList.add(image);
    }

    public List<TIMImage> getImageList() {
        return imageList;
    }
}

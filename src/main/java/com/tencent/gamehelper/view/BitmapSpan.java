package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.style.ImageSpan;

/**
 * A picture in a line of text, centred on the text (vertical alignment 2).
 */
public class BitmapSpan extends ImageSpan {

    public BitmapSpan(Context context, Bitmap bitmap, int verticalAlignment) {
        super(context, bitmap, verticalAlignment);
        getDrawable().setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public BitmapDrawable getDrawable() {
        return (BitmapDrawable) super.getDrawable();
    }
}

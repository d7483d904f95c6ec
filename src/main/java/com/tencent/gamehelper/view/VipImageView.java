/*
 * A SkinImageView that, once constructed, asks SkinManager for the skin resource id for 181 and
 * shows that image when the id is non-zero. Otherwise the image from the layout remains.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.tencent.skin.SkinImageView;

public class VipImageView extends SkinImageView {

    private Context context;

    public VipImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applySkinImage();
    }

    private void applySkinImage() {
        // Zero means the current skin supplies nothing for this id.
        int image = com.tencent.skin.SkinManager.getInstance().getSkinResourceId(181, context);
        if (image != 0) {
            setImageResource(image);
        }
    }
}

/*
 * Keeps references to a tip view's close image and tip text; with a null view both fields stay
 * null, and this holder attaches no listeners.
 */
package com.tencent.gamehelper.ui.moment.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

public class TipHolder {

    public ImageView closeImage;

    public TextView  tipsText;

    public TipHolder(View view) {
        if (view != null) {
            closeImage = (ImageView) view.findViewById(R.id.desc_close_image);
            tipsText = (TextView) view.findViewById(R.id.pic_tips_text);
        }
    }

}

/*
 * Turns each icon URI into an ImageButton with the shared background and fixed dp paddings. It
 * starts an asynchronous load of the image into the button through the global ImageLoader and
 * returns the buttons in URI order.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class IconViewFactory {
    /* 装备图标相关数据 */
    private static String urls[];

    /**
     * urls is static, so the latest constructor call decides the URIs used by every factory
     * instance.
     */
    public  IconViewFactory(String[] iconUris) {
        urls = iconUris;
    }

    public List<View> createIconViews(Context context) {
        List<View>list = new ArrayList<>();
        // Paddings are converted from dp once per call and shared by all buttons. The top padding,
        // 20 dp, is larger than the bottom one, 10 dp.
        int padding_top = DisplayUtil.dp2px(context, 20);
        int rightBlankWidth = DisplayUtil.dp2px(context, 8);
        int leftBlankWidth = DisplayUtil.dp2px(context, 8);
        int padding_bottom = DisplayUtil.dp2px(context,10);

        for (int i = 0; i < urls.length; i++) {
            // 用于显示装备图标
            ImageView childLayout = new ImageButton(context);
            childLayout.setScaleType(ImageView.ScaleType.FIT_START);
            childLayout.setBackgroundResource(R.drawable.speed_euip_icon_bg);
            childLayout.setPadding(leftBlankWidth, padding_top, rightBlankWidth, padding_bottom);

            // displayImage returns at once; the bitmap appears in the button once the load
            // finishes.
            ImageLoader.getInstance().displayImage(urls[i], childLayout);

            list.add(childLayout);
        }

        return list;
    }
}

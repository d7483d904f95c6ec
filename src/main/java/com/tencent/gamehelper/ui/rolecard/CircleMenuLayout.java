/*
 * Places a list of views on an ellipse inside an AbsoluteLayout sized from the center view,
 * shrinking each one as it moves toward the back. The constructor gives the views consecutive ids
 * and listeners. layoutItems, which getView calls, positions each view from its index and the
 * shared rotation in degrees. rotateBy and setRotation change only rotation, so layoutItems must
 * run again before the views move.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.tencent.gamehelper.utils.DisplayUtil;

import java.util.List;

public class CircleMenuLayout {
    /* 装备图标相关数据 */
    static double minScale = 0.40;
    Activity activity;
    AbsoluteLayout layout;
    List<View> items;
    double rotation = 0;
    int currentIndex = 0;
    private final int itemWidth;
    private final int itemHeight;
    private View centerView = null;
    int[] itemIds;
    int baseId = 0x7f022000;

    public CircleMenuLayout(Context context, View centerView, List<View> views) {
        activity = (Activity) context;
        itemWidth = DisplayUtil.dp2px(context, 60);//装备itemImg宽
        itemHeight = DisplayUtil.dp2px(context, 89);//装备itemImg高
        this.centerView = centerView;

        layout = new AbsoluteLayout(context);
        items = views;
        itemIds = new int[items.size()];

        for (int i = 0; i < itemIds.length; i++) {
            items.get(i).setId(baseId + i);
        }

        bindClickListeners();
    }

    public View getView() {
        layoutItems();
        return layout;
    }

    public void layoutItems() {
        // Horizontal and vertical radii of the ellipse. When either is below 1, for example while
        // the center view's height is still 0, the method returns and the old children stay in
        // place.
        int centerScreenX = (centerView.getWidth() + itemWidth) / 2;
        int centerScreenY = (centerView.getHeight() - itemHeight) / 2;
        if(centerScreenX < 1 || centerScreenY < 1)return;
        //圆心横坐标
        int myLeft =   ( centerView.getWidth() / 2 - (int) (itemWidth / 2.0f) + DisplayUtil.dp2px(activity,10) );
        //圆心纵坐标
        int myTop = (int) (centerView.getHeight() / 2.0f * 0.75f);

        // A view can have only one parent, so the old children are dropped before each view is
        // added again.
        layout.removeAllViews();
        int W = itemWidth, H = itemHeight;
        double minScale = this.minScale;
        int itemCount = items.size();
        int center = itemCount / 2;
        // 相邻两项之间的角度间隔
        double span = Math.PI * 2 / 14.0;
        for (int i = 0; i < items.size(); i++) {
            // With 5 items, center is 2 and span is about 25.7°, so at rotation 0 item 0 sits at
            // -51.4°, which the loops below turn into 308.6°.
            double angle = span * (i - center) + rotation / 360 * 2 * Math.PI;
            while (angle >= Math.PI * 2)angle -= Math.PI * 2;
            while (angle < 0)angle += Math.PI * 2;
            // Scale falls linearly from 1 at angle 0 to minScale at π; at 308.6° it is about 0.83.
            double scale = Math.abs(angle - Math.PI) / Math.PI * (1 - minScale) + minScale;
            int x = (int)(centerScreenX * Math.sin(angle));
            int y = (int)(centerScreenY * Math.cos(angle));
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams((int) (W * scale), (int) (H * scale), x + myLeft, y + myTop);

            layout.addView(items.get(i), params);

            // Only views in the front half, with angles in [0°,90°) or [270°,360°), accept clicks.
            if(angle * 180/Math.PI >= 0 && angle * 180/Math.PI < 90 || angle * 180/Math.PI >= 270 && angle * 180/Math.PI < 360) items.get(i).setClickable(true);
            else items.get(i).setClickable(false);
        }

        Log.i("System","被执行");
    }

    public void rotateBy(float angle) {
        rotation -= angle;
        if (rotation <= 0)rotation += 360;
    }

    public double getRotation() {
        return rotation;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
        // Adding a full turn leaves every position unchanged, because layoutItems reduces each
        // angle into [0, 2π).
        this.rotation += 360;
    }

    public void bindClickListeners() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

}

/*
 * Shows a centred short toast with a custom layout filled from an EarnToast message. Title,
 * content and image are each shown only when their value is non-empty, and non-zero colour and
 * size fields override the layout defaults. A null message still shows the layout with its default
 * contents.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.gamehelper.imagesave.ImageLoader2;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.wegame.common.utils.DeviceUtils;

public class EarnToastHelper {
    public static void showEarnToast(Context context, EarnToast msg) {
        // The toast and the inflater both use the application context, so the toast keeps no
        // reference to the caller's context.
        Context applicationContext = context.getApplicationContext();
        Toast toast = new Toast(applicationContext);
        LayoutInflater inflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A throwaway FrameLayout is passed as parent with attachToRoot false, so the root's XML
        // layout attributes are resolved without attaching the view anywhere.
        View view = inflater.inflate(R.layout.earn_toast, new FrameLayout(applicationContext), false);
        if (msg != null) {
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            if (!TextUtils.isEmpty(msg.title)) {
                title.setVisibility(View.VISIBLE);
                title.setText(msg.title);
            } else {
                title.setVisibility(View.GONE);
            }
            if (msg.titleColor != 0) {
                // Zero keeps the layout colour. Any other value's hex digits, without leading
                // zeros, get a # prefix for Color.parseColor; for example 0xFF0000 becomes
                // "#ff0000".
                title.setTextColor(Color.parseColor("#" + Long.toHexString(msg.titleColor)));
            }
            TextView content = (TextView) view.findViewById(R.id.tv_content);
            if (!TextUtils.isEmpty(msg.content)) {
                content.setVisibility(View.VISIBLE);
                content.setText(msg.content);
            } else {
                content.setVisibility(View.GONE);
            }
            if (msg.contentColor != 0) {
                content.setTextColor(Color.parseColor("#" + Long.toHexString(msg.contentColor)));
            }
            ImageView image = (ImageView) view.findViewById(R.id.iv_pic);
            if (!TextUtils.isEmpty(msg.imageUrl)) {
                image.setVisibility(View.VISIBLE);
                ImageLoader2.displayImage(msg.imageUrl, image);
            } else {
                image.setVisibility(View.GONE);
            }
            // The size is overridden only when both dimensions are non-zero; both are treated as
            // dp and converted to pixels, and this is done even when the image is hidden.
            if (msg.imageWidth != 0 && msg.imageHeight != 0) {
                ViewGroup.LayoutParams params = image.getLayoutParams();
                params.width = DeviceUtils.dp2px(context, msg.imageWidth);
                params.height = DeviceUtils.dp2px(context, msg.imageHeight);
                image.setLayoutParams(params);
            }
        }
        toast.setView(view);
        // Centred on screen with no offset, using the shorter of the platform's two toast
        // durations.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}

/*
 * Opens a full-screen black ImageView showing the picture at the URL passed in the intent; a tap
 * anywhere finishes the activity.
 */
package com.tencent.gamehelper.ui.information;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one picture of a page (KEY_IMAGE_URL) full screen on black; a tap closes it.
 */
public class ScaleImageActivity extends Activity {
    public static final String KEY_IMAGE_URL = "KEY_IMAGE_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        // FIT_CENTER keeps the whole picture in view with its proportions.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = getIntent().getStringExtra(KEY_IMAGE_URL);
        // Without a URL there is nothing to show, so the activity closes at once.
        if (url == null) {
            finish();
            return;
        }
        // If the image loader isn't set up, the screen stays black until it is tapped.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url, image);
        }
    }
}

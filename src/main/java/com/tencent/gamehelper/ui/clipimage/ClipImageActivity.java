/*
 * start passes the path, name and mode to this screen and waits for a result. onCreate decodes the
 * file, shows it, and closes with a message if the file can't be read. OK crops the largest
 * centred area of the chosen ratio, writes it as a JPEG in the app cache and returns its path.
 * Cancel, or a failed write, returns RESULT_CANCELED.
 */
package com.tencent.gamehelper.ui.clipimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.view.TGTToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a picked image for use as a cover: the middle of the image, at 16:9 for mode 1 and square
 * otherwise. The cropped file's path comes back in KEY_CROP_IMAGE_RESULT_PATH.
 */
public class ClipImageActivity extends Activity {
    private static final String KEY_PATH = "path";
    private static final String KEY_NAME = "name";
    private static final String KEY_MODE = "mode";
    public static final String KEY_CROP_IMAGE_RESULT_PATH = "KEY_CROP_IMAGE_RESULT_PATH";

    /**
     * The decoded source image that crop reads from. onCreate finishes when decoding fails, so
     * this is set whenever the OK button can be tapped.
     */
    private Bitmap bitmap;

    public static void start(Activity activity, String path, String name, int requestCode, int mode) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra(KEY_PATH, path);
        intent.putExtra(KEY_NAME, name);
        intent.putExtra(KEY_MODE, mode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(KEY_PATH));
        // A missing or unreadable path gives null here. The screen then closes without setting a
        // result, so the caller receives the default RESULT_CANCELED.
        if (bitmap == null) {
            TGTToast.showToast(getString(R.string.clip_image_failed));
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.clip_image)).setImageBitmap(bitmap);
        findViewById(R.id.clip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.clip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode defaults to 1, so a missing extra crops at 16:9; any other mode crops
                // square.
                String path = crop(getIntent().getIntExtra(KEY_MODE, 1) == 1 ? 16f / 9f : 1f);
                if (path == null) {
                    TGTToast.showToast(getString(R.string.clip_image_failed));
                    setResult(RESULT_CANCELED);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(KEY_CROP_IMAGE_RESULT_PATH, path));
                }
                finish();
            }
        });
    }

    /** Saves the middle of the image at the given width to height ratio; null when it fails. */
    private String crop(float ratio) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Starts from the full width and the height the ratio needs from it. If that height is
        // taller than the image, the height is capped and the width is shrunk instead. For a
        // 1920x1080 image at 16:9, ch is 1080 and the whole image is kept. At 1:1, the first try
        // gives a height of 1920, which is over 1080, so the crop is 1080x1080 starting at x 420.
        int cw = w;
        int ch = Math.round(w / ratio);
        if (ch > h) {
            ch = h;
            cw = Math.round(h * ratio);
        }
        // The offsets centre the area, and since cw never exceeds w and ch never exceeds h, the
        // rectangle stays inside the bitmap.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
        String name = getIntent().getStringExtra(KEY_NAME);
        // Without a name, the file gets a time-based name. A given name replaces any earlier cache
        // file with the same name.
        File file = new File(getCacheDir(), (name == null ? "crop_" + System.currentTimeMillis() : name) + ".jpg");
        // try-with-resources closes the stream in every case; an IOException returns null, which
        // the OK handler reports as a failure.
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}

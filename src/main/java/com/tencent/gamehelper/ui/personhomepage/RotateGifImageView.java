package com.tencent.gamehelper.ui.personhomepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a (possibly animated) picture in the photo pager. A tap handler is set by the pager; a
 * rotation set on the view is cleared again by resetRotation() before a new picture is shown.
 * With enableLongClickSave(), a long press writes the shown frame to the app's picture folder.
 */
public class RotateGifImageView extends ImageView {

    public RotateGifImageView(Context context) {
        super(context);
    }

    public RotateGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetRotation() {
        setRotation(0f);
    }

    public void enableLongClickSave() {
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                File file = saveFrame();
                Toast.makeText(getContext(), file != null ? "已保存到" + file.getAbsolutePath() : "保存失败",
                        Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

    /**
     * Draws the current drawable into a bitmap and writes it as PNG; null when nothing is shown or
     * the write fails.
     */
    File saveFrame() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        File dir = getContext().getExternalFilesDir("Pictures");
        if (dir == null) {
            dir = getContext().getFilesDir();
        }
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}

package com.tencent.gamehelper.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A share listener for a screen: besides reporting the share like {@link ShareUiListener}, it tells
 * its own listener when a share ends, and takes the screenshot of the screen that is shared.
 */
public class ShareHelper extends ShareUiListener {

    public interface ShareListener {
        void onShareFinished(String resultMsg);
    }

    private Activity activity;
    private ShareListener listener;
    private String screenshotPath;

    public ShareHelper() {
    }

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(Object o) {
        super.onComplete(o);
        finished("分享成功");
    }

    @Override
    public void onError(UiError uiError) {
        super.onError(uiError);
        finished(uiError != null ? uiError.errorMessage : "分享失败");
    }

    @Override
    public void onCancel() {
        super.onCancel();
        finished("分享取消");
    }

    private void finished(String msg) {
        if (listener != null) {
            listener.onShareFinished(msg);
        }
    }

    /**
     * Draws the screen into a PNG in the app's cache and returns its path; the same file is given
     * back until {@link #clear()}. Null when there is no screen or the file cannot be written.
     */
    public String getScreenshotPath() {
        if (screenshotPath != null && new File(screenshotPath).exists()) {
            return screenshotPath;
        }
        if (activity == null) {
            return null;
        }
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(activity.getCacheDir(), "share_screenshot_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
        screenshotPath = file.getAbsolutePath();
        return screenshotPath;
    }

    /** Forgets the screenshot and deletes its file. */
    public void clear() {
        if (screenshotPath != null) {
            new File(screenshotPath).delete();
            screenshotPath = null;
        }
    }
}

/*
 * Serves as a Universal Image Loader target that sets a loaded image as a view's background
 * instead of an image content. The constructor decides once, from the URL, whether the image may
 * be a nine-patch, and setImageBitmap uses that flag with the bitmap's own chunk to pick the
 * drawable type.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.tencent.gamehelper.global.GameInitializer;

public class BackgroundImageAware implements ImageAware {

	private String url;
	private View targetView;
	private boolean isNinePatch = false;

	public BackgroundImageAware(String imgUrl, View defImageView) {
		url = imgUrl;
		targetView = defImageView;
		// The name before the last dot must end in ".9": "bg.9.png" gives "bg.9", so true;
		// "bg.png" gives "bg", so false; a URL with no dot stays false.
		int dotIndex = imgUrl.lastIndexOf(".");
		if (dotIndex != -1) {
			String imgName = imgUrl.substring(0, dotIndex);
			isNinePatch = imgName.endsWith(".9");
		}
	}


	@Override
	public int getWidth() {
		return 0;
	}

	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public ViewScaleType getScaleType() {
		return ViewScaleType.FIT_INSIDE;
	}

	@Override
	public View getWrappedView() {
		return targetView;
	}

	@Override
	public boolean isCollected() {
		return false;
	}

	@Override
	public int getId() {
		// The id depends on the target view, so each view has its own load task.
		return targetView.hashCode();
	}

	@Override
	public boolean setImageDrawable(Drawable drawable) {
		targetView.setBackgroundDrawable(drawable);
		return true;
	}

	@Override
	public boolean setImageBitmap(Bitmap bitmap) {
		// Both checks must pass, so a ".9" URL whose bitmap has no valid chunk still falls back to
		// a plain bitmap drawable.
		if (isNinePatch && NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
			NinePatchDrawable drawable = new NinePatchDrawable(
					GameInitializer.getInstance().getContext().getResources(),
					bitmap, bitmap.getNinePatchChunk(), new Rect(), null);
			targetView.setBackgroundDrawable(drawable);
		} else {
			targetView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		return true;
	}
}

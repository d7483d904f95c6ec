/*
 * Draws the scan overlay over a camera preview. It derives a square scan frame from
 * CameraManager's framing rect and darkens everything outside it. Inside the frame it draws either
 * a result bitmap or four corner brackets, a moving scan line and hint text. The animation works
 * by each onDraw moving scanLineY down 5px and scheduling a repaint of the frame area 10ms later,
 * with a wrap back to the top at the bottom. Nothing is drawn until CameraManager and its framing
 * rect exist.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it. 此View是覆盖在相机预览界面之上的，增加了取景框和部分透明区域
 */
public final class ViewfinderView extends View {

	private Paint paint;
	private Bitmap resultBitmap;
	private final int maskColor;
	private final int resultColor;
	private Collection<ResultPoint> resultPoints;
	/**
	 * Set on the first draw, so scanLineY is moved to the frame's top only once.
	 */
	boolean initialized;
	/**
	 * Optional scan-line image: when it is null no line is drawn and the wrap point is the frame
	 * bottom itself.
	 */
	private Bitmap scanLine;
	/**
	 * Current y of the scan line in view pixels, moved 5px down on each draw.
	 */
	private int scanLineY;
	private int cornerColor = 0xFFFFFFFF;// 四角折线颜色
	private int cornerLength;// 四角折线长度
	/**
	 * Static and set by each new instance's constructor, so every instance shares the last value
	 * written.
	 */
	private static float density;
	private static final int TOP_TEXT_SIZE = 20;// 扫一扫
	private static final int TOP_TEXT_HINT_SIZE = 12;// 扫一扫下面的提示
	private static final int BOTTOM_TEXT_SIZE = 15;// 底部提示文字大小
	private boolean scanSupported = false;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.density = context.getResources().getDisplayMetrics().density;
		// Corner arm length is 25dp; for example, 75px at density 3.
		cornerLength = (int)(25 * density);

		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);

		resultPoints = new HashSet<ResultPoint>(5);
	}

	public void setScanSupported(boolean scanSupported){
		this.scanSupported = scanSupported;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (CameraManager.get() == null) {
			return; // not ready yet
		}

		Rect frame = CameraManager.get().getFramingRect();
		if (frame == null) {
			return;
		}

		// Only the framing rect's width and top are used. The square's side is two thirds of that
		// width, it starts 5/12 of the width from the left, and its top is 5/4 of the rect's top.
		// Example: left 0, right 600, top 200 gives the square (250,250)-(650,650).
		int size = (frame.right - frame.left) * 2 / 3;
		int padding = (frame.right - frame.left) * 5 / 12;
		int heightPadding = frame.top * 5 / 4;
		frame = new Rect(padding, heightPadding, padding + size, size + heightPadding);


		if (!initialized) {
			initialized = true;
			scanLineY = frame.top;
		}

		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// The mask uses resultColor instead of maskColor while a result bitmap is shown. It is
		// drawn as four bands (above, left, right and below), and the right and bottom bands start
		// one pixel past the frame.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(0xFF);
			canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
		} else {
			// 画四个转角
			paint.setColor(cornerColor);
			// Each corner is two bars 5px thick and cornerLength long, one horizontal and one
			// vertical.
			int offset = 3;// 向内缩进3像素
			// 左上角
			canvas.drawRect(frame.left + offset, frame.top + offset,
					frame.left + offset + cornerLength,
					frame.top + offset + 5, paint);
			canvas.drawRect(frame.left + offset, frame.top + offset,
					frame.left + offset + 5,
					frame.top + offset + cornerLength, paint);
			// 右上角
			canvas.drawRect(frame.right - offset - cornerLength,
					frame.top + offset, frame.right - offset,
					frame.top + offset + 5, paint);
			canvas.drawRect(frame.right - offset - 5,
					frame.top + offset, frame.right - offset, frame.top + offset
							+ cornerLength,
					paint);
			// 左下角
			canvas.drawRect(frame.left + offset, frame.bottom - offset - 5,
					frame.left + offset + cornerLength,
					frame.bottom - offset,
					paint);
			canvas.drawRect(frame.left + offset, frame.bottom - offset - cornerLength,
					frame.left + offset + 5,
					frame.bottom - offset,
					paint);
			// 右下角
			canvas.drawRect(frame.right - offset - cornerLength,
					frame.bottom - offset - 5,
					frame.right - offset,
					frame.bottom - offset,
					paint);
			canvas.drawRect(frame.right - offset - 5,
					frame.bottom - offset - cornerLength,
					frame.right - offset,
					frame.bottom - offset,
					paint);
			// 扫描线移动
			scanLineY += 5;
			// Wraps when the line reaches the frame bottom minus half the image height, so the
			// image stays inside the frame.
			if (scanLineY >= frame.bottom - (scanLine == null ? 0 : scanLine.getHeight()/2)) {
				scanLineY = frame.top; // 重头开始绘制
			}
			if(scanLine != null) {
				canvas.save();
				// Scales the image horizontally to fill the frame width minus 5px on each side,
				// pivoting on the left inset. For example, a frame 400 wide and an image 130px
				// wide give a scale of 3.0.
				float scale = frame.width() - 10;
				scale /= scanLine.getWidth();
				canvas.scale(scale, 1, frame.left + 5, 0);
				canvas.drawBitmap(scanLine, frame.left + 5, scanLineY - 3, paint);
				canvas.restore();
			}

			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(Color.WHITE);
			// The text size constants are multiplied by density, so they act as dp values.
			paint.setTextSize(TOP_TEXT_SIZE * density);
			canvas.drawText(getResources().getString(R.string.scan_text), frame.centerX(), frame.top - 35 * density, paint);
			paint.setTextSize(BOTTOM_TEXT_SIZE * density);
			// scanSupported picks which hint line is drawn and, when false, the smaller hint size.
			// The size left set here is also used for the bottom text below.
			if(scanSupported){
				canvas.drawText("(支持游戏客户端、官网、论坛扫码登录)", frame.centerX(), frame.top - BOTTOM_TEXT_SIZE * density, paint);
			}else {
				paint.setTextSize(TOP_TEXT_HINT_SIZE * density);
				canvas.drawText("(暂不支持游戏客户端扫码)", frame.centerX(), frame.top - BOTTOM_TEXT_SIZE * density, paint);
			}
			canvas.drawText(getResources().getString(R.string.scan_text1), frame.centerX(), frame.bottom + 50 * density, paint);

			// Request another update at the animation interval, but only
			// repaint the framing rect area.
			postInvalidateDelayed(10, frame.left, frame.top, frame.right, frame.bottom);
		}
	}

	/**
	 * Removes the result, so the next draw goes back to the scanning animation, which starts the
	 * delayed repaints again.
	 */
	public void clearResultBitmap() {
		resultBitmap = null;
		invalidate();
	}

	/**
	 * Adds a possible result point.
	 * 
	 * @param pt
	 *            result point
	 */
	public void addResultPoint(ResultPoint pt) {
		resultPoints.add(pt);
	}

}

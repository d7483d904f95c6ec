/*
 * Draws a radar chart. A caller passes labels, sub-labels and scores through setData, which
 * rescales the scores and asks for a redraw. onDraw takes the radius from the view height minus
 * room for text, then draws three grid polygons and the spokes, the two text lines beside each
 * vertex, and last the filled score polygon. Every geometry helper uses the same rotation around
 * the view centre, shifted down by the label height, so vertex i of the grid, spokes, labels and
 * score shape shares one angle. Label offsets are hand-set for up to six axes, and the fill
 * gradient reads the fifth vertex, so at least five labels are needed.
 */
package com.tencent.gamehelper.ui.personhomepage.view.smobaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.tencent.gamehelper.utils.DisplayUtil;

public class SmobaAbilityDetailView extends View {
	
	private String[] labels;
	
	/**
	 * Second text line per axis, drawn above its label; it needs at least as many entries as
	 * labels.
	 */
	private String subLabels[];
	
	/**
	 * Scores already scaled to 0–100 by setData, indexed in step with labels.
	 */
	private float[] values;
	
	private float strokeWidthPx;

	/**
	 * Height of the first label's text bounds, set in onDraw; every helper adds it to the centre
	 * Y, so the whole chart sits lower by this amount.
	 */
	private float labelHeight = 0f;
	
	/**
	 * Starting angle in degrees, applied before the per-axis steps.
	 */
	private static int baseRotation = 0;
	
	private static float labelTextSize = 10;
	
	private static float valueTextSize = 12;
	
	/**
	 * Paints are static, so text sizes set on them during drawing are shared by every instance of
	 * this view.
	 */
	private static final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private static final TextPaint labelPaint;
	private static final TextPaint valuePaint;
	
	/**
	 * Pixel gap between a vertex and its label, recomputed from density on each onDraw.
	 */
	private static float dpOffset;
	
	//雷达颜色
	static {
		strokePaint.setColor(0xFFEE6049);
		strokePaint.setStyle(Paint.Style.STROKE);
		labelPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(0xFF9A9A9A);
		valuePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		//颜色
		valuePaint.setColor(0xFF494949);
		valuePaint.setFakeBoldText(true);
	}
	
	//传入的数值区域是0到15
	public void setData(String[] labels,String subLabels[], float[] values) {
		// Maps the 0–15 input onto 0–100 and caps it at 100: 9 becomes 60, and 18 becomes 120,
		// which is clamped to 100. The results go into a new array, so the caller's array is not
		// changed.
		float[] newValues = new float[values.length];
		for (int i = 0; i < values.length; i++) {
			newValues[i] = values[i] * 100 / 15;
			if(newValues[i] > 100)
			{
				newValues[i] = 100;
			}
		}
		this.labels = labels;
		this.subLabels = subLabels;
		this.values = newValues;
		
		invalidate();
	}
	
	public SmobaAbilityDetailView(Context context) {
		super(context);
	}

	public SmobaAbilityDetailView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SmobaAbilityDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until setData has supplied all three arrays.
		if (labels == null || values == null
				|| subLabels == null) {
			return;
		}
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		strokeWidthPx = 1.5f * metrics.density;
		
		dpOffset = 10 * metrics.density;
		
		float textSize = valueTextSize * metrics.scaledDensity;
		
		Rect bounds = new Rect();
		valuePaint.setTextSize(textSize);
		valuePaint.getTextBounds(labels[0], 0, labels[0].length(), bounds);
		// The reserved text height is the scaled value size plus the measured height of the first
		// label, for example 36 px plus the bounds height when scaledDensity is 3.
		textSize += bounds.height();
		
		float availableHeight = this.getHeight();
		// Text room is taken off twice and half of the rest is the outer radius: a 600 px view
		// with 66 px of text leaves 468 px, so r = 234.
		availableHeight -= textSize * 2;
		
		float r = availableHeight / 2;
		
		labelHeight = bounds.height();
		//画背景
		drawGrid(r ,canvas);
		//画文字标签
		drawLabels(r,canvas);
		// 画数值
		if (values != null && values.length >= labels.length) {
			// Drawn only when there is a score for every label, because the vertex code indexes
			// values by label position.
			drawPolygon(r, canvas);
		}

	}
	
	private void drawGrid(float r, Canvas canvas) {
		// Rings are spaced in quarters of r; the loop draws them at four, three and two quarters,
		// that is r, 0.75r and 0.5r.
		float lr = r / 4;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int strokeWidth = 1;
		for (int i = 3; i > 0; i--) {
			Path p = buildGridPath((i + 1) * lr);
			switch (i) {
			case 3:
			default:
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(toPx(getContext(), strokeWidth));
				paint.setColor(0xF4DDDDDD);
				canvas.drawPath(p, paint);
				break;
			}


		}
		float[] lines = computeSpokeLines(r);
		Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStrokeWidth(toPx(getContext(), 1.5f));
		linePaint.setColor(0xF4DDDDDD);
		linePaint.setStyle(Paint.Style.STROKE);
		canvas.drawLines(lines, linePaint);
	}
	
	
	private static float toPx(Context context, float dp) {
		return DisplayUtil.dpToPx(context, dp);
	}
	
	// 轴线计算
	private float[] computeSpokeLines(float r) {
		// Four floats per spoke (centre x, centre y, tip x, tip y), the layout Canvas.drawLines
		// expects.
		float[] lines = new float[labels.length * 4];
		float centerX = this.getWidth() / 2f;
		float centerY = this.getHeight() / 2f;
		centerY += labelHeight;

		Matrix matrix = new Matrix();
		float degrees = 360.0f / labels.length;

		// The matrix is rotated again before each point is mapped, so the angles add up: with six
		// labels vertex 0 sits 60 degrees clockwise from straight up and vertex 5 sits straight
		// up.
		matrix.postRotate(baseRotation, centerX, centerY);

		for (int i = 0; i < labels.length; i++) {
			float[] pt = { centerX, centerY - r };
			matrix.postRotate(degrees, centerX, centerY);
			matrix.mapPoints(pt);
			lines[i * 4 + 0] = centerX;
			lines[i * 4 + 1] = centerY;
			lines[i * 4 + 2] = pt[0];
			lines[i * 4 + 3] = pt[1];
		}
		return lines;
	}
	
	private void drawPolygon(float r, Canvas canvas) {
		float[][] points = new float[labels.length][2];
		computeVertices(r, points);
		Path p = new Path();
		for (int i = 0; i < labels.length; i++) {
			if (i == 0) {
				p.moveTo(points[i][0], points[i][1]);
			} else {
				p.lineTo(points[i][0], points[i][1]);
			}
		}
		p.close();
		//边框色
		Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(0xFFE8C489);
		linePaint.setStrokeWidth(strokeWidthPx);
		linePaint.setStyle(Paint.Style.STROKE);

		canvas.drawPath(p, linePaint);
		//线性渐变色
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xD9C88C51);
		paint.setStyle(Paint.Style.FILL);
		// The gradient runs from vertex 4 (entries 8 and 9) to the x midway between vertices 1 and
		// 2, at vertex 1's y. It is taken from the full-radius outline, so it does not move with
		// the scores.
		float[] vertexs = computeVertexCoords(r);
		float startX = vertexs[8];
		float startY = vertexs[9];
		float endX = (vertexs[2] + vertexs[4]) / 2;
		float endY = vertexs[3];
		paint.setShader(new LinearGradient(startX,startY,endX,endY,new int[]{0xD9E8C489,0xD9C88C51},null, Shader.TileMode.REPEAT));
		canvas.drawPath(p, paint);

	}
	
	// 绘制文字标签
	private void drawLabels(float r, Canvas canvas) {
		// Labels are anchored to the full-radius outer vertices, not to the score polygon.
		float[] vertexCoords = computeVertexCoords(r);
		//需要dp
		int space = (int) toPx(getContext(), 5);

		// Angle between neighbouring axes; with six labels it is 60 degrees, so cos is 0.5 and sin
		// about 0.866 in the offsets below.
		double radian = Math.toRadians(360.0f / labels.length);
		valuePaint.setTextSize(toPx(getContext(), valueTextSize));
		labelPaint.setTextSize(toPx(getContext(), labelTextSize));
		for (int i = 0; i < labels.length; i++) {
			Rect bounds = new Rect();
			labelPaint.getTextBounds(labels[i], 0, labels[i].length(), bounds);
			// Moves the bounds to the origin so that width and height give the text's measured
			// size.
			bounds.right = bounds.right - bounds.left;
			bounds.bottom = bounds.bottom - bounds.top;
			bounds.top = 0;
			bounds.left = 0;
			float x = vertexCoords[i * 2 + 0];
			float y = vertexCoords[i * 2 + 1];
			float xOffset = 0, yOffset = 0;
			double sin = Math.sin(radian);
			double cos = Math.cos(radian);
			// Each index gets its own nudge away from its vertex, and indexes above 5 get none.
			// For example, index 1 moves down by cos times dpOffset (half of dpOffset with six
			// labels) plus the text height.
			switch (i) {
			case 0:
				xOffset = dpOffset;
				break;
			case 1:
				xOffset = 0;
				yOffset = (float) (cos * dpOffset);
				y += yOffset;
				y += bounds.height();
				break;
			case 2:
				xOffset = -bounds.width() - dpOffset;
				yOffset =  (float) (cos * dpOffset);
				y += yOffset;
				y += bounds.height();
				break;
			case 3:
				xOffset = -bounds.width() - dpOffset;
				break;
			case 4:
				xOffset = -bounds.width() / 2.0f;
				yOffset = -bounds.height();
				y += yOffset;
				break;
			case 5:
				xOffset = (float) (sin * dpOffset);
				yOffset = -dpOffset;
				y += yOffset;
				break;
			}
			xOffset = xOffset + x;

			String subLabel = subLabels[i];
			Rect subBound = new Rect();
			labelPaint.getTextBounds(subLabel, 0, subLabel.length(), subBound);
			// Centres the sub-label over the label; half of the sub-label height plus the gap goes
			// above y and below y, so the two lines sit either side of the anchor.
			float subOffset = (bounds.width() - subBound.width()) / 2.0f;
			float topOffset = (subBound.height() + space) / 2.0f;


			canvas.drawText(subLabel, xOffset + subOffset, y - topOffset, valuePaint);
			canvas.drawText(labels[i], xOffset , y + topOffset, labelPaint);
		}
	}
	
	// 顶点坐标计算
	private void computeVertices(double r, float[][] vertexs) {
		float centerX = this.getWidth() / 2f;
		float centerY = this.getHeight() / 2f;
		centerY += labelHeight;

		Matrix matrix = new Matrix();
		float degrees = 360.0f / labels.length;
		matrix.postRotate(baseRotation, centerX, centerY);
		// A copy is made only when shifting, so the stored scores are never altered.
		float[] tmpValues = values;

		//多于一个值不大于2时整体加5
		int count = 0;
		for(int i = 0; i < labels.length; i++)
		{
			if(values[i] <= 2)
			{
				count++;
			}
		}
		if(count > 1)
		{
			tmpValues = new float[labels.length];
			for(int i = 0; i < labels.length; i++)
			{
				tmpValues[i] = values[i] + 5;
			}
		}

		for (int i = 0; i < labels.length; i++) {
			// Scores still above 100 after the raise are clamped to the outer ring.
			float percent = tmpValues[i] / 100;
			if(percent > 1)
			{
				percent = 1;
			}
			float[] pt = { centerX, (float) (centerY - (r) * percent) };
			matrix.postRotate(degrees, centerX, centerY);
			matrix.mapPoints(pt, pt);
			vertexs[i] = pt;
		}
	}
	
	// 网格多边形路径
		private Path buildGridPath(float r) {
			// Outline polygon at radius r with the same growing rotation, so its corners meet the
			// spoke tips.
			Path p = new Path();
			float centerX = this.getWidth() / 2f;
			float centerY = this.getHeight() / 2f;
			centerY += labelHeight;

			Matrix matrix = new Matrix();
			float degrees = 360.0f / labels.length;
			matrix.postRotate(baseRotation, centerX, centerY);
			for (int i = 0; i < labels.length; i++) {
				float[] pt = { centerX, centerY - r };
				matrix.postRotate(degrees, centerX, centerY);
				matrix.mapPoints(pt);
				if (i == 0) {
					p.moveTo(pt[0], pt[1]);
				} else {
					p.lineTo(pt[0], pt[1]);
				}
			}
			p.close();
			return p;
		}
		
		// 计算顶点坐标
 		private float[] computeVertexCoords(float r) {
 			// Flat x,y pairs at full radius, at indexes i*2 and i*2+1, used for label anchors and
 			// the fill gradient.
 			float[] vertexs = new float[labels.length * 2];
 			float centerX = this.getWidth() / 2f;
 			float centerY = this.getHeight() / 2f;
			centerY += labelHeight;

 			Matrix matrix = new Matrix();
 			//均分旋转角度
 			float degrees = 360.0f / labels.length;
 			matrix.postRotate(baseRotation, centerX, centerY);

 			for (int i = 0; i < labels.length; i++) {
 				float[] pt = { centerX, centerY - r };
 				matrix.postRotate(degrees, centerX, centerY);
 				matrix.mapPoints(pt);
 				vertexs[i * 2 + 0] = pt[0];
 				vertexs[i * 2 + 1] = pt[1];
 			}
 			return vertexs;
 		}
}

/*
 * Draws a radar (spider) chart: one axis per title, with one closed polygon per data set whose
 * vertices sit on those axes. setData validates and transposes the input rows into one RadarItem
 * per axis, each holding that axis's value from every data set. onLayout fixes the center and
 * radius. Every onDraw reruns layoutItems, which rotates template points into screen positions,
 * then paints the background, rings, outline, titles and polygons with one shared Paint. A
 * touch-down posts a TapTask that hit-tests the laid-out label points and then the chart disc, and
 * reports the hit to the listeners.
 */
package com.tencent.gamehelper.personcenter.battle.common.seasonoverview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.gamehelper.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RadarView extends View {
    private static final String TAG = "RadarView";
    private Paint paint;

    // 中心点或者圆心
    private PointF center = new PointF();

    // 半径
    private int radius;

    // 布局边距
    private int padding;

    // 轴标题大小
    private float titleTextSize;
    /**
     * Text size of the optional value drawn above each title when showValues is set.
     */
    private float valueTextSize;

    // 标题显示内边距
    private float titlePadding;

    // touch事件探测半径
    private int touchRadius;

    // 起始角度
    private float startAngle = 0f;

    // 布局矩阵
    private final Matrix matrix = new Matrix();

    // 存放数据
    private List<RadarItem> items;

    /**
     * Number of concentric polygon rings; 0 turns rings and spokes off, because drawCircles
     * returns early and layoutItems builds no ring points.
     */
    private int circleCount = 4;
    private boolean showCircles = true;
    private int circleColor = Color.LTGRAY;
    private int circleStrokeWidth = 1;

    private boolean showFill = false;
    private int fillColor = 0xfff9f9f9;

    private boolean showOutline = false;
    private int outlineColor = 0xff888888;
    private int outlineWidth = 1;

    private int valueStrokeColor = 0xaadddddd;
    private int valueStrokeWidth = 1;
    private int valueFillColor = 0xdddddddd;

    private boolean showTitles = true;
    private int titleColor = Color.GRAY;
    private boolean showValues = false;
    private int valueTextColor = Color.BLACK;

    private boolean tapEnabled = true;
    private boolean drawFirstOnly = false;

    CenterClickListener centerClickListener;
    private ItemClickListener itemClickListener;

    /**
     * Chooses the paint order of the data polygons; see drawPolygons.
     */
    private boolean reversed;
    /**
     * Per-data-set styles indexed like the rows passed to setData; a missing or null entry falls
     * back to the value* colors and width.
     */
    private RadarStyle[] styles;
    /**
     * Value that reaches the full radius; layoutItems divides each value by it.
     */
    private float maxValue = 15f;

    private boolean showShadow = true;
    private int shadowColor = 0x33333333;
    private int shadowOffsetX;
    private int shadowOffsetY;
    private int shadowBlur;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    /**
     * Reads defaults in dp, converted to pixels, and then lets XML attributes override them; the
     * indices passed to typedArray are positions in the StyleableAttrs.RadarView array, so they
     * must stay in step with that array's order.
     */
    private void initAttributes(AttributeSet attrs) {
        // Software layer is required because BlurMaskFilter, used for the polygon shadows, is not
        // applied on hardware-accelerated canvases.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);

        padding = dpToPx(getContext(), 26);
        titleTextSize = dpToPx(getContext(), 10);
        valueTextSize = dpToPx(getContext(), 14);
        titlePadding = dpToPx(getContext(), 6);
        touchRadius = dpToPx(getContext(), 30);
        shadowOffsetY = dpToPx(getContext(), 4);
        shadowBlur = dpToPx(getContext(), 10);

        if (null != attrs) {
            Context context = getContext();
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.tencent.gamehelper.res.StyleableAttrs.RadarView);

            // Dimensions are truncated to int pixels here, so fractional XML dimensions lose their
            // fraction.
            padding = (int) typedArray.getDimension(10, padding);

            circleCount = typedArray.getInt(11, circleCount);
            showCircles = typedArray.getBoolean(12, showCircles);
            circleColor = typedArray.getColor(13, circleColor);
            circleStrokeWidth = (int) typedArray.getDimension(14, circleStrokeWidth);

            showFill = typedArray.getBoolean(15, showFill);
            fillColor = typedArray.getColor(16, fillColor);

            showOutline = typedArray.getBoolean(17, showOutline);
            outlineColor = typedArray.getColor(18, outlineColor);
            outlineWidth = (int) typedArray.getDimension(19, outlineWidth);

            valueStrokeColor = typedArray.getColor(20, valueStrokeColor);
            valueStrokeWidth = (int) typedArray.getDimension(21, valueStrokeWidth);
            valueFillColor = typedArray.getColor(22, valueFillColor);

            showTitles = typedArray.getBoolean(23, showTitles);
            titleTextSize = typedArray.getDimension(24, titleTextSize);
            titlePadding = typedArray.getDimension(25, titlePadding);
            titleColor = typedArray.getColor(26, titleColor);

            tapEnabled = typedArray.getBoolean(27, tapEnabled);
            drawFirstOnly = typedArray.getBoolean(28, drawFirstOnly);
            reversed = typedArray.getBoolean(29, reversed);

            showShadow = typedArray.getBoolean(30, showShadow);
            shadowOffsetX = (int) typedArray.getDimension(31, shadowOffsetX);
            shadowOffsetY = (int) typedArray.getDimension(32, shadowOffsetY);
            shadowBlur = (int) typedArray.getDimension(33, shadowBlur);
            shadowColor = typedArray.getColor(34, shadowColor);

            typedArray.recycle();
        }
    }

    /**
     * Copies the list's row references into an array and delegates; a null list is ignored and
     * leaves the current data unchanged.
     */
    public void setData(String[] titles, final List<float[]> values, RadarStyle[] styles) {
        if (values != null) {
            float[][] valuesArray = new float[values.size()][];
            for (int i = 0; i < values.size(); i++) {
                valuesArray[i] = values.get(i);
            }
            setData(titles, valuesArray, styles);
        }
    }

    /**
     * 每一行是一组数据在各个属性上的值，每一行的长度必须等于titles的长度
     * 对应的titles是属性的列表
     */
    public void setData(final String[] titles, final float[][] values, RadarStyle[] styles) {
        if (null == titles || null == values || titles.length == 0 || values.length == 0 || values[0] == null || values[0].length != titles.length) {
            Log.e(TAG, "setData, param is illegal: names is null ?  values is null ? names.length is 0 ? values.length is 0 ? values[0].length not equals names.length ? ");
            return;
        }

        // Every row must match the first row's length, and through the check above the titles
        // length, or the transpose below would index out of bounds.
        int valuesLength = values[0].length;
        for (float[] tempArray : values) {
            if (tempArray == null || valuesLength != tempArray.length) {
                Log.e(TAG, "setData, param is illegal, values every element'length must equals ");
                return;
            }
        }

        // Transposes data-set rows into per-axis rows, e.g. titles {A,B,C} with values
        // {{1,2,3},{4,5,6}} give {{1,4},{2,5},{3,6}}, so axis A holds 1 for set 0 and 4 for set 1.
        float[][] dstArray = new float[values[0].length][values.length];
        //进行对应转置，充装数组
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[i].length; j++) {
                dstArray[j][i] = values[i][j];
            }
        }

        // The instance initializer fills the list at construction, giving one RadarItem per title
        // with that title's transposed row.
        List<RadarItem> datas = new ArrayList<RadarItem>() {
            {
                for (int i = 0; i < titles.length; i++) {
                    add(new RadarItem(titles[i], dstArray[i]));
                }
            }
        };

        this.styles = styles;
        setItems(datas);
        // Only a redraw is requested; the new items get their positions from layoutItems inside
        // onDraw.
        invalidate();
    }

    private void setItems(final List<RadarItem> items) {
        this.items = items;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        center.x = getWidth() / 2;
        center.y = getHeight() / 2;
        // Radius is half the smaller side after removing padding on both edges, e.g. a 300x400
        // view with 78px padding gives (300 - 156) / 2 = 72.
        radius = (Math.min(getWidth(), getHeight()) - (padding * 2)) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasData()) {
            return;
        }

        // Layout runs on every draw, so changes to radius, titlePadding, titleTextSize or maxValue
        // take effect on the next invalidate without a separate layout step.
        layoutItems(this.items);

        // Order is back to front: background fill, rings and spokes, outline, titles, then data
        // polygons on top of everything.
        drawFill(canvas);
        drawCircles(canvas);
        drawOutline(canvas);
        drawTitles(canvas);
        drawPolygons(canvas);
    }

    private void drawTitles(Canvas canvas) {
        if (!hasData() || !showTitles) {
            return;
        }
        Paint paint = this.paint;

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);

        final List<RadarItem> items = this.items;

        for (int i = 0; i < items.size(); i++) {
            RadarItem item = items.get(i);
            String title = item.name;
            PointF tPoint = item.labelPoint;

            // With values shown, the first data set's value is drawn just above the label point
            // and the title one title size below it; otherwise the title alone is roughly centered
            // vertically on the label point.
            if (showValues) {
                // Only values[0] is shown, so with several data sets the labels show the first
                // set's numbers.
                String formatValue = formatValue(item.values[0].value);
                float valueY = tPoint.y - paint.descent();
                paint.setTextSize(valueTextSize);
                paint.setColor(valueTextColor);
                canvas.drawText(formatValue, tPoint.x, valueY, paint);

                float titleY = tPoint.y + titleTextSize;
                drawTitle(canvas, title, tPoint.x, titleY, paint);
            } else {
                float titleY = tPoint.y + titleTextSize / 2 - paint.descent() / 2;
                drawTitle(canvas, title, tPoint.x, titleY, paint);
            }
        }
    }

    private void drawTitle(Canvas canvas, String title, float x, float y, Paint paint) {
        if (!TextUtils.isEmpty(title)) {
            paint.setTextSize(titleTextSize);
            paint.setColor(titleColor);
            canvas.drawText(title, x, y, paint);
        }
    }

    /**
     * Traces the axis end points; filling a path closes it implicitly, so no close() is needed
     * here.
     */
    private void drawFill(Canvas canvas) {
        if (!hasData()) {
            return;
        }
        if (!showFill) {
            return;
        }
        final List<RadarItem> items = this.items;
        Paint paint = this.paint;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        Path path = new Path();
        for (int i = 0; i < items.size(); i++) {
            RadarItem item = items.get(i);
            PointF point = item.axisPoint;
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Each ring is a polygon through the j-th ring point of every axis, so rings take the chart's
     * polygon shape, not true circles.
     */
    private void drawCircles(Canvas canvas) {
        if (!hasData()) {
            return;
        }
        if (circleCount == 0 || !showCircles) {
            return;
        }
        final List<RadarItem> items = this.items;
        Paint paint = this.paint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circleStrokeWidth);
        paint.setColor(circleColor);
        for (int j = 0; j < circleCount; j++) {
            Path path = new Path();
            for (int i = 0; i < items.size(); i++) {
                RadarItem item = items.get(i);
                PointF point = item.circlePoints[j];
                if (i == 0) {
                    path.moveTo(point.x, point.y);
                } else {
                    path.lineTo(point.x, point.y);
                }
            }
            // complete the circle
            path.close();
            canvas.drawPath(path, paint);
        }
        // drawLines takes four floats per segment (startX, startY, endX, endY), so this builds one
        // spoke from the center to each axis end.
        float[] lines = new float[items.size() * 4];
        PointF centerPoint = center;
        for (int i = 0; i < items.size(); i++) {
            RadarItem item = items.get(i);
            lines[i * 4] = centerPoint.x;
            lines[i * 4 + 1] = centerPoint.y;
            lines[i * 4 + 2] = item.axisPoint.x;
            lines[i * 4 + 3] = item.axisPoint.y;
        }
        canvas.drawLines(lines, paint);
    }

    private void drawOutline(Canvas canvas) {
        if (!hasData()) {
            return;
        }
        if (!showOutline) {
            return;
        }
        final Paint paint = this.paint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outlineWidth);
        paint.setColor(outlineColor);
        final List<RadarItem> items = this.items;
        Path path = new Path();
        for (int i = 0; i < items.size(); i++) {
            RadarItem item = items.get(i);
            PointF point = item.axisPoint;
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        //complete the circle
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Without reversed the loop runs from the last data set down to set 0, so set 0 is painted
     * last and ends on top; with reversed set 0 is painted first and later sets cover it.
     * drawFirstOnly limits either order to set 0.
     */
    private void drawPolygons(Canvas canvas) {
        if (!hasData()) {
            return;
        }
        final RadarStyle[] styleArray = this.styles;
        final List<RadarItem> items = this.items;
        // All items share the same valueCount because setData requires equal row lengths, so item
        // 0 stands for all.
        int valueCount = items.get(0).valueCount;
        final Paint paint = this.paint;

        if (reversed) {
            for (int j = 0; j < valueCount; j++) {
                if (drawFirstOnly) {
                    if (j == 0) {
                        drawPolygon(canvas, items, j, styleArray, paint);
                    }
                } else {
                    drawPolygon(canvas, items, j, styleArray, paint);
                }
            }
        } else {
            for (int j = valueCount - 1; j >= 0; j--) {
                if (drawFirstOnly) {
                    if (j == 0) {
                        drawPolygon(canvas, items, j, styleArray, paint);
                    }
                } else {
                    drawPolygon(canvas, items, j, styleArray, paint);
                }
            }
        }
    }

    /**
     * Joins data set j's point on every axis into one closed polygon, then draws shadow, fill and
     * stroke using the set's style or the view defaults.
     */
    private void drawPolygon(Canvas canvas, List<RadarItem> items, int j, RadarStyle[] styleArray, Paint paint) {
        Path path = new Path();
        for (int i = 0; i < items.size(); i++) {
            RadarItem item = items.get(i);
            PointF point = item.values[j].point;
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        path.close();

        if (styleArray != null && j < styleArray.length && styleArray[j] != null) {
            RadarStyle style = styleArray[j];
            if (showShadow) {
                drawShadow(canvas, paint, path, style.shadowColor);
            }
            fillAndStroke(canvas, paint, path, style.fillColor, style.strokeColor, style.strokeWidth);
        } else {
            if (showShadow) {
                drawShadow(canvas, paint, path, shadowColor);
            }
            fillAndStroke(canvas, paint, path, valueFillColor, valueStrokeColor, valueStrokeWidth);
        }
    }

    /**
     * Draws a blurred, offset copy of the polygon beneath it; the copy keeps the offset from
     * moving the original path.
     */
    private void drawShadow(Canvas canvas, Paint paint, Path path, int shadowColor) {
        Path shadowPath = new Path(path);
        shadowPath.offset(shadowOffsetX, shadowOffsetY);
        paint.setMaskFilter(new BlurMaskFilter(shadowBlur, BlurMaskFilter.Blur.NORMAL));
        paint.setColor(shadowColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(shadowPath, paint);
        // The mask filter is cleared because the paint is shared, and the following fill and
        // stroke must stay sharp.
        paint.setMaskFilter(null);
    }

    /**
     * Leaves the shared paint in STROKE style with the stroke color; later draws set their own
     * style and color before use.
     */
    private static void fillAndStroke(Canvas canvas, Paint paint, Path path, int fillColor, int strokeColor, int strokeWidth) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
    }

    private boolean hasData() {
        return null != items && items.size() != 0;
    }

    /**
     * Each axis's points start on a vertical line above the center and are rotated into place. The
     * matrix starts at -angle and gains +angle before each item is mapped, so item i ends at
     * i*angle degrees clockwise from straight up; with 5 items that is 0, 72, 144, 216 and 288
     * degrees.
     */
    private void layoutItems(final List<RadarItem> items) {
        int count = items.size();
        // 重置之前或上一次的布局矩阵
        final Matrix matrix = this.matrix;
        matrix.reset();
        //计算每一角的度数
        float angle = 360f / count;
        PointF tempCenter = center;
        float tempRadius = radius;
        // offset starting angle
        startAngle = -angle;
        matrix.postRotate(startAngle, tempCenter.x, tempCenter.y);

        for (int i = 0; i < items.size(); i++) {
            RadarItem item = items.get(i);
            // 轴上的每一个点旋转到正立的位置
            float[] axisPoint = new float[]{tempCenter.x, tempCenter.y - tempRadius};
            // 对应label的旋转点
            float[] labelPoint = new float[]{tempCenter.x, tempCenter.y - tempRadius - titlePadding - titleTextSize / 2};
            float[][] valuePoints = new float[item.valueCount][2];
            RadarItem.RadarValue[] radarValues = item.values;
            for (int j = 0; j < radarValues.length; j++) {
                float realRadius = item.values[j].value;
                // Values scale linearly against maxValue, e.g. 7.5 of 15 lands at half the radius;
                // a value above maxValue such as 20 gives 1.33 and is cut to 1, the axis end.
                float rate = radarValues[j].value / maxValue;

                Log.d(TAG, item.name + " RATE:" + rate + ", value:" + realRadius + ", max:" + maxValue + ", orgV:" + radarValues[j].value);

                if (rate > 1) {
                    rate = 1;
                }

                valuePoints[j] = new float[]{tempCenter.x, tempCenter.y - tempRadius * rate};
            }
            float[][] circlePoints = null;
            if (circleCount > 0) {
                // Ring spacing is truncated to whole pixels, e.g. radius 150 with 4 rings gives
                // step 37 and rings at 37, 74, 111 and 148, so the outer ring can sit slightly
                // inside the axis end.
                int temp = (int) (tempRadius / circleCount);
                circlePoints = new float[circleCount][2];
                item.circlePoints = new PointF[circleCount];
                for (int j = 0; j < circleCount; j++) {
                    circlePoints[j] = new float[]{tempCenter.x, tempCenter.y - temp * (j + 1)};
                }
            }
            // Rotation accumulates across iterations because the matrix is not reset inside the
            // loop; that is what advances each item by one more angle.
            matrix.postRotate(angle, tempCenter.x, tempCenter.y);
            matrix.mapPoints(axisPoint);
            item.axisPoint.x = axisPoint[0];
            item.axisPoint.y = axisPoint[1];
            matrix.mapPoints(labelPoint);
            item.labelPoint.x = labelPoint[0];
            item.labelPoint.y = labelPoint[1];
            for (int j = 0; j < valuePoints.length; j++) {
                matrix.mapPoints(valuePoints[j]);
                radarValues[j].point.x = valuePoints[j][0];
                radarValues[j].point.y = valuePoints[j][1];
            }
            if (circleCount > 0 && circlePoints != null && item.circlePoints != null) {
                for (int j = 0; j < circleCount; j++) {
                    matrix.mapPoints(circlePoints[j]);
                    item.circlePoints[j] = new PointF(circlePoints[j][0], circlePoints[j][1]);
                }
            }
        }
    }

    private static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 26dp at density 3 gives
        // 78.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Only ACTION_DOWN is acted on: a TapTask carrying the down position is posted after the
     * system tap timeout, and it runs then whatever the rest of the gesture does. All events still
     * reach the default View handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!tapEnabled) {
            return super.onTouchEvent(event);
        }

        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                int touchX = (int) event.getX();
                int touchY = (int) event.getY();
                TapTask tapTask = new TapTask(touchX, touchY);
                postDelayed(tapTask, ViewConfiguration.getTapTimeout());
        }

        return super.onTouchEvent(event);
    }

    /**
     * Strict Euclidean distance test; a point exactly on the radius does not count as inside.
     */
    private static boolean isWithin(float x, float y, float x1, float y1, int radius) {
        double distance = Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));
        return distance < radius;
    }

    public void setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
        invalidate();
    }

    public void setTitlePadding(float titlePadding) {
        this.titlePadding = titlePadding;
        invalidate();
    }

    public void setDrawFirstOnly(boolean drawFirstOnly) {
        this.drawFirstOnly = drawFirstOnly;
        invalidate();
    }

    /**
     * Pattern ".0" keeps one decimal and requires no integer digit, so 7.46 gives "7.5" and 0.5
     * gives ".5".
     */
    private static String formatValue(float value) {
        DecimalFormat format = new DecimalFormat(".0");
        return format.format(value);
    }

    public void setMaxRadarValue(float value) {
        this.maxValue = value;
        invalidate();
    }

    private class TapTask implements Runnable {
        float tapX;
        float tapY;

        public TapTask(float tapX, float tapY) {
            this.tapX = tapX;
            this.tapY = tapY;
        }

        @Override
        public void run() {

            if (!hasData()) {
                return;
            }

            final List<RadarItem> items = RadarView.this.items;
            for (int i = 0; i < items.size(); i++) {
                RadarItem item = items.get(i);
                PointF point = item.labelPoint;
                if (isWithin(tapX, tapY, point.x, point.y, touchRadius)) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(RadarView.this, point.x, point.y, i, item.name, tapX, tapY, item);
                    }
                    return;
                }
            }
            // The center area is the whole disc of the chart radius, not just the exact center
            // point.
            if (isWithin(tapX, tapY, center.x, center.y, radius)) {
                if (centerClickListener != null) {
                    centerClickListener.onCenterClick(RadarView.this, tapX, tapY);
                }
            }
        }
    }

    public interface CenterClickListener {

        void onCenterClick(View view, float touchX, float touchY);
    }

    public interface ItemClickListener {
        /**
         * Receives the tapped label's position, its index in the titles array, its title, the raw
         * tap position and the item with its values.
         */
        void onItemClick(View view, float titleX, float titleY, int position, String title, float touchX, float touchY, RadarItem radar);
    }

    //雷达图每一个固定的雷达点
    public static class RadarItem {
        /**
         * One axis of the chart; values holds one entry per data set in setData row order, and the
         * point fields are overwritten by layoutItems on every draw.
         */
        public final String name;
        private final RadarValue[] values;
        private final int valueCount;
        /**
         * Stays null until a layout with circleCount above 0 fills it; drawCircles reads it only
         * when rings are enabled.
         */
        private PointF[] circlePoints;
        private PointF axisPoint = new PointF();
        private PointF labelPoint = new PointF();

        RadarItem(String name, float[] values) {
            this.name = name;
            RadarValue[] tempValues = new RadarValue[values.length];
            for (int i = 0; i < tempValues.length; i++) {
                tempValues[i] = new RadarValue(values[i]);
            }
            this.values = tempValues;
            this.valueCount = this.values.length;
        }

        static class RadarValue {
            final float value;
            /**
             * Screen position of this value on its axis, written by layoutItems and read by
             * drawPolygon.
             */
            private PointF point = new PointF();

            RadarValue(float value) {
                this.value = value;
            }
        }
    }

    //组成雷达图的线条的样式
    public static class RadarStyle {
        /**
         * Drawing style for one data set; the setters return this so calls can be chained.
         * strokeWidth has no setter and is set directly on the field.
         */
        public int strokeWidth = 1;
        public int strokeColor = 0xffff0000;
        public int fillColor = 0xff0000ff;
        public int shadowColor = 0x22222222;

        public RadarStyle setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public RadarStyle setFillColor(int fillColor) {
            this.fillColor = fillColor;
            return this;
        }

        public RadarStyle setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }
    }
}

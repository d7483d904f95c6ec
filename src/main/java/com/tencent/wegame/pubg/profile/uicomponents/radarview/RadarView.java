/*
 * Draws a radar chart whose axis count is the number of vertex labels. onDraw fits the chart
 * around the view's centre, draws four rings, the spokes and the labels, then either the empty
 * hint or each series as a filled polygon in the order added. Setters store state and call
 * invalidate. Rings and series both go through polygon and angleOf, so axis i has one angle
 * everywhere.
 */
package com.tencent.wegame.pubg.profile.uicomponents.radarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.wegame.pubg.profile.uicomponents.radarview.util.AnimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A radar chart: one axis a vertex label, a web of rings (webMode 1 circles, else polygons), and
 * one filled polygon a series, its values on a 0 to 100 scale. With no series it shows the empty
 * hint.
 */
public class RadarView extends View {

    private static final int RINGS = 4;
    /**
     * Series values are divided by this and clamped to 0..1, so 50 lands halfway along its axis
     * and 150 stops at the outer ring.
     */
    private static final float MAX_VALUE = 100f;

    private final List<RadarSeries> series = new ArrayList<>();
    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint seriesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final AnimeUtil animeUtil;
    private List<String> vertexText = new ArrayList<>();
    private List<?> vertexIcons = new ArrayList<>();
    private int webMode = 2;
    private String emptyHint = "";

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setColor(0x33A0A0A0);
        textPaint.setColor(0xFF8A8F99);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        animeUtil = new AnimeUtil(this);
    }

    public void setWebMode(int webMode) {
        this.webMode = webMode;
        invalidate();
    }

    public void setEmptyHint(String emptyHint) {
        this.emptyHint = emptyHint == null ? "" : emptyHint;
        invalidate();
    }

    public void setWebColor(int color) {
        webPaint.setColor(color);
        invalidate();
    }

    public void setVertexIcons(List<?> icons) {
        vertexIcons = icons == null ? new ArrayList<>() : icons;
        invalidate();
    }

    public void setVertexText(List<String> texts) {
        vertexText = texts == null ? new ArrayList<String>() : texts;
        invalidate();
    }

    public List<RadarSeries> getSeries() {
        return series;
    }

    /** Adds a series and grows it in from the centre. */
    public void addData(RadarSeries data) {
        series.add(data);
        // The series joins the list before the 500 ms animation starts, so the next invalidate
        // already draws it.
        animeUtil.animate(AnimeUtil.AnimeType.ZOOM, 500, data);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = vertexText.size();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Leaves two text heights of margin for labels; for example a 400 by 300 view with 36 px
        // text gives min(200, 150) - 72 = 78.
        float radius = Math.min(cx, cy) - textPaint.getTextSize() * 2;
        // Fewer than three labels cannot form a polygon, and a view too small for the margin has
        // no radius, so nothing is drawn, not even the empty hint.
        if (n < 3 || radius <= 0) {
            return;
        }
        for (int ring = 1; ring <= RINGS; ring++) {
            float r = radius * ring / RINGS;
            if (webMode == 1) {
                canvas.drawCircle(cx, cy, r, webPaint);
            } else {
                canvas.drawPath(polygon(cx, cy, r, null), webPaint);
            }
        }
        for (int i = 0; i < n; i++) {
            double angle = angleOf(i, n);
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), webPaint);
            // Labels sit one text height beyond the outer ring; adding a third of the text size
            // lowers the baseline so the text sits about centred on its point.
            float tr = radius + textPaint.getTextSize();
            canvas.drawText(vertexText.get(i), cx + (float) (tr * Math.cos(angle)), cy + (float) (tr * Math.sin(angle)) + textPaint.getTextSize() / 3, textPaint);
        }
        if (series.isEmpty()) {
            canvas.drawText(emptyHint, cx, cy, textPaint);
            return;
        }
        for (RadarSeries s : series) {
            seriesPaint.setStyle(Paint.Style.FILL);
            seriesPaint.setColor(s.getColor());
            canvas.drawPath(polygon(cx, cy, radius, s.getValues()), seriesPaint);
        }
    }

    /**
     * Builds a closed path with one vertex per label; a null values list gives every vertex a
     * scale of 1, which is how the web rings are made.
     */
    private Path polygon(float cx, float cy, float radius, List<Float> values) {
        int n = vertexText.size();
        Path path = new Path();
        for (int i = 0; i < n; i++) {
            // A null value, or an index past the list's end, counts as 0 and lands on the centre;
            // a 3-value series on a 5-axis chart puts its last two vertices at the centre.
            float v = values == null ? 1f : (i < values.size() && values.get(i) != null ? Math.max(0f, Math.min(1f, values.get(i) / MAX_VALUE)) : 0f);
            double angle = angleOf(i, n);
            float x = cx + (float) (radius * v * Math.cos(angle));
            float y = cy + (float) (radius * v * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    /**
     * Axis 0 points straight up (-pi/2, since screen y grows downward) and the rest follow
     * clockwise; with n = 4 the angles are -90, 0, 90 and 180 degrees.
     */
    private static double angleOf(int i, int n) {
        return -Math.PI / 2 + 2 * Math.PI * i / n;
    }
}

package com.tencent.wegame.pubg.profile.uicomponents.radarview;

import java.util.ArrayList;
import java.util.List;

/**
 * One polygon of a radar chart: a value an axis (0 to the chart's maximum) and its colour.
 */
public class RadarSeries {

    private final List<Float> values;
    private int color = 0xCC108ED7;

    public RadarSeries(List<Float> values) {
        this.values = values == null ? new ArrayList<Float>() : values;
    }

    public List<Float> getValues() {
        return values;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}

// Stand-in for the MPAndroidChart chart library (not served here).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** A line over a list of entries; keeps the caller's list, so edits to it show on the next draw. */
public class LineDataSet implements ILineDataSet {

    private List<Entry> yVals;
    private String label;
    private int color = Color.GRAY;
    private float lineWidth = 1f;
    private boolean drawCubic;
    private float cubicIntensity = 0.2f;
    private boolean drawFilled;
    private boolean drawCircles = true;
    private float circleSize = 4f;
    private float valueTextSize;
    private int highLightColor;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    @Override
    public int getEntryCount() {
        return yVals.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return yVals.get(index);
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    @Override
    public boolean isDrawCubicEnabled() {
        return drawCubic;
    }

    public void setDrawCubic(boolean enabled) {
        drawCubic = enabled;
    }

    @Override
    public float getCubicIntensity() {
        return cubicIntensity;
    }

    /**
     * No clamping here, whereas MPAndroidChart keeps the intensity between 0.05 and 1.
     */
    public void setCubicIntensity(float intensity) {
        cubicIntensity = intensity;
    }

    // Stored only; the stand-in draws no fill, circles, values or highlight.
    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setCircleSize(float size) {
        circleSize = size;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }
}

// Stand-in for the MPAndroidChart chart library (not served here).
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

/** A horizontal line at a y value, with a label. */
public class LimitLine {

    public enum LimitLabelPosition {
        LEFT_BOTTOM
    }

    private float limit;
    private String label;
    private float lineWidth = 2f;
    private int lineColor = Color.RED;
    private float textSize = 13f;
    private DashPathEffect dashPathEffect;
    private LimitLabelPosition labelPosition = LimitLabelPosition.LEFT_BOTTOM;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * The width is kept as given, in dp, and LineChart scales it by density; MPAndroidChart clamps
     * it to 0.2–12 and converts it to pixels here.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    // Only LEFT_BOTTOM exists; the chart always draws the label there.
    public void setLabelPosition(LimitLabelPosition pos) {
        labelPosition = pos;
    }
}

// Stand-in for the MPAndroidChart chart library (not served here).
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** The x axis: a line along the bottom with every (labelsToSkip + 1)-th label. */
public class XAxis {

    public enum XAxisPosition {
        BOTTOM
    }

    private boolean enabled = true;
    private XAxisPosition position = XAxisPosition.BOTTOM;
    private int gridColor = Color.GRAY;
    private int axisLineColor = Color.GRAY;
    private float textSize = 10f;
    private int labelsToSkip;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // Only BOTTOM exists.
    public void setPosition(XAxisPosition pos) {
        position = pos;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }

    /**
     * A negative count is kept as given here, whereas MPAndroidChart raises it to zero.
     */
    public void setLabelsToSkip(int count) {
        labelsToSkip = count;
    }
}

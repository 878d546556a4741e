// Stand-in for the MPAndroidChart chart library (not served here).
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/** A y axis: the value range the lines are scaled to, and its limit lines. */
public class YAxis {

    private boolean enabled = true;
    private boolean showOnlyMinMax;
    private float gridDashLength, gridDashSpace, gridDashPhase;
    // Range used when the caller sets none.
    private float axisMin = 0f;
    private float axisMax = 100f;
    private List<LimitLine> limitLines = new ArrayList<LimitLine>();

    // Stored only; the stand-in draws no y labels or y grid.
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setShowOnlyMinMax(boolean enabled) {
        showOnlyMinMax = enabled;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDashLength = lineLength;
        gridDashSpace = spaceLength;
        gridDashPhase = phase;
    }

    public void setAxisMaxValue(float max) {
        axisMax = max;
    }

    public void setAxisMinValue(float min) {
        axisMin = min;
    }

    public float getAxisMaximum() {
        return axisMax;
    }

    public float getAxisMinimum() {
        return axisMin;
    }

    public void addLimitLine(LimitLine l) {
        limitLines.add(l);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }
}

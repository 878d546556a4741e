// Stand-in for the MPAndroidChart chart library (not served here).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** What the chart needs to draw one line. */
public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    float getLineWidth();

    boolean isDrawCubicEnabled();

    float getCubicIntensity();
}

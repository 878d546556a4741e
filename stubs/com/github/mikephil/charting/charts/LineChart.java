// Stand-in for the MPAndroidChart chart library (not served here).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * A plain line chart: each data set is drawn as a line, x by entry index over the x labels,
 * y within the left axis' min and max, plus the left axis' limit lines and the x axis labels.
 * No touch, zoom or animation.
 */
public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * Returned for callers to set up, but onDraw never reads it, while MPAndroidChart draws a
     * right axis unless it is disabled.
     */
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private LineData data;
    private String description = "";
    private boolean drawBorders;
    private int borderColor = Color.BLACK;
    private boolean drawGridBackground = true;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean touchEnabled = true, dragEnabled = true, scaleEnabled = true, pinchZoom;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    // Stored only.
    public void setDescription(String desc) {
        description = desc;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    // No animation: just redraw.
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (xAxis.isEnabled()) bottom -= (xAxis.getTextSize() + 4f) * dp;
        if (right <= left || bottom <= top) return;

        paint.setPathEffect(null);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }

        // With no data MPAndroidChart draws a no-data message; here the background, x axis line
        // and borders are still drawn, with no labels or lines.
        List<String> xVals = data == null ? null : data.getXVals();
        int count = xVals == null ? 0 : xVals.size();
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) count = Math.max(count, set.getEntryCount());
        }
        float xStep = (right - left) / Math.max(1, count - 1);
        // The y range is always the left axis' stored minimum and maximum, 0 to 100 unless set,
        // whereas MPAndroidChart fits it to the data when none is set.
        float min = axisLeft.getAxisMinimum();
        float yScale = (bottom - top) / Math.max(1e-6f, axisLeft.getAxisMaximum() - min);

        if (xAxis.isEnabled()) {
            paint.setTextSize(xAxis.getTextSize() * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setStrokeWidth(1f);
            int step = xAxis.getLabelsToSkip() + 1;
            for (int i = 0; xVals != null && i < xVals.size(); i += step) {
                float x = left + i * xStep;
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(x, top, x, bottom, paint);
                String label = xVals.get(i);
                float half = paint.measureText(label) / 2f;
                paint.setColor(Color.BLACK);
                canvas.drawText(label, Math.max(half, Math.min(getWidth() - half, x)),
                        bottom + (xAxis.getTextSize() + 2f) * dp, paint);
            }
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(left, bottom, right, bottom, paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        for (int s = 0; data != null && s < data.getDataSets().size(); s++) {
            ILineDataSet set = data.getDataSets().get(s);
            if (set.getEntryCount() == 0) continue;
            path.reset();
            float px = 0, py = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = left + e.getXIndex() * xStep;
                float y = bottom - (e.getVal() - min) * yScale;
                if (i == 0) {
                    path.moveTo(x, y);
                } else if (set.isDrawCubicEnabled()) {
                    float dx = (x - px) * set.getCubicIntensity();
                    path.cubicTo(px + dx, py, x - dx, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                px = x;
                py = y;
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * dp);
            canvas.drawPath(path, paint);
        }

        for (LimitLine l : axisLeft.getLimitLines()) {
            float y = bottom - (l.getLimit() - min) * yScale;
            path.reset();
            path.moveTo(left, y);
            path.lineTo(right, y);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(l.getLineColor());
            paint.setStrokeWidth(l.getLineWidth() * dp);
            paint.setPathEffect(l.getDashPathEffect());
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
            if (l.getLabel() != null && l.getLabel().length() > 0) {
                // LEFT_BOTTOM: under the line, at the left.
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(l.getTextSize() * dp);
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(l.getLabel(), left + 4f * dp, y + (l.getTextSize() + 2f) * dp, paint);
            }
        }

        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1f);
            paint.setColor(borderColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }
}

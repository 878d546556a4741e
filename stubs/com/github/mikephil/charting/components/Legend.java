// Stand-in for the MPAndroidChart chart library (not served here).
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Legend settings; stored only, the stand-in draws no legend. */
public class Legend {

    public enum LegendForm {
        LINE
    }

    private LegendForm form = LegendForm.LINE;
    private float formSize = 8f;
    private int textColor = Color.BLACK;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}

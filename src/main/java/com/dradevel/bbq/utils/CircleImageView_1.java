package com.dradevel.bbq.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round image of the multi-channel work page; drawn as CircleImageView.
 */
public class CircleImageView_1 extends CircleImageView {

    public CircleImageView_1(Context context) {
        super(context);
    }

    public CircleImageView_1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

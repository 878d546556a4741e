package com.dradevel.bbq.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that remembers an on/off state: isOpen flips on each click, whether tapped or
 * through performClick().
 */
public class ZLImageView extends ImageView {

    public boolean isOpen = false;

    public ZLImageView(Context context) {
        super(context);
    }

    public ZLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        isOpen = !isOpen;
        return super.performClick();
    }
}

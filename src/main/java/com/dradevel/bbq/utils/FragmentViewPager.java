/*
 * setDuration replaces ViewPager's scroller with a FixedScroller that uses one fixed time for
 * every page change. setSlidable gates both touch entry points, so a locked pager neither takes
 * drags from its children nor pages on a swipe, while setCurrentItem still moves it.
 */
package com.dradevel.bbq.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * The main screen's pager: the page animation time can be set, and swiping can be turned off.
 */
public class FragmentViewPager extends ViewPager {

    private boolean slidable = true;

    public FragmentViewPager(Context context) {
        super(context);
    }

    public FragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Page animation time in ms, through a Scroller put in ViewPager's private mScroller.
     */
    public void setDuration(int duration) {
        try {
            // If the private field is not found, the exception is printed and the default scroller
            // and its timing stay in place.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new FixedScroller(getContext(), duration));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSlidable(boolean slidable) {
        this.slidable = slidable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return slidable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slidable && super.onTouchEvent(ev);
    }

    /**
     * Both startScroll forms ignore the duration they are given, so taps, swipes and
     * setCurrentItem all animate for the same time.
     */
    private static class FixedScroller extends Scroller {

        private int duration;

        FixedScroller(Context context, int duration) {
            super(context, new DecelerateInterpolator());
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}

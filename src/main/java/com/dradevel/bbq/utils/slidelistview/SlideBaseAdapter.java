package com.dradevel.bbq.utils.slidelistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * Base of the adapters shown in a SlideListView: each row is a front view laid over its back
 * views, and the list moves the front view sideways to show the back view of the row's mode.
 */
public abstract class SlideBaseAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    public SlideBaseAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Builds a row for the position; a layout id of 0 means no such back view. A back view is as
     * wide as its content, at its side of the row, and stays hidden until the row is moved.
     */
    protected View createConvertView(int position) {
        SlideRow row = new SlideRow(mInflater.getContext());
        row.mode = getSlideModeInPosition(position);
        row.leftBack = addBackView(row, getLeftBackViewId(position), Gravity.LEFT);
        row.rightBack = addBackView(row, getRightBackViewId(position), Gravity.RIGHT);
        row.front = mInflater.inflate(getFrontViewId(position), row, false);
        row.addView(row.front);
        return row;
    }

    private View addBackView(SlideRow row, int layoutId, int gravity) {
        if (layoutId == 0) {
            return null;
        }
        View back = mInflater.inflate(layoutId, row, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) back.getLayoutParams();
        params.gravity = gravity;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        back.setVisibility(View.INVISIBLE);
        row.addView(back);
        return back;
    }

    public abstract int getFrontViewId(int position);

    public abstract int getLeftBackViewId(int position);

    public abstract int getRightBackViewId(int position);

    public abstract SlideListView.SlideMode getSlideModeInPosition(int position);

    /** The row view: back views first, the front view on top. */
    static class SlideRow extends FrameLayout {
        SlideListView.SlideMode mode;
        View front;
        View leftBack;
        View rightBack;

        SlideRow(Context context) {
            super(context);
        }
    }
}

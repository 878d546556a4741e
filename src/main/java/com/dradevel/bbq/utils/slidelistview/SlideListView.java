/*
 * Turns sideways drags on list rows into offsets of each row's front view. On ACTION_DOWN,
 * onInterceptTouchEvent records the finger and the slidable row under it in mRow. startDrag then
 * claims the gesture once the finger has moved far enough sideways, called from
 * onInterceptTouchEvent or onTouchEvent depending on whether a child took the touch. While
 * mDragging is set, onTouchEvent keeps mRow.front between minX and maxX. On release, snap settles
 * the row and records mOpenRow, which the next ACTION_DOWN closes if another row is touched.
 */
package com.dradevel.bbq.utils.slidelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows (built by SlideBaseAdapter) slide sideways: dragging a RIGHT row to the
 * left shows its right back view, dragging a LEFT row to the right shows its left back view. On
 * release a row snaps open past half the back view's width, else closed. NONE rows don't move.
 */
public class SlideListView extends ListView {

    public enum SlideMode {
        NONE, LEFT, RIGHT
    }

    /**
     * Distance in pixels the finger must move sideways before a drag can begin.
     */
    private int mTouchSlop;
    /**
     * Set at ACTION_DOWN and moved to the finger's x when the drag starts, so the row does not
     * jump by the slop already travelled.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Front view's translation when the drag started; the new translation is this plus the
     * finger's travel since then.
     */
    private float mStartX;
    private boolean mDragging;
    // the row under the finger, if it can slide
    private SlideBaseAdapter.SlideRow mRow;
    /**
     * Row left snapped open, or null; touching any other row closes it.
     */
    private SlideBaseAdapter.SlideRow mOpenRow;

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inside a row of another list the height is unspecified: take the height of all rows.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // A MeasureSpec keeps its mode in the top two bits, so the size must fit in 30 bits;
            // AT_MOST with this cap lets ListView add up its rows' heights.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When no child took the touch, later events skip onInterceptTouchEvent, so the drag has
        // to be started here.
        if (!mDragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev)) {
            // no child took the touch: end the list's own tap handling
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example: start translation 0, finger at 300 when the drag began and now at 220
                // gives -80; for a RIGHT row with a 200 px back the clamp range is -200 to 0, so
                // -80 stands.
                float x = mStartX + ev.getX() - mDownX;
                mRow.front.setTranslationX(Math.max(minX(mRow), Math.min(maxX(mRow), x)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                float tx = mRow.front.getTranslationX();
                // With that 200 px back, -120 is past -100 and opens to -200, while -60 closes to
                // 0; the sign checks send a row at 0 to the closed branch.
                if (tx < 0 && tx <= minX(mRow) / 2) {
                    snap(mRow, minX(mRow));
                } else if (tx > 0 && tx >= maxX(mRow) / 2) {
                    snap(mRow, maxX(mRow));
                } else {
                    snap(mRow, 0);
                }
                break;
        }
        return true;
    }

    private void touchDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDragging = false;
        mRow = null;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        if (position != INVALID_POSITION) {
            // getChildAt counts only on-screen children, hence the subtraction of the first
            // visible position.
            View child = getChildAt(position - getFirstVisiblePosition());
            if (child instanceof SlideBaseAdapter.SlideRow
                    && ((SlideBaseAdapter.SlideRow) child).mode != SlideMode.NONE) {
                mRow = (SlideBaseAdapter.SlideRow) child;
            }
        }
        // touching another row closes the open one
        if (mOpenRow != null && mOpenRow != mRow) {
            snap(mOpenRow, 0);
        }
    }

    private boolean startDrag(MotionEvent ev) {
        if (mRow == null || mDragging) {
            return false;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        // Needs more than the slop sideways and more sideways than vertical travel, so vertical
        // scrolling stays with the list.
        if (dx <= mTouchSlop || dx <= Math.abs(ev.getY() - mDownY)) {
            return false;
        }
        mDragging = true;
        mDownX = ev.getX();
        mStartX = mRow.front.getTranslationX();
        setBackVisible(mRow, true);
        if (getParent() != null) {
            // Stops enclosing views from taking over the gesture while the row moves.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void snap(SlideBaseAdapter.SlideRow row, float x) {
        // Jumps without animation; only a nonzero offset counts as open.
        row.front.setTranslationX(x);
        setBackVisible(row, x != 0);
        mOpenRow = x != 0 ? row : null;
    }

    private static void setBackVisible(SlideBaseAdapter.SlideRow row, boolean visible) {
        View back = row.mode == SlideMode.LEFT ? row.leftBack : row.rightBack;
        if (back != null) {
            // INVISIBLE keeps the back laid out, so its width stays available to minX and maxX.
            back.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private static float minX(SlideBaseAdapter.SlideRow row) {
        // Lowest translation: minus the right back's width for RIGHT rows, otherwise 0, so the row
        // cannot move left.
        return row.mode == SlideMode.RIGHT && row.rightBack != null ? -row.rightBack.getWidth() : 0;
    }

    private static float maxX(SlideBaseAdapter.SlideRow row) {
        // Highest translation: the left back's width for LEFT rows, otherwise 0.
        return row.mode == SlideMode.LEFT && row.leftBack != null ? row.leftBack.getWidth() : 0;
    }
}

/*
 * A ScaleGestureDetector turns two-finger gestures into changes of one shared matrix, and a
 * GestureDetector reports single taps; onTouchEvent feeds every event to both. The view starts in
 * FIT_CENTER and switches to MATRIX at the first pinch, taking over the fitted matrix so the
 * picture doesn't jump. mZoom holds the scale relative to the fitted size, and setOriginZoom
 * returns to the fitted view.
 */
package com.dradevel.bbq.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the picture fitted; two fingers zoom it (1x to 4x) and move it, a single tap calls the
 * callback, and setOriginZoom() shows it fitted again.
 */
public class ZoomImageView extends ImageView {

    public interface SingleTapUpCallback {
        void callback();
    }

    private static final float MAX_ZOOM = 4f;

    private Matrix mMatrix = new Matrix();
    private float mZoom = 1f;
    private float mLastFocusX;
    private float mLastFocusY;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private SingleTapUpCallback mSingleTapUpCallback;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Only the first pinch after a reset copies the fitted matrix; later pinches
                // continue from mMatrix.
                if (getScaleType() != ScaleType.MATRIX) {
                    // start from the fitted picture
                    mMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                    setImageMatrix(mMatrix);
                }
                mLastFocusX = detector.getFocusX();
                mLastFocusY = detector.getFocusY();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new total zoom is clamped to 1..4, and the matrix is scaled by its ratio to
                // the old zoom. For example, mZoom 2 with a factor of 3 gives 6, which is clamped
                // to 4, so the matrix takes a 2x step about the focus.
                float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * detector.getScaleFactor()));
                float focusX = detector.getFocusX();
                float focusY = detector.getFocusY();
                mMatrix.postScale(zoom / mZoom, zoom / mZoom, focusX, focusY);
                // Moving the fingers' midpoint pans the picture by the same distance.
                mMatrix.postTranslate(focusX - mLastFocusX, focusY - mLastFocusY);
                mZoom = zoom;
                mLastFocusX = focusX;
                mLastFocusY = focusY;
                setImageMatrix(mMatrix);
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mSingleTapUpCallback != null) {
                    mSingleTapUpCallback.callback();
                }
                return true;
            }
        });
    }

    public void setSingleTapUpCallback(SingleTapUpCallback callback) {
        mSingleTapUpCallback = callback;
    }

    public void setOriginZoom() {
        mZoom = 1f;
        // Back in FIT_CENTER, the next onScaleBegin copies the fitted matrix again, so the old
        // mMatrix is not reused.
        setScaleType(ScaleType.FIT_CENTER);
        setImageMatrix(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // two fingers: keep the pager from taking the gesture
        if (event.getPointerCount() > 1 && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}

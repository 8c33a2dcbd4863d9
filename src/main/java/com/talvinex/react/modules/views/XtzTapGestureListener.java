/*
 * Forwards taps, double taps, long presses and flings on the score surface view to the presenter.
 * Tap-style callbacks pass the view's current width and height along with the touch coordinates,
 * so the presenter can place the touch relative to the view; flings are turned into one of four
 * swipe directions.
 */
package com.talvinex.react.modules.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.react.bridge.ReadableMap;
import com.raldara.extasyengine.view.ExtasyScoreSurfaceView;
import com.talvinex.react.modules.mvp.XtzPresenter;

class XtzTapGestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    /**
     * Swipes need more than 100 pixels of travel along the dominant axis and more than 100 pixels
     * per second of speed on that same axis.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;
    private final XtzPresenter mPresenter;
    private final ExtasyScoreSurfaceView surfaceView;

    XtzTapGestureListener(XtzPresenter presenter, ExtasyScoreSurfaceView surfaceView, ReadableMap gesturesParams) {
        mPresenter = presenter;
        this.surfaceView = surfaceView;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // GestureDetector also calls this for the first tap of a double tap, so the presenter may
        // receive a single tap just before the double tap.
        int width = surfaceView.getWidth();
        int height = surfaceView.getHeight();
        float x = e.getX();
        float y = e.getY();

        mPresenter.onGestureSingleTap(width, height, x, y);

        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        int width = surfaceView.getWidth();
        int height = surfaceView.getHeight();
        float x = e.getX();
        float y = e.getY();

        mPresenter.onGestureDoubleTap(width, height, x, y);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        int width = surfaceView.getWidth();
        int height = surfaceView.getHeight();
        float x = e.getX();
        float y = e.getY();

        mPresenter.onGestureLongTap(width, height, x, y);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // The larger displacement picks the axis; from (0,0) to (-150,40) with velocityX -500
            // the horizontal test passes and diffX < 0 gives a left swipe.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX < 0) {
                        mPresenter.onSwipeLeft();
                    } else {
                        mPresenter.onSwipeRight();
                    }

                    result = true;
                }
            } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                // Screen y grows downward, so a positive diffY is a downward swipe.
                if (diffY > 0) {
                    mPresenter.onSwipeDown();
                } else {
                    mPresenter.onSwipeTop();
                }

                result = true;
            }
        } catch (Exception exception) {
            // Any exception is logged, and the fling is reported as unhandled.
            exception.printStackTrace();
        }

        return result;
    }
}

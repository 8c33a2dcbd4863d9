/*
 * Turns single-finger gestures on the score view into ExtasyController calls. Horizontal flings
 * and taps near the left or right edge turn pages within the score's bounds. A long press moves
 * the cursor or sets a loop edge, depending on the controller's loop setup mode, and a double tap
 * toggles full screen. In practice mode, a confirmed single tap goes to the controller as a touch
 * instead of turning a page.
 */
package com.zallalin;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.raldara.extasyengine.api.ScoreState;
import com.raldara.extasyengine.controller.ExtasyController;
import com.raldara.extasyengine.view.ExtasyScoreSurfaceView;

public class ScoreGestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    private ExtasyController mController;
    private ExtasyScoreSurfaceView mView;
    /**
     * Both thresholds apply to absolute values: distance in pixels and velocity in pixels per
     * second, as GestureDetector reports them.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;
    /**
     * Kept here rather than read from the controller, so each double tap flips it, starting from
     * false.
     */
    private boolean isFullScreen = false;

    public ScoreGestureListener(ExtasyController extasyController, ExtasyScoreSurfaceView view) {
        mController = extasyController;
        mView = view;
    }

    /**
     * Goes to the previous page; from page 0 the index becomes -1 and nothing is sent.
     */
    private void onSwipeRight() {
        if (mController == null) {
            return;
        }

        ScoreState state = mController.getScoreState();
        int currentPage = state.SelectedPage;

        currentPage--;
        if (currentPage < 0) {
            return;
        }

        mController.setPage(currentPage);
    }

    /**
     * Goes to the next page; with PagesNumber 5 and SelectedPage 4 the index becomes 5 and nothing
     * is sent.
     */
    private void onSwipeLeft() {
        if (mController == null) {
            return;
        }

        ScoreState state = mController.getScoreState();
        int currentPage = state.SelectedPage;

        currentPage++;
        if (currentPage >= state.PagesNumber) {
            return;
        }

        mController.setPage(currentPage);
    }

    /**
     * Vertical swipes do nothing, though doOnFling still reports them as handled.
     */
    private void onSwipeTop() {
    }

    private void onSwipeBottom() {
    }


    private boolean doOnLongPress(MotionEvent e) {
        if (mController == null) {
            return false;
        }
        int actionIndex = e.getActionIndex();
        mController.onSetCurrentCursorPosition(e.getX(actionIndex), e.getY(actionIndex));
        if (mController.isInLoopSetupMode()) {
            mController.setLoopEdge(e.getX(actionIndex), e.getY(actionIndex));
        } else {
            mController.setCursorPosition(e.getX(actionIndex), e.getY(actionIndex));
        }

        return true;
    }

    /**
     * Picks the dominant axis, then requires both the distance and the speed on that axis to
     * exceed 100. For example, diffX -150, diffY 30 and velocityX -800 form a leftward horizontal
     * fling, so onSwipeLeft shows the next page. Any exception is printed and the fling is
     * reported as unhandled.
     */
    private boolean doOnFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
            } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeBottom();
                    } else {
                        onSwipeTop();
                    }
                    return true;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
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
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (mController == null) {
            return;
        }
        // The pointer at the action index supplies the point; the controller first receives the
        // current position, then either a loop edge or a new cursor position.
        int actionIndex = e.getActionIndex();
        mController.onSetCurrentCursorPosition(e.getX(actionIndex), e.getY(actionIndex));
        if (mController.isInLoopSetupMode()) {
            mController.setLoopEdge(e.getX(actionIndex), e.getY(actionIndex));
        } else {
            mController.setCursorPosition(e.getX(actionIndex), e.getY(actionIndex));
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return doOnFling(e1, e2, velocityX, velocityY);
    }

    /**
     * GestureDetector calls this only once a second tap is ruled out, so a double tap never turns
     * a page.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (mController.getPracticeMode()) {
            mController.onTouchUp(e.getX(), e.getY());
            return true;
        }
        int w = mView.getWidth();
        float x = e.getX();
        // The width is divided as an int before rounding: w 1003 gives 200, so x below 200 goes
        // back a page, x above 800 goes forward, and anything in between does nothing.
        if (x < Math.round((float) (w / 5))) {
            onSwipeRight();
        } else if (e.getX() > Math.round((float) (w / 5)) * 4) {
            onSwipeLeft();
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        isFullScreen = !isFullScreen;
        mController.onChangeFullScreen(isFullScreen);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}

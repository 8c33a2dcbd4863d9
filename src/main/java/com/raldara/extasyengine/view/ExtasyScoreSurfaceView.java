/*
 * Hosts a SurfaceView that passes its surface lifecycle callbacks and its touch input to an
 * ExtasyController, which may be attached before or after the surface exists. The holder field
 * keeps the current surface, and both setExtasyController and surfaceCreated call the controller's
 * surfaceCreated once a controller and a holder are both present, so either attach order reaches
 * it. onTouchEvent reports pointer downs, pointer ups and single-finger moves to the controller
 * first. It then feeds the optional scale and simple gesture detectors, holding back the simple
 * one while a pinch runs or when the controller handled the lift.
 */
package com.raldara.extasyengine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.raldara.extasyengine.controller.ExtasyController;

public class ExtasyScoreSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private final static String TAG = "Extasy view->";

    private SurfaceHolder holder;
    private ExtasyController extasyController;

    /**
     * Reset on each pointer down and refreshed from the scale detector on each move; while it is
     * true the simple detector is skipped, and on lift it is cancelled.
     */
    boolean isScalingInProgress = false;
    /**
     * Set by any up or cancel and cleared by the next down, so after a second finger lifts, moves
     * of the remaining finger stop reaching the controller.
     */
    private boolean fingerRemoved = false;
    /**
     * Holds the controller's answer for the latest down, up or handled move; a true value at lift
     * cancels the simple detector.
     */
    private boolean didXtzProcessEvent = false;


    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mSimpleGestureDetector;

    public ExtasyScoreSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExtasyScoreSurfaceView(Context context) {
        super(context);
        init();
    }


    private void init(){
        getHolder().addCallback(this);
    }

    public void setExtasyController(ExtasyController extasyController) {
        this.extasyController = extasyController;

        // Covers a surface created before the controller arrived; the controller is given the
        // view's current width and height.
        if (this.extasyController != null && this.holder != null)
            this.extasyController.surfaceCreated(this.holder, getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.extasyController == null)
            return false;

        // While the score loads, touches are refused; refusing the down event keeps the rest of
        // that gesture from reaching this view.
        if (extasyController.isScoreLoading())
            return false;

        boolean superResult = super.onTouchEvent(event);

        // Both default to true, so an event type that skips a detector, such as ACTION_OUTSIDE,
        // still counts as handled.
        boolean simpleResult = true;
        boolean scaleDetectResult = true;
        // getPointerId turns the index into the id passed to the controller.
        int pointerIndex = event.getActionIndex();
        int count = event.getPointerCount();

        // Three or more pointers are dropped before the controller or either detector sees them.
        if (count > 2)
            return false;

        switch (event.getActionMasked()) {
            // ACTION_DOWN falls through, so first and extra fingers are reported alike, using the
            // pointer at the action index.
            case MotionEvent.ACTION_DOWN:

            case MotionEvent.ACTION_POINTER_DOWN:
                didXtzProcessEvent = this.extasyController.EventPointerDown(event.getX(pointerIndex), event.getY(pointerIndex), event.getPointerId(pointerIndex));

                isScalingInProgress = false;
                scaleDetectResult = scaleDetectorProccesEvent(event);
                simpleResult = simpleDetectorProccesEvent(event);
                fingerRemoved = false;
                break;
            // UP, CANCEL and POINTER_UP share one branch, so a cancel reaches the controller as a
            // pointer up.
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:

            case MotionEvent.ACTION_POINTER_UP:
                didXtzProcessEvent = this.extasyController.EventPointerUp(event.getX(pointerIndex), event.getY(pointerIndex), event.getPointerId(pointerIndex));
                scaleDetectResult = scaleDetectorProccesEvent(event);
                // When the lift ends a pinch or the controller handled it, the simple detector
                // gets a synthetic cancel instead, which drops its pending gesture.
                if (isScalingInProgress || didXtzProcessEvent) {
                    cancelSimpleDetector();
                } else {
                    simpleResult = simpleDetectorProccesEvent(event);
                }
                fingerRemoved = true;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_MOVE:

                // Only one-finger moves made before any finger has lifted since the last down are
                // offered to the controller.
                if (count == 1 && !fingerRemoved
                        && this.extasyController.EventPointerMove(event.getX(0), event.getY(0), event.getPointerId(0))) {
                    didXtzProcessEvent = true;
                }

                scaleDetectResult = scaleDetectorProccesEvent(event);
                // Read after the detector has seen this move, so the branch below uses the current
                // pinch state.
                if (mScaleGestureDetector != null) isScalingInProgress = mScaleGestureDetector.isInProgress();

                if (isScalingInProgress) {
                    simpleResult = true;
                } else {
                    simpleResult = simpleDetectorProccesEvent(event);
                }
                break;
        }
        // The event counts as handled if the base view or either detector accepted it; with no
        // detectors attached this is always true.
        if(simpleResult == true || superResult == true || scaleDetectResult == true){
            return true;
        }else{
            return false;
        }

    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, "surfaceChanged event");
        // The holder is also kept here, so a controller attached later still receives a surface.
        this.holder = holder;
        if (this.extasyController != null)
            this.extasyController.surfaceChanged(holder, width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated event");
        this.holder = holder;
        if (this.extasyController != null) {
            Log.i(TAG, "height" + this.getHeight());
            this.extasyController.surfaceCreated(holder, getWidth(), getHeight());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed event");
        // Clearing the holder keeps a later setExtasyController from passing on a destroyed
        // surface.
        this.holder = null;
        if (this.extasyController != null)
            this.extasyController.surfaceDestroyed();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * An event with more than one pointer, or a missing detector, counts as handled without the
     * detector seeing it.
     */
    private boolean simpleDetectorProccesEvent(MotionEvent event) {
        return (mSimpleGestureDetector == null ||
                event.getPointerCount() > 1) ? true : mSimpleGestureDetector.onTouchEvent(event);
    }

    /**
     * Builds a cancel event with zero times and coordinates, only to reset the detector's gesture
     * state.
     */
    private void cancelSimpleDetector() {
        if (mSimpleGestureDetector != null) {
            mSimpleGestureDetector.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0));
        }
    }

    /**
     * With no scale detector attached, the event counts as handled.
     */
    private boolean scaleDetectorProccesEvent(MotionEvent event) {
        return (mScaleGestureDetector == null) ? true : mScaleGestureDetector.onTouchEvent(event);
    }

    /**
     * The two overloads are chosen by detector type; each call replaces the earlier detector, and
     * null detaches it.
     */
    public void addGestureDetecor(GestureDetector gestureDetector) {
        mSimpleGestureDetector = gestureDetector;
    }

    public void addGestureDetecor(ScaleGestureDetector gestureDetector) {
        mScaleGestureDetector = gestureDetector;
    }

    /**
     * True from surfaceCreated or surfaceChanged until surfaceDestroyed.
     */
    public boolean isSurfaceExists() {
        return (holder != null);
    }

}

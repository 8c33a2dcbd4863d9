/*
 * Feeds pinch gestures to ExtasyController as a zoom start, a stream of zoom steps and a zoom end,
 * and snaps the camera to its default depth after a quick pinch inward.
 */
package com.zallalin;

import android.view.ScaleGestureDetector;

import com.raldara.extasyengine.controller.ExtasyController;

public class ScoreScaleGestureListener  implements ScaleGestureDetector.OnScaleGestureListener {
    private ExtasyController mController;
    private float startPinchValue;
    private static final int MAX_TIME_DELTA_MS = 100;

    public ScoreScaleGestureListener(ExtasyController extasyController) {
        mController = extasyController;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (mController == null) {
            return false;
        }
        // Spans are rounded to whole pixels, and false is returned when they match, so
        // ScaleGestureDetector keeps the old previous span and small moves add up. For example, a
        // current span of 413 against a previous 400 gives -(13 / 6) ≈ -2.17, which is negative
        // when the fingers spread.
        float currentSpan = Math.round(detector.getCurrentSpan());
        float previousSpan = Math.round(detector.getPreviousSpan());
        if (currentSpan == previousSpan) {
            return false;
        }
        mController.EventZoom(detector.getFocusX(), detector.getFocusY(), -((currentSpan - previousSpan) / 6.0f));
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (mController == null) {
            return false;
        }
        mController.EventZoomStart(detector.getFocusX(), detector.getFocusY());
        startPinchValue = Math.round(detector.getCurrentSpan());
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (mController == null) {
            return;
        }

        // getTimeDelta covers only the last event step, so this requires a span smaller than at
        // the start and a final step within 100 ms.
        if ((Math.round(detector.getCurrentSpan()) < startPinchValue)
                && (detector.getTimeDelta() <= MAX_TIME_DELTA_MS)) {
            mController.MoveCameraToDefaultZ();
        }

        mController.EventZoomEnd();
    }
}

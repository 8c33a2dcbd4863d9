/*
 * Turns pinch gestures from Android's ScaleGestureDetector into presenter zoom events: a start at
 * the focus point, zoom deltas while the span changes, then an end optionally followed by fitting
 * the score to the screen. Each callback does nothing when no presenter was given.
 */
package com.talvinex.react.modules.views;

import android.view.ScaleGestureDetector;

import com.talvinex.react.modules.mvp.XtzPresenter;

public class XtzScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
    private final XtzPresenter mPresenter;

    XtzScaleGestureListener(XtzPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (mPresenter == null) {
            return false;
        }

        mPresenter.setEventZoomStart(detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (mPresenter == null) {
            return false;
        }

        // Spans are rounded to whole pixels, and an unchanged pair returns false, which lets the
        // detector keep accumulating movement; for spans 200 then 230 the delta is -(230 - 200) /
        // 3 = -10.
        float newSpan = Math.round(detector.getCurrentSpan());
        float prevSpan = Math.round(detector.getPreviousSpan());
        if (newSpan == prevSpan) {
            return false;
        }

        // Spreading the fingers apart yields a negative zoom delta.
        mPresenter.setEventZoom(detector.getFocusX(), detector.getFocusY(), -(newSpan - prevSpan) / 3);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (mPresenter == null) {
            return;
        }

        mPresenter.setEventZoomEnd();
        if (mPresenter.getShouldFitAfterZoom()) {
            mPresenter.setFitScoreToScreen();
        }
    }
}

/*
 * Reports a selected region to a JavaScript view as start and end measure indices plus start and
 * end times in seconds; the constructor stores all four, getData maps them, and dispatch sends the
 * map under EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnRangeSelectionRegionChanged extends Event<XtzOnRangeSelectionRegionChanged> {

    public static final String EVENT_NAME = "EventOnRangeSelectionRegionChanged";

    public XtzOnRangeSelectionRegionChanged(int viewId, int startMeasureIdx, int endMeasureIdx, float startSec, float endSec) {
        super(viewId);
        _startMeasureIdx = startMeasureIdx;
        _endMeasureIdx = endMeasureIdx;
        _startSec = startSec;
        _endSec = endSec;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getData() {
        WritableMap argsMap = Arguments.createMap();
        // Indices go in as ints, unchanged from the constructor arguments.
        argsMap.putInt("startMeasureIdx", this._startMeasureIdx);
        argsMap.putInt("endMeasureIdx", this._endMeasureIdx);
        // Seconds widen from float to double, so 1.3f arrives as 1.2999999523162842 rather than
        // 1.3.
        argsMap.putDouble("startSec", this._startSec);
        argsMap.putDouble("endSec", this._endSec);

        return argsMap;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getData());
    }

    /**
     * Public and mutable, with no check that start precedes end; whatever these hold when getData
     * runs is what JavaScript receives.
     */
    public int _startMeasureIdx;

    public int _endMeasureIdx;

    public float _startSec;

    public float _endSec;
}

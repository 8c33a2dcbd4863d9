/*
 * Defines a React Native view event, EventOnMaeCalibrationDone, that carries one double latency
 * value for the view with the given tag.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnMaeCalibrationDone extends Event<XtzOnMaeCalibrationDone> {

    public static final String EVENT_NAME = "EventOnMaeCalibrationDone";

    /**
     * Public and read only when the payload is built, so it can be changed up to dispatch.
     */
    public double mLatency;

    public XtzOnMaeCalibrationDone(int viewTag, double latency){
        super(viewTag);
        mLatency = latency;
    }

    /**
     * Puts the value under the key latency as a double, keeping its fraction.
     */
    public WritableMap getLatencyInfo() {
        WritableMap map = Arguments.createMap();
        map.putDouble("latency", mLatency);
        return map;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(this.getViewTag(), this.getEventName(), this.getLatencyInfo());
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}

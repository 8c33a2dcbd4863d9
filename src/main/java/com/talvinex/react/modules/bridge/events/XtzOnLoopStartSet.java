/*
 * Defines a React Native view event, EventOnLoopStartSet, that carries one integer measure id for
 * the view with the given tag.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnLoopStartSet extends Event<XtzOnLoopStartSet> {

    public static final String EVENT_NAME = "EventOnLoopStartSet";

    int measureId;

    public XtzOnLoopStartSet(int viewTag, int measureId) {
        super(viewTag);
        this.measureId = measureId;
    }

    /**
     * Uses the key measureId, the same key as the loop finish event, so only the event name tells
     * the two apart.
     */
    public WritableMap getData(){
        WritableMap map = Arguments.createMap();
        map.putInt("measureId", measureId);
        return map;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // Builds the payload at dispatch time and sends it with the view tag.
        rctEventEmitter.receiveEvent(this.getViewTag(), this.getEventName(), this.getData());
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}

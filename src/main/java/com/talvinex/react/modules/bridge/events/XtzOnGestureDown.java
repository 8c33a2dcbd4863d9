/*
 * Defines a React Native view event, EVENT_GESTURE_DOWN, with no payload, raised for the view with
 * the given tag.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnGestureDown extends Event<XtzOnGestureDown> {

    public static final String EVENT_NAME = "EVENT_GESTURE_DOWN";

    public XtzOnGestureDown(int viewTag){
        super(viewTag);
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // Null event data: listeners learn only the tag and the event name.
        rctEventEmitter.receiveEvent(this.getViewTag(), this.getEventName(), null);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}

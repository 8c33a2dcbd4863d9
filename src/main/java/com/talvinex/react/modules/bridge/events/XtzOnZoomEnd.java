/*
 * Notifies a JavaScript view with no payload: only the constructor's view tag and the fixed name
 * in EVENT_NAME reach the emitter.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnZoomEnd extends Event<XtzOnZoomEnd> {

    public static final String EVENT_NAME = "EventOnZoomEnd";

    public XtzOnZoomEnd(int viewId) {
        super(viewId);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // Null stands in for the data map because the event holds no fields to send.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
    }
}

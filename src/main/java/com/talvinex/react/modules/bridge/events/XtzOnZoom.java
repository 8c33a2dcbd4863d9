/*
 * Sends a bare signal to one JavaScript view under EVENT_NAME, identified only by the tag the
 * constructor passes to super.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnZoom extends Event<XtzOnZoom> {

    public static final String EVENT_NAME = "EventOnZoom";

    public XtzOnZoom(int viewId) {
        super(viewId);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // Null is passed in place of a data map because no values travel with this event.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
    }
}

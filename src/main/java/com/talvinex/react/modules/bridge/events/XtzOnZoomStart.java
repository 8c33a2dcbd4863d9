/*
 * Sends a data-free notice to one JavaScript view, made up only of the tag handed to super and the
 * name in EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnZoomStart extends Event<XtzOnZoomStart> {

    public static final String EVENT_NAME = "EventOnZoomStart";

    public XtzOnZoomStart(int viewId) {
        super(viewId);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // No map is built; null goes to the emitter because the class stores nothing beyond the
        // view tag.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
    }
}

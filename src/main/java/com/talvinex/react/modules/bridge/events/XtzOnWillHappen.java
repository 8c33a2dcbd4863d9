/*
 * Signals a JavaScript view with no payload, so only the view tag from the constructor and the
 * name in EVENT_NAME are sent.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnWillHappen extends Event<XtzOnWillHappen> {

    public static final String EVENT_NAME = "EventOnWillHappen";

    public XtzOnWillHappen(int viewId) {
        super(viewId);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // Passes null instead of a map because the event carries no fields.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
    }
}

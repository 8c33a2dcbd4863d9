/*
 * Signals the React view with the given viewId that a load failed, carrying no data: dispatch
 * passes null as the payload, so only the event name reaches the listener.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnSFLoadFailed extends Event<XtzOnSFLoadFailed> {
    public static final String EVENT_NAME = "EventOnSFLoadFailed";

    public XtzOnSFLoadFailed(int viewId) {
        super(viewId);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
    }
}

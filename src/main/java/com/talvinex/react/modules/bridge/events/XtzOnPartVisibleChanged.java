/*
 * Passes the visible parts, held as one string, to the React view with the given viewId. getData
 * wraps the string unchanged in a fresh map under the key parts, and dispatch emits it under
 * EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnPartVisibleChanged extends Event<XtzOnPartVisibleChanged> {
    public static final String EVENT_NAME = "EventOnPartVisibleChanged";
    /**
     * Public and not final, so a caller may replace the string after construction and before
     * dispatch builds the map.
     */
    public String parts;

    public XtzOnPartVisibleChanged(int viewId, String parts) {
        super(viewId);
        this.parts = parts;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getData() {
        WritableMap event = Arguments.createMap();
        event.putString("parts", this.parts);
        return event;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getData());
    }
}

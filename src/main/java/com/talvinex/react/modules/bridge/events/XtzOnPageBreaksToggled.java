/*
 * Tells the React view with the given viewId whether page breaks are on. The single boolean passes
 * from the constructor through getData, which builds a new map on each call, to dispatch, which
 * sends that map as the payload under EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnPageBreaksToggled extends Event<XtzOnPageBreaksToggled>{
    public static final String EVENT_NAME = "EventOnPageBreaksToggled";
    boolean mode;

    public XtzOnPageBreaksToggled(int viewId, boolean mode) {
        super(viewId);
        this.mode = mode;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getData() {
        WritableMap event = Arguments.createMap();
        event.putBoolean("mode", this.mode);
        return event;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getData());
    }
}

/*
 * Passes the set of playable parts to the React view with the given viewId as a single string. The
 * string is stored once in the constructor and put unchanged under the key parts by getParts, and
 * dispatch sends that map under EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnPartPlayableChanged extends Event<XtzOnPartPlayableChanged>{
    public static final String EVENT_NAME = "EventOnPartPlayableChanged";
    private final String parts;

    public XtzOnPartPlayableChanged(int viewId, String parts) {
        super(viewId);
        this.parts = parts;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getParts() {
        WritableMap event = Arguments.createMap();
        event.putString("parts", this.parts);
        return event;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getParts());
    }
}

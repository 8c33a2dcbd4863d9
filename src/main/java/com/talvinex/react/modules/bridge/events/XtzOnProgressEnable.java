/*
 * Tells the React view with the given viewId whether progress is enabled. getData copies the
 * boolean set in the constructor into a fresh map under the key enabled, and dispatch sends that
 * map under EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnProgressEnable extends Event<XtzOnProgressEnable> {
    public static final String EVENT_NAME = "EventOnProgressEnable";
    boolean enabled;

    public XtzOnProgressEnable(int viewId, boolean enabled) {
        super(viewId);
        this.enabled = enabled;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getData() {
        WritableMap event = Arguments.createMap();
        event.putBoolean("enabled", this.enabled);
        return event;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getData());
    }
}

package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnProgressEnable extends Event<XtzOnProgressEnable> {
    public static final String EVENT_NAME = "EventOnProgressEnable";
    boolean mode;

    public XtzOnProgressEnable(int viewId, boolean mode) {
        super(viewId);
        this.mode = mode;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getData() {
        WritableMap event = Arguments.createMap();
        // The field is named mode but JavaScript reads the key "enabled". Renaming one does not
        // rename the other.
        event.putBoolean("enabled", this.mode);
        return event;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getData());
    }
}

package com.talvinex.react.modules.bridge.events.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnCursorPositionSet extends Event<XtzOnCursorPositionSet> {

    public static final String EVENT_NAME = "EventOnCursorPositionSet";
    boolean mode;

    /**
     * Only a flag travels; the cursor position itself is not part of the payload.
     */
    public XtzOnCursorPositionSet(int viewId, boolean _mode) {
        super(viewId);
        mode = _mode;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getData() {
        WritableMap argsMap = Arguments.createMap();
        // JS reads the flag under "success"; the field name mode never leaves Java.
        argsMap.putBoolean("success", mode);
        return argsMap;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getData());
    }
}

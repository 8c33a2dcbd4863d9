/*
 * Carries one boolean result to a JavaScript view; getData places it under the key success, and
 * dispatch sends that map with the constructor's view tag under EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnCursorPositionSet extends Event<XtzOnCursorPositionSet> {

    public static final String EVENT_NAME = "EventOnCursorPositionSet";
    /**
     * Fixed at construction; getData builds a new map from it on every call.
     */
    boolean success;

    public XtzOnCursorPositionSet(int viewId, boolean _success) {
        super(viewId);
        success = _success;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getData() {
        WritableMap argsMap = Arguments.createMap();
        argsMap.putBoolean("success", success);
        return argsMap;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getData());
    }
}

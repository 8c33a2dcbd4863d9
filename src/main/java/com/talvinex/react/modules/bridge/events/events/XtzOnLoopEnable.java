/*
 * Carries one on/off flag to a JavaScript view; getData places it under the key enabled, and
 * dispatch sends it under EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnLoopEnable extends Event<XtzOnLoopEnable> {

    public static final String EVENT_NAME = "EventOnLoopEnable";
    /**
     * Assigned only in the constructor and read on each getData call.
     */
    boolean enabled;

    public XtzOnLoopEnable(int viewId, boolean _enabled) {
        super(viewId);
        enabled = _enabled;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getData() {
        WritableMap argsMap = Arguments.createMap();
        argsMap.putBoolean("enabled", enabled);
        return argsMap;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // The view tag comes from the constructor through super.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getData());
    }
}

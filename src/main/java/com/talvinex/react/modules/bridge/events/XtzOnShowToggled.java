/*
 * Carries one boolean flag from native code to the JavaScript view whose tag was passed to the
 * constructor, sending it under the name held in EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * JS receives the flag under "enabled".
 */
public class XtzOnShowToggled extends Event<XtzOnShowToggled> {

    public static final String EVENT_NAME = "EventOnShowToggled";
    /**
     * Set only in the constructor and read each time getData builds a map.
     */
    boolean enabled;

    public XtzOnShowToggled(int viewId, boolean _enabled) {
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
        // getViewTag returns the tag given to super in the constructor, so the event reaches the
        // view it was created for.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getData());
    }
}

/*
 * Sends one boolean flag to a JavaScript view, put under the key enabled by getData and delivered
 * by dispatch with the constructor's view tag.
 */
package com.talvinex.react.modules.bridge.events.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnRangeSelectionEnable extends Event<XtzOnRangeSelectionEnable> {

    /**
     * JavaScript listeners must match this exact string to receive the event.
     */
    public static final String EVENT_NAME = "XtzOnRangeSelectionEnable";
    boolean enabled;

    public XtzOnRangeSelectionEnable(int viewId, boolean _enabled) {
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
        // The map is built fresh at dispatch time from the stored flag.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getData());
    }
}

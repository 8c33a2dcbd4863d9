/*
 * Defines a React Native view event, EventOnLoopSetupMode, that carries one boolean flag for the
 * view with the given tag.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnLoopSetupMode extends Event<XtzOnLoopSetupMode> {

    public static final String EVENT_NAME = "EventOnLoopSetupMode";

    boolean mode;

    public XtzOnLoopSetupMode(int viewTag, boolean mode) {
        super(viewTag);
        this.mode = mode;
    }

    /**
     * Puts the flag under the key isLoopSetupMode, so a constructor argument of false arrives as
     * isLoopSetupMode false.
     */
    public WritableMap getData(){
        WritableMap map = Arguments.createMap();
        map.putBoolean("isLoopSetupMode", mode);
        return map;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // Sends the tag, the name and a new map to the JS emitter.
        rctEventEmitter.receiveEvent(this.getViewTag(), this.getEventName(), this.getData());
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}

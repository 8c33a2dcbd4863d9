/*
 * Defines a React Native view event, EventOnDidHappen, with no payload; it only signals an
 * occurrence for the tagged view.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnDidHappen extends Event<XtzOnDidHappen> {

    public static final String EVENT_NAME = "EventOnDidHappen";

    public XtzOnDidHappen(int viewTag){
        super(viewTag);
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // Passes null as the event data, so only the tag and the name are sent.
        rctEventEmitter.receiveEvent(this.getViewTag(), this.getEventName(), null);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}

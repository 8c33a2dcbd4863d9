/*
 * Sends an integer playback status to the React view with the given viewId. There is no separate
 * getter here: dispatch itself builds the map holding the status and emits it under EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnPlaybackStatusChanged extends Event<XtzOnPlaybackStatusChanged> {
    public static final String EVENT_NAME = "EventOnPlaybackStatusChanged";
    private int mStatus;

    public XtzOnPlaybackStatusChanged(int viewId, int status) {
        super(viewId);
        this.mStatus = status;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // A new map is made on each dispatch from the status stored at construction.
        WritableMap event = Arguments.createMap();
        event.putInt("status", this.mStatus);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), event);
    }
}

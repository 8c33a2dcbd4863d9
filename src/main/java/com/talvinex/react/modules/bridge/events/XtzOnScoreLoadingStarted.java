/*
 * Tells the React view with the given viewId that score loading has begun. dispatch builds the
 * payload itself and always sets isLoaded to true, and no constructor argument changes it, so
 * every instance sends the same map.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnScoreLoadingStarted extends Event<XtzOnScoreLoadingStarted> {
    public static final String EVENT_NAME = "EventOnScoreLoadingStarted";

    public XtzOnScoreLoadingStarted(int viewId) {
        super(viewId);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap event = Arguments.createMap();
        event.putBoolean("isLoaded", true);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), event);
    }
}

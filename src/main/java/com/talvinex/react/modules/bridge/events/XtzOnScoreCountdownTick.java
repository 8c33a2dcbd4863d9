/*
 * Sends one countdown tick number to the React view with the given viewId. getTick wraps the
 * stored integer in a fresh map under the key tick, and dispatch emits that map under EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnScoreCountdownTick extends Event<XtzOnScoreCountdownTick> {

    public static final String EVENT_NAME = "EventOnScoreCountdownTick";

    /**
     * Public and mutable, so the payload carries whatever value the field holds when dispatch
     * runs.
     */
    public int tick;

    public XtzOnScoreCountdownTick(int viewId, int tick) {
        super(viewId);
        this.tick = tick;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getTick() {
        WritableMap event = Arguments.createMap();
        event.putInt("tick", this.tick);
        return event;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getTick());
    }
}

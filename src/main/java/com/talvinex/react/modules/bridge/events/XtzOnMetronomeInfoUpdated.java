/*
 * Carries a metronome state change from native code to the React view identified by viewId. The
 * constructor captures the enabled flag, volume and mode, and dispatch sends them under EVENT_NAME
 * as a map that getMetronomeInfo builds fresh on each call.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnMetronomeInfoUpdated extends Event<XtzOnMetronomeInfoUpdated> {
    public static final String EVENT_NAME = "EventOnMetronomeInfoUpdated";
    public boolean enabled;
    public float volume;
    public int mode;

    public XtzOnMetronomeInfoUpdated(int viewId, boolean enabled, float volume, int mode) {
        super(viewId);
        this.enabled = enabled;
        this.volume = volume;
        this.mode = mode;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getMetronomeInfo() {
        WritableMap event = Arguments.createMap();
        event.putBoolean("enabled", this.enabled);
        // The float volume widens to double for the map, so a value such as 0.1f arrives as
        // 0.10000000149011612 rather than 0.1.
        event.putDouble("volume", this.volume);
        event.putInt("mode", this.mode);
        return event;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getMetronomeInfo());
    }
}

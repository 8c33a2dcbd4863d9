/*
 * Sends one part's audio settings to the React view with the given viewId. The constructor takes
 * track, volume, balance and pitch, getPartAudioInfo builds a new map from them, and dispatch
 * emits it under EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnPartAudioInfoUpdated extends Event<XtzOnPartAudioInfoUpdated> {
    public static final String EVENT_NAME = "EventOnPartAudioInfoUpdated";

    public int track;
    public int pitch;
    public float volume;
    public float balance;

    /**
     * Parameter order differs from field order: volume and balance come before pitch here, so
     * callers must pass pitch last.
     */
    public XtzOnPartAudioInfoUpdated(int viewID, int track, float volume, float balance, int pitch) {
        super(viewID);
        this.track = track;
        this.pitch = pitch;
        this.volume = volume;
        this.balance = balance;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getPartAudioInfo() {
        WritableMap event = Arguments.createMap();
        event.putInt("track", this.track);
        // Volume and balance widen from float to double on the way into the map.
        event.putDouble("volume", this.volume);
        event.putDouble("balance", this.balance);
        event.putInt("pitch", this.pitch);
        return event;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getPartAudioInfo());
    }
}

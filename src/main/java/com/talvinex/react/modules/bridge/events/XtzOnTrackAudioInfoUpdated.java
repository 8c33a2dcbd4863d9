/*
 * Sends the audio state of one numbered track to a JavaScript view: the constructor copies the
 * track number, volume, balance and mute flag, getTrackAudioInfo packs them into a map, and
 * dispatch delivers that map under EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnTrackAudioInfoUpdated extends Event<XtzOnTrackAudioInfoUpdated> {

    public static final String EVENT_NAME = "EventOnTrackInfoUpdated";

    public XtzOnTrackAudioInfoUpdated(int viewId, int _track, float _volume, float _balance, boolean _muted) {
        super(viewId);
        track = _track;
        volume = _volume;
        balance = _balance;
        muted = _muted;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getTrackAudioInfo() {
        WritableMap argsMap = Arguments.createMap();
        argsMap.putInt("track", this.track);
        // Volume and balance widen from float to double, so JavaScript sees the float's exact
        // value; for example, 0.1f appears as 0.10000000149011612.
        argsMap.putDouble("volume", this.volume);
        argsMap.putDouble("balance", this.balance);
        argsMap.putBoolean("muted", this.muted);
        return argsMap;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getTrackAudioInfo());
    }


    /**
     * Public and not final, so the map holds whatever values these have when getTrackAudioInfo
     * runs, which dispatch calls when sending, not necessarily the constructor's values.
     */
    public int track;
    public float volume;
    public float balance;
    public boolean muted;
}

/*
 * Sends overall audio state to a JavaScript view, with volume, balance and a mute flag but no
 * track number: the constructor copies the three values, getData maps them, and dispatch sends the
 * map under EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnGeneralAudionInfoUpdated extends Event<XtzOnGeneralAudionInfoUpdated> {

    public static final String EVENT_NAME = "EventOnGeneralAudionInfoUpdated";

    public XtzOnGeneralAudionInfoUpdated(int viewId, float _volume, float _balance, boolean _muted) {
        super(viewId);
        volume = _volume;
        balance = _balance;
        muted = _muted;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getData() {
        WritableMap argsMap = Arguments.createMap();
        // Widening to double keeps the float's exact value, so 0.1f reaches JavaScript as
        // 0.10000000149011612.
        argsMap.putDouble("volume", this.volume);
        argsMap.putDouble("balance", this.balance);
        argsMap.putBoolean("muted", this.muted);
        return argsMap;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getData());
    }

    /**
     * Public and mutable, so the payload reflects the values present when getData is called, not
     * necessarily those given to the constructor.
     */
    public float volume;
    public float balance;
    public boolean muted;
}

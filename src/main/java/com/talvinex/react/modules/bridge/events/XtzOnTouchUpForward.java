/*
 * Reports a touch-up point to the JavaScript side of one view: the constructor stores the
 * coordinates, and dispatch sends them as a map with keys x and y under EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnTouchUpForward extends Event<XtzOnTouchUpForward> {

    public static final String EVENT_NAME = "EventOnTouchUpForward";

    public XtzOnTouchUpForward(int viewId, float x, float y) {
        super(viewId);
        _x = x;
        _y = y;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getData() {
        WritableMap argsMap = Arguments.createMap();
        // The float widens to double, so 12.5f arrives exactly as 12.5, but 0.1f arrives as
        // 0.10000000149011612.
        argsMap.putDouble("x", this._x);
        argsMap.putDouble("y", this._y);
        return argsMap;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getData());
    }

    /**
     * Declared after the methods but assigned in the constructor, before dispatch can read them.
     */
    float _x, _y;
}

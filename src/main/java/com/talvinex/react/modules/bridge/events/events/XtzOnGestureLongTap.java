/*
 * Reports a long tap to one JavaScript view with its size and the touch point: the constructor
 * saves all four values, and dispatch sends the map from the private getData under EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events.events;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnGestureLongTap extends Event<XtzOnGestureLongTap> {


    public XtzOnGestureLongTap(int viewTag, int width, int height, float x, float y) {
        super(viewTag);
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }

    public static final String EVENT_NAME = "EVENT_GESTURE_LONG_TAP";

    private int width;
    private int height;
    private float x;
    private float y;

    /**
     * Private, so only dispatch uses this map, and a new map is built on each call.
     */
    private WritableMap getData() {
        WritableMap map = new WritableNativeMap();
        map.putInt("width", width);
        // Coordinates widen from float to double; 0.1f, for instance, arrives as
        // 0.10000000149011612.
        map.putInt("height", height);
        map.putDouble("x", x);
        map.putDouble("y", y);
        return map;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getData());
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}

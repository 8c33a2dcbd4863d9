/*
 * Reports a single tap to a JavaScript view with the view's width and height and the tap
 * coordinates; the constructor stores them, and dispatch sends the map built by the private
 * getData under EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events.events;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnGestureSingleTap extends Event<XtzOnGestureSingleTap> {

    public XtzOnGestureSingleTap(int viewTag, int width, int height, float x, float y) {
        super(viewTag);
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }

    public static final String EVENT_NAME = "EVENT_GESTURE_SINGLE_TAP";

    private int width;
    private int height;
    private float x;
    private float y;

    /**
     * Callable only from this class, so dispatch is the one path to the payload.
     */
    private WritableMap getData() {
        WritableMap map = new WritableNativeMap();
        map.putInt("width", width);
        map.putInt("height", height);
        // The float coordinates widen to double, so 3.5f arrives as 3.5 but 0.1f arrives as
        // 0.10000000149011612.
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

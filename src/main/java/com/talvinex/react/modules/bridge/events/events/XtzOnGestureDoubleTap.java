/*
 * Reports a double tap to a JavaScript view along with the view size and tap point: the
 * constructor stores width, height and coordinates, the private getData builds the map, and
 * dispatch sends it under EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events.events;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnGestureDoubleTap  extends Event<XtzOnGestureDoubleTap> {


    public XtzOnGestureDoubleTap(int viewTag, int width, int height, float x, float y) {
        super(viewTag);
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }

    public static final String EVENT_NAME = "EVENT_GESTURE_DOUBLE_TAP";

    private int width;
    private int height;
    private float x;
    private float y;

    /**
     * Private, so the payload can only be reached through dispatch.
     */
    private WritableMap getData() {
        // Width and height go in as ints and the coordinates as doubles, so a tap at 10.25f
        // arrives as 10.25.
        WritableMap map = new WritableNativeMap();
        map.putInt("width", width);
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

/*
 * Defines a React Native view event, EventOnContentSizeChange, that reports an integer width and
 * height for the view with the given tag.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnContentSizeChange extends Event<XtzOnContentSizeChange> {

    public static final String EVENT_NAME = "EventOnContentSizeChange";

    int width;
    int height;

    public XtzOnContentSizeChange(int viewTag, int viewWidth, int viewHeight) {
        super(viewTag);
        width = viewWidth;
        height = viewHeight;
    }

    /**
     * Builds a new map from both integers, so 1080 and 640 arrive as width 1080 and height 640.
     */
    public WritableMap getData(){
        WritableMap map = Arguments.createMap();
        map.putInt("width", width);
        map.putInt("height", height);
        return map;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // The payload is built at dispatch time, not at construction.
        rctEventEmitter.receiveEvent(this.getViewTag(), this.getEventName(), this.getData());
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}

/*
 * Defines a React Native view event, EventOnMarkerRemoved, that carries a marker's integer id and
 * string tag for the view with the given view tag.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnMarkerRemoved extends Event<XtzOnMarkerRemoved> {
    public static final String EVENT_NAME = "EventOnMarkerRemoved";
    /**
     * Both fields are public and read only when the payload is built, so later changes reach the
     * sent map.
     */
    public int markerId;
    public String markerTag;

    public XtzOnMarkerRemoved(int viewTag, int markerId, String markerTag){
        super(viewTag);
        this.markerId = markerId;
        this.markerTag = markerTag;
    }

    /**
     * Uses the same keys as the add event, markerId and markerTag; only the event name sets the
     * two apart.
     */
    public WritableMap getData() {
        WritableMap map = Arguments.createMap();
        map.putInt("markerId", markerId);
        map.putString("markerTag", markerTag);
        return map;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(this.getViewTag(), this.getEventName(), this.getData());
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}

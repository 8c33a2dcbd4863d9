/*
 * Defines a React Native view event, EventOnMarkerAdd, that carries a marker's integer id and
 * string tag for the view with the given view tag.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnMarkerAdd extends Event<XtzOnMarkerAdd> {

    public static final String EVENT_NAME = "EventOnMarkerAdd";

    int markerId;
    String markerTag;

    public XtzOnMarkerAdd(int viewTag, int markerId, String markerTag) {
        super(viewTag);
        this.markerId = markerId;
        this.markerTag = markerTag;
    }

    /**
     * Uses the keys markerId and markerTag; the removal event uses the same keys, so the event
     * name tells them apart.
     */
    public WritableMap getData(){
        WritableMap map = Arguments.createMap();
        map.putInt("markerId", markerId);
        map.putString("markerTag", markerTag);
        return map;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // Builds the payload at dispatch time and sends it with the view tag.
        rctEventEmitter.receiveEvent(this.getViewTag(), this.getEventName(), this.getData());
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}

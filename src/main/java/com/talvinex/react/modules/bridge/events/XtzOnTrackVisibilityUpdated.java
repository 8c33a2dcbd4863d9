/*
 * Tells a JavaScript view whether one numbered track is visible: the constructor stores the track
 * number and flag, getTrack builds a map with keys track and visible, and dispatch sends it under
 * EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnTrackVisibilityUpdated extends Event<XtzOnTrackVisibilityUpdated> {

    public static final String EVENT_NAME = "EventOnTrackVisibilityUpdated";

    public XtzOnTrackVisibilityUpdated(int viewId, int _track, boolean _visible) {
        super(viewId);
        track = _track;
        visible = _visible;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getTrack() {
        WritableMap argsMap = Arguments.createMap();
        argsMap.putInt("track", this.track);
        argsMap.putBoolean("visible", this.visible);
        return argsMap;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getTrack());
    }

    /**
     * Public and mutable, so dispatch sends whatever these hold when getTrack runs, which may
     * differ from the values passed to the constructor.
     */
    public int track;
    public boolean visible;
}

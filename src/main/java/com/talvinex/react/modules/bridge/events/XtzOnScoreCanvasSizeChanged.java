/*
 * Reports new score canvas dimensions to the React view with the given viewId. The constructor
 * stores width and height as scoreWidth and scoreHeight, getData puts both into a new map under
 * those key names, and dispatch emits it under EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnScoreCanvasSizeChanged extends Event<XtzOnScoreCanvasSizeChanged> {
    public static final String EVENT_NAME = "EventOnScoreCanvasSizeChanged";
    public int scoreWidth;
    public int scoreHeight;

    public XtzOnScoreCanvasSizeChanged(int viewId, int width, int height) {
        super(viewId);
        this.scoreWidth = width;
        this.scoreHeight = height;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getData() {
        WritableMap event = Arguments.createMap();
        // Values go out unchanged as integers, and zero or negative sizes are not filtered.
        event.putInt("scoreWidth", this.scoreWidth);
        event.putInt("scoreHeight", this.scoreHeight);
        return event;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getData());
    }
}

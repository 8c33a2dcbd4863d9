/*
 * Reports a page change to the React view with the given viewId. The constructor stores a flipped
 * flag and three page numbers, getData copies them into a fresh map under matching keys, and
 * dispatch emits that map under EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnPageFlipped extends Event<XtzOnPageFlipped> {
    public static final String EVENT_NAME = "EventOnPageFlipped";
    boolean flipped;
    int current;
    int wanted;
    int old;

    public XtzOnPageFlipped(int viewId, boolean flipped, int current, int wanted, int old) {
        super(viewId);
        this.flipped = flipped;
        this.current = current;
        this.wanted = wanted;
        this.old = old;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getData() {
        WritableMap event = Arguments.createMap();
        event.putBoolean("flipped", this.flipped);
        // The current, wanted and old values go out as given, with no check that they agree with
        // each other or with the flipped flag.
        event.putInt("current", this.current);
        event.putInt("wanted", this.wanted);
        event.putInt("old", this.old);
        return event;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getData());
    }
}

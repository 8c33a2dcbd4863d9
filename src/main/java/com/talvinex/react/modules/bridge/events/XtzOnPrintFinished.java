/*
 * Delivers a list of strings to the React view with the given viewId under the name held in
 * EVENT_NAME. getData converts the list kept by the constructor into a bridge array keyed base64,
 * and dispatch sends that map.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.List;

public class XtzOnPrintFinished extends Event<XtzOnPrintFinished> {
    public static final String EVENT_NAME = "EventOnPrintFileBase64";
    private List<String> tabs;

    public XtzOnPrintFinished(int viewId, List<String> tabs) {
        super(viewId);
        this.tabs = tabs;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getData() {
        WritableMap event = Arguments.createMap();
        // The list is read when getData runs, not when the event is built, so changes made to it
        // in between show in the payload.
        event.putArray("base64", Arguments.fromList(tabs));
        return event;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getData());
    }
}

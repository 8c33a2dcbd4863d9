/*
 * Reports the result of a PDF export to the React view with the given viewId. The success flag and
 * file path are set in the constructor, getData copies both into a fresh map, and dispatch sends
 * it under EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnPdfExported extends Event<XtzOnPdfExported> {

    public static final String EVENT_NAME = "EventOnPdfExported";
    private boolean mSuccess;
    private String mPath;

    public XtzOnPdfExported(int viewId, boolean success, String path) {
        super(viewId);
        this.mSuccess = success;
        this.mPath = path;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getData() {
        WritableMap event = Arguments.createMap();
        event.putBoolean("success", this.mSuccess);
        // The path is put whatever the success flag is, so a failed export still carries the path
        // given to the constructor.
        event.putString("path", this.mPath);
        return event;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getData());
    }
}

/*
 * Hands a list of file paths to the React view with the given viewId. The constructor keeps the
 * caller's ArrayList, getData copies each entry in order into a new bridge array under the key
 * paths, and dispatch emits the map under EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;

public class XtzOnPrintMaeResultsDone extends Event<XtzOnPrintMaeResultsDone> {

    public static final String EVENT_NAME = "EventOnPrintMaeResultsDone";
    private ArrayList<String> mPaths;

    public XtzOnPrintMaeResultsDone(int viewId, ArrayList<String> paths) {
        super(viewId);
        this.mPaths = paths;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getData() {
        WritableMap event = Arguments.createMap();
        WritableArray list = Arguments.createArray();
        // An empty list gives an empty paths array, while a null list makes forEach throw
        // NullPointerException when the map is built.
        mPaths.forEach(list::pushString);
        event.putArray("paths", list);
        return event;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getData());
    }
}

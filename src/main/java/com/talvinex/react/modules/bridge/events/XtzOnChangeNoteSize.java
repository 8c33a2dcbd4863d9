/*
 * Defines a React Native view event, EventOnChangeNoteSize, that carries one integer note size for
 * the view with the given tag.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnChangeNoteSize extends Event<XtzOnChangeNoteSize> {

    public static final String EVENT_NAME = "EventOnChangeNoteSize";

    int mNoteSize;

    public XtzOnChangeNoteSize(int viewTag, int noteSize){
        super(viewTag);
        mNoteSize = noteSize;
    }

    /**
     * Builds a new map on each call with the single key noteSize, for example noteSize 3.
     */
    public WritableMap getData(){
        WritableMap map = Arguments.createMap();
        map.putInt("noteSize", mNoteSize);
        return map;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // Sends the view tag, the event name and a new payload to the JS emitter.
        rctEventEmitter.receiveEvent(this.getViewTag(), this.getEventName(), this.getData());
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}

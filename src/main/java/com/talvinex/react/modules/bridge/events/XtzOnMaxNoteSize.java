/*
 * Defines a React Native view event, EventOnMaxNoteSizeChanged, that carries one maximum note size
 * for the view with the given tag.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnMaxNoteSize extends Event<XtzOnMaxNoteSize> {

    public static final String EVENT_NAME = "EventOnMaxNoteSizeChanged";

    public int _maxNoteSize;

    public XtzOnMaxNoteSize(int viewTag, int maxNoteSize){
        super(viewTag);
        _maxNoteSize = maxNoteSize;
    }

    /**
     * The int is stored with putDouble, so it is widened to a double: 12 is written as 12.0.
     */
    public WritableMap getData(){
        WritableMap map = Arguments.createMap();
        map.putDouble("maxNoteSize", _maxNoteSize);
        return map;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // Sends the tag, the name and a new payload to the JS emitter.
        rctEventEmitter.receiveEvent(this.getViewTag(), this.getEventName(), this.getData());
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}

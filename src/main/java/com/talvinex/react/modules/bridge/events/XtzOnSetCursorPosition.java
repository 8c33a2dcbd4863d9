/*
 * Reports a cursor position to the React view with the given viewId. getCursorPosition rounds the
 * stored float coordinates to ints and adds a success flag, and dispatch emits that map under
 * EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnSetCursorPosition extends Event<XtzOnSetCursorPosition> {
    public static final String EVENT_NAME = "EventOnSetCursorPosition";
    public float cursorX;
    public float cursorY;

    public XtzOnSetCursorPosition(int viewId, float cursorX, float cursorY) {
        super(viewId);
        this.cursorX = cursorX;
        this.cursorY = cursorY;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getCursorPosition() {
        WritableMap event = Arguments.createMap();
        // success is always true, so this event cannot express a failure.
        event.putBoolean("success", true);
        // Math.round on a float rounds half up, so 12.5f becomes 13 and -12.5f becomes -12.
        event.putInt("currentCursorX", Math.round(this.cursorX));
        event.putInt("currentCursorY", Math.round(this.cursorY));
        return event;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getCursorPosition());
    }
}

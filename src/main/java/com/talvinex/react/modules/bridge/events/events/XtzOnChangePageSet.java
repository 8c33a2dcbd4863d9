/*
 * Sends a page position to a JavaScript view: the constructor stores the current page and the
 * total count, getData puts both into a map as ints, and dispatch delivers it under EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnChangePageSet extends Event<XtzOnChangePageSet> {

    public static final String EVENT_NAME = "EventOnChangePageSet";

    public XtzOnChangePageSet(int viewId, int _current, int _total) {
        super(viewId);
        current = _current;
        total = _total;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getData() {
        WritableMap argsMap = Arguments.createMap();
        argsMap.putInt("current", this.current);
        argsMap.putInt("total", this.total);
        return argsMap;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getData());
    }

    /**
     * Nothing here relates current to total, so both values reach JavaScript exactly as given,
     * whatever their range.
     */
    int current, total;
}

/*
 * Forwards score metadata from a JSONObject to the React view with the given viewId. getData reads
 * five fields from the object kept by the constructor, and dispatch sends the resulting map under
 * EVENT_NAME.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.json.JSONException;
import org.json.JSONObject;

public class XtzOnScoreMetaRead extends Event<XtzOnScoreMetaRead> {
    public static final String EVENT_NAME = "EventOnScoreMetaRead";
    JSONObject jsonObject;

    public XtzOnScoreMetaRead(int viewId, JSONObject jsonObject) {
        super(viewId);
        this.jsonObject = jsonObject;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getData() {
        WritableMap event = Arguments.createMap();
        // Keys are read in order, and any missing or wrongly typed one throws JSONException, which
        // is printed. The map keeps only the keys put before the failure, so a missing title
        // yields just fileName and partsCount.
        try {
            event.putString("fileName", this.jsonObject.getString("fileName"));
            event.putInt("partsCount", this.jsonObject.getInt("partsCount"));
            event.putString("title", this.jsonObject.getString("title"));
            event.putString("composer", this.jsonObject.getString("composer"));
            event.putString("arranger", this.jsonObject.getString("arranger"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getData());
    }
}

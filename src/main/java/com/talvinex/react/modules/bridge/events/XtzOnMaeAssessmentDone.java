/*
 * Defines a React Native view event, EventOnMaeAssessmentDone, that carries three strings, a data
 * value and two file paths, for the view with the given tag. The fields are public and the map is
 * built only in dispatch, so a change made to them before dispatch is what gets sent.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XtzOnMaeAssessmentDone extends Event<XtzOnMaeAssessmentDone> {
    public static final String EVENT_NAME = "EventOnMaeAssessmentDone";

    public String mData;

    public String mRecordPath;

    public String mResultJSONPath;

    public XtzOnMaeAssessmentDone(int viewTag, String data, String recordPath, String resultJSONPath){
        super(viewTag);
        mData = data;
        mRecordPath = recordPath;
        mResultJSONPath = resultJSONPath;
    }

    /**
     * Copies the three fields, under data, recordPath and resultJSONPath, into a new map.
     */
    public WritableMap getAssessmentInfo() {
        WritableMap map = Arguments.createMap();
        map.putString("data", mData);
        map.putString("recordPath", mRecordPath);
        map.putString("resultJSONPath", mResultJSONPath);

        return map;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // The payload is built here, so the values current at dispatch are sent.
        rctEventEmitter.receiveEvent(this.getViewTag(), this.getEventName(), this.getAssessmentInfo());
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}

/*
 * Forwards named events to JavaScript listeners through the React device event emitter of the
 * given themed context, with a map payload or with none.
 */
package com.talvinex.react.modules.helpers;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;

public class EventManager {

    private final ThemedReactContext mContext;

    public EventManager(ThemedReactContext context) {
        mContext = context;
    }

    public void sendEvent(String name, WritableMap params) {
        // With a null context the event is dropped silently instead of throwing.
        if (mContext != null) {
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(name, params);
        }
    }

    public void send(final String name) {
        if (mContext != null) {
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(name, null);
        }
    }
}

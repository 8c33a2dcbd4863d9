/*
 * Sends named events from native code to JavaScript through React Native's device event emitter,
 * using one stored ReactContext.
 */
package com.zallalin.utils;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class EventManagerHelper {
    private final ReactContext context;

    public EventManagerHelper(ReactContext context) {
        this.context = context;
    }

    /**
     * All three overloads do nothing when the context is null, so events are dropped without an
     * exception. The overload that takes only an event name sends a null payload.
     */
    public final void send(String event, WritableMap data) {
        if (this.context != null) {
            this.context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, data);
        }
    }

    public final void send(String event) {
        if (this.context != null) {
            this.context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, null);
        }
    }

    public final void send(String event, String data) {
        if (this.context != null) {
            this.context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, data);
        }
    }
}

/*
 * Abstract base for React Native native modules that keeps the application context and pushes
 * named events to JavaScript through the device event emitter. Subclasses call sendEvent with a
 * map or array payload, or send with none. Each call is skipped silently when the stored context
 * is null.
 */
package com.talvinex.react.modules.bridge.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * base module
 */

public abstract class BaseModule extends ReactContextBaseJavaModule{
    /**
     * Set once in the constructor and read by every emit helper below.
     */
    protected ReactApplicationContext context;

    public BaseModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    public void sendEvent(String event, WritableMap params){
        if(this.context != null){
            this.context
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(event, params);
        }
    }

    public void sendEvent(String event, WritableArray params){
        if(this.context != null){
            this.context
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(event, params);
        }
    }

    public void send(String event){
        if(this.context != null){
            // Passes null as the payload, so listeners receive only the event name.
            this.context
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(event, null);
        }
    }
}

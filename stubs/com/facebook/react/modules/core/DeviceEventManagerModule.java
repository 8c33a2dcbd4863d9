// Stand-in for React Native's DeviceEventManagerModule: holds the JS module interface through which
// Java emits app-wide events. ReactContext.getJSModule(RCTDeviceEventEmitter.class) gives one that
// writes into the context's JSRecorder.
package com.facebook.react.modules.core;

import javax.annotation.Nullable;

public final class DeviceEventManagerModule {
    /**
     * Never instantiated here, unlike React Native's native module.
     */
    private DeviceEventManagerModule() {
    }

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, @Nullable Object data);
    }
}

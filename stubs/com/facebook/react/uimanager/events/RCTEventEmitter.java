// Stand-in for React Native's RCTEventEmitter: the JS module that receives a view's events.
// ReactContext.getJSModule(RCTEventEmitter.class) gives one that writes into the context's
// JSRecorder.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

import javax.annotation.Nullable;

/**
 * React Native's also declares receiveTouches.
 */
public interface RCTEventEmitter {
    void receiveEvent(int targetTag, String eventName, @Nullable WritableMap event);
}

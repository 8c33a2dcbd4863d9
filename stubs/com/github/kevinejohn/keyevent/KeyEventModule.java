// Stand-in for react-native-keyevent's native module ("KeyEventModule"): the activity hands it key
// presses and it emits them to JS; here "onKeyUp" with {keyCode, action}. getInstance() is the
// module of the newest React context (null before one is made or after it ends).
package com.github.kevinejohn.keyevent;

import android.view.KeyEvent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import javax.annotation.Nullable;

public class KeyEventModule extends ReactContextBaseJavaModule {
    @Nullable
    private static KeyEventModule sInstance;

    protected KeyEventModule(ReactApplicationContext reactContext) {
        super(reactContext);
        sInstance = this;
    }

    @Nullable
    public static KeyEventModule getInstance() {
        return sInstance;
    }

    /** keyEvent may be null; the action is then ACTION_UP. */
    public void onKeyUpEvent(int keyCode, @Nullable KeyEvent keyEvent) {
        // Unlike the library, no pressedKey is sent and a null keyEvent is allowed.
        WritableMap params = Arguments.createMap();
        params.putInt("keyCode", keyCode);
        params.putInt("action", keyEvent != null ? keyEvent.getAction() : KeyEvent.ACTION_UP);
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onKeyUp", params);
    }

    @Override
    public String getName() {
        return "KeyEventModule";
    }

    @Override
    public void invalidate() {
        if (sInstance == this) {
            sInstance = null;
        }
        super.invalidate();
    }
}

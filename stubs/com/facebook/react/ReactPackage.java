// Stand-in for React Native's ReactPackage: a set of native modules and view managers a React
// instance takes in. A package brings none of either unless it says otherwise.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public interface ReactPackage {
    /**
     * Empty lists by default here, unlike React Native, where both methods are abstract and every
     * package implements them.
     */
    default List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    default List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}

/*
 * Registers the native bridge with React Native: one XtzModule as the native module and one
 * XtzViewManager as the view manager, both built from the application context passed in. Each call
 * returns new lists holding new instances.
 */
package com.talvinex.react.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.talvinex.react.modules.bridge.managers.XtzViewManager;
import com.talvinex.react.modules.bridge.modules.XtzModule;
import com.talvinex.react.modules.mvp.XtzLogger;

import java.util.ArrayList;
import java.util.List;

public class XtzReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(
            ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();

        modules.add(new XtzModule(reactContext));


        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers =  new ArrayList<>();

        viewManagers.add(new XtzViewManager(reactContext));

        return viewManagers;
    }

    /**
     * Static, so a logger can be set without a package instance; it is passed straight to
     * XtzViewManager's static setter.
     */
    public static void setLogger(XtzLogger xtzLogger){
        XtzViewManager.setLogger(xtzLogger);
    }
}

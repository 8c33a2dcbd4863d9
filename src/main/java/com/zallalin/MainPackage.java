/*
 * Supplies the app's own native modules to React Native and no view managers. Each call to
 * createNativeModules also publishes the given context in MainApplication.mReactContext. This lets
 * MainActivity emit events to the newest React instance.
 */
package com.zallalin;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.support.CustomerSupportModule;

import java.util.ArrayList;
import java.util.List;

public class MainPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(final ReactApplicationContext reactContext) {
        // Overwritten for every new React instance, for example after a bundle switch clears the
        // host.
        MainApplication.mReactContext = reactContext;

        final List<NativeModule> modules = new ArrayList<>();

        modules.add(new NativeMd5Module(reactContext));
        modules.add(new GeneralModule(reactContext));
        modules.add(new SwitchModule(reactContext));
        modules.add(new CustomerSupportModule(reactContext));
        modules.add(new PerformanceModule(reactContext));
        modules.add(new DeviceCountryModule(reactContext));
        modules.add(new SaveDocumentModule(reactContext));
        modules.add(new ExtasyModule(reactContext));
        modules.add(new AdModule(reactContext));

        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        // Empty list: this package adds no native views.
        return new ArrayList<>();
    }
}

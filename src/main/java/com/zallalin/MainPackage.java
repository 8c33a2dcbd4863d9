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
    public List<NativeModule> createNativeModules(final ReactApplicationContext mReactContext) {
        // The context is stored statically for MainActivity.sendFilePath. It is replaced each time
        // a React instance creates its modules, for example after switchBundle.
        MainApplication.mReactContext = mReactContext;

        final List<NativeModule> modules = new ArrayList<>();

        // Each module must report a distinct getName, since JS looks modules up by that name.
        modules.add(new NativeMd5Module(mReactContext));
        modules.add(new GeneralModule(mReactContext));
        modules.add(new SwitchModule(mReactContext));
        modules.add(new CustomerSupportModule(mReactContext));
        modules.add(new PerformanceModule(mReactContext));
        modules.add(new DeviceCountryModule(mReactContext));
        modules.add(new SaveDocumentModule(mReactContext));
        modules.add(new ExtasyModule(mReactContext));
        modules.add(new AdModule(mReactContext));

        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        // This package provides no native views.
        return new ArrayList<>();
    }
}

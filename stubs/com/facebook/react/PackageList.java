// Stand-in for the PackageList that React Native's Gradle plugin generates (autolinking): the
// packages of the app's JS dependencies that carry native code and are not listed by hand in
// MainApplication, here react-native-keyevent's. A new list on each call, for the caller to extend.
package com.facebook.react;

import android.app.Application;

import com.github.kevinejohn.keyevent.KeyEventPackage;

import java.util.ArrayList;

public class PackageList {
    public PackageList(Application application) {
    }

    public ArrayList<ReactPackage> getPackages() {
        ArrayList<ReactPackage> packages = new ArrayList<>();
        // No MainReactPackage here, unlike the generated list, which always puts it first.
        packages.add(new KeyEventPackage());
        return packages;
    }
}

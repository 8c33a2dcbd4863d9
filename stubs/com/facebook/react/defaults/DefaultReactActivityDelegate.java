// Stand-in for React Native's DefaultReactActivityDelegate: a ReactActivityDelegate that is told
// whether Fabric (the new renderer) is on. The stand-in has no Fabric, so the flag is only kept.
package com.facebook.react.defaults;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class DefaultReactActivityDelegate extends ReactActivityDelegate {
    private final boolean mFabricEnabled;

    public DefaultReactActivityDelegate(ReactActivity activity, String mainComponentName, boolean fabricEnabled) {
        super(activity, mainComponentName);
        mFabricEnabled = fabricEnabled;
    }

    public boolean isFabricEnabled() {
        return mFabricEnabled;
    }
}

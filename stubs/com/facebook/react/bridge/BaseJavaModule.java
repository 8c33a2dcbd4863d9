// Stand-in for React Native's BaseJavaModule: the base of Java native modules and view managers.
// invalidate() runs the older onCatalystInstanceDestroy().
package com.facebook.react.bridge;

import java.util.Map;

import javax.annotation.Nullable;

public abstract class BaseJavaModule implements NativeModule {
    /** Constants JS reads once when it sets the module up; none by default. */
    @Nullable
    public Map<String, Object> getConstants() {
        return null;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void invalidate() {
        onCatalystInstanceDestroy();
    }

    @Deprecated
    @Override
    public void onCatalystInstanceDestroy() {
    }
}

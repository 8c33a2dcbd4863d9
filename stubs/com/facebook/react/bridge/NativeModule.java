// Stand-in for React Native's NativeModule: a Java object JS reaches by getName().
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    /** Called once after every module of the React context is created. */
    void initialize();

    /** Called once when the React context is torn down. */
    void invalidate();

    /** The older name of invalidate. */
    @Deprecated
    void onCatalystInstanceDestroy();
}

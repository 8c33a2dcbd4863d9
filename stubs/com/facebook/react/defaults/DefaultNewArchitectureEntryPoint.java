// Stand-in for React Native's DefaultNewArchitectureEntryPoint: the new architecture is not loaded
// here, so Fabric is off.
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {
    private DefaultNewArchitectureEntryPoint() {
    }

    /**
     * Fixed false; React Native's gives what load() set, and false before that.
     */
    public static boolean getFabricEnabled() {
        return false;
    }
}

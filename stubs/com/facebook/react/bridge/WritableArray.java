// Stand-in for React Native's WritableArray: a ReadableArray that Java fills before handing it to
// JS.
package com.facebook.react.bridge;

import javax.annotation.Nullable;

/**
 * React Native's also has pushNull, pushBoolean, pushDouble and pushArray.
 */
public interface WritableArray extends ReadableArray {
    void pushString(@Nullable String value);

    void pushInt(int value);

    void pushMap(@Nullable ReadableMap map);
}

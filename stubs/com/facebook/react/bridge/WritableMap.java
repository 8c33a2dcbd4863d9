// Stand-in for React Native's WritableMap: a ReadableMap that Java fills before handing it to JS.
package com.facebook.react.bridge;

import javax.annotation.Nullable;

/**
 * React Native's also has putNull and merge.
 */
public interface WritableMap extends ReadableMap {
    void putString(String key, @Nullable String value);

    void putInt(String key, int value);

    void putDouble(String key, double value);

    void putBoolean(String key, boolean value);

    void putMap(String key, @Nullable ReadableMap value);

    void putArray(String key, @Nullable ReadableArray value);
}

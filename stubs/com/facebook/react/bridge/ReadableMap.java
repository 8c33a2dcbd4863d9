// Stand-in for React Native's ReadableMap: a JS object handed to Java. getString, getMap and
// getArray give null for a missing key or a null value; getBoolean, getDouble and getInt throw
// NoSuchKeyException for either. getInt truncates the number (JS numbers are doubles).
package com.facebook.react.bridge;

import java.util.HashMap;

import javax.annotation.Nullable;

public interface ReadableMap {
    boolean hasKey(String name);

    ReadableType getType(String name);

    @Nullable
    String getString(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    @Nullable
    ReadableMap getMap(String name);

    @Nullable
    ReadableArray getArray(String name);

    ReadableMapKeySetIterator keySetIterator();

    /** Numbers come out as Double, nested maps as HashMap and arrays as ArrayList. */
    HashMap<String, Object> toHashMap();
}

// Stand-in for React Native's ReadableArray: a JS array handed to Java. Index reads past the end
// throw ArrayIndexOutOfBoundsException; getInt truncates the number (JS numbers are doubles).
package com.facebook.react.bridge;

import java.util.ArrayList;

import javax.annotation.Nullable;

public interface ReadableArray {
    int size();

    ReadableType getType(int index);

    @Nullable
    String getString(int index);

    boolean getBoolean(int index);

    double getDouble(int index);

    int getInt(int index);

    @Nullable
    ReadableMap getMap(int index);

    @Nullable
    ReadableArray getArray(int index);

    /** Numbers come out as Double, nested maps as HashMap and arrays as ArrayList. */
    ArrayList<Object> toArrayList();
}

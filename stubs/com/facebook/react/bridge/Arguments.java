// Stand-in for React Native's Arguments: makes the maps and arrays that cross to JS. Java numbers
// become doubles (JS has one number type); nested Maps, Lists, Java arrays, ReadableMaps and
// ReadableArrays are copied into JS maps and arrays.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /** A Java array of any element type (int[], String[], Object[] ...). */
    public static WritableArray fromArray(Object array) {
        if (array == null || !array.getClass().isArray()) {
            throw new IllegalArgumentException("Unknown array type " + (array == null ? null : array.getClass()));
        }
        // Any Java array is taken here, Object[] too, unlike React Native, whose fromArray throws
        // for element types outside a fixed set such as Object[].
        return (WritableArray) BridgeValues.fromJava(array);
    }

    public static WritableArray fromList(List list) {
        return (WritableArray) BridgeValues.fromJava(list);
    }

    public static WritableNativeMap makeNativeMap(Map<String, Object> objects) {
        if (objects == null) {
            return new WritableNativeMap();
        }
        return (WritableNativeMap) BridgeValues.fromJava(objects);
    }
}

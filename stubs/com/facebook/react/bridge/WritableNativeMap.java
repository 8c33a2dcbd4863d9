// Stand-in for React Native's WritableNativeMap: the map that crosses to JS, here a plain Java
// map kept in insertion order. toString() is the JSON text of the contents, e.g. {"a":1,"b":"x"}.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class WritableNativeMap implements WritableMap {
    private final LinkedHashMap<String, Object> mValues = new LinkedHashMap<>();

    public WritableNativeMap() {
    }

    void putValue(String key, Object value) {
        mValues.put(key, value);
    }

    @Override
    public boolean hasKey(String name) {
        return mValues.containsKey(name);
    }

    @Override
    public ReadableType getType(String name) {
        if (!mValues.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        return BridgeValues.typeOf(mValues.get(name));
    }

    /** As React Native's native map: a missing key throws, a key holding null gives null. */
    @Nullable
    private Object getNullable(String name) {
        if (!mValues.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        return mValues.get(name);
    }

    private Object getNonNull(String name) {
        Object value = mValues.get(name);
        if (value == null) {
            throw new NoSuchKeyException(name);
        }
        return value;
    }

    @Nullable
    @Override
    public String getString(String name) {
        return (String) getNullable(name);
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) getNonNull(name);
    }

    @Override
    public double getDouble(String name) {
        return (Double) getNonNull(name);
    }

    @Override
    public int getInt(String name) {
        return ((Double) getNonNull(name)).intValue();
    }

    @Nullable
    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) getNullable(name);
    }

    @Nullable
    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) getNullable(name);
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = mValues.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : mValues.entrySet()) {
            result.put(entry.getKey(), BridgeValues.toJava(entry.getValue()));
        }
        return result;
    }

    @Override
    public void putString(String key, @Nullable String value) {
        mValues.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mValues.put(key, (double) value);
    }

    @Override
    public void putDouble(String key, double value) {
        mValues.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mValues.put(key, value);
    }

    @Override
    public void putMap(String key, @Nullable ReadableMap value) {
        // A ReadableMap that is not a WritableNativeMap is deep-copied here, whereas React
        // Native's putMap rejects a map that is not native. A WritableNativeMap is kept by
        // reference, so later changes to it show up here.
        mValues.put(key, value instanceof WritableNativeMap ? value : BridgeValues.fromJava(value));
    }

    @Override
    public void putArray(String key, @Nullable ReadableArray value) {
        // The same holds for arrays: any other ReadableArray is deep-copied here, whereas React
        // Native rejects it.
        mValues.put(key, value instanceof WritableNativeArray ? value : BridgeValues.fromJava(value));
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, Object> entry : mValues.entrySet()) {
            if (!first) out.append(',');
            first = false;
            BridgeValues.appendJsonString(out, entry.getKey());
            out.append(':');
            BridgeValues.appendJson(out, entry.getValue());
        }
        return out.append('}').toString();
    }
}

// Stand-in for React Native's WritableNativeArray: the array that crosses to JS, here a plain Java
// list. toString() is the JSON text of the contents, e.g. [1,2] or ["a","b"].
package com.facebook.react.bridge;

import java.util.ArrayList;

import javax.annotation.Nullable;

public class WritableNativeArray implements WritableArray {
    private final ArrayList<Object> mValues = new ArrayList<>();

    public WritableNativeArray() {
    }

    void pushValue(Object value) {
        mValues.add(value);
    }

    private Object getNonNull(int index) {
        Object value = mValues.get(index);
        if (value == null) {
            throw new NullPointerException("Null value at index " + index);
        }
        return value;
    }

    @Override
    public int size() {
        return mValues.size();
    }

    @Override
    public ReadableType getType(int index) {
        return BridgeValues.typeOf(mValues.get(index));
    }

    @Nullable
    @Override
    public String getString(int index) {
        return (String) mValues.get(index);
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) getNonNull(index);
    }

    @Override
    public double getDouble(int index) {
        return (Double) getNonNull(index);
    }

    @Override
    public int getInt(int index) {
        return ((Double) getNonNull(index)).intValue();
    }

    @Nullable
    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mValues.get(index);
    }

    @Nullable
    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) mValues.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> result = new ArrayList<>();
        for (Object value : mValues) {
            result.add(BridgeValues.toJava(value));
        }
        return result;
    }

    @Override
    public void pushString(@Nullable String value) {
        mValues.add(value);
    }

    @Override
    public void pushInt(int value) {
        mValues.add((double) value);
    }

    @Override
    public void pushMap(@Nullable ReadableMap map) {
        // Any other ReadableMap is deep-copied here, whereas React Native rejects a map that is
        // not native. A WritableNativeMap is stored by reference, so later puts to it show up in
        // this array.
        mValues.add(map instanceof WritableNativeMap ? map : BridgeValues.fromJava(map));
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < mValues.size(); i++) {
            if (i > 0) out.append(',');
            BridgeValues.appendJson(out, mValues.get(i));
        }
        return out.append(']').toString();
    }
}

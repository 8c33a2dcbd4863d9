// Part of the React Native stand-in (no counterpart in React Native): the value rules shared by
// WritableNativeMap and WritableNativeArray. A value crossing to JS is null, Boolean, Double (JS has
// one number type), String, WritableNativeMap or WritableNativeArray; text is JSON as JS would
// print it.
package com.facebook.react.bridge;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

final class BridgeValues {
    private BridgeValues() {
    }

    /** Turns a Java value into its JS form; maps, lists and arrays are copied, deeply. */
    static Object fromJava(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String) {
            return value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof ReadableMap) {
            ReadableMap map = (ReadableMap) value;
            WritableNativeMap copy = new WritableNativeMap();
            ReadableMapKeySetIterator it = map.keySetIterator();
            while (it.hasNextKey()) {
                String key = it.nextKey();
                copy.putValue(key, fromJava(valueOf(map, key)));
            }
            return copy;
        }
        if (value instanceof ReadableArray) {
            ReadableArray array = (ReadableArray) value;
            WritableNativeArray copy = new WritableNativeArray();
            for (int i = 0; i < array.size(); i++) {
                copy.pushValue(fromJava(valueOf(array, i)));
            }
            return copy;
        }
        if (value instanceof Map) {
            WritableNativeMap copy = new WritableNativeMap();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.putValue(String.valueOf(entry.getKey()), fromJava(entry.getValue()));
            }
            return copy;
        }
        if (value instanceof List) {
            WritableNativeArray copy = new WritableNativeArray();
            for (Object item : (List<?>) value) {
                copy.pushValue(fromJava(item));
            }
            return copy;
        }
        if (value.getClass().isArray()) {
            WritableNativeArray copy = new WritableNativeArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                copy.pushValue(fromJava(Array.get(value, i)));
            }
            return copy;
        }
        throw new IllegalArgumentException("Could not convert " + value.getClass());
    }

    private static Object valueOf(ReadableMap map, String key) {
        switch (map.getType(key)) {
            case Boolean: return map.getBoolean(key);
            case Number: return map.getDouble(key);
            case String: return map.getString(key);
            case Map: return map.getMap(key);
            case Array: return map.getArray(key);
            default: return null;
        }
    }

    private static Object valueOf(ReadableArray array, int index) {
        switch (array.getType(index)) {
            case Boolean: return array.getBoolean(index);
            case Number: return array.getDouble(index);
            case String: return array.getString(index);
            case Map: return array.getMap(index);
            case Array: return array.getArray(index);
            default: return null;
        }
    }

    static ReadableType typeOf(Object value) {
        if (value == null) return ReadableType.Null;
        if (value instanceof Boolean) return ReadableType.Boolean;
        if (value instanceof Double) return ReadableType.Number;
        if (value instanceof String) return ReadableType.String;
        if (value instanceof ReadableMap) return ReadableType.Map;
        return ReadableType.Array;
    }

    /** The JS value as plain Java: HashMap, ArrayList, Double, Boolean, String or null. */
    static Object toJava(Object value) {
        if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
        return value;
    }

    static void appendJson(StringBuilder out, Object value) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Double) {
            double d = (Double) value;
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                out.append("null");
            } else if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                out.append((long) d);
            } else {
                // Java's Double.toString writes magnitudes of 1e7 and up, or below 1e-3, with an
                // exponent: 1e15 gives 1.0E15 and 12345678.5 gives 1.23456785E7. JS keeps plain
                // digits from 1e-6 up to 1e21, giving 1000000000000000 and 12345678.5.
                out.append(d);
            }
        } else if (value instanceof Boolean) {
            out.append(value);
        } else if (value instanceof String) {
            appendJsonString(out, (String) value);
        } else {
            out.append(value);
        }
    }

    static void appendJsonString(StringBuilder out, String s) {
        out.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                case '\b': out.append("\\b"); break;
                case '\f': out.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        out.append('"');
    }
}

// Stand-in for React Native's ReadableType: the kind of a value held in a ReadableMap or
// ReadableArray, as JS sees it (every number is a Number).
package com.facebook.react.bridge;

public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array,
}

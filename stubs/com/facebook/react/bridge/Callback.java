// Stand-in for React Native's Callback: a JS function handed to Java, invoked once with its
// arguments.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}

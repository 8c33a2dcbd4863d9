// Stand-in for React Native's NoSuchKeyException: thrown when a number or boolean is read from a
// ReadableMap under a key it does not hold (or that holds null).
package com.facebook.react.bridge;

public class NoSuchKeyException extends RuntimeException {
    public NoSuchKeyException(String msg) {
        super(msg);
    }
}

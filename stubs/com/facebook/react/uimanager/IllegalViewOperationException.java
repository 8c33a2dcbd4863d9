// Stand-in for React Native's IllegalViewOperationException: a view operation JS asked for could not
// be done.
package com.facebook.react.uimanager;

/**
 * Extends RuntimeException directly; React Native's extends JSApplicationCausedNativeException.
 */
public class IllegalViewOperationException extends RuntimeException {
    public IllegalViewOperationException(String msg) {
        super(msg);
    }
}

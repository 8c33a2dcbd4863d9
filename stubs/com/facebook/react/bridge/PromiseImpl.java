// Stand-in for React Native's PromiseImpl: a Promise over two Callbacks. resolve invokes the first
// with the value; reject invokes the second with a map {code, message}. Only the first settle
// counts: later calls are ignored.
package com.facebook.react.bridge;

import javax.annotation.Nullable;

public class PromiseImpl implements Promise {
    @Nullable
    private Callback mResolve;
    @Nullable
    private Callback mReject;

    public PromiseImpl(@Nullable Callback resolve, @Nullable Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(@Nullable Object value) {
        if (mResolve != null) {
            mResolve.invoke(value);
        }
        mResolve = null;
        mReject = null;
    }

    @Override
    public void reject(String code, String message) {
        reject(code, message, null);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        reject(code, throwable == null ? null : throwable.getMessage(), throwable);
    }

    @Override
    public void reject(String code, String message, @Nullable Throwable throwable) {
        if (mReject != null) {
            // Only code and message are sent. React Native also adds userInfo, the native stack
            // and a default message for a null one.
            WritableMap error = Arguments.createMap();
            error.putString("code", code);
            error.putString("message", message);
            mReject.invoke(error);
        }
        mResolve = null;
        mReject = null;
    }
}

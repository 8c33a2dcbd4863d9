// Stand-in for Google Mobile Ads' AdError (an ad service, not rebuilt): an error code and message.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // The SDK's toString prints JSON, not this format.
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}";
    }
}

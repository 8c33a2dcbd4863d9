// Stand-in for Intercom's IntercomError (a support service, not rebuilt): why a login failed.
package io.intercom.android.sdk;

public class IntercomError {
    private final int errorCode;
    private final String errorMessage;

    public IntercomError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "IntercomError{code=" + errorCode + ", message=" + errorMessage + "}";
    }
}

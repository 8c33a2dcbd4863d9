// Stand-in for Intercom's IntercomStatusCallback (a support service, not rebuilt): a login's outcome.
package io.intercom.android.sdk;

public interface IntercomStatusCallback {
    void onSuccess();

    void onFailure(IntercomError intercomError);
}

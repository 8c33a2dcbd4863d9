// Stand-in for Intercom's IntercomSpace (a support service, not rebuilt): the screens present() opens.
package io.intercom.android.sdk;

public enum IntercomSpace {
    HelpCenter,
    Messages
}

// Stand-in for Google Mobile Ads' FullScreenContentCallback (an ad service, not rebuilt): told when a
// full-screen ad is shown, dismissed, or cannot be shown.
package com.google.android.gms.ads;

/**
 * The SDK's also has onAdClicked and onAdImpression.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}

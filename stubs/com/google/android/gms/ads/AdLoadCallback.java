// Stand-in for Google Mobile Ads' AdLoadCallback (an ad service, not rebuilt): told of a filled ad or
// of a failed load.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}

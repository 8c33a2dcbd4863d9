// Stand-in for Google Mobile Ads' LoadAdError (an ad service, not rebuilt): the error a failed load
// reports, with an AdRequest.ERROR_CODE_* code.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}

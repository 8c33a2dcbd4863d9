// Stand-in for the licence checker library's UGLicenseChecker (a licence server, not rebuilt): with
// no server and no key here, every check is refused: checkLicense always calls dontAllow().
package com.licensing.security;

import android.content.Context;
import android.util.Log;

import com.licensing.LicenseCheckerCallback;

public class UGLicenseChecker {
    private static final String TAG = "UGLicenseChecker";

    private final Context context;

    public UGLicenseChecker(Context context) {
        this.context = context;
    }

    public void checkLicense(LicenseCheckerCallback callback) {
        Log.i(TAG, "No licence server: licence refused");
        callback.dontAllow();
    }
}

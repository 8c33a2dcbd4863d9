// Stand-in for Google Mobile Ads' AdManagerInterstitialAd (an ad service, not rebuilt). load answers
// through the main looper: a well-formed Ad Manager ad unit id ("/<network digits>/<name>[/<name>...]")
// fills with a blank ad, any other id fails with AdRequest.ERROR_CODE_INVALID_REQUEST. show(activity)
// starts the stand-in AdActivity from that activity and reports onAdShowedFullScreenContent; the
// AdActivity's destruction reports onAdDismissedFullScreenContent. No activity, a finishing one or a
// second show reports onAdFailedToShowFullScreenContent with AdRequest.ERROR_CODE_INTERNAL_ERROR.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class AdManagerInterstitialAd {
    /**
     * This id check is local only; the SDK asks the ad server, which may also answer no fill or a
     * network error.
     */
    private static final Pattern AD_UNIT_ID = Pattern.compile("/\\d+(/[^/\\s]+)+");
    private static final Map<Integer, AdManagerInterstitialAd> SHOWING = new HashMap<>();
    private static int nextShowId = 1;

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private AdManagerInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest adRequest,
                            AdManagerInterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context == null || adRequest == null) {
                loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Invalid request: a context and a request are required."));
            } else if (adUnitId == null || !AD_UNIT_ID.matcher(adUnitId).matches()) {
                loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Invalid request: malformed ad unit id " + adUnitId));
            } else {
                loadCallback.onAdLoaded(new AdManagerInterstitialAd(adUnitId));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            report(null, new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR,
                    "The ad cannot be shown without a running activity."));
            return;
        }
        if (shown) {
            report(null, new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "The ad has already been shown."));
            return;
        }
        shown = true;
        int showId;
        synchronized (SHOWING) {
            showId = nextShowId++;
            SHOWING.put(showId, this);
        }
        activity.startActivity(new Intent(activity, AdActivity.class)
                .putExtra(AdActivity.EXTRA_SHOW_ID, showId));
        // Reported right after the start request, before AdActivity is on screen; the SDK reports
        // once its ad shows.
        report(true, null);
    }

    /** Called by the stand-in AdActivity when it is destroyed for good. */
    public static void onAdActivityDestroyed(int showId) {
        AdManagerInterstitialAd ad;
        synchronized (SHOWING) {
            ad = SHOWING.remove(showId);
        }
        if (ad != null) {
            ad.report(false, null);
        }
    }

    /** Reports shown (true), dismissed (false) or, with an error, failed to show, on the main looper. */
    private void report(Boolean showed, AdError error) {
        Runnable report = () -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback == null) {
                return;
            }
            if (error != null) {
                callback.onAdFailedToShowFullScreenContent(error);
            } else if (showed) {
                callback.onAdShowedFullScreenContent();
            } else {
                callback.onAdDismissedFullScreenContent();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            report.run();
        } else {
            new Handler(Looper.getMainLooper()).post(report);
        }
    }
}

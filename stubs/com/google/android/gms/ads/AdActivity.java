// Stand-in for Google Mobile Ads' AdActivity (an ad service, not rebuilt): the full-screen activity a
// shown interstitial starts. It shows a blank content view; when it is finished and destroyed it
// tells the ad that started it, which reports onAdDismissedFullScreenContent.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;

public class AdActivity extends Activity {
    /** Intent extra naming the showing ad (see AdManagerInterstitialAd.show). */
    public static final String EXTRA_SHOW_ID = "com.google.android.gms.ads.SHOW_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout blank = new FrameLayout(this);
        blank.setBackgroundColor(Color.BLACK);
        setContentView(blank);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isChangingConfigurations()) {
            AdManagerInterstitialAd.onAdActivityDestroyed(getIntent().getIntExtra(EXTRA_SHOW_ID, -1));
        }
    }
}

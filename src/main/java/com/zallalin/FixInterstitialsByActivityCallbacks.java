/*
 * Adds a close button to ad activities that the app creates. For each created activity whose class
 * name suggests an interstitial, it waits seven seconds and then places a cross image in the
 * activity's content view; tapping the cross finishes the activity. Only onActivityCreated does
 * any work.
 */
package com.zallalin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class FixInterstitialsByActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    private Context context;
    /**
     * Screen density, used to turn dp sizes into pixels.
     */
    private float dp;

    public FixInterstitialsByActivityCallbacks(Context context) {
        this.context = context;
        dp = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        // && binds tighter than ||, so the activity is skipped when its name is null or contains
        // neither interstitial nor adactivity after lower-casing; a name such as ui.AdActivity
        // passes.
        if (activity.getLocalClassName() == null ||
                !activity.getLocalClassName().toLowerCase().contains("interstitial") &&
                        !activity.getLocalClassName().toLowerCase().contains("adactivity")) {
            return;
        }

        // The click listener and the delayed runnable hold only this weak reference, and each
        // returns early if the activity was collected, destroyed or is finishing.
        WeakReference<Activity> activityReference = new WeakReference<>(activity);

        ImageView imageView = new ImageView(context);
        int paddingPx = (int) (20 * dp);
        imageView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        imageView.setImageResource(R.mipmap.interstitital_cross);

        imageView.setOnClickListener(v -> {
            Activity act = activityReference.get();
            if (act == null || act.isDestroyed() || act.isFinishing()) {
                return;
            }
            act.finish();
        });

        // Handler() binds to the looper of the thread running this lifecycle callback, which is
        // the main thread, so the view is added there.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            Activity act = activityReference.get();
            if (act == null || act.isDestroyed() || act.isFinishing()) {
                return;
            }

            View rootView = act.findViewById(android.R.id.content);
            if (rootView == null) {
                return;
            }

            // Padding on both sides plus a 48dp icon: at density 2.0 this is 40 * 2 + 96 = 176 px
            // square.
            int size = paddingPx * 2 + (int) (48 * dp);

            if (rootView instanceof FrameLayout) {
                FrameLayout rootViewFrame = (FrameLayout) rootView;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
                layoutParams.gravity = Gravity.TOP | Gravity.END;

                rootViewFrame.addView(imageView, layoutParams);
            } else if (rootView instanceof  ViewGroup) {
                // Any other ViewGroup gets the size without gravity, so that group's own layout
                // rules decide where the cross lands.
                ViewGroup rootViewGroup = (ViewGroup) rootView;
                rootViewGroup.addView(imageView, new ViewGroup.LayoutParams(size, size));
            }
        }, 7000);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}

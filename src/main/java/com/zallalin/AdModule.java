/*
 * Bridges an Ad Manager interstitial to React Native JavaScript. Loading, the readiness check and
 * showing are all posted to the main looper. The load callback stores the ad in interstitialAd,
 * flips isInterstitialLoaded, emits an event through the device event emitter and settles the
 * promise that requestAd left in mRequestAdPromise. The constructor starts the first load, and
 * requestAd starts later ones only while no ad is held. showAd displays the held ad on the
 * foreground activity that getActivity finds, and dismissal or a show failure clears both fields
 * so the next requestAd can load again.
 */
package com.zallalin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class AdModule extends ReactContextBaseJavaModule {
    private static final String AdUnitId = "/00000000/INTERSTITIAL_AD_UNIT_ID";
    /**
     * The loaded ad, or null before the first load finishes and after a failed load, a dismissal
     * or a show failure; showAd tests this field, not the flag.
     */
    AdManagerInterstitialAd interstitialAd;
    /**
     * True from a successful load until the ad is dismissed or a load or show fails; isReady and
     * requestAd read it.
     */
    boolean isInterstitialLoaded = false;
    private static final String REACT_CLASS = "AdModule";
    public static final String EVENT_AD_LOADED = "interstitialAdLoaded";
    public static final String EVENT_AD_FAILED_TO_LOAD = "interstitialAdFailedToLoad";
    public static final String EVENT_AD_OPENED = "interstitialAdOpened";
    public static final String EVENT_AD_CLOSED = "interstitialAdClosed";
    public static final String EVENT_AD_LEFT_APPLICATION = "interstitialAdLeftApplication";
    /**
     * Promise of the latest requestAd call that started a load. onAdLoaded resolves it and
     * sendFailEvent rejects it; both clear it, so it is settled at most once.
     */
    private Promise mRequestAdPromise;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Finds a foreground activity without any reference from React by reading the private
     * mActivities map of the current ActivityThread through reflection. It returns the activity of
     * the first record whose paused field is false, in the map's iteration order. It returns null
     * when the map is null, when no record is unpaused, or when any reflective lookup throws.
     */
    public static Activity getActivity() {

        try {

            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            java.lang.reflect.Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            Map activities = (Map) activitiesField.get(activityThread);

            if (activities == null)
                return null;

            for (Object activityRecord : activities.values()) {

                Class activityRecordClass = activityRecord.getClass();

                java.lang.reflect.Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);

                if (!pausedField.getBoolean(activityRecord)) {

                    java.lang.reflect.Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);

                    return (Activity) activityField.get(activityRecord);
                }
            }

        } catch (ClassNotFoundException e) {
            e.getMessage();
        } catch (NoSuchMethodException e) {
            e.getMessage();
        } catch (NoSuchFieldException e) {
            e.getMessage();
        } catch (IllegalAccessException e) {
            e.getMessage();
        } catch (InvocationTargetException e) {
            e.getMessage();
        }
        return null;
    }

    public AdModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Loading starts at construction, so an ad can be ready before JavaScript asks for one;
        // this first load settles no promise and only emits events.
        loadInterstitialAd();
    }

    private void loadInterstitialAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        // Use the main thread to ensure that the ad is loaded on the UI thread
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Posting puts the load call on the main thread, the same thread that the posted bodies of
        // isReady, requestAd and showAd use to read the shared fields.
        mainHandler.post(() -> {
            AdManagerInterstitialAd.load(
                getReactApplicationContext(),
                AdUnitId,
                adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        interstitialAd = null;
                        isInterstitialLoaded = false;
                        // Emits EVENT_AD_FAILED_TO_LOAD with a message and rejects a waiting
                        // requestAd promise with the mapped error code.
                        sendFailEvent(loadAdError.getCode());
                    }

                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd ad) {
                        interstitialAd = ad;
                        sendEvent(EVENT_AD_LOADED, null);
                        isInterstitialLoaded = true;
                        if (mRequestAdPromise != null) {
                            mRequestAdPromise.resolve(null);
                            mRequestAdPromise = null;
                        }

                    
                        // Set the FullScreenContentCallback to handle ad interactions
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            // Dismissal and a show failure both drop the ad and clear the flag, so
                            // the next requestAd can start a fresh load.
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                isInterstitialLoaded = false;
                                // Ad has been closed
                                sendEvent(EVENT_AD_CLOSED, null);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Handle the error
                                interstitialAd = null;
                                isInterstitialLoaded = false;
                                // A show failure reuses the load-failure event name, so JavaScript
                                // sees both kinds of failure through one listener.
                                sendFailEvent(adError.getCode());
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Ad has been opened
                                sendEvent(EVENT_AD_OPENED, null);
                            }
                        });
                    }
                });
                });
    }

    

    @ReactMethod
    public void isReady(final Callback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The flag is read inside a runnable posted to the main thread and passed to the callback
        // as a boolean.
        mainHandler.post(() -> callback.invoke(isInterstitialLoaded));
    }

    /**
     * Rejects with E_AD_ALREADY_LOADED while an ad is held. Otherwise it starts a new load and
     * keeps this promise until the load succeeds or fails.
     */
    @ReactMethod
    public void requestAd(Promise promise) {
        
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            // Checks the flag rather than interstitialAd, so an ad that is on screen still counts
            // as loaded until it is dismissed.
            if (isInterstitialLoaded) {
                promise.reject("E_AD_ALREADY_LOADED", "Ad is already loaded.");
                return;
            }
        
            // Store the promise so it can be settled when loading ends
            mRequestAdPromise = promise;
            loadInterstitialAd();
        });
    }

    @ReactMethod
    public void showAd(final Promise promise) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Resolves right after show is called, before the ad opens; opening and closing reach
        // JavaScript only as EVENT_AD_OPENED and EVENT_AD_CLOSED.
        mainHandler.post(() -> {
            if (interstitialAd != null) {
                interstitialAd.show(getActivity());
                promise.resolve(null);
            } else {
                promise.reject("E_AD_NOT_READY", "Ad is not ready.");
            }
        });
    }

    final void sendEvent(String eventName, WritableMap params) {
        ReactApplicationContext reactContext = getReactApplicationContext();
        // params may be null, as it is for the loaded, opened and closed events, which carry no
        // payload.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * Maps the SDK code twice through InterstitialHelper: the message goes into the event map
     * under the key message, and the message and the code name together form the rejection. For
     * AdRequest.ERROR_CODE_NO_FILL the rejection code is ERROR_CODE_NO_FILL; a code outside the
     * four handled ones gives ERROR_UNKNOWN and Unknown error.
     */
    final void sendFailEvent(int code) {
        String errorCodeString = InterstitialHelper.getErrorStringFromCode(code);
        String errMsg = InterstitialHelper.getErrorMessageFromDFPCode(code);
        WritableMap errorEvent = Arguments.createMap();
        errorEvent.putString("message", errMsg);
        sendEvent(EVENT_AD_FAILED_TO_LOAD, errorEvent);
        if (mRequestAdPromise != null) {
            mRequestAdPromise.reject(errorCodeString, errMsg);
            mRequestAdPromise = null;
        }
    }
}

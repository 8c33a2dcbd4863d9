// Stand-in for React Native's ReactActivityDelegate: what a ReactActivity does for React. onCreate
// runs the main component in a plain root view (a FrameLayout) set as the activity's content; the
// activity's resume, pause, destroy, results and new intents go to the host's
// ReactInstanceManager (only while the host has one, so a cleared host is not made again by an
// activity going away).
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import javax.annotation.Nullable;

public class ReactActivityDelegate {
    private final Activity mActivity;
    @Nullable
    private final String mMainComponentName;
    @Nullable
    private FrameLayout mReactRootView;

    public ReactActivityDelegate(ReactActivity activity, @Nullable String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }

    @Nullable
    public String getMainComponentName() {
        return mMainComponentName;
    }

    /** The root view the main component runs in, or null before onCreate. */
    @Nullable
    public FrameLayout getReactRootView() {
        return mReactRootView;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (mMainComponentName != null) {
            loadApp(mMainComponentName);
        }
    }

    protected void loadApp(String appKey) {
        // No launch options reach the app here, unlike React Native, whose loadApp hands
        // getLaunchOptions() to the root view's startReactApplication.
        mReactRootView = new FrameLayout(mActivity);
        mReactRootView.setId(getReactInstanceManager().runApplication(appKey));
        mActivity.setContentView(mReactRootView);
    }

    public void onResume() {
        if (getReactNativeHost().hasInstance()) {
            getReactInstanceManager().onHostResume(mActivity);
        }
    }

    public void onPause() {
        if (getReactNativeHost().hasInstance()) {
            getReactInstanceManager().onHostPause(mActivity);
        }
    }

    public void onDestroy() {
        // The root view is only dropped, not unmounted, whereas React Native's onDestroy first
        // calls unmountReactApplication on it.
        mReactRootView = null;
        if (getReactNativeHost().hasInstance()) {
            getReactInstanceManager().onHostDestroy(mActivity);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (getReactNativeHost().hasInstance()) {
            getReactInstanceManager().onActivityResult(mActivity, requestCode, resultCode, data);
        }
    }

    public boolean onNewIntent(Intent intent) {
        if (getReactNativeHost().hasInstance()) {
            getReactInstanceManager().onNewIntent(intent);
            return true;
        }
        return false;
    }
}

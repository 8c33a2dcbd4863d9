// Stand-in for React Native's ReactActivity: an Activity (not AppCompatActivity: nothing here
// needs it) that runs getMainComponentName() through its ReactActivityDelegate and tells React of
// its resume, pause, destroy, results and new intents. While it is resumed it is the
// React context's current activity.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import javax.annotation.Nullable;

/**
 * No back-press, key-event, focus or permission-result handoff here, unlike React Native's
 * ReactActivity, which passes these to its delegate.
 */
public abstract class ReactActivity extends Activity {
    private final ReactActivityDelegate mDelegate;

    protected ReactActivity() {
        mDelegate = createReactActivityDelegate();
    }

    /** The JS app's component run in this activity; none by default. */
    @Nullable
    protected String getMainComponentName() {
        return null;
    }

    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDelegate.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (!mDelegate.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    protected final ReactActivityDelegate getReactActivityDelegate() {
        return mDelegate;
    }

    protected final ReactNativeHost getReactNativeHost() {
        return mDelegate.getReactNativeHost();
    }

    protected final ReactInstanceManager getReactInstanceManager() {
        return mDelegate.getReactInstanceManager();
    }
}

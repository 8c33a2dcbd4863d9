// Stand-in for React Native's UiThreadUtil: posts work to the main looper (always posted, never run
// inline), so under Robolectric it runs when the main looper is idled.
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtil {
    public static boolean isOnUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnUiThread(runnable, 0);
    }

    public static void runOnUiThread(Runnable runnable, long delayInMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayInMs);
    }
}

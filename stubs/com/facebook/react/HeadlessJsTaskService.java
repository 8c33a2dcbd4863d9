// Stand-in for React Native's HeadlessJsTaskService: a Service whose onStartCommand asks
// getTaskConfig(intent) for a JS task and, when there is one, runs it: the task (key and data) is
// recorded in the JS side (JSRecorder) of the current React context, made first if there is none.
// The recorded JS never reports the task done, so it ends at its timeout (a task without one runs
// on), and the service stops itself when its last task has ended. acquireWakeLockNow takes a
// partial wake lock that onDestroy lets go.
package com.facebook.react;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import com.facebook.react.bridge.JSRecorder;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

import javax.annotation.Nullable;

public abstract class HeadlessJsTaskService extends Service {
    @Nullable
    private static PowerManager.WakeLock sWakeLock;
    private int mActiveTasks;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HeadlessJsTaskConfig taskConfig = getTaskConfig(intent);
        if (taskConfig != null) {
            startTask(taskConfig);
            return START_REDELIVER_INTENT;
        }
        return START_NOT_STICKY;
    }

    /** The task to run for this intent, or null for none. */
    @Nullable
    protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        return null;
    }

    public static void acquireWakeLockNow(Context context) {
        if (sWakeLock == null || !sWakeLock.isHeld()) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            sWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    HeadlessJsTaskService.class.getCanonicalName());
            sWakeLock.setReferenceCounted(false);
            sWakeLock.acquire();
        }
    }

    /**
     * No main-thread assertion here, unlike React Native, whose startTask asserts that it runs on
     * the UI thread.
     */
    protected void startTask(HeadlessJsTaskConfig taskConfig) {
        acquireWakeLockNow(this);
        ReactInstanceManager reactInstanceManager = getReactNativeHost().getReactInstanceManager();
        reactInstanceManager.createReactContextInBackground();
        ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
        if (reactContext.getLifecycleState() == LifecycleState.RESUMED && !taskConfig.isAllowedInForeground()) {
            throw new IllegalStateException("Tried to start task " + taskConfig.getTaskKey()
                    + " while in foreground, but this is not allowed.");
        }
        reactContext.getJSRecorder().record(JSRecorder.Kind.HEADLESS_TASK, taskConfig.getTaskKey(), -1,
                taskConfig.getData());
        mActiveTasks++;
        if (taskConfig.getTimeout() > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(this::onHeadlessJsTaskFinish, taskConfig.getTimeout());
        }
    }

    private void onHeadlessJsTaskFinish() {
        mActiveTasks--;
        if (mActiveTasks == 0) {
            stopSelf();
        }
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sWakeLock != null) {
            sWakeLock.release();
        }
    }
}

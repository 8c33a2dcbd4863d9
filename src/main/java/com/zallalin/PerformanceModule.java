/*
 * Measures wall-clock times in milliseconds for named traces and hands them to JS. Native code
 * calls the static start and stop pair, which moves finished durations into nativeTraces, and
 * setAppSize adds the APK file size there; JS reads those through getTraces, which clears each
 * value it reports. JS-started traces go through startTrace and stopTrace, which only return their
 * times by promise and never enter nativeTraces. The three static maps are plain HashMaps shared
 * by all instances.
 */
package com.zallalin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Exposed to JS as "RNPerformanceTracer". All maps are static, so every module instance and the
 * static native hooks share them.
 */
public class PerformanceModule extends ReactContextBaseJavaModule {
  /**
   * Start times set by startTrace, keyed by tag; entries are never removed, and starting a tag
   * again overwrites its start.
   */
  private static Map<String, Long> traces = new HashMap<>();
  /**
   * Finished native durations plus BUNDLE_SIZE; getTraces sets an entry to null once it has
   * reported it.
   */
  private static Map<String, Long> nativeTraces = new HashMap<>();
  /** Start times of the native traces still running; stop moves each one's duration to nativeTraces. */
  private static Map<String, Long> nativeStarts = new HashMap<>();

  /**
   * Used by sendEvent to reach the JS event emitter.
   */
  private final ReactContext mContext;
  public PerformanceModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mContext = reactContext;
  }

  /**
   * Stores the byte length of the file at the app's publicSourceDir under BUNDLE_SIZE, for
   * getTraces to report.
   */
  public static void setAppSize(Context context) {
    PackageManager pm = context.getPackageManager();
    ApplicationInfo ai = null;
    try {
        ai = pm.getApplicationInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
    }
    File bundleFile = new File(ai.publicSourceDir);
    long size = bundleFile.length();

    nativeTraces.put("BUNDLE_SIZE", size);
  }

  /**
   * Starting a tag that is already running overwrites its start time.
   */
  public static void start(String tag) {
    Long cur_t = Long.valueOf(System.currentTimeMillis());
    Log.i("PERFORMANCE START", tag);

    nativeStarts.put(tag, cur_t);
  }

  /**
   * A tag with no running start only logs and stores nothing; stopping a tag again overwrites its
   * earlier duration.
   */
  public static void stop(String tag) {
    Long prev_t = nativeStarts.remove(tag);
    if (prev_t != null) {
      Long cur_t = Long.valueOf(System.currentTimeMillis());
      // The elapsed time goes under the tag. For example, start at 1000 ms and stop at 1250 ms
      // leaves 250 under the tag.
      cur_t = cur_t - prev_t;
      nativeTraces.put(tag, cur_t);
    }

    Log.i("PERFORMANCE END", tag);
  }

  @ReactMethod
  public void startTrace(String tag, Promise promise) {
    Long cur_t = Long.valueOf(System.currentTimeMillis());
    Log.i("PERFORMANCE START", tag);

    traces.put(tag, cur_t);
    // The start time goes back as a double because JS numbers are doubles.
    promise.resolve(cur_t.doubleValue());
  }

  @ReactMethod
  public void stopTrace(String tag, Promise promise) {
    // A running tag started from native code wins over a JS-started tag with the same name.
    Long prev_t = nativeStarts.get(tag);

    if (prev_t == null) {
      prev_t = traces.get(tag);
    }
    if (prev_t != null) {
      Long cur_t = Long.valueOf(System.currentTimeMillis());
      // Neither start entry is removed, so a second stopTrace for the same tag measures again from
      // the same start and returns a larger time.
      cur_t = cur_t - prev_t;
      promise.resolve(cur_t.intValue());
    } else {
      promise.reject("E_TRACE_NOT_STARTED", "No trace started for " + tag);
    }

    Log.i("PERFORMANCE END", tag);
  }

  @ReactMethod
  public void getTraces(Promise promise) {
    WritableMap result = Arguments.createMap();

    // Each positive duration is reported once, then nulled so later calls skip it; values of 0 or
    // less stay and are never reported, for example a native trace started and stopped within the
    // same millisecond. Setting the value of an existing key is not a structural change, so the
    // iteration goes on.
    for (Map.Entry<String, Long> entry : nativeTraces.entrySet()) {
      String key = entry.getKey();
      Long value_long = entry.getValue();
      if (value_long != null) {
        int value = value_long.intValue();
        if (value > 0) {
          result.putInt(key, value);
          nativeTraces.put(key, null);
        }
      }
    }

    promise.resolve(result);
  }

  /**
   * Posts to the UI thread with a 1000 ms delay, then emits "onStopTrace" with the trace name and
   * its result as an int.
   */
  private void sendEvent(String traceName, Long result) {
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        WritableMap params = Arguments.createMap();
        params.putString("name", traceName);
        params.putInt("result", result.intValue());
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onStopTrace", params);
      }
    }, 1000L);

  }

  @Override
  public String getName() {
    return "RNPerformanceTracer";
  }
}

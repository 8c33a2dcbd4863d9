// Stand-in for React Native's ReactContext: the Android context of a React instance. It keeps the
// current activity, the lifecycle and activity-event listeners (the host's resume, pause, destroy,
// activity results and new intents are delivered to them), the native modules (by name, as JS looks
// them up) and the JS side, which here is a JSRecorder. A ThemedReactContext shares all of this
// with the ReactApplicationContext it was made from.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.annotation.Nullable;

public class ReactContext extends ContextWrapper {
    /** What one React instance has; shared by all its contexts. */
    private static final class Instance {
        final CopyOnWriteArraySet<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArraySet<>();
        final CopyOnWriteArraySet<ActivityEventListener> activityListeners = new CopyOnWriteArraySet<>();
        final Map<String, NativeModule> modules = new LinkedHashMap<>();
        final JSRecorder recorder = new JSRecorder();
        final RCTDeviceEventEmitter deviceEventEmitter = (eventName, data) ->
                recorder.record(JSRecorder.Kind.DEVICE_EVENT, eventName, -1, data);
        final RCTEventEmitter eventEmitter = (targetTag, eventName, event) ->
                recorder.record(JSRecorder.Kind.VIEW_EVENT, eventName, targetTag, event);
        volatile LifecycleState lifecycleState = LifecycleState.BEFORE_CREATE;
        volatile WeakReference<Activity> currentActivity;
    }

    private final Instance mInstance;

    public ReactContext(Context base) {
        super(base);
        mInstance = new Instance();
    }

    /** A context on another base that shares the React instance of {@code shared}. */
    protected ReactContext(Context base, ReactContext shared) {
        super(base);
        mInstance = shared.mInstance;
    }

    /** The JS side of this React instance. */
    public JSRecorder getJSRecorder() {
        return mInstance.recorder;
    }

    /** RCTDeviceEventEmitter and RCTEventEmitter, both writing into the JSRecorder. */
    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == RCTDeviceEventEmitter.class) {
            return jsInterface.cast(mInstance.deviceEventEmitter);
        }
        if (jsInterface == RCTEventEmitter.class) {
            return jsInterface.cast(mInstance.eventEmitter);
        }
        // Any other interface throws here, whereas React Native returns a JS module proxy for any
        // JavaScriptModule interface.
        throw new IllegalArgumentException("No JS module " + jsInterface.getName());
    }

    /** Registers a module of this instance under its getName(); a second module of one name is refused. */
    public void registerNativeModule(NativeModule module) {
        synchronized (mInstance.modules) {
            String name = module.getName();
            NativeModule existing = mInstance.modules.get(name);
            if (existing != null) {
                throw new IllegalStateException("Native module " + module.getClass().getSimpleName()
                        + " tried to override " + existing.getClass().getSimpleName() + " for module name " + name);
            }
            mInstance.modules.put(name, module);
        }
    }

    @Nullable
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : getNativeModules()) {
            if (nativeModuleInterface.isInstance(module)) {
                return nativeModuleInterface.cast(module);
            }
        }
        return null;
    }

    /** The module JS knows by this name, or null. */
    @Nullable
    public NativeModule getNativeModule(String moduleName) {
        synchronized (mInstance.modules) {
            return mInstance.modules.get(moduleName);
        }
    }

    /** Every module, in registration order. */
    public Collection<NativeModule> getNativeModules() {
        synchronized (mInstance.modules) {
            return new ArrayList<>(mInstance.modules.values());
        }
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        // A listener added while the host is RESUMED gets no onHostResume here. React Native calls
        // onHostResume on it at once in that case.
        mInstance.lifecycleListeners.add(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mInstance.lifecycleListeners.remove(listener);
    }

    /**
     * Unlike React Native, this stub has no removeActivityEventListener, so a listener stays until
     * destroy().
     */
    public void addActivityEventListener(ActivityEventListener listener) {
        mInstance.activityListeners.add(listener);
    }

    public LifecycleState getLifecycleState() {
        return mInstance.lifecycleState;
    }

    @Nullable
    public Activity getCurrentActivity() {
        WeakReference<Activity> ref = mInstance.currentActivity;
        return ref == null ? null : ref.get();
    }

    /** The host activity resumed: it becomes the current activity; listeners get onHostResume. */
    public void onHostResume(@Nullable Activity activity) {
        mInstance.lifecycleState = LifecycleState.RESUMED;
        mInstance.currentActivity = new WeakReference<>(activity);
        for (LifecycleEventListener listener : mInstance.lifecycleListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        mInstance.lifecycleState = LifecycleState.BEFORE_RESUME;
        for (LifecycleEventListener listener : mInstance.lifecycleListeners) {
            listener.onHostPause();
        }
    }

    /** The host activity is destroyed: listeners get onHostDestroy; no activity is current. */
    public void onHostDestroy() {
        mInstance.lifecycleState = LifecycleState.BEFORE_CREATE;
        for (LifecycleEventListener listener : mInstance.lifecycleListeners) {
            listener.onHostDestroy();
        }
        mInstance.currentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        for (ActivityEventListener listener : mInstance.activityListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(@Nullable Activity activity, Intent intent) {
        if (activity != null) {
            mInstance.currentActivity = new WeakReference<>(activity);
        }
        for (ActivityEventListener listener : mInstance.activityListeners) {
            listener.onNewIntent(intent);
        }
    }

    /** The instance is torn down: no listener hears from it again. */
    public void destroy() {
        // No module is invalidated here. React Native's destroy tears down the catalyst instance,
        // which calls invalidate on every native module.
        mInstance.lifecycleListeners.clear();
        mInstance.activityListeners.clear();
        mInstance.currentActivity = null;
    }
}
